// Stand-in for Minecraft's ClientChunkCache: not its code.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.lighting.LevelLightEngine;

public class ClientChunkCache {
	private final LevelLightEngine lightEngine;

	/**
	 * Minecraft's takes the level and view distance instead.
	 */
	public ClientChunkCache(LevelLightEngine lightEngine) {
		this.lightEngine = lightEngine;
	}

	public LevelLightEngine getLightEngine() {
		return lightEngine;
	}
}
