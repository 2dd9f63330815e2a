// Stand-in for playerAnimator's Vec3f: not its code. A float vector that computes for real.
package dev.kosmx.playerAnim.core.util;

public record Vec3f(float x, float y, float z) {
	public static final Vec3f ZERO = new Vec3f(0, 0, 0);

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getZ() {
		return z;
	}

	public Vec3f scale(float f) {
		return new Vec3f(x * f, y * f, z * f);
	}

	public Vec3f add(Vec3f o) {
		return new Vec3f(x + o.x, y + o.y, z + o.z);
	}
}
