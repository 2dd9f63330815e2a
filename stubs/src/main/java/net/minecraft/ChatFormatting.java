// Stand-in for Minecraft's ChatFormatting: not its code.
package net.minecraft;

/**
 * Fewer constants than Minecraft's enum.
 */
public enum ChatFormatting {
	DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, BLUE, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE
}
