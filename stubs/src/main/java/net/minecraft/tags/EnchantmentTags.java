// Stand-in for Minecraft's EnchantmentTags: not its code.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

public interface EnchantmentTags {
	/**
	 * Only two members here; Minecraft's tag holds many more enchantments.
	 */
	TagKey<Enchantment> IN_ENCHANTING_TABLE = TagKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace("in_enchanting_table")).with(Enchantments.SHARPNESS, Enchantments.UNBREAKING);
}
