// Stand-in for Minecraft's ClientboundSetHealthPacket: not its code. The packet only records the values.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetHealthPacket(float health, int food, float saturation) implements Packet<ClientGamePacketListener> {
}
