// Stand-in for Minecraft's ServerLevel: not its code.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
	private final MinecraftServer server;

	public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
		super(dimension, false);
		this.server = server;
	}

	@Override
	public MinecraftServer getServer() {
		return server;
	}

	@Override
	public ServerLevel getLevel() {
		return this;
	}

	public Entity getEntity(UUID id) {
		return getEntityByUUID(id);
	}

	public Iterable<Entity> getAllEntities() {
		return entityList();
	}

	@Override
	public List<ServerPlayer> players() {
		List<ServerPlayer> out = new ArrayList<>();
		for (Entity e : entityList())
			if (e instanceof ServerPlayer p)
				out.add(p);
		return out;
	}

	public List<ServerPlayer> getPlayers(Predicate<? super ServerPlayer> filter) {
		List<ServerPlayer> out = new ArrayList<>();
		for (ServerPlayer p : players())
			if (filter.test(p))
				out.add(p);
		return out;
	}

	/** Particles are not drawn here; returns how many were asked for. */
	public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
		return count;
	}

	public long getSeed() {
		return 0;
	}

	public void tick() {
		tickEntities();
	}
}
