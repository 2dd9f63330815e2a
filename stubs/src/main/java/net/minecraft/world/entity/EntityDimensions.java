// Stand-in for Minecraft's EntityDimensions: not its code.
package net.minecraft.world.entity;

public record EntityDimensions(float width, float height, float eyeHeight, EntityAttachments attachments, boolean fixed) {
	/** The eyes sit at 85 percent of the height. */
	public EntityDimensions(float width, float height, boolean fixed) {
		this(width, height, height * 0.85F, EntityAttachments.createDefault(width, height), fixed);
	}

	public static EntityDimensions scalable(float width, float height) {
		return new EntityDimensions(width, height, false);
	}

	public static EntityDimensions fixed(float width, float height) {
		return new EntityDimensions(width, height, true);
	}

	public EntityDimensions scale(float f) {
		return fixed ? this : new EntityDimensions(width * f, height * f, eyeHeight * f, attachments.scale(f, f, f), false);
	}

	public net.minecraft.world.phys.AABB makeBoundingBox(net.minecraft.world.phys.Vec3 pos) {
		return new net.minecraft.world.phys.AABB(pos.x - width / 2, pos.y, pos.z - width / 2, pos.x + width / 2, pos.y + height, pos.z + width / 2);
	}
}
