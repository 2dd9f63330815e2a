// Stand-in for Minecraft's ClientPacketListener: not its code. Knows the levels the server has.
package net.minecraft.client.multiplayer;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.fml.host.StandInHost;

public class ClientPacketListener {
	public Set<ResourceKey<Level>> levels() {
		Set<ResourceKey<Level>> keys = new HashSet<>();
		StandInHost host = StandInHost.get();
		if (host != null)
			for (ServerLevel level : host.server().getAllLevels())
				keys.add(level.dimension());
		return keys;
	}

	/** The tab list holds the players the server has. */
	public PlayerInfo getPlayerInfo(java.util.UUID id) {
		StandInHost host = StandInHost.get();
		net.minecraft.server.level.ServerPlayer player = host == null ? null : host.server().getPlayerList().getPlayer(id);
		return player == null ? null : new PlayerInfo(player.getGameProfile());
	}

	/** Packets of the vanilla game the client sends are not acted on here. */
	public void send(net.minecraft.network.protocol.Packet<?> packet) {
	}
}
