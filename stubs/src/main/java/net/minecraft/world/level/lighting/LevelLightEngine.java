// Stand-in for Minecraft's LevelLightEngine: not its code. Light is not computed here; checks are accepted and done.
package net.minecraft.world.level.lighting;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

public class LevelLightEngine {
	public void checkBlock(BlockPos pos) {
	}

	public void propagateLightSources(ChunkPos pos) {
	}

	public void setLightEnabled(ChunkPos pos, boolean enabled) {
	}

	public boolean hasLightWork() {
		return false;
	}

	public int runLightUpdates() {
		return 0;
	}
}
