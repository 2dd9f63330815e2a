// Stand-in for NeoForge's ViewportEvent: not its code. Keeps what the listeners set.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.shaders.FogShape;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class ViewportEvent extends Event {
	public static class RenderFog extends ViewportEvent implements ICancellableEvent {
		private float nearPlaneDistance;
		private float farPlaneDistance;
		/**
		 * NeoForge's event receives the shape the game chose; here it always starts as sphere
		 * until a listener sets it.
		 */
		private FogShape fogShape = FogShape.SPHERE;

		public RenderFog(float nearPlaneDistance, float farPlaneDistance) {
			this.nearPlaneDistance = nearPlaneDistance;
			this.farPlaneDistance = farPlaneDistance;
		}

		public float getNearPlaneDistance() {
			return nearPlaneDistance;
		}

		public void setNearPlaneDistance(float distance) {
			nearPlaneDistance = distance;
		}

		public float getFarPlaneDistance() {
			return farPlaneDistance;
		}

		public void setFarPlaneDistance(float distance) {
			farPlaneDistance = distance;
		}

		public FogShape getFogShape() {
			return fogShape;
		}

		public void setFogShape(FogShape shape) {
			fogShape = shape;
		}
	}

	public static class ComputeFogColor extends ViewportEvent {
		private float red;
		private float green;
		private float blue;

		public ComputeFogColor(float red, float green, float blue) {
			this.red = red;
			this.green = green;
			this.blue = blue;
		}

		public float getRed() {
			return red;
		}

		public void setRed(float red) {
			this.red = red;
		}

		public float getGreen() {
			return green;
		}

		public void setGreen(float green) {
			this.green = green;
		}

		public float getBlue() {
			return blue;
		}

		public void setBlue(float blue) {
			this.blue = blue;
		}
	}

	public static class ComputeCameraAngles extends ViewportEvent {
		private final double partialTick;
		private float yaw, pitch, roll;

		public ComputeCameraAngles(double partialTick, float yaw, float pitch, float roll) {
			this.partialTick = partialTick;
			this.yaw = yaw;
			this.pitch = pitch;
			this.roll = roll;
		}

		public double getPartialTick() {
			return partialTick;
		}

		public float getYaw() {
			return yaw;
		}

		public void setYaw(float yaw) {
			this.yaw = yaw;
		}

		public float getPitch() {
			return pitch;
		}

		public void setPitch(float pitch) {
			this.pitch = pitch;
		}

		public float getRoll() {
			return roll;
		}

		public void setRoll(float roll) {
			this.roll = roll;
		}
	}
}
