// Stand-in for Minecraft's LevelChunk: not its code. Every chunk is loaded here; it only knows where it is.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class LevelChunk extends ChunkAccess {
	private final Level level;
	private final ChunkPos pos;

	public LevelChunk(Level level, ChunkPos pos) {
		this.level = level;
		this.pos = pos;
	}

	public Level getLevel() {
		return level;
	}

	public ChunkPos getPos() {
		return pos;
	}

	public net.minecraft.world.level.block.state.BlockState getBlockState(net.minecraft.core.BlockPos at) {
		return level.getBlockState(at);
	}

	/** Returns the state it replaced, or null when nothing changed. */
	public net.minecraft.world.level.block.state.BlockState setBlockState(net.minecraft.core.BlockPos at, net.minecraft.world.level.block.state.BlockState state, boolean moved) {
		// Ignores moved; Minecraft passes it to block callbacks.
		return level.storeBlockState(at, state);
	}
}
