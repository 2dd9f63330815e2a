// Stand-in for Minecraft's ThreadedLevelLightEngine: not its code. Nothing is ever pending, so every wait is done.
package net.minecraft.server.level;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.level.lighting.LevelLightEngine;

public class ThreadedLevelLightEngine extends LevelLightEngine {
	public CompletableFuture<?> waitForPendingTasks(int chunkX, int chunkZ) {
		return CompletableFuture.completedFuture(null);
	}

	public void tryScheduleUpdate() {
	}
}
