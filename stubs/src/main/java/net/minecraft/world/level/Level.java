// Stand-in for Minecraft's Level: not its code. Holds its entities and a block map: air unless set, stone at y <= 63.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public abstract class Level implements LevelAccessor {
	public static final ResourceKey<Registry<Level>> DIMENSION_REGISTRY = ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension"));
	public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(DIMENSION_REGISTRY, ResourceLocation.withDefaultNamespace("overworld"));
	public static final ResourceKey<Level> NETHER = ResourceKey.create(DIMENSION_REGISTRY, ResourceLocation.withDefaultNamespace("the_nether"));
	public static final ResourceKey<Level> END = ResourceKey.create(DIMENSION_REGISTRY, ResourceLocation.withDefaultNamespace("the_end"));
	public static final int FLOOR_Y = 63;
	public final boolean isClientSide;
	public final RandomSource random = RandomSource.create();
	private final ResourceKey<Level> dimension;
	private final Map<Integer, Entity> entities = new LinkedHashMap<>();
	private final Map<BlockPos, BlockState> blocks;
	private final Map<BlockPos, BlockEntity> blockEntities;
	private final DamageSources damageSources = new DamageSources();
	protected long gameTime;
	protected long dayTime;

	protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
		this(dimension, isClientSide, null);
	}

	/** A level that shares its blocks with another (the client level with the server's). */
	protected Level(ResourceKey<Level> dimension, boolean isClientSide, Level sharesBlocksWith) {
		this.dimension = dimension;
		this.isClientSide = isClientSide;
		this.blocks = sharesBlocksWith == null ? new HashMap<>() : sharesBlocksWith.blocks;
		this.blockEntities = sharesBlocksWith == null ? new HashMap<>() : sharesBlocksWith.blockEntities;
	}

	public ResourceKey<Level> dimension() {
		return dimension;
	}

	@Override
	public boolean isClientSide() {
		return isClientSide;
	}

	@Override
	public RandomSource getRandom() {
		return random;
	}

	/**
	 * Always the empty access here, where the game gives the loaded registries.
	 */
	public RegistryAccess registryAccess() {
		return RegistryAccess.EMPTY;
	}

	public DamageSources damageSources() {
		return damageSources;
	}

	@Override
	public long getGameTime() {
		return gameTime;
	}

	public long getDayTime() {
		return dayTime;
	}

	public void setDayTime(long time) {
		dayTime = time;
	}

	@Override
	public Level getLevel() {
		return this;
	}

	// entities
	/** The entities this level sees; the client level sees the server's. */
	protected Map<Integer, Entity> entityStore() {
		return entities;
	}

	public List<Entity> entityList() {
		synchronized (entityStore()) {
			return new ArrayList<>(entityStore().values());
		}
	}

	@Override
	public boolean addFreshEntity(Entity entity) {
		entity.setLevel(this);
		if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled())
			return false;
		synchronized (entityStore()) {
			entityStore().put(entity.getId(), entity);
		}
		return true;
	}

	public void removeEntity(Entity entity) {
		synchronized (entityStore()) {
			entityStore().remove(entity.getId(), entity);
		}
	}

	public Entity getEntity(int id) {
		synchronized (entityStore()) {
			return entityStore().get(id);
		}
	}

	public Entity getEntityByUUID(UUID id) {
		for (Entity e : entityList())
			if (e.getUUID().equals(id))
				return e;
		return null;
	}

	@Override
	public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
		List<T> out = new ArrayList<>();
		for (Entity e : entityList())
			if (type.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(type.cast(e)))
				out.add(type.cast(e));
		return out;
	}

	@Override
	public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
		List<Entity> out = new ArrayList<>();
		for (Entity e : entityList())
			if (e != except && e.getBoundingBox().intersects(box) && filter.test(e))
				out.add(e);
		return out;
	}

	@Override
	public List<? extends Player> players() {
		List<Player> out = new ArrayList<>();
		for (Entity e : entityList())
			if (e instanceof Player p)
				out.add(p);
		return out;
	}

	public Player getPlayerByUUID(UUID id) {
		for (Player p : players())
			if (p.getUUID().equals(id))
				return p;
		return null;
	}

	public Player getNearestPlayer(double x, double y, double z, double range, boolean creativeToo) {
		Player best = null;
		double bestD = range < 0 ? Double.MAX_VALUE : range * range;
		for (Player p : players()) {
			double d = p.distanceToSqr(x, y, z);
			if (d < bestD && (creativeToo || !p.isCreative() && !p.isSpectator())) {
				best = p;
				bestD = d;
			}
		}
		return best;
	}

	public Player getNearestPlayer(Entity entity, double range) {
		return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), range, false);
	}

	/** Ticks every entity that is not riding another, then its passengers, with EntityTickEvent around each. */
	public void tickEntities() {
		gameTime++;
		dayTime++;
		for (Entity e : entityList())
			if (!e.isRemoved() && !e.isPassenger())
				tickNonPassenger(e);
	}

	public void tickNonPassenger(Entity e) {
		e.setOldPosAndRot();
		if (NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(e)).isCanceled())
			return;
		e.tick();
		NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(e));
		for (Entity p : e.getPassengers())
			tickPassenger(e, p);
	}

	protected void tickPassenger(Entity vehicle, Entity passenger) {
		if (passenger.isRemoved() || passenger.getVehicle() != vehicle) {
			passenger.stopRiding();
			return;
		}
		passenger.setOldPosAndRot();
		if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(passenger)).isCanceled()) {
			passenger.rideTick();
			NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(passenger));
		}
		for (Entity p : passenger.getPassengers())
			tickPassenger(passenger, p);
	}

	// blocks
	protected Map<BlockPos, BlockState> blockStore() {
		return blocks;
	}

	protected Map<BlockPos, BlockEntity> blockEntityStore() {
		return blockEntities;
	}

	@Override
	public BlockState getBlockState(BlockPos pos) {
		synchronized (blockStore()) {
			BlockState state = blockStore().get(pos.immutable());
			if (state != null)
				return state;
		}
		return pos.getY() <= FLOOR_Y && pos.getY() >= -64 ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
	}

	@Override
	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		return setBlock(pos, state, flags, 512);
	}

	/** Through the chunk, as the game does: false when the chunk kept what it had. */
	public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
		// Only bit 64 of the flags reaches the chunk and recursionLeft is unused; the game also
		// updates neighbours and clients as the flags ask.
		return getChunkAt(pos).setBlockState(pos, state, (flags & 64) != 0) != null;
	}

	/** The chunk's write: stores the state and runs the old block's removal and the new one's placing. */
	public BlockState storeBlockState(BlockPos pos, BlockState state) {
		BlockPos key = pos.immutable();
		BlockState old = getBlockState(key);
		if (old == state)
			return null;
		synchronized (blockStore()) {
			blockStore().put(key, state);
		}
		if (old.getBlock() != state.getBlock()) {
			old.onRemove(this, key, state, false);
			BlockEntity be = state.getBlock().newBlockEntity(key, state);
			setBlockEntity(key, be);
			state.onPlace(this, key, old, false);
		} else if (getBlockEntity(key) != null) {
			getBlockEntity(key).setBlockState(state);
		}
		return old;
	}

	/** A block event (a piston's push, for one): handed to the block at once. */
	public void blockEvent(BlockPos pos, net.minecraft.world.level.block.Block block, int id, int param) {
		BlockState state = getBlockState(pos);
		// Only a piston takes the event here, while the game hands it to the triggerEvent of
		// whatever block is there.
		if (state.is(block) && block instanceof net.minecraft.world.level.block.piston.PistonBaseBlock piston)
			piston.triggerEvent(state, this, pos, id, param);
	}

	public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
		return setBlock(pos, state, 3);
	}

	public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
		return destroyBlock(pos, drop);
	}

	/** Steps along the segment in tenths of a block; the first block with a collision shape is the hit. */
	public net.minecraft.world.phys.BlockHitResult clip(ClipContext context) {
		net.minecraft.world.phys.Vec3 from = context.getFrom(), to = context.getTo();
		int steps = Math.max(1, (int) Math.ceil(from.distanceTo(to) * 10));
		for (int i = 0; i <= steps; i++) {
			net.minecraft.world.phys.Vec3 at = from.lerp(to, i / (double) steps);
			BlockPos pos = BlockPos.containing(at);
			if (!getBlockState(pos).getCollisionShape(this, pos).isEmpty()) {
				if (i == 0)
					return new net.minecraft.world.phys.BlockHitResult(at, net.minecraft.core.Direction.UP, pos, true);
				// The exact point where the segment enters the block's cube, and the face it enters through.
				AABB cube = new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
				net.minecraft.world.phys.Vec3 entry = cube.clip(from.lerp(to, (i - 1) / (double) steps), to).orElse(at);
				net.minecraft.core.Direction face = net.minecraft.core.Direction.UP;
				double best = Double.MAX_VALUE;
				for (net.minecraft.core.Direction d : net.minecraft.core.Direction.values()) {
					double plane = d.getStepX() + d.getStepY() + d.getStepZ() > 0 ? 1 : 0;
					double coord = d.getStepX() != 0 ? entry.x - pos.getX() : d.getStepY() != 0 ? entry.y - pos.getY() : entry.z - pos.getZ();
					if (Math.abs(coord - plane) < best) {
						best = Math.abs(coord - plane);
						face = d;
					}
				}
				return new net.minecraft.world.phys.BlockHitResult(entry, face, pos, false);
			}
		}
		return net.minecraft.world.phys.BlockHitResult.miss(to, net.minecraft.core.Direction.UP, BlockPos.containing(to));
	}

	/**
	 * There are no fluids here; the game gives the fluid of water, lava or waterlogged blocks.
	 */
	public net.minecraft.world.level.material.FluidState getFluidState(BlockPos pos) {
		return net.minecraft.world.level.material.FluidState.EMPTY;
	}

	/** True when no block with a collision shape overlaps the box. */
	public boolean noCollision(Entity entity, AABB box) {
		// A cell the box overlaps counts as blocked once its shape is not empty, and entities and
		// the world border go unchecked, unlike the game.
		for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX - 1.0E-7, box.maxY - 1.0E-7, box.maxZ - 1.0E-7)))
			if (!getBlockState(pos).getCollisionShape(this, pos).isEmpty())
				return false;
		return true;
	}

	@Override
	public boolean destroyBlock(BlockPos pos, boolean drop) {
		if (getBlockState(pos).isAir())
			return false;
		// Ignores drop and fluids: the game may drop items, plays break effects and leaves a
		// fluid's block in place of air.
		return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
	}

	@Override
	public BlockEntity getBlockEntity(BlockPos pos) {
		synchronized (blockEntityStore()) {
			return blockEntityStore().get(pos.immutable());
		}
	}

	public void setBlockEntity(BlockPos pos, BlockEntity be) {
		synchronized (blockEntityStore()) {
			if (be == null) {
				blockEntityStore().remove(pos.immutable());
			} else {
				be.setLevel(this);
				blockEntityStore().put(pos.immutable(), be);
			}
		}
	}

	public void removeBlockEntity(BlockPos pos) {
		setBlockEntity(pos, null);
	}

	/**
	 * Does nothing here; in the game this tells clients or the renderer of the change.
	 */
	public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
	}

	/**
	 * Build limits are fixed for every dimension here; the game takes them from the dimension
	 * type.
	 */
	public int getMinBuildHeight() {
		return -64;
	}

	public int getMaxBuildHeight() {
		return 320;
	}

	/**
	 * A new chunk object on each call, with no loading, where the game returns the loaded chunk.
	 */
	public net.minecraft.world.level.chunk.LevelChunk getChunk(int chunkX, int chunkZ) {
		return new net.minecraft.world.level.chunk.LevelChunk(this, new ChunkPos(chunkX, chunkZ));
	}

	public net.minecraft.world.level.chunk.LevelChunk getChunkAt(BlockPos pos) {
		return new net.minecraft.world.level.chunk.LevelChunk(this, new ChunkPos(pos));
	}

	/**
	 * Every position counts as loaded here, unlike the game.
	 */
	public boolean isLoaded(BlockPos pos) {
		return true;
	}

	// sound and particles: nothing is heard or drawn here
	@Override
	public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
	}

	public void addAlwaysVisibleParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
	}

	@Override
	public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
	}

	public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
	}

	public void playSound(Player except, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
	}

	public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
	}

	public void playLocalSound(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
	}

	/** A damage type is made on first ask, as DamageSources does; other keys are looked up in their registry. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public <T> net.minecraft.core.Holder<T> holderOrThrow(net.minecraft.resources.ResourceKey<T> key) {
		if (key.isFor(net.minecraft.world.damagesource.DamageTypes.REGISTRY))
			return (net.minecraft.core.Holder<T>) DamageSources.holder((net.minecraft.resources.ResourceKey) key);
		return registryAccess().registryOrThrow(net.minecraft.resources.ResourceKey.<T>createRegistryKey(key.registry())).getHolderOrThrow(key);
	}

	/**
	 * Each level has its own rules here, while in the game every dimension reads the server's one
	 * set.
	 */
	private final GameRules gameRules = new GameRules();

	public GameRules getGameRules() {
		return gameRules;
	}

	protected boolean raining;
	protected boolean thundering;

	public boolean isRaining() {
		return raining;
	}

	public boolean isThundering() {
		return thundering;
	}

	private final net.minecraft.world.level.border.WorldBorder worldBorder = new net.minecraft.world.level.border.WorldBorder();

	public net.minecraft.world.level.border.WorldBorder getWorldBorder() {
		return worldBorder;
	}

	/** One set of recipes for the whole game, as the server holds it (single-player: the client shares it). */
	private static final net.minecraft.world.item.crafting.RecipeManager RECIPES = new net.minecraft.world.item.crafting.RecipeManager();

	public net.minecraft.world.item.crafting.RecipeManager getRecipeManager() {
		return RECIPES;
	}

	/**
	 * Every feature is on here; the game uses the flags the world enabled.
	 */
	public net.minecraft.world.flag.FeatureFlagSet enabledFeatures() {
		return net.minecraft.world.flag.FeatureFlagSet.ALL;
	}

	/** As destroyBlock with a breaker; the update depth only limits neighbour updates in the game. */
	public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker, int recursionLeft) {
		return destroyBlock(pos, drop, breaker);
	}
}
