// Stand-in for Minecraft's ServerGamePacketListenerImpl: not its code. Moves its player; sent packets go nowhere.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
	public final ServerPlayer player;
	public final PlayerChunkSender chunkSender = new PlayerChunkSender();

	public ServerGamePacketListenerImpl(ServerPlayer player) {
		this.player = player;
	}

	public void send(Packet<?> packet) {
	}

	public void teleport(double x, double y, double z, float yRot, float xRot) {
		player.moveTo(x, y, z, yRot, xRot);
	}

	public void teleport(double x, double y, double z, float yRot, float xRot, java.util.Set<net.minecraft.world.entity.RelativeMovement> relative) {
		// Relative flags are ignored; Minecraft adds relative coordinates.
		teleport(x, y, z, yRot, xRot);
	}

	/** Takes the player's current position as the one its client last confirmed. */
	public void resetPosition() {
	}
}
