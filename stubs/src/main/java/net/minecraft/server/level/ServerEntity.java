// Stand-in for Minecraft's ServerEntity: not its code. Keeps which players an entity is paired with.
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.entity.Entity;

public class ServerEntity {
	private final Entity entity;
	private final Set<ServerPlayer> paired = new HashSet<>();
	private int changesSent;

	public ServerEntity(Entity entity) {
		this.entity = entity;
	}

	public Entity entity() {
		return entity;
	}

	/**
	 * This stub only counts calls, while Minecraft's sends the entity's changed state to paired
	 * players.
	 */
	public void sendChanges() {
		changesSent++;
	}

	public int changesSent() {
		return changesSent;
	}

	public void addPairing(ServerPlayer player) {
		paired.add(player);
	}

	public void removePairing(ServerPlayer player) {
		paired.remove(player);
	}

	public boolean isPairedWith(ServerPlayer player) {
		return paired.contains(player);
	}
}
