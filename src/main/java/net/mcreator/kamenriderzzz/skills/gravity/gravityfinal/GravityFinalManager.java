/*
 * Drives a two-phase flying kick. startJump registers a KickState under the entity's UUID and
 * launches it upward. startKick starts a loop that reschedules itself every tick, steering the
 * entity downward along its look. Landing on the ground or timing out ends the kick: armor is
 * zeroed, an effect entity and a black hole are spawned, sound and particles play, and nearby
 * entities are damaged. Each scheduled step checks that ACTIVE still holds the same KickState, so
 * a later startJump replaces the state and the older chain stops on its next step.
 */
package net.mcreator.kamenriderzzz.skills.gravity.gravityfinal;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.entity.WonderzzzfinalspecialeffectsEntity;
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

public final class GravityFinalManager {
    private static final double DAMAGE_RADIUS = 10.0D;
    private static final double BASE_DAMAGE = 100.0D;
    private static final double BASE_MAX_HEALTH_SCALE = 0.10D;
    private static final int MAX_KICK_TICKS = 100;
    /**
     * Keyed by entity UUID and read only on the server thread, via the queued work.
     */
    private static final Map<UUID, KickState> ACTIVE = new HashMap<>();

    private GravityFinalManager() {
    }

    public static void startJump(Entity entity) {
        if (entity == null || entity.level().isClientSide()) {
            return;
        }
        KickState state = new KickState();
        ACTIVE.put(entity.getUUID(), state);
        // The upward launch is sent straight to the client through applyMotion.
        applyMotion(entity, new Vec3(0.0D, 1.2D, 0.0D));
    }

    public static void startKick(Entity entity) {
        if (entity == null || entity.level().isClientSide()) {
            return;
        }
        if (entity.isRemoved() || !entity.isAlive()) {
            ACTIVE.remove(entity.getUUID());
            return;
        }

        // A kick can start without a prior jump, because a missing state is created here.
        KickState state = ACTIVE.computeIfAbsent(entity.getUUID(), ignored -> new KickState());
        // Blocks a second call from starting a parallel chain on the same state.
        if (state.kicking) {
            return;
        }
        state.kicking = true;
        state.direction = horizontalLook(entity, new Vec3(0.0D, 0.0D, 1.0D));
        runFlyingKick(entity, state, 0);
    }

    private static void runFlyingKick(Entity entity, KickState state, int tick) {
        // The identity check ends this chain if the state was replaced or removed since it was
        // scheduled.
        if (entity == null || entity.level().isClientSide() || ACTIVE.get(entity.getUUID()) != state) {
            return;
        }
        if (entity.isRemoved() || !entity.isAlive()) {
            ACTIVE.remove(entity.getUUID());
            return;
        }
        // Land once back on the ground after the first few ticks, or when the kick times out
        if ((tick > 2 && entity.onGround()) || tick >= MAX_KICK_TICKS) {
            landFlyingKick(entity, state);
            return;
        }

        // Follow the current look direction each tick, always angled downward
        Vec3 currentDirection = kickLookDirection(entity, state.direction);
        state.direction = currentDirection;
        // Fast dive at 1.8 for ticks 0 through 27, then 0.98 until landing.
        applyMotion(entity, currentDirection.scale(tick < 28 ? 1.8D : 0.98D));
        if (tick == 15) {
            playAnimation(entity, "plasmafinal_hold");
        }

        // Each step schedules the next one a tick later; together they form the kick's only loop.
        KamenRiderZzzMod.queueServerWork(1, () -> runFlyingKick(entity, state, tick + 1));
    }

    private static void landFlyingKick(Entity entity, KickState state) {
        if (!(entity.level() instanceof ServerLevel level) || ACTIVE.get(entity.getUUID()) != state) {
            return;
        }
        // Removing the state first makes any still-queued step of this chain fail its identity
        // check.
        ACTIVE.remove(entity.getUUID());
        applyMotion(entity, Vec3.ZERO);
        playAnimation(entity, "land");

        KamenRiderZzzModVariables.PlayerVariables variables = ((KamenRiderZzzModVariables.PlayerVariables) entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES));
        variables.armor = 0.0D;
        variables.syncPlayerVariables(entity);

        spawnImpactEffect(level, entity);
        // The black hole is centered 0.85 above the landing position, and its owner is excluded
        // from its pull.
        GravityBlackHoleManager.spawn(level, entity);
        playLandingEffects(level, entity);
        damageNearby(level, entity);
    }

    private static void damageNearby(ServerLevel level, Entity attacker) {
        Vec3 center = attacker.position();
        DamageSource source = new DamageSource(level.holderOrThrow(DamageTypes.MAGIC), attacker);
        double stars = Math.max(0.0D, ((KamenRiderZzzModVariables.PlayerVariables) attacker.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars);
        // The cube query is trimmed to a 10-block sphere measured from each target's feet
        // position; the attacker is excluded.
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, new AABB(center, center).inflate(DAMAGE_RADIUS), other -> other != attacker && other.isAlive() && other.distanceToSqr(center) <= DAMAGE_RADIUS * DAMAGE_RADIUS)) {
            // Damage is flat + stars * flat_star + maxHealth * (percent + stars * percent_star) /
            // 100. For example, with settings 20, 5, 10 and 2, 3 stars and 40 max health: 20 + 15
            // + 40 * 0.16 = 41.4.
            float damage = (float) (ZzzSettingsConfig.get("gravity.final.flat") + stars * ZzzSettingsConfig.get("gravity.final.flat_star") + target.getMaxHealth() * ((ZzzSettingsConfig.get("gravity.final.percent") / 100.0D) + stars * ZzzSettingsConfig.get("gravity.final.percent_star") / 100.0D));
            target.hurt(source, damage);
        }
    }

    /**
     * Places the effect 1.6 blocks behind the entity and turns it to match the facing. atan2 gives
     * radians, and 57.2958 converts them to degrees; facing +Z gives yaw 0 and shifts z by -1.6.
     */
    private static void spawnImpactEffect(ServerLevel level, Entity entity) {
        Vec3 forward = horizontalLook(entity, new Vec3(0.0D, 0.0D, 1.0D));
        double x = entity.getX() - forward.x * 1.6D;
        double z = entity.getZ() - forward.z * 1.6D;
        float yaw = (float) (Mth.atan2(-forward.x, forward.z) * 57.295776F);
        WonderzzzfinalspecialeffectsEntity.spawn(level, x, entity.getY(), z, yaw);
    }

    private static void playLandingEffects(ServerLevel level, Entity entity) {
        level.playSound(null, entity.blockPosition(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.explode")), SoundSource.PLAYERS, 3.0F, 1.0F);
        // Sixty explosion particles spread 3 blocks horizontally and 1.2 vertically around the
        // landing point.
        level.sendParticles(ParticleTypes.EXPLOSION, entity.getX(), entity.getY() + 0.2D, entity.getZ(), 60, 3.0D, 1.2D, 3.0D, 0.8D);
    }

    private static void playAnimation(Entity entity, String animation) {
        // Animations go only to players, and only from a server level.
        if (!(entity instanceof Player) || !(entity.level() instanceof ServerLevel level)) {
            return;
        }
        PacketDistributor.sendToPlayersInDimension(level, new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(animation, entity.getId(), true));
    }

    /**
     * Flattens the look vector and normalizes it. When looking nearly straight up or down, it
     * falls back to the given vector, and then to +Z.
     */
    private static Vec3 horizontalLook(Entity entity, Vec3 fallback) {
        Vec3 look = entity.getLookAngle();
        Vec3 horizontal = new Vec3(look.x, 0.0D, look.z);
        if (horizontal.lengthSqr() < 0.0001D) {
            Vec3 fallbackHorizontal = new Vec3(fallback.x, 0.0D, fallback.z);
            return fallbackHorizontal.lengthSqr() < 0.0001D ? new Vec3(0.0D, 0.0D, 1.0D) : fallbackHorizontal.normalize();
        }
        return horizontal.normalize();
    }

    /**
     * When looking nearly straight up or down, it returns an almost vertical dive with a small
     * 0.08 nudge along the fallback. Otherwise the vertical part is capped at -0.18, so the kick
     * always descends: looking (0, 0.5, 0.866) becomes about (0, -0.204, 0.979).
     */
    private static Vec3 kickLookDirection(Entity entity, Vec3 fallback) {
        Vec3 look = entity.getLookAngle();
        Vec3 horizontal = new Vec3(look.x, 0.0D, look.z);
        if (horizontal.lengthSqr() < 0.0001D) {
            Vec3 fallbackHorizontal = new Vec3(fallback.x, 0.0D, fallback.z);
            horizontal = fallbackHorizontal.lengthSqr() < 0.0001D ? new Vec3(0.0D, 0.0D, 1.0D) : fallbackHorizontal.normalize();
            return new Vec3(horizontal.x * 0.08D, -1.0D, horizontal.z * 0.08D).normalize();
        }
        double y = Math.min(look.y, -0.18D);
        return new Vec3(look.x, y, look.z).normalize();
    }

    private static void applyMotion(Entity entity, Vec3 motion) {
        entity.setDeltaMovement(motion);
        if (motion.y > 0.0D) {
            // Clearing the ground flag on upward motion keeps the landing check from seeing a
            // stale on-ground state.
            entity.setOnGround(false);
        }
        entity.fallDistance = 0.0F;
        entity.hurtMarked = true;
        entity.hasImpulse = true;
        if (entity instanceof ServerPlayer player) {
            // A player's own client also needs the velocity packet, or it would not apply the
            // server-set motion.
            player.connection.send(new ClientboundSetEntityMotionPacket(player));
        }
    }

    /**
     * kicking guards against starting the kick twice; direction carries the previous dive
     * direction as the fallback for the next step.
     */
    private static final class KickState {
        private boolean kicking;
        private Vec3 direction = new Vec3(0.0D, 0.0D, 1.0D);
    }
}
