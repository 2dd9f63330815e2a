// Stand-in for Minecraft's PlayerChunkSender: not its code. Chunks are not sent; the client reads the server's.
package net.minecraft.server.network;

import net.minecraft.world.level.chunk.LevelChunk;

public class PlayerChunkSender {
	public void markChunkPendingToSend(LevelChunk chunk) {
	}
}
