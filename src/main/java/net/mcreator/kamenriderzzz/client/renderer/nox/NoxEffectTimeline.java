/*
 * Holds a fixed tick schedule for the effect plus easing helpers. Phases run back to back, so each
 * start tick is the sum of earlier durations. angle() maps time since the orbit began to a ring
 * angle, easing out over the orbit and then winding on with a back-in rush.
 */
package net.mcreator.kamenriderzzz.client.renderer.nox;

public final class NoxEffectTimeline {
	public static final double PLAYBACK_SPEED = 2.60D;

	public static final int EXTEND_TICKS = 28;

	public static final int REVEAL_TICKS = 12;

	/** Symmetric side-by-side orbiting and converging. */
	public static final int ORBIT_TICKS = 36;

	/** Backward-winding rapid push after the orbit. */
	public static final int RUSH_TICKS = 26;

	/** Quarter lap per orbit. */
	public static final double ORBIT_ANGLE = Math.PI / 2.0D;

	public static final int ORBIT_START_TICK = EXTEND_TICKS + REVEAL_TICKS;
	/**
	 * The orbit starts at 28 + 12 = 40, the collision comes at 40 + 36 + 26 = 102, and the burst
	 * below at 102 + 48 + 6 = 156.
	 */
	public static final int COLLISION_TICK = ORBIT_START_TICK + ORBIT_TICKS + RUSH_TICKS;

	public static final int GATHER_TICKS = 48;

	public static final int CHARGE_TICKS = 6;

	public static final int BURST_TICK = COLLISION_TICK + GATHER_TICKS + CHARGE_TICKS;
	public static final int BURST_EXPAND_TICKS = 12;
	public static final int RETURN_TICKS = 40;

	private NoxEffectTimeline() {
	}

	public static double clamp(double value) {
		return Math.max(0.0D, Math.min(1.0D, value));
	}

	public static double smooth(double value) {
		value = clamp(value);
		return value * value * (3.0D - 2.0D * value);
	}

	/**
	 * Dips below zero before rising to 1, for example backIn(0.5) = 2.70158 * 0.125 - 1.70158 *
	 * 0.25 ≈ -0.088.
	 */
	public static double backIn(double value) {
		value = clamp(value);
		double s = 1.70158D;
		return (s + 1.0D) * value * value * value - s * value * value;
	}
	public static double angle(boolean positive, double orbitTime) {
		double start = positive ? Math.PI : 0.0D;
		if (orbitTime <= ORBIT_TICKS) {
			double t = clamp(orbitTime / ORBIT_TICKS);
			// ease-out: fastest at the start, slowing to rest at the end of the orbit
			return start + ORBIT_ANGLE * (2.0D * t - t * t);
		}
		// Past the orbit the positive side keeps turning forward while the other turns back, so at
		// rush 1 they reach pi + pi/2 + pi/2 = 2pi and 0 + pi/2 - pi/2 = 0.
		double rush = backIn((orbitTime - ORBIT_TICKS) / RUSH_TICKS);
		return start + ORBIT_ANGLE + (positive ? 1.0D : -1.0D) * Math.PI / 2.0D * rush;
	}

}
