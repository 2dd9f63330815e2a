/*
 * Runs a two-stage flying kick for an entity on the server: startJump launches the entity upward,
 * and startKick begins a dive that reschedules itself one tick at a time through the mod's server
 * work queue. A per-UUID KickState object in a shared map ties the stages together. Each scheduled
 * step checks that it still owns the current state, so a new jump or a removed entity stops an
 * older chain. On landing, or after the tick limit, the state is removed and the code resets a
 * player armor variable, spawns an impact entity, plays sound and particles, and damages living
 * entities within a radius.
 */
package net.mcreator.kamenriderzzz.skills.wing.wingfinal;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.entity.ImpactzzzfinalspecialeffectsEntity;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.procedures.SetupAnimationsProcedure;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public final class WingFinalManager {
	private static final double DAMAGE_RADIUS = 10.0;
	private static final double BASE_DAMAGE = 80.0;
	private static final double BASE_MAX_HEALTH_SCALE = 0.05;
	private static final int MAX_KICK_TICKS = 100;
	/**
	 * Plain HashMap, read and written by the queued server-side work and the start methods.
	 */
	private static final Map<UUID, KickState> ACTIVE = new HashMap<>();

	private WingFinalManager() {
	}

	public static void startJump(Entity entity) {
		if (entity == null || entity.level().isClientSide())
			return;
		KickState state = new KickState();
		// Replaces any existing state, so a kick chain still running for the old object fails its
		// identity check and stops.
		ACTIVE.put(entity.getUUID(), state);
		applyMotion(entity, new Vec3(0.0, 1.2, 0.0));
	}

	public static void startKick(Entity entity) {
		if (entity == null || entity.level().isClientSide())
			return;
		if (entity.isRemoved() || !entity.isAlive()) {
			ACTIVE.remove(entity.getUUID());
			return;
		}
		KickState state = ACTIVE.computeIfAbsent(entity.getUUID(), ignored -> new KickState());
		// Ignores repeat triggers while a dive is already in progress.
		if (state.kicking)
			return;
		state.kicking = true;
		state.direction = horizontalLook(entity, new Vec3(0.0, 0.0, 1.0));
		runFlyingKick(entity, state, 0);
	}

	private static void runFlyingKick(Entity entity, KickState state, int tick) {
		if (entity == null || entity.level().isClientSide())
			return;
		// Identity comparison, not equality: only the chain that created this exact state may keep
		// running.
		if (ACTIVE.get(entity.getUUID()) != state)
			return;
		if (entity.isRemoved() || !entity.isAlive()) {
			ACTIVE.remove(entity.getUUID());
			return;
		}
		// The tick > 2 guard gives the entity time to leave the ground before a grounded check can
		// end the kick. MAX_KICK_TICKS caps a dive that never lands.
		if ((tick > 2 && entity.onGround()) || tick >= MAX_KICK_TICKS) {
			landFlyingKick(entity, state);
			return;
		}
		state.direction = kickLookDirection(entity, state.direction);
		// Fast dive for ticks 0 to 27, then a slower drift until landing or the cap.
		applyMotion(entity, state.direction.scale(tick < 28 ? 1.80 : 0.98));
		if (tick == 15)
			playAnimation(entity, "plasmafinal_hold");
		KamenRiderZzzMod.queueServerWork(1, () -> runFlyingKick(entity, state, tick + 1));
	}

	private static void landFlyingKick(Entity entity, KickState state) {
		if (!(entity.level() instanceof ServerLevel level))
			return;
		if (ACTIVE.get(entity.getUUID()) != state)
			return;
		ACTIVE.remove(entity.getUUID());
		applyMotion(entity, Vec3.ZERO);
		playAnimation(entity, "land");
		KamenRiderZzzModVariables.PlayerVariables variables = entity
				.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
		// Sets the player's armor variable to 0 when the kick ends and syncs it to the client.
		variables.armor = 0;
		variables.syncPlayerVariables(entity);
		spawnImpactEffect(level, entity);
		playLandingEffects(level, entity);
		damageNearby(level, entity);
	}

	private static void damageNearby(ServerLevel level, Entity attacker) {
		Vec3 center = attacker.position();
		DamageSource source = new DamageSource(level.holderOrThrow(DamageTypes.MAGIC), attacker);
		double stars = Math.max(0, attacker.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars);
		// The box is inflated by DAMAGE_RADIUS for a cheap broad query. The filter then keeps only
		// targets inside the sphere, squared distance at most 100, and excludes the attacker and
		// dead entities.
		for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, new AABB(center, center).inflate(DAMAGE_RADIUS), candidate -> {
			if (candidate == attacker || !candidate.isAlive())
				return false;
			return candidate.distanceToSqr(center) <= DAMAGE_RADIUS * DAMAGE_RADIUS;
		})) {
			// Damage is flat plus per-star flat plus a share of the target's max health. Example
			// with flat 80, flat_star 10, percent 5, percent_star 1 and 2 stars on a 100-health
			// target: 80 + 20 + 100 × (0.05 + 0.02) = 107.
			float damage = (float) (ZzzSettingsConfig.get("wing.final.flat")
					+ stars * ZzzSettingsConfig.get("wing.final.flat_star")
					+ target.getMaxHealth() * (ZzzSettingsConfig.get("wing.final.percent") / 100.0
					+ stars * ZzzSettingsConfig.get("wing.final.percent_star") / 100.0));
			target.hurt(source, damage);
		}
	}

	private static void spawnImpactEffect(ServerLevel level, Entity entity) {
		Vec3 forward = horizontalLook(entity, new Vec3(0.0, 0.0, 1.0));
		// Places the effect 1.6 blocks behind the entity along its horizontal facing.
		double x = entity.getX() - forward.x * 1.6;
		double z = entity.getZ() - forward.z * 1.6;
		// Converts the facing to a yaw in degrees. Forward (0,0,1) gives 0, and forward (1,0,0)
		// gives atan2(-1, 0), which is -90.
		float yaw = (float) (Mth.atan2(-forward.x, forward.z) * 57.2957763671875);
		ImpactzzzfinalspecialeffectsEntity.spawn(level, x, entity.getY(), z, yaw);
	}

	private static void playLandingEffects(ServerLevel level, Entity entity) {
		level.playSound(null, entity.blockPosition(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.explode")), SoundSource.PLAYERS, 3, 1);
		level.sendParticles(ParticleTypes.EXPLOSION, entity.getX(), entity.getY() + 0.20, entity.getZ(), 60, 3.0, 1.20, 3.0, 0.8);
	}

	private static void playAnimation(Entity entity, String animation) {
		// Only players get the animation message, and it goes to every player in the entity's
		// dimension.
		if (entity instanceof Player && entity.level() instanceof ServerLevel level)
			PacketDistributor.sendToPlayersInDimension(level, new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(animation, entity.getId(), true));
	}

	private static Vec3 horizontalLook(Entity entity, Vec3 fallback) {
		Vec3 look = entity.getLookAngle();
		Vec3 horizontal = new Vec3(look.x, 0.0, look.z);
		// A look that is nearly straight up or down has almost no horizontal part, so the fallback
		// direction is used, then +Z if that is degenerate too.
		if (horizontal.lengthSqr() < 1.0E-4) {
			Vec3 fallbackHorizontal = new Vec3(fallback.x, 0.0, fallback.z);
			return fallbackHorizontal.lengthSqr() < 1.0E-4 ? new Vec3(0.0, 0.0, 1.0) : fallbackHorizontal.normalize();
		}
		return horizontal.normalize();
	}

	private static Vec3 kickLookDirection(Entity entity, Vec3 fallback) {
		Vec3 look = entity.getLookAngle();
		Vec3 horizontal = new Vec3(look.x, 0.0, look.z);
		// When looking nearly vertical, the result is a near-straight dive with a small 0.08
		// horizontal bias toward the previous direction.
		if (horizontal.lengthSqr() < 1.0E-4) {
			Vec3 fallbackHorizontal = new Vec3(fallback.x, 0.0, fallback.z);
			horizontal = fallbackHorizontal.lengthSqr() < 1.0E-4 ? new Vec3(0.0, 0.0, 1.0) : fallbackHorizontal.normalize();
			return new Vec3(horizontal.x * 0.08, -1.0, horizontal.z * 0.08).normalize();
		}
		// Caps the vertical part at -0.18 so the kick always descends. Example: look (0.8, 0.6, 0)
		// becomes (0.8, -0.18, 0), normalized to about (0.976, -0.22, 0).
		double y = Math.min(look.y, -0.18);
		return new Vec3(look.x, y, look.z).normalize();
	}

	private static void applyMotion(Entity entity, Vec3 motion) {
		entity.setDeltaMovement(motion);
		if (motion.y > 0.0)
			entity.setOnGround(false);
		entity.fallDistance = 0;
		entity.hurtMarked = true;
		entity.hasImpulse = true;
		// A player's client drives its own movement, so the new velocity is also sent straight to
		// that player's connection.
		if (entity instanceof ServerPlayer player)
			player.connection.send(new ClientboundSetEntityMotionPacket(player));
	}

	private static final class KickState {
		private boolean kicking;
		private Vec3 direction = new Vec3(0.0, 0.0, 1.0);
	}
}
