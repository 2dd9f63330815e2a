// Stand-in for Minecraft's TooltipFlag: not its code.
package net.minecraft.world.item;

public interface TooltipFlag {
	TooltipFlag NORMAL = () -> false;
	TooltipFlag ADVANCED = () -> true;

	boolean isAdvanced();
}
