// Stand-in for Minecraft's ClientboundTeleportEntityPacket: not its code.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record ClientboundTeleportEntityPacket(int id, Vec3 position) implements Packet<ClientGamePacketListener> {
	/**
	 * Rotation and the on-ground flag are dropped; Minecraft records them.
	 */
	public ClientboundTeleportEntityPacket(Entity entity) {
		this(entity.getId(), entity.position());
	}
}
