/*
 * Client-side table of active grid modes per entity, keyed by source so that several skills can
 * hold a grid at once. For example, releasing SOURCE_TAMED leaves a grid still held by
 * SOURCE_EDITING. The packet handler writes this table and the grid layers read it.
 */
package net.mcreator.kamenriderzzz.skills.orderm;

import java.util.HashMap;
import java.util.Map;

public final class OrdermGridRenderState {
	public static final int MODE_FULL = 1;
	public static final int MODE_RIGHT_ARM = 2;

	public static final int SOURCE_EDITING = 201;
	public static final int SOURCE_TAMED = 202;
	public static final int SOURCE_ARMED_RIGHT_ARM = 203;
	public static final int SOURCE_ORDERM_FINAL = 204;
	public static final int SOURCE_FULL_CONTROL = 205;

	// entity id -> (source -> mode)
	private static final Map<Integer, Map<Integer, Integer>> ACTIVE = new HashMap<>();

	private OrdermGridRenderState() {
	}

	public static void apply(int entityId, int source, int mode, boolean active) {
		if (active) {
			// Sending again for the same source replaces that source's mode instead of adding a
			// second entry.
			ACTIVE.computeIfAbsent(entityId, ignored -> new HashMap<>()).put(source, mode);
			return;
		}
		Map<Integer, Integer> states = ACTIVE.get(entityId);
		if (states == null)
			return;
		// Removing the last source drops the entity's entry, so empty inner maps do not build up.
		// Stopping an unknown entity id or source does nothing.
		states.remove(source);
		if (states.isEmpty())
			ACTIVE.remove(entityId);
	}

	public static boolean hasFullGrid(int entityId) {
		return hasMode(entityId, MODE_FULL);
	}

	public static boolean hasRightArmGrid(int entityId) {
		return hasMode(entityId, MODE_RIGHT_ARM);
	}

	private static boolean hasMode(int entityId, int mode) {
		Map<Integer, Integer> states = ACTIVE.get(entityId);
		// containsValue checks every source's mode; {203→2, 201→1} makes both hasFullGrid and
		// hasRightArmGrid true.
		return states != null && states.containsValue(mode);
	}
}
