// Stand-in for Minecraft's ClientboundLightUpdatePacket: not its code. The chunk whose light it carries.
package net.minecraft.network.protocol.game;

import java.util.BitSet;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.lighting.LevelLightEngine;

public record ClientboundLightUpdatePacket(ChunkPos pos, LevelLightEngine lightEngine, BitSet skyYMask, BitSet blockYMask) implements Packet<Object> {
}
