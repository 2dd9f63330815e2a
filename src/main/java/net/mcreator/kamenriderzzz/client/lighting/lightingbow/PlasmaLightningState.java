/*
 * Keeps up to 64 bolts for one entity, newest first; it ages them once per game tick and drops the
 * expired ones.
 */
package net.mcreator.kamenriderzzz.client.lighting.lightingbow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class PlasmaLightningState {
	private static final int MAX_BOLTS = 64;

	private final List<PlasmaLightningBolt> bolts = new ArrayList<>();
	/**
	 * Starting at -1 lets the first call with tick 0 return true.
	 */
	private int lastTick = -1;

	boolean beginTick(int tick) {
		if (lastTick == tick)
			return false;
		lastTick = tick;
		return true;
	}

	void tick() {
		Iterator<PlasmaLightningBolt> iterator = bolts.iterator();
		while (iterator.hasNext()) {
			PlasmaLightningBolt bolt = iterator.next();
			bolt.tick();
			if (bolt.isDead())
				iterator.remove();
		}
	}

	void add(PlasmaLightningBolt bolt) {
		// New bolts go to the front, so trimming from the end drops the oldest first.
		bolts.add(0, bolt);
		while (bolts.size() > MAX_BOLTS)
			bolts.remove(bolts.size() - 1);
	}

	/**
	 * Returns the internal list itself, which the renderer iterates directly.
	 */
	List<PlasmaLightningBolt> bolts() {
		return bolts;
	}
}
