// Stand-in for Minecraft's Camera: not its code. Sits at the eyes of the client's camera entity.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
	private boolean initialized;
	private boolean detached;
	private Entity entity;
	private Vec3 position = Vec3.ZERO;
	private float xRot, yRot;

	/** Each frame: the camera goes to the focused entity's eyes, facing as it faces. */
	public void setup(net.minecraft.world.level.BlockGetter level, Entity entity, boolean detached, boolean mirror, float partialTick) {
		this.initialized = true;
		this.entity = entity;
		this.detached = detached;
		// The mirror flag is ignored and a detached camera still sits at the eyes, unlike
		// Minecraft's Camera, which turns a mirrored view around and backs a detached camera away.
		setRotation(entity.getViewYRot(partialTick), entity.getViewXRot(partialTick), 0.0F);
		setPosition(entity.getEyePosition(partialTick));
	}

	protected void setRotation(float yaw, float pitch, float roll) {
		yRot = yaw;
		xRot = pitch;
	}

	protected void setPosition(Vec3 pos) {
		position = pos;
	}

	protected void setPosition(double x, double y, double z) {
		setPosition(new Vec3(x, y, z));
	}

	public boolean isInitialized() {
		return initialized;
	}
	public net.minecraft.world.level.material.FogType getFluidInCamera() {
		// Always NONE in this stub, unlike Minecraft, which reports the fluid around the camera.
		return net.minecraft.world.level.material.FogType.NONE;
	}

	public Entity getEntity() {
		return initialized ? entity : Minecraft.getInstance().getCameraEntity();
	}

	public Vec3 getPosition() {
		if (initialized)
			return position;
		Entity entity = getEntity();
		return entity == null ? Vec3.ZERO : entity.getEyePosition();
	}

	public boolean isDetached() {
		return initialized ? detached : !Minecraft.getInstance().options.getCameraType().isFirstPerson();
	}

	public float getXRot() {
		if (initialized)
			return xRot;
		Entity entity = getEntity();
		return entity == null ? 0.0F : entity.getXRot();
	}

	public float getYRot() {
		if (initialized)
			return yRot;
		Entity entity = getEntity();
		return entity == null ? 0.0F : entity.getYRot();
	}

	public org.joml.Vector3f getLookVector() {
		Entity entity = getEntity();
		Vec3 look = initialized ? Vec3.directionFromRotation(xRot, yRot) : entity == null ? new Vec3(0, 0, 1) : entity.getLookAngle();
		return new org.joml.Vector3f((float) look.x, (float) look.y, (float) look.z);
	}

	/** The camera's left: the world up crossed with the look, flattened. */
	public org.joml.Vector3f getLeftVector() {
		org.joml.Vector3f look = getLookVector();
		org.joml.Vector3f left = new org.joml.Vector3f(look.z(), 0, -look.x());
		return left.lengthSquared() < 1.0E-6F ? new org.joml.Vector3f(1, 0, 0) : left.normalize();
	}

	public org.joml.Vector3f getUpVector() {
		return getLookVector().cross(getLeftVector(), new org.joml.Vector3f()).normalize();
	}

	public org.joml.Quaternionf rotation() {
		return new org.joml.Quaternionf().rotationYXZ((float) Math.PI - getYRot() * ((float) Math.PI / 180F), -getXRot() * ((float) Math.PI / 180F), 0.0F);
	}
}
