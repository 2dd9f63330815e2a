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

/**
 * Keeps entities, forced chunks and scheduled block ticks in simple collections and ticks them
 * directly.
 */
public class ServerLevel extends Level implements net.minecraft.world.level.ServerLevelAccessor {
	private final MinecraftServer server;

	public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
		super(dimension, false);
		this.server = server;
		this.seed = server.worldGenOptions().seed();
	}

	private final long seed;

	@Override
	public MinecraftServer getServer() {
		return server;
	}

	private final net.minecraft.world.level.storage.DimensionDataStorage dataStorage = new net.minecraft.world.level.storage.DimensionDataStorage();

	public net.minecraft.world.level.storage.DimensionDataStorage getDataStorage() {
		return dataStorage;
	}

	@Override
	public ServerLevel getLevel() {
		return this;
	}

	private final ServerChunkCache chunkSource = new ServerChunkCache();

	private final java.util.Set<Long> forcedChunks = new java.util.HashSet<>();

	/**
	 * Only records the chunk key; Minecraft also loads the chunk and keeps it in saved
	 * forced-chunk data.
	 */
	public boolean setChunkForced(int x, int z, boolean forced) {
		long key = net.minecraft.world.level.ChunkPos.asLong(x, z);
		return forced ? forcedChunks.add(key) : forcedChunks.remove(key);
	}

	public net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager getStructureManager() {
		return getServer().getStructureManager();
	}

	public ServerChunkCache getChunkSource() {
		return chunkSource;
	}

	@Override
	public boolean addFreshEntity(Entity entity) {
		if (!super.addFreshEntity(entity))
			return false;
		chunkSource.chunkMap.addEntity(entity);
		return true;
	}

	@Override
	public void removeEntity(Entity entity) {
		super.removeEntity(entity);
		chunkSource.chunkMap.removeEntity(entity);
	}

	/** Every chunk is loaded here with its entities. */
	public boolean areEntitiesLoaded(long chunkPos) {
		return true;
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
		// Minecraft returns the number of players the particles were sent to.
		return count;
	}

	public net.minecraft.world.DifficultyInstance getCurrentDifficultyAt(net.minecraft.core.BlockPos pos) {
		// Ignores pos, unlike Minecraft, which works the difficulty out from the level's
		// difficulty and the chunk's inhabited time.
		return new net.minecraft.world.DifficultyInstance();
	}

	public long getSeed() {
		return seed;
	}

	@Override
	protected void tickPassenger(Entity vehicle, Entity passenger) {
		super.tickPassenger(vehicle, passenger);
	}

	/**
	 * hasTimeLeft is ignored here.
	 */
	public void tick(java.util.function.BooleanSupplier hasTimeLeft) {
		tickEntities();
		tickBlocks();
	}

	private final List<Object[]> scheduledTicks = new ArrayList<>();

	/** The block's tick runs after delay ticks, if the block is still there. */
	public void scheduleTick(net.minecraft.core.BlockPos pos, net.minecraft.world.level.block.Block block, int delay) {
		scheduledTicks.add(new Object[] {pos.immutable(), block, getGameTime() + delay});
	}

	/** Due scheduled ticks, block entity tickers, then entities standing inside blocks. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private void tickBlocks() {
		for (Object[] due : new ArrayList<>(scheduledTicks))
			if ((long) due[2] <= getGameTime()) {
				scheduledTicks.remove(due);
				net.minecraft.core.BlockPos pos = (net.minecraft.core.BlockPos) due[0];
				if (getBlockState(pos).is((net.minecraft.world.level.block.Block) due[1]))
					getBlockState(pos).tick(this, pos, getRandom());
			}
		List<net.minecraft.world.level.block.entity.BlockEntity> blockEntities;
		synchronized (blockEntityStore()) {
			blockEntities = new ArrayList<>(blockEntityStore().values());
		}
		for (net.minecraft.world.level.block.entity.BlockEntity be : blockEntities) {
			net.minecraft.world.level.block.state.BlockState state = getBlockState(be.getBlockPos());
			if (be.getLevel() != this || getBlockEntity(be.getBlockPos()) != be || !(state.getBlock() instanceof net.minecraft.world.level.block.EntityBlock block))
				continue;
			net.minecraft.world.level.block.entity.BlockEntityTicker ticker = block.getTicker(this, state, be.getType());
			if (ticker != null)
				ticker.tick(this, be.getBlockPos(), state, be);
		}
		for (Entity e : entityList()) {
			net.minecraft.world.phys.AABB box = e.getBoundingBox().deflate(1.0E-7);
			for (net.minecraft.core.BlockPos pos : net.minecraft.core.BlockPos.betweenClosed(net.minecraft.core.BlockPos.containing(box.minX, box.minY, box.minZ), net.minecraft.core.BlockPos.containing(box.maxX, box.maxY, box.maxZ)))
				if (!e.isRemoved() && e.level() == this && !getBlockState(pos).isAir())
					getBlockState(pos).entityInside(this, pos.immutable(), e);
		}
	}

	/**
	 * clearTime and weatherTime are dropped; Minecraft stores them in the level data.
	 */
	public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
		this.raining = raining;
		this.thundering = thundering;
	}

	public ThreadedLevelLightEngine getLightEngine() {
		return getChunkSource().getLightEngine();
	}
}
