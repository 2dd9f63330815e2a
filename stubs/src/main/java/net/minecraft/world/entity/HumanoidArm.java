// Stand-in for Minecraft's HumanoidArm: not its code.
package net.minecraft.world.entity;

public enum HumanoidArm {
	LEFT,
	RIGHT
}
