// Stand-in for Minecraft's Enchantment: not its code.
package net.minecraft.world.item.enchantment;

public class Enchantment {
}
