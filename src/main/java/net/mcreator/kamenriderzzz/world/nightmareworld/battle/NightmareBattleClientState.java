/*
 * Holds one volatile flag for whether the battle sky is active. Anyone can read it, but it can
 * only be set from within this package.
 */
package net.mcreator.kamenriderzzz.world.nightmareworld.battle;

public final class NightmareBattleClientState {
	private static volatile boolean battleSkyActive;

	private NightmareBattleClientState() {
	}

	public static boolean isBattleSkyActive() {
		return battleSkyActive;
	}

	static void setBattleSkyActive(boolean active) {
		battleSkyActive = active;
	}
}
