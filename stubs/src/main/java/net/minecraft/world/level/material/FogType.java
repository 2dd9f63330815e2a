// Stand-in for Minecraft's FogType: not its code.
package net.minecraft.world.level.material;

public enum FogType {
	LAVA, WATER, POWDER_SNOW, NONE
}
