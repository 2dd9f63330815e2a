// Stand-in for Minecraft's ChunkStatus: not its code.
package net.minecraft.world.level.chunk.status;

public final class ChunkStatus {
	public static final ChunkStatus FULL = new ChunkStatus();
}
