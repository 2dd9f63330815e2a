/*
 * Runs a circular Orderm ground area on the server. spawn records an ActiveArea in a static list,
 * sends its bounds to clients in the dimension, and turns the ground into Orderm blocks in rings
 * that spread outward over a few ticks. On each living entity's tick, a non-owner that has once
 * been inside an area is clamped back to its edge and sent a wall packet. An entity standing on an
 * Orderm block gets boosts if it owns that block, and otherwise loses sprint and upward motion.
 * triggerPillarsIfActive raises pillars under grounded living targets in the owner's area, damages
 * them and launches them, and onServerTick prunes expired areas and old wall timestamps.
 */
package net.mcreator.kamenriderzzz.skills.orderm.ordermblock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModBlocks;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.world.nightmareworld.battle.BattleStructureManager;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class OrdermBlockManager {
	private static final int DEFAULT_RADIUS = 10;
	private static final int DEFAULT_LIFE_TICKS = 300;
	/**
	 * A block at rounded-up distance d from the center is placed d * 2 ticks after spawn, so a
	 * radius-10 area finishes spreading after 20 ticks.
	 */
	private static final int SPREAD_TICKS_PER_STEP = 2;
	private static final int PILLAR_HEIGHT = 3;
	private static final int PILLAR_LIFE_TICKS = 40;
	/**
	 * Minimum upward velocity given to a launched entity; a larger existing upward velocity is
	 * kept.
	 */
	private static final double PILLAR_LAUNCH_Y = 1.15D;
	/**
	 * Lets an entity's center go half a block past the radius, less half its width, before it is
	 * pushed back.
	 */
	private static final double BOUNDARY_PADDING = 0.5D;
	private static final int WALL_PACKET_INTERVAL_TICKS = 2;
	/**
	 * Areas of every dimension share this list; entries leave it only in onServerTick, once their
	 * expire tick has passed.
	 */
	private static final List<ActiveArea> ACTIVE_AREAS = new ArrayList<>();
	/**
	 * Game tick of the last wall packet sent per entity, used to throttle packets and pruned after
	 * 40 ticks.
	 */
	private static final Map<UUID, Long> LAST_WALL_PACKET_TICK = new HashMap<>();

	private OrdermBlockManager() {
	}

	public static void spawn(Level level, BlockPos center, Entity owner) {
		spawn(level, center, DEFAULT_RADIUS, DEFAULT_LIFE_TICKS, owner);
	}

	/**
	 * True only on a server level, with a non-null owner that has an unexpired area in this
	 * dimension.
	 */
	public static boolean hasActiveArea(Level level, Entity owner) {
		return level instanceof ServerLevel && owner != null && findActiveAreaForOwner(level, owner) != null;
	}

	/**
	 * Returns true whenever the owner has an area, even if no target was found; only the owner's
	 * first unexpired area is used.
	 */
	public static boolean triggerPillarsIfActive(Level level, Entity owner) {
		if (!(level instanceof ServerLevel) || owner == null) {
			return false;
		}
		ActiveArea area = findActiveAreaForOwner(level, owner);
		if (area == null) {
			return false;
		}
		// The 0.75 margin also catches entities standing just past the edge, e.g. radius 10 gives
		// 10.75, squared 115.5625.
		double maxDistance = area.radius + 0.75D;
		double maxDistanceSq = maxDistance * maxDistance;
		// The box spans the full build height; the predicate then applies the horizontal circle
		// test.
		AABB box = new AABB(area.centerX - maxDistance, level.getMinBuildHeight(), area.centerZ - maxDistance, area.centerX + maxDistance,
				level.getMaxBuildHeight(), area.centerZ + maxDistance);
		UUID ownerId = owner.getUUID();
		for (Entity entity : level.getEntities(owner, box,
				target -> target instanceof LivingEntity && target.isAlive() && target.onGround() && !target.getUUID().equals(ownerId)
						&& horizontalDistanceSquared(target, area.centerX, area.centerZ) <= maxDistanceSq)) {
			// The pillar is built before the launch so the launch height can use the pillar top.
			BlockPos target = createPillarUnder(level, (LivingEntity) entity, ownerId);
			damagePillarTarget((LivingEntity) entity, owner);
			launchEntity((LivingEntity) entity, target);
		}
		return true;
	}

	/**
	 * A negative radius is clamped to 0, which converts only the center block, and the life is at
	 * least 1 tick.
	 */
	public static void spawn(Level level, BlockPos center, int radius, int lifeTicks, Entity owner) {
		if (!(level instanceof ServerLevel) || center == null)
			return;
		int clampedRadius = Math.max(0, radius);
		int radiusSq = clampedRadius * clampedRadius;

		// Keep the area center at the blocks under the caster so blocks spread below the player.
		BlockPos areaCenter = owner == null ? center.below()
				: BlockPos.containing(owner.getX(), owner.getBoundingBox().minY - .001D, owner.getZ());
		UUID ownerId = owner == null ? null : owner.getUUID();
		int baseLife = Math.max(1, lifeTicks);
		double areaCenterX = areaCenter.getX() + .5D;
		double areaCenterZ = areaCenter.getZ() + .5D;
		// Expiry adds radius * 2 ticks, the delay of the outermost ring, so the last ring still
		// gets the full life; radius 10 and life 300 expire 320 ticks after spawn.
		ActiveArea area = new ActiveArea(level.dimension(), areaCenterX, areaCenterZ, areaCenter.getX(), areaCenter.getZ(), clampedRadius, ownerId,
				level.getGameTime() + baseLife + clampedRadius * 2L, new HashSet<>());
		if (ownerId != null)
			area.insideEntities.add(ownerId);
		ACTIVE_AREAS.add(area);
		// Clients get the same duration as the server-side expiry, baseLife plus radius * 2.
		PacketDistributor.sendToPlayersInDimension((ServerLevel) level,
				new OrdermBoundaryAreaPacket(ownerId, areaCenterX, areaCenterZ, areaCenter.getX(), areaCenter.getZ(), clampedRadius,
						baseLife + clampedRadius * 2), new CustomPacketPayload[0]);
		for (int x = -clampedRadius; x <= clampedRadius; x++) {
			for (int z = -clampedRadius; z <= clampedRadius; z++) {
				// Keeps only cells inside the disk: with radius 10, (6,8) gives 100 and is kept,
				// while (8,7) gives 113 and is skipped.
				int distanceSq = x * x + z * z;
				if (distanceSq > radiusSq)
					continue;
				// Rounding up puts cell (3,4) at distance 5, so it is placed 10 ticks after spawn;
				// only the center has delay 0 and is placed at once.
				int distance = (int) Math.ceil(Math.sqrt(distanceSq));
				BlockPos target = areaCenter.offset(x, 0, z);
				int delay = distance * SPREAD_TICKS_PER_STEP;
				if (delay <= 0) {
					place(level, target, ownerId, baseLife);
				} else {
					KamenRiderZzzMod.queueServerWork(delay, () -> place(level, target, ownerId, baseLife));
				}
			}
		}
	}

	/**
	 * The target may move one block up or down to follow the terrain; air, block-entity blocks and
	 * existing Orderm blocks are left alone, so an overlapping area never overwrites a stored
	 * original state.
	 */
	private static void place(Level level, BlockPos target, UUID ownerId, int lifeTicks) {
		target = findSpreadTarget(level, target);
		BlockState current = level.getBlockState(target);
		if (current.isAir() || current.hasBlockEntity() || current.getBlock() instanceof OrdermBlock)
			return;
		BlockPos placePos = target;
		// The swap to an Orderm block runs through BattleStructureManager's wrapper with update
		// flag 3.
		BattleStructureManager.runOrdermSkill2BlockModification(
				() -> level.setBlock(placePos, ((Block) KamenRiderZzzModBlocks.ORDERM_BLOCK.get()).defaultBlockState(), 3));
		// Ground blocks store the replaced state as originalState and leave restoreState null;
		// pillar blocks fill both.
		if (level.getBlockEntity(target) instanceof OrdermBlockEntity ordermBlock) {
			ordermBlock.originalState = current;
			ordermBlock.restoreState = null;
			ordermBlock.ownerId = ownerId;
			ordermBlock.maxLife = lifeTicks;
			ordermBlock.lifeTime = 0;
			ordermBlock.setChanged();
			// Sends the block update so clients see the new block entity data.
			level.sendBlockUpdated(target, level.getBlockState(target), level.getBlockState(target), 3);
		}
	}

	/**
	 * Copies the look of the block under the target, or of the block below it if that is air; if
	 * both are air, no pillar is built and the ground position is returned.
	 */
	private static BlockPos createPillarUnder(Level level, LivingEntity target, UUID ownerId) {
		BlockPos groundPos = BlockPos.containing(target.getX(), target.getBoundingBox().minY - .001D, target.getZ());
		BlockState source = displayStateAt(level, groundPos);
		if (source == null || source.isAir())
			source = displayStateAt(level, groundPos.below());
		if (source == null || source.isAir())
			return groundPos;
		for (int i = 1; i <= PILLAR_HEIGHT; i++)
			placePillarBlock(level, groundPos.above(i), source, ownerId);
		// Returns the top pillar block, three above the ground block.
		return groundPos.above(PILLAR_HEIGHT);
	}

	/**
	 * For an Orderm block this returns the state it replaced, so pillars copy the real terrain and
	 * not the Orderm block itself.
	 */
	private static BlockState displayStateAt(Level level, BlockPos target) {
		BlockState state = level.getBlockState(target);
		if (state.getBlock() instanceof OrdermBlock && level.getBlockEntity(target) instanceof OrdermBlockEntity ordermBlock
				&& ordermBlock.originalState != null)
			return ordermBlock.originalState;
		return state;
	}

	/**
	 * Replaces any block without a block entity, air included, and keeps the replaced state in
	 * restoreState; pillar blocks live 40 ticks.
	 */
	private static void placePillarBlock(Level level, BlockPos target, BlockState source, UUID ownerId) {
		BlockState previous = level.getBlockState(target);
		if (previous.getBlock() instanceof OrdermBlock || previous.hasBlockEntity())
			return;
		BattleStructureManager.runOrdermSkill2BlockModification(
				() -> level.setBlock(target, ((Block) KamenRiderZzzModBlocks.ORDERM_BLOCK.get()).defaultBlockState(), 3));
		if (level.getBlockEntity(target) instanceof OrdermBlockEntity ordermBlock) {
			ordermBlock.originalState = source;
			ordermBlock.restoreState = previous;
			ordermBlock.ownerId = ownerId;
			ordermBlock.maxLife = PILLAR_LIFE_TICKS;
			ordermBlock.lifeTime = 0;
			ordermBlock.setChanged();
			level.sendBlockUpdated(target, level.getBlockState(target), level.getBlockState(target), 3);
		}
	}

	/**
	 * An entity at y 64 stands on ground block 63, so the pillar fills 64 to 66 and it is moved to
	 * y 67.05, just above the top block.
	 */
	private static void launchEntity(LivingEntity target, BlockPos pillarTop) {
		double x = target.getX();
		double y = Math.max(target.getY(), pillarTop.getY() + 1.05D);
		double z = target.getZ();
		// Players are moved with teleportTo so their client takes the new position; other entities
		// use setPos.
		if (target instanceof ServerPlayer player)
			player.teleportTo(x, y, z);
		else
			target.setPos(x, y, z);
		Vec3 motion = target.getDeltaMovement();
		target.setDeltaMovement(motion.x, Math.max(motion.y, PILLAR_LAUNCH_Y), motion.z);
		target.setOnGround(false);
		// Clearing the fall distance spares the launch from any fall damage already built up, and
		// hurtMarked makes the new velocity reach clients.
		target.fallDistance = 0.0F;
		target.hurtMarked = true;
	}

	/**
	 * With max health 20, percent 10, stars 2, percent_star 5 and flat_star 1, damage is 20 *
	 * (0.10 + 0.10) + 2 = 6; the result is at least 1.
	 */
	private static void damagePillarTarget(LivingEntity target, Entity source) {
		// A non-player source counts as 0 stars and deals magic damage instead of a player attack.
		ServerPlayer player = source instanceof ServerPlayer serverPlayer ? serverPlayer : null;
		double stars = player == null ? 0.0D
				: Math.max(0.0D, player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars);
		float damage = (float) Math.max(1.0D,
				target.getMaxHealth()
						* (ZzzSettingsConfig.get("orderm.skill2.percent") / 100.0D
								+ stars * ZzzSettingsConfig.get("orderm.skill2.percent_star") / 100.0D)
				+ stars * ZzzSettingsConfig.get("orderm.skill2.flat_star"));
		if (player != null)
			target.hurt(target.damageSources().playerAttack(player), damage);
		else
			target.hurt(target.damageSources().magic(), damage);
	}

	/**
	 * A solid non-Orderm block above the start wins, to climb a step; then a non-air start; then a
	 * solid non-Orderm block below, to follow a drop; otherwise the start itself, which place then
	 * skips as air.
	 */
	private static BlockPos findSpreadTarget(Level level, BlockPos start) {
		BlockPos above = start.above();
		BlockState aboveState = level.getBlockState(above);
		if (!aboveState.isAir() && !(aboveState.getBlock() instanceof OrdermBlock))
			return above;
		BlockState current = level.getBlockState(start);
		if (!current.isAir())
			return start;
		BlockPos below = start.below();
		BlockState belowState = level.getBlockState(below);
		if (!belowState.isAir() && !(belowState.getBlock() instanceof OrdermBlock))
			return below;
		return start;
	}

	/**
	 * On the server side, each living entity tick applies the boundary clamp first, then checks
	 * the block under the entity's feet.
	 */
	@SubscribeEvent
	public static void onEntityTick(EntityTickEvent.Post event) {
		if (!(event.getEntity() instanceof LivingEntity entity) || entity.level().isClientSide())
			return;
		blockEntityFromLeavingArea(entity);
		BlockPos below = BlockPos.containing(entity.getX(), entity.getBoundingBox().minY - .001D, entity.getZ());
		if (!(entity.level().getBlockEntity(below) instanceof OrdermBlockEntity ordermBlock))
			return;
		// A block without an owner id treats every entity as a non-owner.
		boolean isOwner = ordermBlock.ownerId().isPresent() && ordermBlock.ownerId().get().equals(entity.getUUID());
		if (isOwner)
			applyOwnerBoosts(entity);
		else
			suppressNonOwnerMovement(entity);
	}

	private static void applyOwnerBoosts(LivingEntity entity) {
		// These 8-tick effects at amplifier 4 are renewed every tick the owner stands on the area,
		// so they end soon after the owner leaves it.
		entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 8, 4, false, false, true));
		entity.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 8, 4, false, false, true));
		entity.addEffect(new MobEffectInstance(MobEffects.JUMP, 8, 4, false, false, true));
		// Level-zero regeneration heals only when its remaining time is a multiple of 50, so it
		// is given 50 ticks and renewed once it has run out rather than every tick.
		if (!entity.hasEffect(MobEffects.REGENERATION))
			entity.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 50, 0, false, false, true));
	}

	private static void suppressNonOwnerMovement(LivingEntity entity) {
		// Horizontal movement is kept; only sprinting and upward movement/jumps are
		// stopped so non-owners cannot jump out over the Orderm area.
		entity.setSprinting(false);
		Vec3 motion = entity.getDeltaMovement();
		if (motion.y > 0.0D) {
			entity.setDeltaMovement(motion.x, 0.0D, motion.z);
			// hurtMarked makes the cleared upward velocity reach the client.
			entity.hurtMarked = true;
		}
	}

	/**
	 * Acts only when findBlockingArea reports that the entity was recorded inside an area and is
	 * now past its limit.
	 */
	private static void blockEntityFromLeavingArea(LivingEntity entity) {
		ActiveArea area = findBlockingArea(entity);
		if (area == null)
			return;
		double dx = entity.getX() - area.centerX;
		double dz = entity.getZ() - area.centerZ;
		double distance = Math.sqrt(dx * dx + dz * dz);
		// At the exact center no outward direction exists, which avoids dividing by zero.
		if (distance < 0.0001D)
			return;
		double outX = dx / distance;
		double outZ = dz / distance;
		double width = Math.max(0.15D, entity.getBbWidth() * 0.5D);
		// With radius 10 and an entity width of 0.6, the center may be at most 10 + 0.5 - 0.3 =
		// 10.2 blocks out.
		double allowedCenterDistance = Math.max(0.0D, area.radius + BOUNDARY_PADDING - width);
		double clampedX = area.centerX + outX * allowedCenterDistance;
		double clampedZ = area.centerZ + outZ * allowedCenterDistance;
		if (entity instanceof ServerPlayer player)
			player.teleportTo(clampedX, entity.getY(), clampedZ);
		else
			entity.setPos(clampedX, entity.getY(), clampedZ);
		// The previous-tick coordinates are set to the clamped point as well, so the tick records
		// no movement from the outside point.
		entity.xo = clampedX;
		entity.zo = clampedZ;
		Vec3 motion = entity.getDeltaMovement();
		// Removes only the outward part of the velocity: with outward direction (1,0), motion
		// (0.3, 0.2, 0.1) becomes (0, 0.2, 0.1), so sliding along the edge still works.
		double outwardVelocity = motion.x * outX + motion.z * outZ;
		if (outwardVelocity > 0.0D)
			entity.setDeltaMovement(motion.x - outX * outwardVelocity, motion.y, motion.z - outZ * outwardVelocity);
		entity.hurtMarked = true;
		sendBoundaryWall(entity, area, outX, outZ);
	}

	/**
	 * Skips areas in other dimensions and areas the entity owns. An entity within the limit is
	 * added to insideEntities and stays there while the area lives, and an entity never seen
	 * inside passes freely. Returns the first area in list order that the entity has left; areas
	 * after it are not updated that tick.
	 */
	private static ActiveArea findBlockingArea(LivingEntity entity) {
		ResourceKey<Level> dimension = entity.level().dimension();
		UUID entityId = entity.getUUID();
		double width = Math.max(0.15D, entity.getBbWidth() * 0.5D);
		for (ActiveArea area : ACTIVE_AREAS) {
			if (!area.dimension.equals(dimension))
				continue;
			if (area.ownerId != null && area.ownerId.equals(entityId))
				continue;
			double limit = Math.max(0.0D, area.radius + BOUNDARY_PADDING - width);
			double dx = entity.getX() - area.centerX;
			double dz = entity.getZ() - area.centerZ;
			double allowed = limit * limit;
			double current = dx * dx + dz * dz;
			if (current <= allowed) {
				area.insideEntities.add(entityId);
			} else if (area.insideEntities.contains(entityId)) {
				return area;
			}
		}
		return null;
	}

	/**
	 * Returns the earliest-added matching area, so an owner with several areas always gets its
	 * oldest unexpired one.
	 */
	private static ActiveArea findActiveAreaForOwner(Level level, Entity owner) {
		UUID ownerId = owner.getUUID();
		long now = level.getGameTime();
		for (ActiveArea area : ACTIVE_AREAS) {
			if (!area.dimension.equals(level.dimension()) || area.expireTick <= now || area.ownerId == null
					|| !area.ownerId.equals(ownerId))
				continue;
			return area;
		}
		return null;
	}

	private static double horizontalDistanceSquared(Entity entity, double x, double z) {
		double dx = entity.getX() - x;
		double dz = entity.getZ() - z;
		return dx * dx + dz * dz;
	}

	/**
	 * Sends at most one packet set per entity every 2 ticks, to all players in the dimension.
	 * Positions use block cells relative to the area's grid center, checking which of the four
	 * neighbour cells lie within the disk.
	 */
	private static void sendBoundaryWall(LivingEntity entity, ActiveArea area, double approachX, double approachZ) {
		long now = entity.level().getGameTime();
		UUID entityId = entity.getUUID();
		Long lastSent = LAST_WALL_PACKET_TICK.get(entityId);
		if (lastSent != null && now - lastSent < WALL_PACKET_INTERVAL_TICKS)
			return;
		LAST_WALL_PACKET_TICK.put(entityId, now);
		int entityX = (int) Math.floor(entity.getX());
		int entityZ = (int) Math.floor(entity.getZ());
		int grid2DX = entityX - area.gridCenterX;
		int grid2DZ = entityZ - area.gridCenterZ;
		// Radius 10 gives 100, the same cell test that spawn uses.
		int innerRadiusSq = (int) Math.floor(area.radius * area.radius);
		boolean insideWest = isInside(grid2DX - 1, grid2DZ, innerRadiusSq);
		boolean insideEast = isInside(grid2DX + 1, grid2DZ, innerRadiusSq);
		boolean insideNorth = isInside(grid2DX, grid2DZ - 1, innerRadiusSq);
		boolean insideSouth = isInside(grid2DX, grid2DZ + 1, innerRadiusSq);
		boolean xNeighborInside = insideWest || insideEast;
		boolean zNeighborInside = insideNorth || insideSouth;
		double localOriginY = Math.floor(entity.getBoundingBox().minY);
		double width = Math.max(0.35D, entity.getBbWidth() + 0.12D);
		double height = Math.max(0.35D, entity.getBbHeight() + 0.08D);
		if (!(entity.level() instanceof ServerLevel serverLevel))
			return;

		// Both axes have an inside neighbour, so the cell is at a step in the disk's edge; walls
		// go on the cell faces toward the inside.
		if (xNeighborInside && zNeighborInside) {
			double xPlane = insideWest ? entityX : entityX + 1.0D;
			double zPlane = insideNorth ? entityZ : entityZ + 1.0D;
			double xNormal = insideWest ? 1.0D : -1.0D;
			double zNormal = insideNorth ? 1.0D : -1.0D;
			boolean nearestX = touchesXBoundary(entity, xPlane, xNormal);
			boolean nearestZ = touchesZBoundary(entity, zPlane, zNormal);
			if (nearestX && nearestZ) {
				// Player is at an inside corner: one wall on the X boundary and one wall on
				// the Z boundary.
				double xWallAliasZ = zPlane + zNormal * width * 0.5D;
				double zWallAliasX = xPlane + xNormal * width * 0.5D;
				// Each corner wall is shifted half its width along the other wall's axis, so the
				// two walls meet at the corner.
				PacketDistributor.sendToPlayersInDimension(serverLevel,
						new OrdermBoundaryPacket(xPlane, localOriginY, xWallAliasZ, width, height, xNormal, 0.0D, 8), new CustomPacketPayload[0]);
				PacketDistributor.sendToPlayersInDimension(serverLevel,
						new OrdermBoundaryPacket(zWallAliasX, localOriginY, zPlane, width, height, 0.0D, zNormal, 8), new CustomPacketPayload[0]);
			} else if (nearestX || !nearestZ && Math.abs(approachX) >= Math.abs(approachZ)) {
				double centeredZ = entityZ + 0.5D;
				PacketDistributor.sendToPlayersInDimension(serverLevel,
						new OrdermBoundaryPacket(xPlane, localOriginY, centeredZ, width, height, xNormal, 0.0D, 8), new CustomPacketPayload[0]);
			} else {
				double centeredX = entityX + 0.5D;
				PacketDistributor.sendToPlayersInDimension(serverLevel,
						new OrdermBoundaryPacket(centeredX, localOriginY, zPlane, width, height, 0.0D, zNormal, 8), new CustomPacketPayload[0]);
			}
		} else if (xNeighborInside || !zNeighborInside && Math.abs(approachX) >= Math.abs(approachZ)) {
			// Use the east face when the inside lies to the east of the entity.
			boolean useEastFace = !insideWest && (insideEast || approachX < 0.0D);
			// A negative approachX means the entity is west of the center: for approach (-1, 0)
			// the wall goes on the cell's east face with normal -1.
			double xPlane = useEastFace ? entityX + 1.0D : entityX;
			double xNormal = useEastFace ? -1.0D : 1.0D;
			double centeredZ = entityZ + 0.5D;
			PacketDistributor.sendToPlayersInDimension(serverLevel,
					new OrdermBoundaryPacket(xPlane, localOriginY, centeredZ, width, height, xNormal, 0.0D, 8), new CustomPacketPayload[0]);
		} else {
			// Use the south face when the inside lies to the south of the entity.
			boolean useSouthFace = !insideNorth && (insideSouth || approachZ < 0.0D);
			// As for X, a negative approachZ puts the wall on the cell's south face with normal
			// -1.
			double zPlane = useSouthFace ? entityZ + 1.0D : entityZ;
			double zNormal = useSouthFace ? -1.0D : 1.0D;
			double centeredX = entityX + 0.5D;
			PacketDistributor.sendToPlayersInDimension(serverLevel,
					new OrdermBoundaryPacket(centeredX, localOriginY, zPlane, width, height, 0.0D, zNormal, 8), new CustomPacketPayload[0]);
		}
	}

	/**
	 * Integer cell test, the same disk rule as spawn.
	 */
	private static boolean isInside(int x, int z, int radiusSq) {
		return x * x + z * z <= radiusSq;
	}

	/**
	 * A positive normal means the inside lies toward smaller X, so the box's min edge faces the
	 * wall; the Z version below mirrors this.
	 */
	private static boolean touchesXBoundary(Entity entity, double xPlane, double normalX) {
		double edge = normalX > 0.0D ? entity.getBoundingBox().minX : entity.getBoundingBox().maxX;
		return Math.abs(edge - xPlane) <= touchThreshold(entity);
	}

	private static boolean touchesZBoundary(Entity entity, double zPlane, double normalZ) {
		double edge = normalZ > 0.0D ? entity.getBoundingBox().minZ : entity.getBoundingBox().maxZ;
		return Math.abs(edge - zPlane) <= touchThreshold(entity);
	}

	/**
	 * An entity 0.6 wide counts as touching within 0.21 blocks; the floor is 0.16.
	 */
	private static double touchThreshold(Entity entity) {
		return Math.max(0.16D, entity.getBbWidth() * 0.35D);
	}

	/**
	 * Expiry is compared with the overworld's game time for areas of every dimension.
	 */
	@SubscribeEvent
	public static void onServerTick(ServerTickEvent.Post event) {
		long now = event.getServer().overworld().getGameTime();
		Iterator<ActiveArea> iterator = ACTIVE_AREAS.iterator();
		while (iterator.hasNext()) {
			ActiveArea area = iterator.next();
			if (area.expireTick <= now)
				iterator.remove();
		}
		// Timestamps older than 40 ticks are dropped, well past the 2-tick throttle, so the map
		// does not grow with every entity that has touched a wall.
		LAST_WALL_PACKET_TICK.entrySet().removeIf(entry -> now - entry.getValue() > 40L);
	}

	/**
	 * The center fields mark the block's middle for distance checks, and the grid fields hold
	 * integer block coordinates for the wall cells. expireTick is an absolute game tick, and
	 * insideEntities is a mutable set filled by findBlockingArea.
	 */
	private record ActiveArea(ResourceKey<Level> dimension, double centerX, double centerZ, int gridCenterX, int gridCenterZ, double radius,
							  UUID ownerId, long expireTick, Set<UUID> insideEntities) {
	}
}
