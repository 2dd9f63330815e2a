// Stand-in for Minecraft's EntityAttachments: not its code. Attachment points are not kept.
package net.minecraft.world.entity;

public class EntityAttachments {
	public static EntityAttachments createDefault(float width, float height) {
		return new EntityAttachments();
	}

	public EntityAttachments scale(float x, float y, float z) {
		// Unscaled here; Minecraft scales the points.
		return this;
	}
}
