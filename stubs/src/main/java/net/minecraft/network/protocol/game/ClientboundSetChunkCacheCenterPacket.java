// Stand-in for Minecraft's ClientboundSetChunkCacheCenterPacket: not its code.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundSetChunkCacheCenterPacket implements Packet<ClientGamePacketListener> {
	/**
	 * x and z are dropped.
	 */
	public ClientboundSetChunkCacheCenterPacket(int x, int z) {
	}
}
