// Stand-in for Minecraft's ChunkMap: not its code. Tracks each entity of its level by id.
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.Set;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerPlayerConnection;
import net.minecraft.world.entity.Entity;

public class ChunkMap {
	private final Int2ObjectMap<TrackedEntity> entityMap = new Int2ObjectOpenHashMap<>();

	void addEntity(Entity entity) {
		// Adding an id that is already tracked replaces its entry here, unlike Minecraft, which
		// throws IllegalStateException.
		entityMap.put(entity.getId(), new TrackedEntity(entity));
	}

	void removeEntity(Entity entity) {
		entityMap.remove(entity.getId());
	}

	class TrackedEntity {
		final ServerEntity serverEntity;
		final Entity entity;
		final Set<ServerPlayerConnection> seenBy = new HashSet<>();

		TrackedEntity(Entity entity) {
			this.entity = entity;
			this.serverEntity = new ServerEntity(entity);
		}

		public void broadcast(Packet<?> packet) {
			for (ServerPlayerConnection c : seenBy)
				c.send(packet);
		}
	}
}
