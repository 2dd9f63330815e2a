/*
 * Client timing and bolt list for one lightning-circle run, all based on wall-clock milliseconds.
 * The run ends durationTicks × 50 ms after construction, advanceSteps hands out 50 ms steps, and
 * each step ages the bolt list and drops dead bolts. A state counts as expired only after its end
 * time and once no bolt remains.
 */
package net.mcreator.kamenriderzzz.client.lighting.lightingcircle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class LightingCircleState {
	private static final double PROJECTION_REVOLUTIONS_PER_SECOND = 5.0D;
	final double centerX;
	final double centerY;
	final double centerZ;
	final float radius;
	final double startAngle;
	private final long startMillis;
	private final long endMillis;
	private long lastStepMillis;
	private final List<LightingCircleBolt> bolts = new ArrayList<>();

	LightingCircleState(double centerX, double centerY, double centerZ, float radius, double startAngle, int durationTicks) {
		long now = System.currentTimeMillis();
		this.centerX = centerX;
		this.centerY = centerY;
		this.centerZ = centerZ;
		this.radius = radius;
		this.startAngle = startAngle;
		this.startMillis = now;
		// A duration of 100 ticks gives 5000 ms; zero or a negative duration still gives 50 ms.
		this.endMillis = now + Math.max(1, durationTicks) * 50L;
		this.lastStepMillis = now;
	}

	boolean isExpired(long now) {
		return now > this.endMillis && this.bolts.isEmpty();
	}

	// Number of 50 ms steps elapsed since the last call, capped at 4
	int advanceSteps(long now) {
		// Example: 130 ms since the last step gives 2 steps; lastStepMillis moves 100 ms and the
		// extra 30 ms carries over.
		int steps = 0;
		while (this.lastStepMillis + 50L <= now && steps < 4) {
			this.lastStepMillis += 50L;
			steps++;
		}
		return steps;
	}

	boolean shouldSpawn(long now) {
		return now <= this.endMillis;
	}

	float progress(long now) {
		// Clamped to [0, 1]; the denominator is at least 1, which guards the division.
		return Math.min(1.0F, Math.max(0.0F, (float) (now - this.startMillis) / (float) Math.max(1L, this.endMillis - this.startMillis)));
	}

	double orbitAngle(long now) {
		// At 5 revolutions per second one turn takes 200 ms, so a 5-second run makes 25 turns.
		return this.startAngle + (now - this.startMillis) / 1000.0D * Math.PI * 2.0D * PROJECTION_REVOLUTIONS_PER_SECOND;
	}

	void tickBolts() {
		Iterator<LightingCircleBolt> iterator = this.bolts.iterator();
		while (iterator.hasNext()) {
			LightingCircleBolt bolt = iterator.next();
			bolt.tick();
			if (!bolt.isAlive()) {
				iterator.remove();
			}
		}
	}

	void add(LightingCircleBolt bolt) {
		this.bolts.add(bolt);
	}

	List<LightingCircleBolt> bolts() {
		// Returns the live list, so callers see bolts as they are added and removed.
		return this.bolts;
	}
}
