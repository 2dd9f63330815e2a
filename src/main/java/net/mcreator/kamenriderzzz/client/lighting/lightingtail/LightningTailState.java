/*
 * Holds one player's tail: trail samples newest first, capped at 24, and live bolts newest first,
 * capped at 72. beginTick limits the caller to one update per game tick; tick ages bolts and
 * removes dead ones. sample turns a fractional "ticks ago" into a position and facing by blending
 * the two nearest stored samples.
 */
package net.mcreator.kamenriderzzz.client.lighting.lightingtail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class LightningTailState {
	private static final int MAX_BOLTS = 72;
	private static final int MAX_HISTORY = 24;

	private final List<LightningTailBolt> bolts = new ArrayList<>();
	private final List<TrailSample> history = new ArrayList<>();
	/**
	 * -1 differs from any tick count of zero or more, so the first call reports a new tick.
	 */
	private int lastTick = -1;

	boolean beginTick(int tick) {
		if (lastTick == tick) {
			return false;
		}
		lastTick = tick;
		return true;
	}

	void tick() {
		Iterator<LightningTailBolt> iterator = bolts.iterator();
		while (iterator.hasNext()) {
			LightningTailBolt bolt = iterator.next();
			bolt.tick();
			if (bolt.isDead()) {
				iterator.remove();
			}
		}
	}

	void recordSample(TrailSample sample) {
		// Inserting at the front makes each index equal its age in ticks; the oldest samples fall
		// off the end.
		history.add(0, sample);
		while (history.size() > MAX_HISTORY) {
			history.remove(history.size() - 1);
		}
	}

	void clearHistory() {
		history.clear();
	}

	void clear() {
		bolts.clear();
		clearHistory();
	}

	boolean hasHistory() {
		return history.size() >= 2;
	}

	TrailSample sample(float storedTicksAgo) {
		if (history.isEmpty()) {
			return null;
		}
		// With a single sample or a non-positive index, the newest sample is returned as is.
		if (history.size() == 1 || storedTicksAgo <= 0.0F) {
			return history.get(0);
		}

		// For 6.4 with 24 samples, lower is 6, upper 7 and blend 0.4. Past the end, for example
		// 30, both indices are 23, so the blend of 7 returns that same last sample.
		int lower = Math.min((int) storedTicksAgo, history.size() - 1);
		int upper = Math.min(lower + 1, history.size() - 1);
		float blend = storedTicksAgo - lower;
		TrailSample a = history.get(lower);
		TrailSample b = history.get(upper);
		return TrailSample.lerp(a, b, blend);
	}

	void addBolt(LightningTailBolt bolt) {
		// Newest first, so once the cap is passed the oldest bolts are dropped.
		bolts.add(0, bolt);
		while (bolts.size() > MAX_BOLTS) {
			bolts.remove(bolts.size() - 1);
		}
	}

	boolean hasBolts() {
		return !bolts.isEmpty();
	}

	/**
	 * Returns the backing list itself, not a copy.
	 */
	List<LightningTailBolt> bolts() {
		return bolts;
	}

	static final class TrailSample {
		final float x;
		final float y;
		final float z;
		final float rightX;
		final float rightZ;
		/**
		 * Horizontal back and right directions taken from the player's yaw when the sample was
		 * made.
		 */
		final float backX;
		final float backZ;

		TrailSample(float x, float y, float z, float rightX, float rightZ, float backX, float backZ) {
			this.x = x;
			this.y = y;
			this.z = z;
			this.rightX = rightX;
			this.rightZ = rightZ;
			this.backX = backX;
			this.backZ = backZ;
		}

		static TrailSample lerp(TrailSample a, TrailSample b, float t) {
			return new TrailSample(
					lerp(a.x, b.x, t),
					lerp(a.y, b.y, t),
					lerp(a.z, b.z, t),
					lerp(a.rightX, b.rightX, t),
					lerp(a.rightZ, b.rightZ, t),
					lerp(a.backX, b.backX, t),
					lerp(a.backZ, b.backZ, t));
		}

		private static float lerp(float a, float b, float t) {
			return a + (b - a) * t;
		}
	}
}
