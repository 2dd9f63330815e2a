// Stand-in for Minecraft's Camera: not its code. Sits at the eyes of the client's camera entity.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
	public Entity getEntity() {
		Minecraft minecraft = Minecraft.getInstance();
		return minecraft.getCameraEntity();
	}

	public Vec3 getPosition() {
		Entity entity = getEntity();
		return entity == null ? Vec3.ZERO : entity.getEyePosition();
	}

	public boolean isDetached() {
		return !Minecraft.getInstance().options.getCameraType().isFirstPerson();
	}

	public float getXRot() {
		Entity entity = getEntity();
		return entity == null ? 0.0F : entity.getXRot();
	}

	public float getYRot() {
		Entity entity = getEntity();
		return entity == null ? 0.0F : entity.getYRot();
	}

	public org.joml.Vector3f getLookVector() {
		Entity entity = getEntity();
		Vec3 look = entity == null ? new Vec3(0, 0, 1) : entity.getLookAngle();
		return new org.joml.Vector3f((float) look.x, (float) look.y, (float) look.z);
	}
}
