// Stand-in for Minecraft's Tiers: not its code.
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;

public enum Tiers implements Tier {
	NETHERITE(2031, 9.0F, 4.0F, 15);

	private final int uses;
	private final float speed;
	private final float damage;
	private final int enchantmentValue;

	Tiers(int uses, float speed, float damage, int enchantmentValue) {
		this.uses = uses;
		this.speed = speed;
		this.damage = damage;
		this.enchantmentValue = enchantmentValue;
	}

	public int getUses() {
		return uses;
	}

	public float getSpeed() {
		return speed;
	}

	public float getAttackDamageBonus() {
		return damage;
	}

	/**
	 * Null here; the game gives netherite its own incorrect-for-drops block tag.
	 */
	public TagKey<Block> getIncorrectBlocksForDrops() {
		return null;
	}

	public int getEnchantmentValue() {
		return enchantmentValue;
	}

	/**
	 * Empty here; the game repairs netherite tools with netherite ingots.
	 */
	public Ingredient getRepairIngredient() {
		return Ingredient.of();
	}
}
