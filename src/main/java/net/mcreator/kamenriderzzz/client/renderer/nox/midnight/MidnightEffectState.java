/*
 * Drives one midnight effect instance, advancing its age by SPEED on each call. An exit clock
 * starts when the requested mode moves from 1 to 2, and an absorption clock starts when it then
 * moves to 0. orbit() gives a turn angle that stays still until RISE_END, eases into a slow drift,
 * accelerates to a fast spin and then turns linearly. orbitSpeed() returns its exact rate.
 */
package net.mcreator.kamenriderzzz.client.renderer.nox.midnight;

import net.minecraft.world.phys.Vec3;

final class MidnightEffectState {
	static final double LAND         = 24.0;
	static final double EXPAND_END   = 36.0;
	static final double RISE_END     = 68.0;
	static final double COLLAPSE_END = 18.0;
	static final double RETURN_DURATION = 40.0;
	static final double RING_FADE = 6.0;
	/**
	 * The chained values put chest arrival and fade start both at 58, the blue hit at 64, the
	 * white start at 72, the white hit at 136 and END at 166.
	 */
	static final double CHEST_ARRIVAL = EXPAND_END + 22.0;
	static final double FADE_START = EXPAND_END + 22.0;
	static final double BLUE_HIT = FADE_START + 6.0;
	static final double WHITE_START = BLUE_HIT + 8.0;
	static final double WHITE_HIT = WHITE_START + 64.0;
	static final double END = WHITE_HIT + 30.0;
	/** Age advanced per tick. */
	static final double SPEED = 2.0;
	/** Time spent easing into the slow side-by-side drift. */
	private static final double ORBIT_START = 12.0;
	private static final double ORBIT_ACCEL = 36.0;
	/** Small idle side-by-side drift speed. */
	private static final double ORBIT_SLOW = 0.012;
	private static final double ORBIT_FAST = 0.090;

	int mode = 1;
	double age;
	/**
	 * A value of -1 marks a clock not yet started; once started, exitAge keeps counting up to END
	 * even after absorption begins.
	 */
	double exitAge = -1;
	double absorbAge = -1;
	final double yaw;
	final Vec3 burstOrigin;
	double sourceAge;
	double lastAge;

	MidnightEffectState(double yaw, Vec3 burstOrigin) {
		this.yaw = yaw;
		this.burstOrigin = burstOrigin;
	}

	void advance(int requestedMode) {
		if (requestedMode == 2 && mode == 1) {
			// On the switch call the exit clock starts at 0 without advancing, and the source age
			// takes the larger of the live age and the recorded last age.
			sourceAge = Math.max(age, lastAge);
			exitAge = 0.0;
			mode = 2;
		} else if (exitAge >= 0.0) {
			exitAge = Math.min(END, exitAge + SPEED);
		}
		if (requestedMode == 0 && mode == 2) {
			mode = 0;
			absorbAge = 0.0;
		} else if (requestedMode == 2 && mode == 0) {
			mode = 2; // a repeated return request resumes returning
			absorbAge = -1.0;
		} else if (mode == 0 && absorbAge >= 0.0) {
			absorbAge += SPEED;
		}
		// Age advances on every call, whatever the mode.
		age += SPEED;
	}

	boolean finished() {
		// Finishes only once absorbed, the absorption has run for the return duration and the
		// exit clock has reached its end.
		return mode == 0 && absorbAge >= RETURN_DURATION && exitAge >= END;
	}

	static double clamp(double v) { return Math.max(0.0, Math.min(1.0, v)); }
	static double smooth(double v) { v = clamp(v); return v * v * (3.0 - 2.0 * v); }
	static double orbit(double travelAge) {
		double u = Math.max(0.0, travelAge - RISE_END);
		if (u < ORBIT_START) {
			// Ease in from rest to the slow drift speed.
			return ORBIT_SLOW * ORBIT_START * integratedSmooth(u / ORBIT_START);
		}
		// At u = 12 the ease-in gave 0.012 * 12 * 0.5 = 0.072, the value started from here, so the
		// angle is continuous. At u = 48 it reaches 0.072 + 0.432 + 0.078 * 36 * 0.5 = 1.908, then
		// grows by 0.09 per unit.
		double angle = ORBIT_SLOW * ORBIT_START * 0.5;
		double acceleration = Math.min(u - ORBIT_START, ORBIT_ACCEL);
		angle += ORBIT_SLOW * acceleration
			+ (ORBIT_FAST - ORBIT_SLOW) * ORBIT_ACCEL
			* integratedSmooth(acceleration / ORBIT_ACCEL);
		if (u > ORBIT_START + ORBIT_ACCEL) angle += (u - ORBIT_START - ORBIT_ACCEL) * ORBIT_FAST;
		return angle;
	}

	static double orbitSpeed(double travelAge) {
		double u = Math.max(0.0, travelAge - RISE_END);
		if (u < ORBIT_START) return ORBIT_SLOW * smooth(u / ORBIT_START);
		return ORBIT_SLOW + (ORBIT_FAST - ORBIT_SLOW)
			* smooth((u - ORBIT_START) / ORBIT_ACCEL);
	}

	/** Integral of x*x*(3-2*x), making acceleration continuous. */
	private static double integratedSmooth(double x) {
		x = clamp(x);
		return x * x * x - 0.5 * x * x * x * x;
	}
}
