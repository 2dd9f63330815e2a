// Stand-in for Minecraft's PlayerList: not its code.
package net.minecraft.server.players;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
	private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

	public List<ServerPlayer> getPlayers() {
		return players;
	}

	public ServerPlayer getPlayer(UUID id) {
		for (ServerPlayer p : players)
			if (p.getUUID().equals(id))
				return p;
		return null;
	}

	public ServerPlayer getPlayerByName(String name) {
		for (ServerPlayer p : players)
			if (p.getGameProfile().getName().equals(name))
				return p;
		return null;
	}

	public int getPlayerCount() {
		return players.size();
	}

	/**
	 * overlay is ignored here; Minecraft shows such a message above the hotbar instead of in chat.
	 */
	public void broadcastSystemMessage(Component message, boolean overlay) {
		players.forEach(p -> p.sendSystemMessage(message));
	}

	public int getViewDistance() {
		return 10;
	}
}
