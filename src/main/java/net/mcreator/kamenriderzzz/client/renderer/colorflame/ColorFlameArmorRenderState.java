/*
 * Client-side registry of which color flame modes are active on which entities. Incoming packets
 * fill it through apply, and the armor layer reads it while rendering. Each entity can hold
 * several sources at once, each with its own mode, so the query methods ask whether any active
 * source uses a given mode.
 */
package net.mcreator.kamenriderzzz.client.renderer.colorflame;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.world.entity.player.Player;

public final class ColorFlameArmorRenderState {
	public static final int MODE_NONE = 0;
	public static final int MODE_FULL_RED = 1;
	public static final int MODE_ARMS_RED = 2;
	public static final int MODE_BOOTS_RED = 3;
	public static final int MODE_BODY_ARMS_RED = 4;
	public static final int MODE_ALL_BONES_RED = 5;
	public static final int MODE_FULL_RAINBOW = 6;

	public static final int SOURCE_IMPACT_SKILL_1 = 101;
	public static final int SOURCE_IMPACT_SKILL_2 = 102;
	public static final int SOURCE_IMPACT_SKILL_3 = 103;
	public static final int SOURCE_IMPACT_FINAL = 104;
	public static final int SOURCE_CATA_PUNCH = 105;
	public static final int SOURCE_EXDREAM_BALL = 106;
	// entity id -> (source -> mode)
	private static final Map<Integer, Map<Integer, Integer>> ACTIVE_MODES = new HashMap<>();

	private ColorFlameArmorRenderState() {
	}

	/**
	 * Turning a source off, or sending MODE_NONE, removes only that source, and an entity's inner
	 * map is dropped once empty, so hasAnyRed turns false after the last stop. Example: with
	 * sources 101 (mode 1) and 105 (mode 2) active, stopping 101 leaves only mode 2, so hasFullRed
	 * turns false while targetsArms stays true.
	 */
	public static void apply(int entityId, int source, int mode, boolean active) {
		if (!active || mode == MODE_NONE) {
			Map<Integer, Integer> modes = ACTIVE_MODES.get(entityId);
			if (modes == null)
				return;
			modes.remove(source);
			if (modes.isEmpty())
				ACTIVE_MODES.remove(entityId);
			return;
		}

		// A repeated start for the same source replaces its previous mode.
		ACTIVE_MODES.computeIfAbsent(entityId, ignored -> new HashMap<>()).put(source, mode);
	}

	public static boolean hasAnyRed(Player player) {
		Map<Integer, Integer> modes = ACTIVE_MODES.get(player.getId());
		return modes != null && !modes.isEmpty();
	}

	public static boolean hasFullRed(Player player) {
		return hasMode(player, MODE_FULL_RED);
	}

	public static boolean hasFullRainbow(Player player) {
		return hasMode(player, MODE_FULL_RAINBOW);
	}

	public static boolean targetsArms(Player player) {
		return hasMode(player, MODE_ARMS_RED) || hasMode(player, MODE_BODY_ARMS_RED);
	}

	public static boolean targetsBoots(Player player) {
		return hasMode(player, MODE_BOOTS_RED);
	}

	public static boolean targetsBody(Player player) {
		return hasMode(player, MODE_BODY_ARMS_RED);
	}

	public static boolean targetsAllBones(Player player) {
		return hasMode(player, MODE_ALL_BONES_RED);
	}

	private static boolean hasMode(Player player, int expectedMode) {
		Map<Integer, Integer> modes = ACTIVE_MODES.get(player.getId());
		if (modes == null || modes.isEmpty())
			return false;
		Iterator<Integer> iterator = modes.values().iterator();
		while (iterator.hasNext()) {
			if (iterator.next() == expectedMode)
				return true;
		}
		return false;
	}
}
