/*
 * Runs a server-side finishing kick as a chain of self-requeuing steps. The entity is pushed
 * upward, pinned in place, then driven along its look direction until it touches ground or hits a
 * step limit. On landing, an impact deals area damage and spawns effects. Each step first checks
 * that the entity still exists, is alive and sits on a server level; if any check fails, the chain
 * stops the grid effect and the trail instead of going on. startGrid and scheduleHoldAnimation are
 * entry points separate from startKickSequence, and only the kick chain itself stops the grid.
 */
package net.mcreator.kamenriderzzz.skills.orderm.ordermfinal;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.damage.FinalTrueDamage;
import net.mcreator.kamenriderzzz.entity.OrdermzzzfinalspecialeffectsEntity;
import net.mcreator.kamenriderzzz.item.OrdermarmorItem;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.procedures.SetupAnimationsProcedure;
import net.mcreator.kamenriderzzz.skills.orderm.OrdermGridRenderControl;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import software.bernie.geckolib.animatable.GeoItem;

public final class OrdermFinalManager {

	/**
	 * Each step requeues itself with a delay of 1. rise(15) starts the hover in that same step,
	 * and hold(0) comes 30 steps later, so the kick begins 45 queued steps after
	 * startKickSequence.
	 */
	private static final int RISE_TICKS = 15;
	private static final int AIR_HOLD_TICKS = 30;
	/**
	 * This delay is counted apart from the kick chain, and the hold animation plays only if the
	 * entity is still airborne when the delay ends.
	 */
	private static final int ORDERMFINAL_PLAYER_ANIMATION_TICKS = 115;
	/**
	 * This is a hard cap: even without touching ground, the kick lands at step 100.
	 */
	private static final int MAX_KICK_TICKS = 100;
	private static final double RISE_SPEED = 0.78D;
	/**
	 * The start speed is used for kick steps 0 to 27, and the late speed from step 28 on.
	 */
	private static final double KICK_START_SPEED = 1.80D;
	private static final double KICK_LATE_SPEED = 0.98D;
	/**
	 * This is the half-width of a box, not a radius, so a target at offset (10, 0, 10), about 14
	 * blocks away, is still hit.
	 */
	private static final double DAMAGE_RADIUS = 10D;

	private OrdermFinalManager() {
	}

	public static void startGrid(Entity entity) {
		if (entity == null || entity.level().isClientSide())
			return;
		// The 204 passed here must match the value passed to stop in cleanupGrid.
		OrdermGridRenderControl.start(entity, 204, 1);
	}

	public static void startKickSequence(Entity entity) {
		if (entity == null || entity.level().isClientSide())
			return;
		rise(entity, 0);
	}

	public static void scheduleHoldAnimation(Entity entity) {
		if (entity == null || entity.level().isClientSide())
			return;
		KamenRiderZzzMod.queueServerWork(ORDERMFINAL_PLAYER_ANIMATION_TICKS, () -> {
			// The check runs when the delay ends, not when it is scheduled, so a removed, dead or
			// grounded entity gets no hold animation.
			if (canContinue(entity) && !entity.onGround())
				playPlayerAnimation(entity, "plasmafinal_hold");
		});
	}

	private static void rise(Entity entity, int tick) {
		if (!canContinue(entity)) {
			cleanupGrid(entity);
			return;
		}
		if (tick >= RISE_TICKS) {
			// The position at the end of the rise becomes the fixed hover point for all 31 hover
			// calls.
			Vec3 holdPos = entity.position();
			triggerArmorAnimation(entity, "final");
			holdInAir(entity, holdPos, AIR_HOLD_TICKS);
			return;
		}
		applyMotion(entity, new Vec3(0, RISE_SPEED, 0));
		KamenRiderZzzMod.queueServerWork(1, () -> rise(entity, tick + 1));
	}

	private static void holdInAir(Entity entity, Vec3 holdPos, int ticksLeft) {
		if (!canContinue(entity)) {
			cleanupGrid(entity);
			return;
		}
		// The entity is moved back to the hover point and its velocity zeroed on every call, so it
		// cannot drift during the hover.
		keepAt(entity, holdPos);
		applyMotion(entity, Vec3.ZERO);
		if (ticksLeft <= 0) {
			// The flattened direction taken at launch serves only as a fallback when the look is
			// near vertical.
			Vec3 direction = horizontalLook(entity);
			setTrail(entity, true);
			runFlyingKick(entity, direction, 0);
			return;
		}
		KamenRiderZzzMod.queueServerWork(1, () -> holdInAir(entity, holdPos, ticksLeft - 1));
	}

	private static void runFlyingKick(Entity entity, Vec3 direction, int tick) {
		if (!canContinue(entity)) {
			cleanupGrid(entity);
			return;
		}
		// Ground contact counts only from step 3 on, and step 100 ends the kick even in mid-air.
		if ((tick > 2 && entity.onGround()) || tick >= MAX_KICK_TICKS) {
			landFlyingKick(entity);
			return;
		}
		// Steering follows the current look on every step, and this step's direction is passed on
		// as the next step's fallback.
		Vec3 currentDirection = kickLookDirection(entity, direction);
		applyMotion(entity, currentDirection.scale(tick < 28 ? KICK_START_SPEED : KICK_LATE_SPEED));
		KamenRiderZzzMod.queueServerWork(1, () -> runFlyingKick(entity, currentDirection, tick + 1));
	}

	private static void landFlyingKick(Entity entity) {
		if (!(entity.level() instanceof ServerLevel level))
			return;
		setTrail(entity, false);
		applyMotion(entity, Vec3.ZERO);
		cleanupGrid(entity);
		triggerArmorAnimation(entity, "empty");
		if (entity instanceof Player)
			playPlayerAnimation(entity, "land");
		KamenRiderZzzModVariables.PlayerVariables vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
		// boards is reset to 3 and synced only here, and landFlyingKick is reached only from
		// runFlyingKick, never from the abort paths.
		vars.boards = 3;
		vars.syncPlayerVariables(entity);
		level.sendParticles(ParticleTypes.EXPLOSION, entity.getX(), entity.getY() + 0.2D, entity.getZ(), 80, 3.5D, 1.4D, 3.5D, 0.8D);
		level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.explode")), SoundSource.PLAYERS, 4, 1);
		damageNearby(level, entity);
		spawnLandingSpecialEffect(level, entity);
	}

	private static void spawnLandingSpecialEffect(ServerLevel level, Entity entity) {
		Vec3 forward = horizontalLook(entity);
		// The effect spawns 1.6 blocks behind the entity along its flattened look, at foot height.
		double x = entity.getX() - forward.x * 1.6D;
		double y = entity.getY();
		double z = entity.getZ() - forward.z * 1.6D;
		OrdermzzzfinalspecialeffectsEntity.spawn(level, x, y, z, effectYawFromForward(forward));
	}

	private static float effectYawFromForward(Vec3 forward) {
		// This turns a horizontal forward vector into a yaw in degrees: forward (0, 0, 1) gives 0,
		// and (1, 0, 0) gives -90.
		return (float) (Mth.atan2(-forward.x, forward.z) * Mth.RAD_TO_DEG);
	}

	private static void damageNearby(ServerLevel level, Entity entity) {
		Vec3 center = entity.position();
		// The inflated point box is a 20-block cube. It excludes the user and dead entities, and
		// targets are sorted nearest first, so closer ones are hurt first.
		List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, new AABB(center, center).inflate(DAMAGE_RADIUS), candidate -> candidate != entity && candidate.isAlive()).stream().sorted(Comparator.comparingDouble(candidate -> candidate.distanceToSqr(center))).toList();
		DamageSource source = FinalTrueDamage.source(level, entity);
		// Negative star values are clamped to 0 before they scale any term.
		double stars = Math.max(0D, entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars);
		// Damage is flat + stars*flat_star + maxHealth*(percent + stars*percent_star)/100. With
		// flat 20, flat_star 5, percent 10, percent_star 2, 3 stars and 100 max health, that gives
		// 20 + 15 + 100*0.16 = 51.
		for (LivingEntity target : targets)
			target.hurt(source, (float) (ZzzSettingsConfig.get("orderm.final.flat") + stars * ZzzSettingsConfig.get("orderm.final.flat_star") + target.getMaxHealth() * (ZzzSettingsConfig.get("orderm.final.percent") / 100D + stars * ZzzSettingsConfig.get("orderm.final.percent_star") / 100D)));
	}

	private static void triggerArmorAnimation(Entity entity, String animation) {
		if (!(entity instanceof LivingEntity living) || !(entity.level() instanceof ServerLevel serverLevel))
			return;
		for (ItemStack stack : living.getArmorSlots()) {
			if (!(stack.getItem() instanceof OrdermarmorItem))
				continue;
			long instanceId = GeoItem.getOrAssignId(stack, serverLevel);
			CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
				tag.putString("geckoAnim", animation);
				tag.putLong("geckoAnimInstance", instanceId);
				// The request counter grows on every call, so writing the same animation name
				// twice still changes the stored data.
				tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1L);
			});
		}
	}

	private static void playPlayerAnimation(Entity entity, String animation) {
		if (!(entity.level() instanceof ServerLevel level) || !(entity instanceof Player))
			return;
		PacketDistributor.sendToPlayersInDimension(level, new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(animation, entity.getId(), true));
	}

	private static boolean canContinue(Entity entity) {
		// A non-living entity only needs to exist on a server level, while a living one must also
		// be alive.
		return entity != null && !entity.isRemoved() && entity.level() instanceof ServerLevel && (!(entity instanceof LivingEntity living) || living.isAlive());
	}

	private static void cleanupGrid(Entity entity) {
		if (entity == null || !(entity.level() instanceof ServerLevel))
			return;
		OrdermGridRenderControl.stop(entity, 204);
		setTrail(entity, false);
	}

	private static void setTrail(Entity entity, boolean active) {
		if (entity == null || !(entity.level() instanceof ServerLevel level))
			return;
		// The packet goes to every player in the dimension with the entity id and the flag, and a
		// repeated off call simply sends another off packet.
		PacketDistributor.sendToPlayersInDimension(level, new OrdermFinalTrailPacket(entity.getId(), active));
	}

	private static Vec3 horizontalLook(Entity entity) {
		return horizontalLook(entity, new Vec3(0, 0, 1));
	}

	private static Vec3 horizontalLook(Entity entity, Vec3 fallback) {
		Vec3 look = entity.getLookAngle();
		Vec3 horizontal = new Vec3(look.x, 0, look.z);
		// A horizontal length under 0.01 means the look is almost straight up or down. In that
		// case the fallback is normalized, or replaced by +Z if it is near zero too.
		if (horizontal.lengthSqr() < 0.0001D)
			return fallback.lengthSqr() < 0.0001D ? new Vec3(0, 0, 1) : fallback.normalize();
		return horizontal.normalize();
	}

	// Kick direction always points at least slightly downward; looking straight up/down falls back to a near-vertical dive.
	private static Vec3 kickLookDirection(Entity entity, Vec3 fallback) {
		Vec3 look = entity.getLookAngle();
		Vec3 horizontal = new Vec3(look.x, 0, look.z);
		if (horizontal.lengthSqr() < 0.0001D) {
			Vec3 fallbackHorizontal = new Vec3(fallback.x, 0, fallback.z);
			horizontal = fallbackHorizontal.lengthSqr() < 0.0001D ? new Vec3(0, 0, 1) : fallbackHorizontal.normalize();
			return new Vec3(horizontal.x * 0.08D, -1.0D, horizontal.z * 0.08D).normalize();
		}
		// Level or upward looks are forced down: look (0.8, 0.6, 0) becomes (0.8, -0.18, 0), which
		// is about (0.976, -0.220, 0) after normalizing.
		double y = Math.min(look.y, -0.18D);
		return new Vec3(look.x, y, look.z).normalize();
	}

	private static void keepAt(Entity entity, Vec3 pos) {
		// Players are moved with an empty relative set and their current rotation, so pinning them
		// does not turn their view.
		if (entity instanceof ServerPlayer player)
			player.teleportTo(player.serverLevel(), pos.x, pos.y, pos.z, Set.of(), player.getYRot(), player.getXRot());
		else
			entity.teleportTo(pos.x, pos.y, pos.z);
	}

	private static void applyMotion(Entity entity, Vec3 motion) {
		entity.setDeltaMovement(motion);
		if (motion.y > 0)
			entity.setOnGround(false);
		// Fall distance is reset on every step, so the rise, hover and dive build up none of it
		// before the landing.
		entity.fallDistance = 0;
		entity.hurtMarked = true;
		entity.hasImpulse = true;
		// Server-side velocity alone does not move a player on their own client, so players also
		// get the motion packet directly.
		if (entity instanceof ServerPlayer player)
			player.connection.send(new ClientboundSetEntityMotionPacket(player));
	}
}
