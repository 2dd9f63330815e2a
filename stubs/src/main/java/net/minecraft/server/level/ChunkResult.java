// Stand-in for Minecraft's ChunkResult: not its code.
package net.minecraft.server.level;

public record ChunkResult<T>(T value) {
	public static <T> ChunkResult<T> of(T value) {
		return new ChunkResult<>(value);
	}
}
