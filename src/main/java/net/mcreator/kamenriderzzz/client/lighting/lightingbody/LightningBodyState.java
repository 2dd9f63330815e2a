/*
 * Holds one entity's bolts, newest first, and drops the oldest beyond 36. Callers run beginTick
 * every frame, then call tick and add only when it returns true.
 */
package net.mcreator.kamenriderzzz.client.lighting.lightingbody;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class LightningBodyState {
	private static final int MAX_BOLTS = 36;
	private final List<LightningBodyBolt> bolts = new ArrayList<>();
	private int lastTick = -1;

	boolean beginTick(int tick) {
		if (lastTick == tick)
			return false;
		lastTick = tick;
		return true;
	}

	void tick() {
		Iterator<LightningBodyBolt> iterator = bolts.iterator();
		while (iterator.hasNext()) {
			LightningBodyBolt bolt = iterator.next();
			bolt.tick();
			if (bolt.isDead())
				iterator.remove();
		}
	}

	void add(LightningBodyBolt bolt) {
		// Inserting at the front keeps the oldest bolts at the end, where the cap removes them.
		bolts.add(0, bolt);
		while (bolts.size() > MAX_BOLTS)
			bolts.remove(bolts.size() - 1);
	}

	List<LightningBodyBolt> bolts() {
		return bolts;
	}
}
