/*
 * Runs server-side half-sphere barriers. create places a center on the ground where the player is
 * looking, stores a Domain with an absolute expiry game time, and sends a BarrierHalfBallPacket to
 * every player in the dimension. On each entity tick, the domains of that level are first expired,
 * each sending a zero-duration packet, and then the entity is checked against the remaining
 * domains. Projectiles that cross in are discarded, and living entities other than the owner that
 * enter are moved back out, though those caught inside at cast time may leave once. Damage and
 * explosion hooks protect what lies inside. The static maps are cleared when the server stops.
 */
package net.mcreator.kamenriderzzz.skills.barrier.barrierhalfball;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class BarrierHalfBallManager {
	private static final double MAX_TARGET_DISTANCE = 32.0;
	/**
	 * Domains are keyed by their own random UUID, which is also the id clients use to track the
	 * dome.
	 */
	private static final Map<UUID, Domain> DOMAINS = new HashMap<>();
	/**
	 * Stores the last seen position of each entity UUID, so the next tick can tell whether the
	 * entity crossed a dome boundary.
	 */
	private static final Map<UUID, Vec3> PREVIOUS_POSITIONS = new HashMap<>();

	private BarrierHalfBallManager() {}

	public static void create(Entity entity) {
		if (!(entity instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level))
			return;
		KamenRiderZzzModVariables.PlayerVariables vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
		// Negative star counts count as zero. For example, 2 stars give (15 + 10) × 20 = 500
		// ticks.
		double stars = Math.max(0.0, vars.stars);
		// The domain lasts 15 seconds plus 5 seconds per star.
		int duration = (int) Math.round((15.0 + stars * 5.0) * 20.0);
		create(player, level, stars, duration);
	}

	/** Creates a domain with an explicit duration and star count. */
	public static void create(Entity entity, int durationTicks, double stars) {
		// Durations of zero or less do nothing, and NaN or infinite star counts fall back to 0.
		if (!(entity instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level) || durationTicks <= 0)
			return;
		create(player, level, Double.isFinite(stars) ? Math.max(0.0, stars) : 0.0, durationTicks);
	}

	private static void create(ServerPlayer player, ServerLevel level, double stars, int duration) {
		// The radius grows by one block per star, so 2 stars give 5 blocks.
		float radius = (float) (3.0 + stars);
		Vec3 center = targetCenter(player, level);
		UUID id = UUID.randomUUID();
		// Living entities already inside when cast may leave once, but cannot walk back in.
		Set<UUID> allowedToExit = new HashSet<>();
		// The box spans 0.25 below the center up to one radius above it, matching the vertical
		// limits in isInside. The caster is excluded from the scan.
		AABB bounds = new AABB(center.x - radius, center.y - 0.25, center.z - radius, center.x + radius, center.y + radius, center.z + radius);
		for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, bounds, target -> !target.getUUID().equals(player.getUUID())))
			if (isInside(center, radius, living.position()))
				allowedToExit.add(living.getUUID());
		// The dimension is stored as a string for matches to compare, and the expiry is an
		// absolute game time.
		DOMAINS.put(id, new Domain(id, player.getUUID(), level.dimension().location().toString(), center, radius, level.getGameTime() + duration, allowedToExit));
		PacketDistributor.sendToPlayersInDimension(level, new BarrierHalfBallPacket(id, center.x, center.y, center.z, radius, duration));
	}

	/**
	 * Casts a ray up to 32 blocks from the eyes. If the block hit has no full collision shape,
	 * such as a slab, the block below it is used instead. If nothing is hit, the search walks down
	 * from the ray's end, up to 32 steps or until the minimum build height, stopping on the first
	 * block with any collision. The result is the center of that block's top face.
	 */
	private static Vec3 targetCenter(ServerPlayer player, ServerLevel level) {
		Vec3 eye = player.getEyePosition();
		Vec3 end = eye.add(player.getLookAngle().normalize().scale(MAX_TARGET_DISTANCE));
		BlockHitResult hit = level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
		BlockPos top;
		if (hit.getType() == HitResult.Type.BLOCK) {
			top = hit.getBlockPos();
			if (!level.getBlockState(top).isCollisionShapeFullBlock(level, top))
				top = top.below();
		} else {
			// If no block is hit, search downward from the end point for solid terrain.
			top = BlockPos.containing(end);
			for (int i = 0; i < 32 && top.getY() > level.getMinBuildHeight(); i++, top = top.below()) {
				BlockState state = level.getBlockState(top);
				if (!state.getCollisionShape(level, top).isEmpty())
					break;
			}
		}
		return new Vec3(top.getX() + 0.5, top.getY() + 1.0, top.getZ() + 0.5);
	}

	@SubscribeEvent
	public static void onEntityTick(EntityTickEvent.Pre event) {
		Entity entity = event.getEntity();
		if (entity.level().isClientSide() || DOMAINS.isEmpty())
			return;
		// Expiry is checked on every entity tick, and only for domains in the ticking entity's
		// level.
		expire(entity.level() instanceof ServerLevel level ? level : null);
		if (!(entity.level() instanceof ServerLevel level))
			return;
		Vec3 current = entity.position();
		// An entity seen for the first time uses its position at the start of this tick as its
		// previous position.
		Vec3 previous = PREVIOUS_POSITIONS.put(entity.getUUID(), current);
		if (previous == null)
			previous = new Vec3(entity.xo, entity.yo, entity.zo);
		for (Domain domain : DOMAINS.values()) {
			if (!domain.matches(level))
				continue;
			boolean nowInside = domain.contains(current);
			boolean wasInside = domain.contains(previous);
			if (entity instanceof Projectile projectile) {
				// Only a projectile that crosses in is discarded. A projectile spawned inside, or
				// one that stays inside, is left alone.
				if (nowInside && !wasInside) {
					projectile.discard();
					return;
				}
				continue;
			}
			if (!(entity instanceof LivingEntity) || entity.getUUID().equals(domain.owner()))
				continue;
			UUID id = entity.getUUID();
			// An entity caught inside at cast time loses this pass as soon as it is seen outside,
			// so it cannot come back in afterwards.
			if (domain.allowedToExit().contains(id)) {
				if (!nowInside)
					domain.allowedToExit().remove(id);
				continue;
			}
			if (!nowInside)
				continue;
			// Entities entering from outside go back to their previous position, or are pushed outside the dome.
			Vec3 safe = !wasInside ? previous : domain.pushOutside(current, entity.getBbWidth());
			if (domain.contains(safe)) safe = domain.pushOutside(current, entity.getBbWidth());
			entity.teleportTo(safe.x, safe.y, safe.z);
			Vec3 motion = entity.getDeltaMovement();
			Vec3 outward = safe.subtract(domain.center());
			outward = new Vec3(outward.x, 0.0, outward.z);
			// Motion is zeroed only when it points toward the center horizontally, judged by a
			// negative dot product with the outward direction.
			if (outward.lengthSqr() > 1.0E-4 && motion.dot(outward.normalize()) < 0.0)
				entity.setDeltaMovement(Vec3.ZERO);
			entity.hurtMarked = true;
			// Once one domain has moved the entity, the rest are not checked this tick.
			return;
		}
	}

	@SubscribeEvent
	public static void onIncomingDamage(LivingIncomingDamageEvent event) {
		if (!(event.getEntity().level() instanceof ServerLevel level))
			return;
		for (Domain domain : DOMAINS.values()) {
			if (!domain.matches(level) || !domain.contains(event.getEntity().position()))
				continue;
			DamageSource source = event.getSource();
			boolean projectile = source.getDirectEntity() instanceof Projectile;
			boolean explosion = source.is(DamageTypeTags.IS_EXPLOSION);
			Vec3 sourcePos = source.getSourcePosition();
			boolean rangedFromOutside = sourcePos != null && !domain.contains(sourcePos);
			// Damage to an entity inside is cancelled if its direct source is a projectile, if it
			// is tagged as explosion damage, or if it comes from a position outside the dome.
			// Melee from inside, or damage with no source position, still goes through.
			if (!projectile && !explosion && !rangedFromOutside)
				continue;
			event.setCanceled(true);
			return;
		}
	}

	@SubscribeEvent
	public static void onExplosion(ExplosionEvent.Detonate event) {
		if (!(event.getLevel() instanceof ServerLevel level))
			return;
		Vec3 explosion = event.getExplosion().center();
		for (Domain domain : DOMAINS.values()) {
			if (!domain.matches(level))
				continue;
			event.getAffectedEntities().removeIf(target -> domain.contains(target.position()));
			// Targets count as inside by their position, and blocks by their center.
			event.getAffectedBlocks().removeIf(block -> domain.contains(Vec3.atCenterOf(block)));
			// An explosion inside the barrier affects nothing at all.
			if (domain.contains(explosion)) {
				event.getAffectedEntities().clear();
				event.getAffectedBlocks().clear();
			}
		}
	}

	/**
	 * A null level is ignored. Domains in a level where nothing ticks never expire, because expiry
	 * only runs from entity ticks.
	 */
	private static void expire(ServerLevel level) {
		if (level == null)
			return;
		Iterator<Domain> iterator = DOMAINS.values().iterator();
		while (iterator.hasNext()) {
			Domain domain = iterator.next();
			if (domain.matches(level) && level.getGameTime() >= domain.expireTick()) {
				PacketDistributor.sendToPlayersInDimension(level, new BarrierHalfBallPacket(domain.id(), domain.center().x, domain.center().y, domain.center().z, domain.radius(), 0));
				iterator.remove();
			}
		}
	}

	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		DOMAINS.clear();
		PREVIOUS_POSITIONS.clear();
	}

	/**
	 * Tests a point against the upper half ball, with 0.25 blocks of slack below the center. With
	 * radius 5 and the center at y 64, a point at y 63.8 passes but one at y 63.7 fails, and an
	 * offset of (4, 3, 0) has a squared length of 25, so it counts as inside.
	 */
	private static boolean isInside(Vec3 center, float radius, Vec3 point) {
		Vec3 offset = point.subtract(center);
		return offset.y >= -0.25 && offset.y <= radius && offset.lengthSqr() <= radius * radius;
	}

	/**
	 * The record is immutable, but allowedToExit is a mutable set that onEntityTick trims in
	 * place.
	 */
	private record Domain(UUID id, UUID owner, String dimension, Vec3 center, float radius, long expireTick, Set<UUID> allowedToExit) {
		boolean matches(ServerLevel level) {
			return dimension.equals(level.dimension().location().toString());
		}

		boolean contains(Vec3 point) {
			return isInside(center, radius, point);
		}

		/**
		 * Puts the point on the horizontal line from the dome's axis, at radius + width + 0.15,
		 * and keeps its height no lower than the center. A point within 0.01 of the axis goes
		 * toward +x. With radius 5 and width 0.6, it lands 5.75 blocks out.
		 */
		Vec3 pushOutside(Vec3 point, float width) {
			Vec3 horizontal = new Vec3(point.x - center.x, 0.0, point.z - center.z);
			if (horizontal.lengthSqr() < 1.0E-4)
				horizontal = new Vec3(1.0, 0.0, 0.0);
			horizontal = horizontal.normalize().scale(radius + width + 0.15);
			return new Vec3(center.x + horizontal.x, Math.max(center.y, point.y), center.z + horizontal.z);
		}
	}
}
