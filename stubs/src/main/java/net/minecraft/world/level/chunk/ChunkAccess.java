// Stand-in for Minecraft's ChunkAccess: not its code.
package net.minecraft.world.level.chunk;

public abstract class ChunkAccess {
}
