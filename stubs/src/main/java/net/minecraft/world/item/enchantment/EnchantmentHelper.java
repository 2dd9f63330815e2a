// Stand-in for Minecraft's EnchantmentHelper: not its code. An enchanting table row's level cost, and a pick of
// enchantments for a cost; plain rules, not the game's tables.
package net.minecraft.world.item.enchantment;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
	/** Row 2 costs two levels a bookshelf (at least 2); rows 0 and 1 a third and two thirds of that. */
	public static int getEnchantmentCost(RandomSource random, int row, int bookshelves, ItemStack stack) {
		if (!stack.isEnchantable())
			return 0;
		// The random source is ignored; the game's costs vary per roll.
		int top = Math.max(2, Math.min(bookshelves, 15) * 2);
		return Math.max(row + 1, top * (row + 1) / 3);
	}

	/** One enchantment of those offered, at a level that grows with the cost (1 to 5). */
	public static List<EnchantmentInstance> selectEnchantment(RandomSource random, ItemStack stack, int cost, Stream<Holder<Enchantment>> offered) {
		List<Holder<Enchantment>> list = offered.toList();
		if (list.isEmpty() || cost <= 0)
			return List.of();
		// The game may give several, by weight.
		return List.of(new EnchantmentInstance(list.get(random.nextInt(list.size())), Math.max(1, Math.min(5, cost / 6))));
	}

	/** Attribute modifiers the stack's enchantments add: the stand-in's enchantments add none. */
	public static void forEachModifier(ItemStack stack, net.minecraft.world.entity.EquipmentSlotGroup slot, java.util.function.BiConsumer<Holder<net.minecraft.world.entity.ai.attributes.Attribute>, net.minecraft.world.entity.ai.attributes.AttributeModifier> consumer) {
	}

	public static void forEachModifier(ItemStack stack, net.minecraft.world.entity.EquipmentSlot slot, java.util.function.BiConsumer<Holder<net.minecraft.world.entity.ai.attributes.Attribute>, net.minecraft.world.entity.ai.attributes.AttributeModifier> consumer) {
	}
}
