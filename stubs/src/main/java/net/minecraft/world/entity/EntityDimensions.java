// Stand-in for Minecraft's EntityDimensions: not its code.
package net.minecraft.world.entity;

public record EntityDimensions(float width, float height, boolean fixed) {
	public static EntityDimensions scalable(float width, float height) {
		return new EntityDimensions(width, height, false);
	}

	public static EntityDimensions fixed(float width, float height) {
		return new EntityDimensions(width, height, true);
	}

	public EntityDimensions scale(float f) {
		return fixed ? this : new EntityDimensions(width * f, height * f, false);
	}
}
