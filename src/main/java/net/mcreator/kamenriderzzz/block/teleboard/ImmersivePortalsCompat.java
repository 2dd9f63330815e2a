/*
 * Checks through the NeoForge mod list whether the mod with the id in MOD_ID is loaded.
 */
package net.mcreator.kamenriderzzz.block.teleboard;

import net.neoforged.fml.ModList;

public final class ImmersivePortalsCompat {
	public static final String MOD_ID = "immersive_portals_core";

	private ImmersivePortalsCompat() {
	}

	public static boolean isLoaded() {
		return ModList.get().isLoaded(MOD_ID);
	}
}
