// Stand-in for Minecraft's ItemEnchantments: not its code. A stack's enchantments and their levels.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;

/**
 * Unlike the game, levels are not capped at 255 or dropped when zero or below.
 */
public record ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
	public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

	public ItemEnchantments with(Holder<Enchantment> enchantment, int level) {
		Map<Holder<Enchantment>, Integer> copy = new LinkedHashMap<>(levels);
		copy.merge(enchantment, level, Math::max);
		return new ItemEnchantments(copy);
	}

	public int getLevel(Holder<Enchantment> enchantment) {
		return levels.getOrDefault(enchantment, 0);
	}

	public int size() {
		return levels.size();
	}

	public boolean isEmpty() {
		return levels.isEmpty();
	}
}
