// Stand-in for Minecraft's ServerChunkCache: not its code. Region tickets are kept by position.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;

public class ServerChunkCache {
	public final ChunkMap chunkMap = new ChunkMap();
	private final Map<ChunkPos, Integer> tickets = new HashMap<>();

	private final ThreadedLevelLightEngine lightEngine = new ThreadedLevelLightEngine();

	public ThreadedLevelLightEngine getLightEngine() {
		return lightEngine;
	}

	/** Every chunk is loaded here, so the future is already done. */
	public java.util.concurrent.CompletableFuture<ChunkResult<net.minecraft.world.level.chunk.ChunkAccess>> getChunkFuture(int x, int z, net.minecraft.world.level.chunk.status.ChunkStatus status, boolean load) {
		return java.util.concurrent.CompletableFuture.completedFuture(ChunkResult.of(new net.minecraft.world.level.chunk.LevelChunk(null, new ChunkPos(x, z))));
	}

	public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
		// Type, distance and value are ignored, unlike Minecraft; only a count per position is
		// kept.
		tickets.merge(pos, 1, Integer::sum);
	}

	public <T> void removeRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
		tickets.computeIfPresent(pos, (p, n) -> n > 1 ? n - 1 : null);
	}

	/** The client reads the server's entities directly, so nothing needs sending. */
	public void broadcastAndSend(net.minecraft.world.entity.Entity entity, net.minecraft.network.protocol.Packet<?> packet) {
	}

	public void broadcast(net.minecraft.world.entity.Entity entity, net.minecraft.network.protocol.Packet<?> packet) {
	}

	public boolean hasTicket(ChunkPos pos) {
		return tickets.containsKey(pos);
	}

	/** Every chunk is loaded here. */
	public net.minecraft.world.level.chunk.LevelChunk getChunkNow(int x, int z) {
		return new net.minecraft.world.level.chunk.LevelChunk(null, new ChunkPos(x, z));
	}
}
