// Stand-in for Minecraft's WalkAnimationState: not its code.
package net.minecraft.world.entity;

public class WalkAnimationState {
	private float speed;
	private float position;

	public void update(float targetSpeed, float factor) {
		speed += (Math.min(targetSpeed, 1.0F) - speed) * factor;
		position += speed;
	}

	public float speed() {
		return speed;
	}

	public float position() {
		return position;
	}
}
