/*
 * Shared data for the four-weapon set. It holds a Tier that matches netherite except for doubled
 * durability, the membership test and cycle order used by the switch path, and enchantment checks
 * that accept whatever a diamond sword, netherite pickaxe or bow accepts.
 */
package net.mcreator.kamenriderzzz.item.weaponsettings.zzzweapon;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;

public final class ZzzWeaponSettings {
	/**
	 * Twice netherite's durability, also reported as the tier's uses below.
	 */
	public static final int MAX_DAMAGE = Tiers.NETHERITE.getUses() * 2;

	/**
	 * Delegates every property to netherite except getUses, so speed, damage bonus, mining limits,
	 * enchantability and repair item match netherite.
	 */
	public static final Tier TIER = new Tier() {
		@Override
		public int getUses() {
			return MAX_DAMAGE;
		}

		@Override
		public float getSpeed() {
			return Tiers.NETHERITE.getSpeed();
		}

		@Override
		public float getAttackDamageBonus() {
			return Tiers.NETHERITE.getAttackDamageBonus();
		}

		@Override
		public TagKey<Block> getIncorrectBlocksForDrops() {
			return Tiers.NETHERITE.getIncorrectBlocksForDrops();
		}

		@Override
		public int getEnchantmentValue() {
			return Tiers.NETHERITE.getEnchantmentValue();
		}

		@Override
		public Ingredient getRepairIngredient() {
			return Tiers.NETHERITE.getRepairIngredient();
		}
	};

	private ZzzWeaponSettings() {
	}

	public static boolean isWeapon(ItemStack stack) {
		// The empty check comes first, so an empty stack is never a weapon.
		return !stack.isEmpty() && (stack.is((Item) KamenRiderZzzModItems.ZZZSWORD.get()) || stack.is((Item) KamenRiderZzzModItems.ZZZGUN.get())
				|| stack.is((Item) KamenRiderZzzModItems.ZZZAXE.get()) || stack.is((Item) KamenRiderZzzModItems.ZZZSICKLE.get()));
	}

	/**
	 * Cycle order is sword, gun, axe, sickle. An item not in the list counts as index 0. Only the
	 * sign of direction matters: any negative value steps back one, and zero or any positive value
	 * steps forward one.
	 */
	public static Item nextItem(ItemStack current, int direction) {
		Item[] order = {(Item) KamenRiderZzzModItems.ZZZSWORD.get(), (Item) KamenRiderZzzModItems.ZZZGUN.get(), (Item) KamenRiderZzzModItems.ZZZAXE.get(), (Item) KamenRiderZzzModItems.ZZZSICKLE.get()};
		int index = 0;
		for (int i = 0; i < order.length; i++) {
			if (current.is(order[i])) {
				index = i;
				break;
			}
		}
		// floorMod wraps both ends. Sickle (index 3) forward gives floorMod(4,4)=0, the sword.
		// Sword (index 0) back gives floorMod(-1,4)=3, the sickle.
		return order[Math.floorMod(index + (direction < 0 ? -1 : 1), order.length)];
	}

	/**
	 * Builds three fresh reference stacks on every call and accepts an enchantment if any of the
	 * three supports it.
	 */
	public static boolean supportsEnchantment(Holder<Enchantment> enchantment) {
		return new ItemStack(Items.DIAMOND_SWORD).supportsEnchantment(enchantment) || new ItemStack(Items.NETHERITE_PICKAXE).supportsEnchantment(enchantment)
				|| new ItemStack(Items.BOW).supportsEnchantment(enchantment);
	}

	/**
	 * Same union as supportsEnchantment, applied to primary-item status.
	 */
	public static boolean isPrimaryItemFor(Holder<Enchantment> enchantment) {
		return new ItemStack(Items.DIAMOND_SWORD).isPrimaryItemFor(enchantment) || new ItemStack(Items.NETHERITE_PICKAXE).isPrimaryItemFor(enchantment)
				|| new ItemStack(Items.BOW).isPrimaryItemFor(enchantment);
	}
}
