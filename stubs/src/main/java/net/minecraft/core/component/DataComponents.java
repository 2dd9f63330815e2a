// Stand-in for Minecraft's DataComponents: not its code.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.CustomData;

/**
 * Types here are bare named objects in no registry; Minecraft registers each in its data component
 * type registry.
 */
public class DataComponents {
	public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>("custom_data");
	public static final DataComponentType<Integer> MAX_STACK_SIZE = new DataComponentType<>("max_stack_size");
	public static final DataComponentType<Integer> MAX_DAMAGE = new DataComponentType<>("max_damage");
	public static final DataComponentType<Integer> DAMAGE = new DataComponentType<>("damage");
	public static final DataComponentType<net.minecraft.world.item.component.ItemContainerContents> CONTAINER = new DataComponentType<>("container");
	public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>("custom_name");
	public static final DataComponentType<net.minecraft.world.item.component.ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = new DataComponentType<>("attribute_modifiers");
	public static final DataComponentType<net.minecraft.world.item.enchantment.ItemEnchantments> ENCHANTMENTS = new DataComponentType<>("enchantments");
}
