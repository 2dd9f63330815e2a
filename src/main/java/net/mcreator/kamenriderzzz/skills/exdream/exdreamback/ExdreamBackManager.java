/*
 * Implements a server-side rewind: a player saves up to three world snapshots, then opens a
 * time-limited domain and picks one to write back. Each snapshot holds day time, weather, game
 * rules and the entities of every loaded level, where every player is kept but other entities only
 * near the saving player, plus mission, rainbow and queued-work state. Blocks are not copied up
 * front: rememberBlockBeforeChange must run before each block change so that every live snapshot
 * keeps the state the block had when it was saved. Static maps keyed by player UUID hold the
 * snapshots, domain deadlines, domain tokens, death-domain deadlines and forced-death marks, all
 * shared by the static methods. A death domain is a shorter domain whose queued timeout kills the
 * player if no slot is chosen, and consumeForcedDeath reports that kill once.
 */
package net.mcreator.kamenriderzzz.skills.exdream.exdreamback;

import com.mojang.serialization.Dynamic;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModSounds;
import net.mcreator.kamenriderzzz.item.phone.missions.PhoneMissionManager;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.procedures.SetupAnimationsProcedure;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamfinal.ExdreamFinalManager;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamfly.ExdreamFlyManager;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamrainbow.ExdreamRainbowManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.game.ClientboundSetExperiencePacket;
import net.minecraft.network.protocol.game.ClientboundSetHealthPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ExdreamBackManager {
	/**
	 * Per-player cap; record drops the oldest snapshots first, so slot 0 is the oldest and slot 2
	 * the newest.
	 */
	private static final int MAX_RECORDS = 3;
	/**
	 * Added to the current game time at capture, so a snapshot expires 2400 ticks, two minutes at
	 * 20 ticks per second, after it was saved.
	 */
	private static final long RECORD_LIFETIME_TICKS = 2400L;
	private static final int DOMAIN_DURATION_TICKS = 500;
	/**
	 * 200 ticks is the 10 seconds named in the death-domain message, at 20 ticks per second.
	 */
	private static final int DEATH_DOMAIN_DURATION_TICKS = 200;
	private static final int REWIND_ANIMATION_TICKS = 45;
	/**
	 * Both delays are 45 ticks, so the splash and the restore are queued for the same tick.
	 */
	private static final int REWIND_SPLASH_TICK = 45;
	/**
	 * Radius in blocks; awakenNearbyMobs squares it, giving 1296.
	 */
	private static final double DOMAIN_RELEASE_WAKE_RADIUS = 36.0D;
	/**
	 * Squared distance of 96 blocks (9216), used both when choosing entities to capture and when
	 * choosing newcomers to discard on restore.
	 */
	private static final double ENTITY_RECORD_RADIUS_SQR = 96.0D * 96.0D;
	/**
	 * Non-player entities whose saved NBT is larger than 512 KiB are left out of a snapshot;
	 * players are always kept.
	 */
	private static final int MAX_ENTITY_NBT_BYTES = 512 * 1024;
	/**
	 * Snapshots per player, oldest first; slot numbers sent to the client index into this order.
	 */
	private static final Map<UUID, ArrayDeque<WorldRecord>> RECORDS = new HashMap<>();
	private static final Map<UUID, Long> OPEN_DOMAINS = new HashMap<>();
	/**
	 * Token of each open domain, carried in the open and close packets; replaced each time a
	 * domain is opened.
	 */
	private static final Map<UUID, Integer> DOMAIN_TOKENS = new HashMap<>();
	/**
	 * Deadline of a pending death domain; the queued timeout acts only if its own deadline still
	 * matches this entry.
	 */
	private static final Map<UUID, Long> DEATH_DOMAINS = new HashMap<>();
	private static final Set<UUID> FORCED_DEATHS = new HashSet<>();
	/**
	 * Incremented before use, so the first token handed out is 2.
	 */
	private static int nextDomainToken = 1;
	// Set while a rewind writes blocks back, so those writes are not recorded as new changes.
	private static boolean restoringBlocks;

	private ExdreamBackManager() {
	}

	/**
	 * Expires old snapshots before counting, then trims so the new one fits. Example: with three
	 * live snapshots, one is removed, a shift packet reports 1 removed and 2 left, and the new
	 * snapshot takes slot 2.
	 */
	public static void record(LevelAccessor world, Entity entity) {
		if (!(world instanceof ServerLevel level) || !(entity instanceof ServerPlayer player))
			return;
		expireRecords(player);
		WorldRecord record = WorldRecord.capture(level.getServer(), player, level.getGameTime() + RECORD_LIFETIME_TICKS);
		ArrayDeque<WorldRecord> records = RECORDS.computeIfAbsent(player.getUUID(), unused -> new ArrayDeque<>());
		int removedSlots = 0;
		// Uses >= so that room is left for the snapshot added below.
		while (records.size() >= MAX_RECORDS) {
			records.removeFirst();
			removedSlots++;
		}
		// The shift packet goes out before the record packet, so the client is told about dropped
		// slots before the new slot is announced.
		if (removedSlots > 0)
			PacketDistributor.sendToPlayer(player, ExdreamBackClientPacket.shift(player, removedSlots, records.size()));
		records.addLast(record);
		int slot = records.size() - 1;
		level.playSound(null, player.blockPosition(), SoundEvents.BELL_BLOCK, SoundSource.PLAYERS, 1.35F, 1.0F);
		PacketDistributor.sendToPlayer(player, ExdreamBackClientPacket.record(player, slot, records.size()));
		player.displayClientMessage(ZzzText.literal("New rewind point saved"), true);
	}

	/**
	 * Opens a normal 500-tick domain only if the player has at least one unexpired snapshot; the
	 * slot count sent is the number of snapshots.
	 */
	public static void openDomain(LevelAccessor world, Entity entity) {
		if (!(world instanceof ServerLevel level) || !(entity instanceof ServerPlayer player))
			return;
		expireRecords(player);
		ArrayDeque<WorldRecord> records = RECORDS.get(player.getUUID());
		if (records == null || records.isEmpty()) {
			player.displayClientMessage(ZzzText.literal("No rewind point available; sneak and press G to save one"), true);
			return;
		}
		openDomainInternal(level, player, records.size(), DOMAIN_DURATION_TICKS);
	}

	/**
	 * Opens a 200-tick domain silently when no snapshot exists, and otherwise queues a timeout
	 * that kills the player unless choose clears the registration first.
	 */
	public static void openDeathDomain(ServerPlayer player) {
		if (player == null || !(player.level() instanceof ServerLevel level))
			return;
		expireRecords(player);
		ArrayDeque<WorldRecord> records = RECORDS.get(player.getUUID());
		if (records == null || records.isEmpty())
			return;
		// Computed in the same call as openDomainInternal's deadline, so both maps hold the same
		// tick.
		long deadline = level.getGameTime() + DEATH_DOMAIN_DURATION_TICKS;
		openDomainInternal(level, player, records.size(), DEATH_DOMAIN_DURATION_TICKS);
		DEATH_DOMAINS.put(player.getUUID(), deadline);
		player.displayClientMessage(ZzzText.literal("You will die automatically if you do not rewind within 10 seconds")
				.withStyle(ChatFormatting.GOLD), true);
		MinecraftServer server = level.getServer();
		UUID ownerId = player.getUUID();
		// Captures the server and UUID rather than the player, so the timeout looks the player up
		// again when it runs.
		KamenRiderZzzMod.queueServerWork(DEATH_DOMAIN_DURATION_TICKS, () -> finishDeathDomainTimeout(server, ownerId, deadline));
	}

	/**
	 * Stops flight and prepares the final skill before opening, then stores the deadline and a
	 * fresh token, replacing any earlier domain of this player. The owner gets the broadcast copy
	 * and also a second packet flagged true.
	 */
	private static void openDomainInternal(ServerLevel level, ServerPlayer player, int slotCount, int durationTicks) {
		ExdreamFlyManager.forceStop(player);
		ExdreamFinalManager.prepareRewindDomain(player);
		OPEN_DOMAINS.put(player.getUUID(), level.getGameTime() + durationTicks);
		int domainToken = nextDomainToken();
		DOMAIN_TOKENS.put(player.getUUID(), domainToken);
		PacketDistributor.sendToAllPlayers(ExdreamBackClientPacket.open(player, slotCount, durationTicks, false, domainToken));
		PacketDistributor.sendToPlayer(player, ExdreamBackClientPacket.open(player, slotCount, durationTicks, true, domainToken));
	}

	/**
	 * Keeps tokens in 1 to 1,000,000,000 and wraps back to 1 on overflow, so 0 never names a live
	 * domain; closeDomain sends 0 when no token was stored.
	 */
	private static int nextDomainToken() {
		nextDomainToken++;
		if (nextDomainToken <= 0 || nextDomainToken > 1_000_000_000)
			nextDomainToken = 1;
		return nextDomainToken;
	}

	/**
	 * Also closes an expired domain on the spot. The deadline tick itself still counts as open;
	 * only a later tick closes it.
	 */
	public static boolean isDomainOwner(Entity entity) {
		if (!(entity instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level))
			return false;
		Long endTick = OPEN_DOMAINS.get(player.getUUID());
		if (endTick == null)
			return false;
		if (level.getGameTime() > endTick) {
			closeDomain(player);
			return false;
		}
		return true;
	}

	/**
	 * Returns early when no domain is open, so a second call sends nothing and wakes no mobs.
	 * Closing also drops any death-domain registration, which makes a pending timeout return
	 * without killing.
	 */
	public static void closeDomain(ServerPlayer player) {
		if (player == null || OPEN_DOMAINS.remove(player.getUUID()) == null)
			return;
		Integer removedToken = DOMAIN_TOKENS.remove(player.getUUID());
		int domainToken = removedToken == null ? 0 : removedToken;
		DEATH_DOMAINS.remove(player.getUUID());
		awakenNearbyMobs(player);
		PacketDistributor.sendToAllPlayers(ExdreamBackClientPacket.close(player, domainToken));
	}

	/**
	 * Clears domain state and forced-death marks but keeps saved snapshots.
	 */
	public static void clearDomains() {
		OPEN_DOMAINS.clear();
		DOMAIN_TOKENS.clear();
		DEATH_DOMAINS.clear();
		FORCED_DEATHS.clear();
	}

	public static void clearRecords(ServerPlayer player) {
		if (player != null)
			RECORDS.remove(player.getUUID());
	}

	public static void clearAllRecords() {
		RECORDS.clear();
	}

	/**
	 * Removes expired snapshots from the oldest end and tells the client how many slots were
	 * dropped and how many are left.
	 */
	public static void expireRecords(ServerPlayer player) {
		if (player == null || !(player.level() instanceof ServerLevel level))
			return;
		ArrayDeque<WorldRecord> records = RECORDS.get(player.getUUID());
		if (records == null || records.isEmpty())
			return;
		long now = level.getGameTime();
		int removedSlots = 0;
		// The newest record is always kept, even once it has expired.
		while (records.size() > 1 && records.peekFirst().expireTick() <= now) {
			records.removeFirst();
			removedSlots++;
		}
		if (records.isEmpty())
			RECORDS.remove(player.getUUID());
		if (removedSlots > 0)
			PacketDistributor.sendToPlayer(player, ExdreamBackClientPacket.shift(player, removedSlots, records.size()));
	}

	/**
	 * True if any player has snapshots; unlike the per-player overload it does not expire anything
	 * first.
	 */
	public static boolean hasRecords() {
		return !RECORDS.isEmpty();
	}

	public static boolean hasRecords(ServerPlayer player) {
		if (player == null)
			return false;
		expireRecords(player);
		ArrayDeque<WorldRecord> records = RECORDS.get(player.getUUID());
		return records != null && !records.isEmpty();
	}

	public static boolean hasOpenDomains() {
		return !OPEN_DOMAINS.isEmpty();
	}

	/**
	 * Must be called with the state before the change. It does nothing while a rewind writes
	 * blocks back or while no snapshots exist. The block-entity tag is read once at call time and
	 * offered to every snapshot of every player; each snapshot keeps only the first state per
	 * position.
	 */
	public static void rememberBlockBeforeChange(LevelAccessor world, BlockPos pos, BlockState state) {
		if (restoringBlocks || RECORDS.isEmpty() || !(world instanceof ServerLevel level) || pos == null || state == null)
			return;
		CompoundTag blockEntityTag = captureBlockEntityTag(level, pos);
		for (ArrayDeque<WorldRecord> records : RECORDS.values()) {
			for (WorldRecord record : records)
				record.rememberChangedBlock(level, pos, state, blockEntityTag);
		}
	}

	/**
	 * Slot 0 is the oldest snapshot. Ignores invalid slots and players without an open domain. The
	 * domain stays open through the 45-tick animation; restore and close run together afterwards.
	 */
	static void choose(ServerPlayer player, int slot) {
		expireRecords(player);
		ArrayDeque<WorldRecord> records = RECORDS.get(player.getUUID());
		if (records == null || slot < 0 || slot >= records.size() || !isDomainOwner(player))
			return;
		// Removing the registration makes a pending death timeout return early, so choosing a slot
		// cancels the forced death.
		DEATH_DOMAINS.remove(player.getUUID());
		// ArrayDeque has no index access, so the deque is copied into a list to pick the slot.
		WorldRecord record = new ArrayList<>(records).get(slot);
		playRewindStart(player);
		PacketDistributor.sendToAllPlayers(ExdreamBackClientPacket.burst(player, slot));
		MinecraftServer server = player.getServer();
		if (server == null)
			return;
		KamenRiderZzzMod.queueServerWork(REWIND_SPLASH_TICK, () -> playRewindSplash(player));
		// The restore runs by UUID, so it finds the owner again through the player list even after
		// a reload by load().
		KamenRiderZzzMod.queueServerWork(REWIND_ANIMATION_TICKS, () -> {
			restore(server, player.getUUID(), record);
			closeDomain(player);
		});
	}

	private static void playRewindStart(ServerPlayer player) {
		player.level().playSound(null, player.blockPosition(), KamenRiderZzzModSounds.EXDREAMBACK.get(), SoundSource.PLAYERS, 2.2F, 1.0F);
		PacketDistributor.sendToAllPlayers(new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("exdreamback", player.getId(), true));
	}

	/**
	 * Places the splash 1.4375 blocks ahead of the player along the horizontal look direction,
	 * 0.08 blocks above the feet. When looking straight up or down, the direction comes from yaw
	 * instead: yaw 0 gives (-sin 0, 0, cos 0) = (0, 0, 1).
	 */
	private static void playRewindSplash(ServerPlayer player) {
		if (!(player.level() instanceof ServerLevel level) || !player.isAlive())
			return;
		Vec3 forward = player.getLookAngle();
		Vec3 horizontal = new Vec3(forward.x, 0.0D, forward.z);
		if (horizontal.lengthSqr() < 1.0E-5D) {
			double yawRadians = Math.toRadians(player.getYRot());
			horizontal = new Vec3(-Math.sin(yawRadians), 0.0D, Math.cos(yawRadians));
		} else {
			horizontal = horizontal.normalize();
		}
		Vec3 splash = player.position().add(horizontal.scale(1.4375D)).add(0.0D, 0.08D, 0.0D);
		// Passing the player as source makes the server send this sound to others but not to that
		// player; the owner hears it from playRewindSplashSound after the restore.
		level.playSound(player, splash.x, splash.y, splash.z, SoundEvents.PLAYER_SPLASH_HIGH_SPEED, SoundSource.PLAYERS, 1.8F, 0.9F);
		level.sendParticles(ParticleTypes.SPLASH, splash.x, splash.y, splash.z, 70, 0.55D, 0.12D, 0.55D, 0.25D);
		level.sendParticles(ParticleTypes.BUBBLE, splash.x, splash.y, splash.z, 28, 0.42D, 0.05D, 0.42D, 0.08D);
	}

	private static void playRewindSplashSound(ServerPlayer player) {
		if (player == null)
			return;
		player.playNotifySound(SoundEvents.PLAYER_SPLASH_HIGH_SPEED, SoundSource.PLAYERS, 1.8F, 0.9F);
	}

	/**
	 * Returns true only once per forced death, because the mark is removed as it is read.
	 */
	public static boolean consumeForcedDeath(ServerPlayer player) {
		return player != null && FORCED_DEATHS.remove(player.getUUID());
	}

	/**
	 * Acts only if this is still the death domain it was queued for. An offline owner, a replaced
	 * deadline or an already closed domain all end without a kill.
	 */
	private static void finishDeathDomainTimeout(MinecraftServer server, UUID ownerId, long deadline) {
		ServerPlayer player = server == null ? null : server.getPlayerList().getPlayer(ownerId);
		if (player == null) {
			DEATH_DOMAINS.remove(ownerId);
			return;
		}
		Long registeredDeadline = DEATH_DOMAINS.get(ownerId);
		// The Long is unboxed here, so the deadlines are compared by value.
		if (registeredDeadline == null || registeredDeadline != deadline)
			return;
		if (!isDomainOwner(player)) {
			DEATH_DOMAINS.remove(ownerId);
			return;
		}
		DEATH_DOMAINS.remove(ownerId);
		closeDomain(player);
		// Marked before the kill, so the mark is already present while the death is handled.
		FORCED_DEATHS.add(ownerId);
		player.kill();
		// The fallback marks the death again and deals maximum damage if the player is still alive
		// after kill().
		if (player.isAlive()) {
			FORCED_DEATHS.add(ownerId);
			player.hurt(player.damageSources().genericKill(), Float.MAX_VALUE);
		}
	}

	/**
	 * Writes a snapshot back. For each recorded level it sets time, weather, game rules and
	 * blocks, discards newcomers near the owner and restores the recorded entities; then it
	 * restores queued work, rainbow and final-skill state and notifies the owner. Levels no longer
	 * present on the server are skipped.
	 */
	private static void restore(MinecraftServer server, UUID ownerId, WorldRecord record) {
		PhoneMissionManager.prepareForRewind(server, record.missionNightmareId());
		for (LevelRecord levelRecord : record.levels()) {
			ServerLevel level = server.getLevel(levelRecord.dimension());
			if (level == null)
				continue;
			level.setDayTime(levelRecord.dayTime());
			// Clear time 0 and weather time 6000 ticks, with the recorded rain and thunder flags.
			level.setWeatherParameters(0, 6000, levelRecord.raining(), levelRecord.thundering());
			// The stored tag is copied, so the same snapshot can be restored again later.
			level.getGameRules().assignFrom(new GameRules(new Dynamic<>(NbtOps.INSTANCE, levelRecord.gameRules().copy())), server);
			// The finally block resets the flag even if a block restore throws, so later block
			// changes are recorded again.
			restoringBlocks = true;
			try {
				restoreBlocks(level, record.blocksFor(levelRecord));
			} finally {
				restoringBlocks = false;
			}
			Set<UUID> captured = new HashSet<>();
			EntityRecord ownerRecord = null;
			for (EntityRecord entityRecord : levelRecord.entities()) {
				captured.add(entityRecord.uuid());
				if (entityRecord.uuid().equals(ownerId))
					ownerRecord = entityRecord;
			}
			// Copied first because discarding and adding entities while iterating the level's own
			// entity view is not done.
			List<Entity> currentEntities = new ArrayList<>();
			for (Entity current : level.getAllEntities())
				currentEntities.add(current);
			// Players and entities that are active mission nightmares are never removed. Every
			// other living entity within the recorded area of the owner that was not in the record
			// is discarded.
			for (Entity current : currentEntities) {
				// ownerRecord is null in every level where the owner was not captured, so
				// newcomers are discarded only in the owner's dimension at save time.
				if (!(current instanceof Player) && current.isAlive() && !captured.contains(current.getUUID())
						&& ownerRecord != null
						&& current.distanceToSqr(ownerRecord.x(), ownerRecord.y(), ownerRecord.z()) <= ENTITY_RECORD_RADIUS_SQR
						&& !PhoneMissionManager.isActiveMissionNightmare(server, current.getUUID()))
					current.discard();
			}
			for (EntityRecord entityRecord : levelRecord.entities())
				restoreEntity(server, level, entityRecord);
		}
		ExdreamBackServerWorkSnapshot.restore(record.scheduledWork());
		ExdreamRainbowManager.restoreFromRecord(server, record.rainbowStates());
		ExdreamFinalManager.resumeAfterBackRewind(server, ownerId);
		ServerPlayer owner = server.getPlayerList().getPlayer(ownerId);
		if (owner != null) {
			playRewindSplashSound(owner);
			owner.displayClientMessage(ZzzText.literal("Exdream rewind complete"), true);
		}
	}

	/**
	 * Runs when a domain closes. Every living mob within 36 blocks that can attack the player has
	 * its idle time reset and the player set as its attacker; mobs that can see the player also
	 * target it. Nothing happens if the player is dead.
	 */
	private static void awakenNearbyMobs(ServerPlayer player) {
		if (!(player.level() instanceof ServerLevel level) || !player.isAlive())
			return;
		double radiusSqr = DOMAIN_RELEASE_WAKE_RADIUS * DOMAIN_RELEASE_WAKE_RADIUS;
		for (Entity entity : level.getAllEntities()) {
			if (!(entity instanceof Mob mob) || !mob.isAlive() || mob.distanceToSqr(player) > radiusSqr || !mob.canAttack(player))
				continue;
			mob.setNoActionTime(0);
			mob.setLastHurtByMob(player);
			if (mob.hasLineOfSight(player))
				mob.setTarget(player);
		}
	}

	/**
	 * Positions in unloaded chunks are skipped. The block entity is loaded after setBlock, since
	 * setBlock puts in the block entity of the restored state, and clients are then sent the
	 * update.
	 */
	private static void restoreBlocks(ServerLevel level, List<BlockRecord> records) {
		for (BlockRecord record : records) {
			BlockPos pos = record.pos();
			if (!level.isLoaded(pos))
				continue;
			BlockState oldState = level.getBlockState(pos);
			level.setBlock(pos, record.state(), Block.UPDATE_ALL | Block.UPDATE_CLIENTS);
			if (record.blockEntityTag() != null) {
				BlockEntity blockEntity = level.getBlockEntity(pos);
				if (blockEntity != null) {
					blockEntity.loadWithComponents(record.blockEntityTag().copy(), level.registryAccess());
					blockEntity.setChanged();
				}
			}
			level.sendBlockUpdated(pos, oldState, record.state(), Block.UPDATE_ALL | Block.UPDATE_CLIENTS);
		}
	}

	/**
	 * Returns null for positions with no block entity; otherwise a full save with metadata,
	 * copied.
	 */
	private static CompoundTag captureBlockEntityTag(ServerLevel level, BlockPos pos) {
		BlockEntity blockEntity = level.getBlockEntity(pos);
		return blockEntity == null ? null : blockEntity.saveWithFullMetadata(level.registryAccess()).copy();
	}

	/**
	 * Skips a recorded mission nightmare that is no longer active. Players are looked up
	 * server-wide first, so a player now in another dimension is still found and moved back. An
	 * existing entity is reloaded in place, and a missing one is recreated with its passengers
	 * from the tag.
	 */
	private static void restoreEntity(MinecraftServer server, ServerLevel level, EntityRecord record) {
		if (record.phoneMissionNightmare() && !PhoneMissionManager.isActiveMissionNightmare(server, record.uuid()))
			return;
		if (record.lightweightProjectile()) {
			restoreLightweightProjectile(server, level, record);
			return;
		}
		CompoundTag tag = record.tag().copy();
		Entity existing = server.getPlayerList().getPlayer(record.uuid());
		if (existing == null)
			existing = level.getEntity(record.uuid());
		if (existing instanceof ServerPlayer player) {
			restorePlayer(player, level, tag, record.variables(), record.effects());
			return;
		}
		if (existing != null) {
			existing.load(tag);
			existing.setDeltaMovement(record.motionX(), record.motionY(), record.motionZ());
			existing.setPos(record.x(), record.y(), record.z());
			if (existing instanceof LivingEntity living)
				restoreEffects(living, record.effects());
			return;
		}
		Entity loaded = EntityType.loadEntityRecursive(tag, level, entity -> entity);
		if (loaded != null) {
			loaded.setDeltaMovement(record.motionX(), record.motionY(), record.motionZ());
			level.addFreshEntity(loaded);
			if (loaded instanceof LivingEntity living)
				restoreEffects(living, record.effects());
		}
	}

	/**
	 * Replaces an entity of a different type under the same UUID, and creates a missing one with
	 * the recorded UUID before adding it. The recorded position, motion, flags and age are then
	 * applied. The owner comes from the player list or this level; if none is found, null is set.
	 */
	private static void restoreLightweightProjectile(MinecraftServer server, ServerLevel level, EntityRecord record) {
		Entity existing = level.getEntity(record.uuid());
		if (existing != null && existing.getType() != record.type()) {
			existing.discard();
			existing = null;
		}
		if (existing == null) {
			existing = record.type().create(level);
			if (existing == null)
				return;
			existing.setUUID(record.uuid());
			level.addFreshEntity(existing);
		}
		existing.moveTo(record.x(), record.y(), record.z(), record.yRot(), record.xRot());
		existing.setDeltaMovement(record.motionX(), record.motionY(), record.motionZ());
		existing.setOnGround(record.onGround());
		existing.setNoGravity(record.noGravity());
		existing.setSilent(record.silent());
		existing.setInvisible(record.invisible());
		existing.setGlowingTag(record.glowing());
		existing.tickCount = record.tickCount();
		if (existing instanceof Projectile projectile && record.ownerUuid() != null) {
			Entity owner = server.getPlayerList().getPlayer(record.ownerUuid());
			if (owner == null)
				owner = level.getEntity(record.ownerUuid());
			projectile.setOwner(owner);
		}
	}

	/**
	 * The game mode is read before load, and getInt would give 0 for a missing key, so the numeric
	 * check leaves recordedGameType null instead. Teleporting first moves the player into the
	 * target level before load; the second teleport, after load, applies the recorded position and
	 * rotation again.
	 */
	private static void restorePlayer(ServerPlayer player, ServerLevel targetLevel, CompoundTag tag, CompoundTag variables, List<CompoundTag> effects) {
		GameType recordedGameType = tag.contains("playerGameType", Tag.TAG_ANY_NUMERIC) ? GameType.byId(tag.getInt("playerGameType")) : null;
		player.teleportTo(targetLevel, recordX(tag), recordY(tag), recordZ(tag), Set.of(), recordYaw(tag), recordPitch(tag));
		player.load(tag);
		if (recordedGameType != null)
			player.setGameMode(recordedGameType);
		restorePlayerInventory(player, tag);
		restoreEffects(player, effects);
		player.teleportTo(targetLevel, recordX(tag), recordY(tag), recordZ(tag), Set.of(), recordYaw(tag), recordPitch(tag));
		syncPlayerState(player);
		// Non-player and empty variable tags are skipped, so a player saved with no variables
		// keeps the current ones.
		if (variables != null && !variables.isEmpty()) {
			player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).deserializeNBT(player.registryAccess(), variables.copy());
			player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).syncPlayerVariables(player);
		}
	}

	/**
	 * Reloads the inventory and selected hotbar slot from the tag and pushes both open menus to
	 * the client.
	 */
	private static void restorePlayerInventory(ServerPlayer player, CompoundTag tag) {
		player.getInventory().load(tag.getList("Inventory", Tag.TAG_COMPOUND));
		player.getInventory().selected = tag.getInt("SelectedItemSlot");
		player.inventoryMenu.broadcastChanges();
		player.containerMenu.broadcastChanges();
	}

	/**
	 * resetSentInfo makes the server send tracked values again; health, food and experience
	 * packets are sent directly.
	 */
	private static void syncPlayerState(ServerPlayer player) {
		player.resetSentInfo();
		player.onUpdateAbilities();
		player.connection.send(new ClientboundSetHealthPacket(player.getHealth(), player.getFoodData().getFoodLevel(), player.getFoodData().getSaturationLevel()));
		player.connection.send(new ClientboundSetExperiencePacket(player.experienceProgress, player.totalExperience, player.experienceLevel));
	}

	/**
	 * Clears all current effects first, so an empty list leaves the entity with none; tags that
	 * fail to load are skipped.
	 */
	private static void restoreEffects(LivingEntity entity, List<CompoundTag> effects) {
		entity.removeAllEffects();
		for (CompoundTag effectTag : effects) {
			MobEffectInstance effect = MobEffectInstance.load(effectTag.copy());
			if (effect != null)
				entity.forceAddEffect(effect, null);
		}
	}

	/**
	 * Index 0 of the Pos list; a missing list reads as 0.
	 */
	private static double recordX(CompoundTag tag) {
		return tag.getList("Pos", Tag.TAG_DOUBLE).getDouble(0);
	}

	private static double recordY(CompoundTag tag) {
		return tag.getList("Pos", Tag.TAG_DOUBLE).getDouble(1);
	}

	private static double recordZ(CompoundTag tag) {
		return tag.getList("Pos", Tag.TAG_DOUBLE).getDouble(2);
	}

	/**
	 * Rotation holds yaw at index 0 and pitch at index 1.
	 */
	private static float recordYaw(CompoundTag tag) {
		return tag.getList("Rotation", Tag.TAG_FLOAT).getFloat(0);
	}

	private static float recordPitch(CompoundTag tag) {
		return tag.getList("Rotation", Tag.TAG_FLOAT).getFloat(1);
	}

	/**
	 * One snapshot. changedBlocks starts empty and is filled after capture by
	 * rememberChangedBlock, keyed by dimension and then position.
	 */
	private record WorldRecord(long expireTick, List<LevelRecord> levels,
			Map<UUID, ExdreamRainbowManager.RewindSnapshot> rainbowStates,
			ExdreamBackServerWorkSnapshot.Snapshot scheduledWork,
			UUID missionNightmareId,
			Map<ResourceKey<Level>, Map<BlockPos, BlockRecord>> changedBlocks) {
		/**
		 * Entities whose save throws, or non-players whose save returns false, are left out; a
		 * player whose save returns false is saved without its type id instead. Moving airborne
		 * projectiles get a lightweight record without NBT.
		 */
		static WorldRecord capture(MinecraftServer server, ServerPlayer owner, long expireTick) {
			List<LevelRecord> levels = new ArrayList<>();
			for (ServerLevel level : server.getAllLevels()) {
				List<EntityRecord> entities = new ArrayList<>();
				for (Entity entity : level.getAllEntities()) {
					if (!shouldCaptureEntity(level, owner, entity))
						continue;
					if (shouldCaptureProjectileLightweight(entity)) {
						entities.add(EntityRecord.captureLightweightProjectile((Projectile) entity));
						continue;
					}
					CompoundTag tag = new CompoundTag();
					boolean saved;
					try {
						saved = entity.save(tag);
					} catch (RuntimeException ignored) {
						continue;
					}
					if (!saved && entity instanceof ServerPlayer) {
						entity.saveWithoutId(tag);
					} else if (!saved) {
						continue;
					}
					// Players bypass the size cap; only they get mod variables, and others carry
					// an empty tag.
					if (entity instanceof ServerPlayer || tag.sizeInBytes() <= MAX_ENTITY_NBT_BYTES) {
						CompoundTag variables = new CompoundTag();
						if (entity instanceof ServerPlayer player) {
							variables = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).serializeNBT(player.registryAccess());
						}
						entities.add(EntityRecord.capture(entity, tag, variables));
					}
				}
				ResourceLocation dimensionId = level.dimension().location();
				levels.add(new LevelRecord(ResourceKey.create(Registries.DIMENSION, dimensionId),
						level.getDayTime(), level.isRaining(), level.isThundering(),
						level.getGameRules().createTag(), captureBlocks(level, owner), entities));
			}
			return new WorldRecord(expireTick, List.copyOf(levels), ExdreamRainbowManager.captureForRecord(server),
					ExdreamBackServerWorkSnapshot.capture(), PhoneMissionManager.captureNightmareForRewind(server), new HashMap<>());
		}

		// Keeps only the first state seen per position, i.e. the state at capture time.
		void rememberChangedBlock(ServerLevel level, BlockPos pos, BlockState state, CompoundTag blockEntityTag) {
			// The position is made immutable because a mutable BlockPos used as a key could change
			// after it is stored.
			Map<BlockPos, BlockRecord> levelBlocks = changedBlocks.computeIfAbsent(level.dimension(), unused -> new HashMap<>());
			BlockPos key = pos.immutable();
			levelBlocks.computeIfAbsent(key, unused -> new BlockRecord(key, state, blockEntityTag == null ? null : blockEntityTag.copy()));
		}

		/**
		 * Returns the level's own list unchanged when no changes were tracked for that dimension;
		 * otherwise a new list with the tracked blocks appended.
		 */
		List<BlockRecord> blocksFor(LevelRecord levelRecord) {
			Map<BlockPos, BlockRecord> extra = changedBlocks.get(levelRecord.dimension());
			if (extra == null || extra.isEmpty())
				return levelRecord.blocks();
			List<BlockRecord> blocks = new ArrayList<>(levelRecord.blocks());
			blocks.addAll(extra.values());
			return blocks;
		}

		// Blocks are tracked through rememberBlockBeforeChange instead of being captured up front.
		private static List<BlockRecord> captureBlocks(ServerLevel level, ServerPlayer owner) {
			return List.of();
		}
	}

	/**
	 * Players in any level are always captured; others only in the owner's current dimension and
	 * within 96 blocks.
	 */
	private static boolean shouldCaptureEntity(ServerLevel level, ServerPlayer owner, Entity entity) {
		if (entity instanceof ServerPlayer)
			return true;
		return owner != null && owner.level().dimension().equals(level.dimension()) && entity.distanceToSqr(owner) <= ENTITY_RECORD_RADIUS_SQR;
	}

	/**
	 * Squared speed above 1.0E-7, roughly 3.2E-4 blocks per tick, while not on the ground.
	 */
	private static boolean shouldCaptureProjectileLightweight(Entity entity) {
		return entity instanceof Projectile && !entity.onGround() && entity.getDeltaMovement().lengthSqr() > 1.0E-7D;
	}

	private record LevelRecord(ResourceKey<Level> dimension, long dayTime, boolean raining, boolean thundering,
			CompoundTag gameRules, List<BlockRecord> blocks, List<EntityRecord> entities) {
	}

	private record BlockRecord(BlockPos pos, BlockState state, CompoundTag blockEntityTag) {
	}

	/**
	 * Full records carry an NBT tag, variables and effects; lightweight projectile records carry
	 * only the listed position, motion, flags, age and owner UUID.
	 */
	private record EntityRecord(UUID uuid, CompoundTag tag, CompoundTag variables,
			List<CompoundTag> effects, EntityType<?> type, boolean lightweightProjectile,
			UUID ownerUuid, double x, double y, double z, double motionX, double motionY, double motionZ,
			float yRot, float xRot, boolean onGround, boolean noGravity, boolean silent, boolean invisible,
			boolean glowing, int tickCount, boolean phoneMissionNightmare) {
		/**
		 * The mission-nightmare flag is read from the entity's persistent data when it is
		 * captured.
		 */
		static EntityRecord capture(Entity entity, CompoundTag tag, CompoundTag variables) {
			return new EntityRecord(entity.getUUID(), tag.copy(), variables.copy(), captureEffects(entity),
					entity.getType(), false, null,
					entity.getX(), entity.getY(), entity.getZ(),
					entity.getDeltaMovement().x, entity.getDeltaMovement().y, entity.getDeltaMovement().z,
					entity.getYRot(), entity.getXRot(), entity.onGround(), entity.isNoGravity(), entity.isSilent(),
					entity.isInvisible(), entity.isCurrentlyGlowing(), entity.tickCount,
					entity.getPersistentData().getBoolean("ZzzPhoneMissionNightmare"));
		}

		/**
		 * The tag and effects are left empty and the mission-nightmare flag false; the owner UUID
		 * is null when the projectile has no owner.
		 */
		static EntityRecord captureLightweightProjectile(Projectile projectile) {
			Entity owner = projectile.getOwner();
			return new EntityRecord(projectile.getUUID(), new CompoundTag(), new CompoundTag(), List.of(),
					projectile.getType(), true, owner == null ? null : owner.getUUID(),
					projectile.getX(), projectile.getY(), projectile.getZ(),
					projectile.getDeltaMovement().x, projectile.getDeltaMovement().y, projectile.getDeltaMovement().z,
					projectile.getYRot(), projectile.getXRot(), projectile.onGround(), projectile.isNoGravity(),
					projectile.isSilent(), projectile.isInvisible(), projectile.isCurrentlyGlowing(),
					projectile.tickCount, false);
		}

		/**
		 * Non-living entities have no effects; saved effect tags are copied into an unmodifiable
		 * list.
		 */
		private static List<CompoundTag> captureEffects(Entity entity) {
			if (!(entity instanceof LivingEntity living))
				return List.of();
			List<CompoundTag> effects = new ArrayList<>();
			for (MobEffectInstance effect : living.getActiveEffects()) {
				if (effect.save() instanceof CompoundTag effectTag)
					effects.add(effectTag.copy());
			}
			return List.copyOf(effects);
		}
	}
}
