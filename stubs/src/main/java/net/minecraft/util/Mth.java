// Stand-in for Minecraft's Mth: not its code.
package net.minecraft.util;

public final class Mth {
	public static final float PI = (float) Math.PI;
	public static final float DEG_TO_RAD = PI / 180.0F;
	public static final float RAD_TO_DEG = 180.0F / PI;
	public static final float TWO_PI = PI * 2.0F;

	/**
	 * Exact here; Minecraft's atan2 uses a table-based approximation, so results can differ
	 * slightly.
	 */
	public static double atan2(double y, double x) {
		return Math.atan2(y, x);
	}

	/** HSV in 0..1 to packed RGB. */
	public static int hsvToRgb(float hue, float saturation, float value) {
		return java.awt.Color.HSBtoRGB(hue, saturation, value) & 0xFFFFFF;
	}

	private Mth() {
	}

	/**
	 * Exact here; Minecraft's sin and cos read a 65536-entry lookup table, so results can differ
	 * slightly.
	 */
	public static float sin(float a) {
		return (float) Math.sin(a);
	}

	public static float cos(float a) {
		return (float) Math.cos(a);
	}

	public static float sqrt(float a) {
		return (float) Math.sqrt(a);
	}

	public static int floor(double a) {
		return (int) Math.floor(a);
	}

	public static int ceil(double a) {
		return (int) Math.ceil(a);
	}

	public static int clamp(int v, int min, int max) {
		return Math.min(Math.max(v, min), max);
	}

	public static long clamp(long v, long min, long max) {
		return Math.min(Math.max(v, min), max);
	}

	public static float clamp(float v, float min, float max) {
		return v < min ? min : Math.min(v, max);
	}

	public static double clamp(double v, double min, double max) {
		return v < min ? min : Math.min(v, max);
	}

	public static float lerp(float t, float a, float b) {
		return a + t * (b - a);
	}

	public static double lerp(double t, double a, double b) {
		return a + t * (b - a);
	}

	public static float wrapDegrees(float deg) {
		float d = deg % 360.0F;
		if (d >= 180.0F)
			d -= 360.0F;
		if (d < -180.0F)
			d += 360.0F;
		return d;
	}

	public static double wrapDegrees(double deg) {
		double d = deg % 360.0;
		if (d >= 180.0)
			d -= 360.0;
		if (d < -180.0)
			d += 360.0;
		return d;
	}

	public static double rotLerp(double t, double a, double b) {
		return a + t * wrapDegrees(b - a);
	}

	public static float rotLerp(float t, float a, float b) {
		return a + t * wrapDegrees(b - a);
	}

	public static float sign(double a) {
		return a == 0 ? 0 : a > 0 ? 1 : -1;
	}

	public static float abs(float a) {
		return Math.abs(a);
	}

	public static int abs(int a) {
		return Math.abs(a);
	}

	public static double square(double a) {
		return a * a;
	}

	public static float square(float a) {
		return a * a;
	}

	public static double length(double x, double y, double z) {
		return Math.sqrt(x * x + y * y + z * z);
	}

	public static double clampedLerp(double a, double b, double t) {
		return t < 0 ? a : t > 1 ? b : lerp(t, a, b);
	}

	public static float approachDegrees(float from, float to, float step) {
		return from + clamp(wrapDegrees(to - from), -step, step);
	}

	public static float inverseLerp(float v, float a, float b) {
		return (v - a) / (b - a);
	}

	public static double inverseLerp(double v, double a, double b) {
		return (v - a) / (b - a);
	}

	public static float frac(float a) {
		return a - floor(a);
	}

	public static final float HALF_PI = PI / 2.0F;

	/** A random whole number from min to max, both included. */
	public static int nextInt(RandomSource random, int min, int max) {
		return min >= max ? min : random.nextInt(max - min + 1) + min;
	}
}
