/*
 * Runs a server-side finishing move as a chain of phases: an entity is registered, lifted, held in
 * mid-air, charged for 60 ticks on release, then driven in a straight kick until it lands or hits
 * a tick cap. On landing it deals area damage, spawns effects and drops its state. Each phase
 * re-queues itself one tick ahead through queueServerWork, and every queued task first checks that
 * ACTIVE still maps the entity to the same FinalState object, so cleanup or a replacement state
 * silently ends stale loops. Client-side trail, loop sound, aim limit and animations are switched
 * by packets sent alongside the state flags. A rewind path tears down a running final, leaves a
 * pending marker, and later rebuilds a waiting state 15 blocks higher that blocks damage,
 * targeting and interaction until the kick starts.
 */
package net.mcreator.kamenriderzzz.skills.exdream.exdreamfinal;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.damage.FinalTrueDamage;
import net.mcreator.kamenriderzzz.entity.ExdreamzzzfinalspecialeffectsEntity;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.item.ExdreamarmorItem;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.procedures.SetupAnimationsProcedure;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamrainbow.ExdreamRainbowManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import software.bernie.geckolib.animatable.GeoItem;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class ExdreamFinalManager {
    /**
     * rise pushes upward on ticks 0 through 14, so the entity gets 15 pushes of RISE_SPEED in all.
     */
    private static final int RISE_TICKS = 14;
    /**
     * Delay between scheduleWaitLoopSound and the loop sound starting; the sound is skipped if
     * release or kick has begun by then.
     */
    private static final int EXDREAMFINAL1_SOUND_TICKS = 41;
    /**
     * Counted from release: after this delay the loop sound stops, the second sound plays and the
     * firework burst spawns.
     */
    private static final int RELEASE_SOUND_DELAY_TICKS = 18;
    private static final int KICK_AFTER_RELEASE_SOUND_TICKS = 42;
    /**
     * Counted from release, not from kick start (the kick begins 60 ticks after release); the
     * animation only plays if the same state is still kicking and the player is airborne.
     */
    private static final int EXDREAMFINAL2_PLAYER_ANIMATION_TICKS = 280;
    /**
     * Hard cap on kick ticks, so landFlyingKick runs even if the entity never touches ground.
     */
    private static final int MAX_KICK_TICKS = 110;
    /**
     * Minecraft pitch is positive when looking down; clampWaitPitch lifts anything below this to
     * 4, so the user cannot aim level or upward while waiting.
     */
    private static final float MIN_WAIT_PITCH = 4.0F;
    private static final double RISE_SPEED = 0.92;
    /**
     * Kick speed in blocks per tick for kick ticks 0 to 29; later ticks use KICK_LATE_SPEED.
     */
    private static final double KICK_START_SPEED = 2.15;
    private static final double KICK_LATE_SPEED = 1.12;
    /**
     * Used as the half-width of an axis-aligned box, so the damage area is a 40-block cube around
     * the landing point, not a sphere.
     */
    private static final double DAMAGE_RADIUS = 20.0;
    private static final double FREEZE_RANGE = 36.0;
    /**
     * Cosine threshold for the freeze cone: a dot product of at least 0.92 means within about 23
     * degrees of the look line.
     */
    private static final double FREEZE_DOT = 0.92;

    /**
     * Keyed by entity UUID; the FinalState object itself also acts as the token every queued task
     * compares against before doing anything.
     */
    private static final Map<UUID, FinalState> ACTIVE = new HashMap<>();
    /**
     * Only the presence of an entry matters; it links prepareRewindDomain to a later
     * resumeAfterBackRewind for the same player.
     */
    private static final Map<UUID, RewindFinalRequest> PENDING_REWIND_FINALS = new HashMap<>();

    private ExdreamFinalManager() {
    }

    /**
     * computeIfAbsent keeps an existing state, so a repeated trigger does not reset a final that
     * is already running or orphan its queued loops.
     */
    public static void beginFirstTrigger(Entity entity) {
        if (!canContinue(entity)) {
            return;
        }

        ACTIVE.computeIfAbsent(entity.getUUID(), id -> new FinalState());
    }

    /**
     * Does nothing unless beginFirstTrigger registered a state first.
     */
    public static void startRise(Entity entity) {
        if (!canContinue(entity)) {
            return;
        }

        FinalState state = ACTIVE.get(entity.getUUID());
        if (state == null) {
            return;
        }

        state.rising = true;
        rise(entity, state, 0);
    }

    /**
     * Unlike the other entry points, this one cleans up when the entity can no longer continue.
     * The original no-gravity flag is saved before gravity is turned off, so restoreNoGravity can
     * put it back later. Clearing rising stops the rise loop at its next check.
     */
    public static void startWaitingHold(Entity entity) {
        if (!canContinue(entity)) {
            cleanup(entity);
            return;
        }

        FinalState state = ACTIVE.get(entity.getUUID());
        if (state == null) {
            return;
        }

        state.rising = false;
        state.holdPos = entity.position();
        state.waiting = true;
        state.originalNoGravity = entity.isNoGravity();
        state.noGravityApplied = true;
        entity.setNoGravity(true);
        triggerArmorAnimation(entity, "final");
        setAimLimit(entity, true);

        showWaitHint(entity);
        waitInAir(entity, state);
    }

    /**
     * Does not need a state at call time; the state and phase are only checked when the delayed
     * task fires.
     */
    public static void scheduleWaitLoopSound(Entity entity) {
        if (entity == null || entity.level().isClientSide()) {
            return;
        }

        KamenRiderZzzMod.queueServerWork(EXDREAMFINAL1_SOUND_TICKS, () -> {
            FinalState state = ACTIVE.get(entity.getUUID());
            if (state == null
                    || !canContinue(entity)
                    || state.releasing
                    || state.kicking) {
                return;
            }

            startLoopSound(entity);
        });
    }

    /**
     * Accepts only server players whose final is in the waiting phase, so presses during the
     * charge or the kick return false and change nothing.
     */
    public static boolean tryRelease(Entity entity) {
        if (!(entity instanceof ServerPlayer player)) {
            return false;
        }

        FinalState state = ACTIVE.get(player.getUUID());
        if (state == null || !state.waiting || state.releasing || state.kicking) {
            return false;
        }

        release(player, state);
        return true;
    }

    public static boolean isActive(Entity entity) {
        return entity != null && ACTIVE.containsKey(entity.getUUID());
    }

    /**
     * With no active final, any stale pending marker is dropped. Otherwise a marker is stored, the
     * second sound is stopped for players in this level, and the state is fully torn down, with
     * variables reset and motion zeroed, so the later resume starts from a clean slate.
     */
    public static void prepareRewindDomain(ServerPlayer player) {
        if (player == null) {
            return;
        }

        FinalState state = ACTIVE.get(player.getUUID());
        if (state == null) {
            PENDING_REWIND_FINALS.remove(player.getUUID());
            return;
        }

        PENDING_REWIND_FINALS.put(player.getUUID(), new RewindFinalRequest());
        stopSound(player, "kamen_rider_zzz:exdreamfinal2", SoundSource.PLAYERS);
        cleanup(player);
        resetVariables(player);
        applyMotion(player, Vec3.ZERO);
    }

    /**
     * The pending marker is removed before the player lookup, so each request can resume at most
     * once even if the player is gone. A fresh FinalState replaces any existing one and starts
     * directly in the waiting phase, skipping the rise.
     */
    public static void resumeAfterBackRewind(MinecraftServer server, UUID playerId) {
        if (server == null || playerId == null) {
            return;
        }

        RewindFinalRequest request = PENDING_REWIND_FINALS.remove(playerId);
        if (request == null) {
            return;
        }

        ServerPlayer player = server.getPlayerList().getPlayer(playerId);
        if (player == null || !(player.level() instanceof ServerLevel)) {
            return;
        }

        FinalState state = new FinalState();
        // Hold point is 15 blocks straight above the player's position at resume time.
        Vec3 holdPos = player.position().add(0.0, 15.0, 0.0);
        state.holdPos = holdPos;
        state.waiting = true;
        state.rewindProtected = true;
        state.originalNoGravity = player.isNoGravity();
        state.noGravityApplied = true;
        player.setNoGravity(true);
        ACTIVE.put(player.getUUID(), state);

        keepAt(player, holdPos, player.getYRot(), clampWaitPitch(player.getXRot()));
        applyMotion(player, Vec3.ZERO);
        triggerArmorAnimation(player, "final");
        playPlayerAnimation(player, "exdreamfinalwait");
        setAimLimit(player, true);
        setRewindProtection(player, true);

        showWaitHint(player);
        waitInAir(player, state);
    }

    /**
     * Each call checks that the same state is still active and rising, so startWaitingHold or
     * cleanup ends the chain at once. Ticks run from 0 to 14, re-queued one tick apart.
     */
    private static void rise(Entity entity, FinalState state, int tick) {
        if (!canContinue(entity) || ACTIVE.get(entity.getUUID()) != state || !state.rising) {
            return;
        }

        applyMotion(entity, new Vec3(0, RISE_SPEED, 0));
        if (tick < RISE_TICKS) {
            KamenRiderZzzMod.queueServerWork(1, () -> rise(entity, state, tick + 1));
        }
    }

    /**
     * Runs every tick until waiting is cleared. It pins the player at holdPos, zeroes motion, and
     * keeps adding and holding frozen targets. Losing the entity triggers cleanup; a removed or
     * replaced state only ends the loop.
     */
    private static void waitInAir(Entity entity, FinalState state) {
        if (ACTIVE.get(entity.getUUID()) != state) {
            return;
        }
        if (!canContinue(entity)) {
            cleanup(entity);
            return;
        }

        if (!state.waiting) {
            return;
        }

        float pitch = clampWaitPitch(entity.getXRot());
        keepWaitingAt(entity, state.holdPos, entity.getYRot(), pitch);
        applyMotion(entity, Vec3.ZERO);
        // Using the current look every tick lets targets that move into the cone later join;
        // putIfAbsent keeps the pose from when each target was first caught.
        freezeLookTargets(entity, state, entity.getLookAngle());
        keepFrozenTargets(state);

        KamenRiderZzzMod.queueServerWork(1, () -> waitInAir(entity, state));
    }

    /**
     * Timeline from this call: the charge hold starts now, the sound and burst fire at tick 18,
     * the kick starts at tick 60, and the hold animation is tried at tick 280. finalcooling is set
     * to 400 and synced first.
     */
    private static void release(ServerPlayer player, FinalState state) {
        KamenRiderZzzModVariables.PlayerVariables vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
        vars.finalcooling = 400;
        vars.syncPlayerVariables(player);

        state.waiting = false;
        state.releasing = true;
        state.lockedPitch = clampWaitPitch(player.getXRot());
        state.lockedYaw = player.getYRot();
        // Example: yaw 0 and pitch 4 give a look of about (0, -0.070, 0.998). y is forced down to
        // -0.18, and normalizing gives about (0, -0.178, 0.984), a shallow dive straight ahead.
        state.kickDirection = kickLookDirectionFromRotation(state.lockedYaw, state.lockedPitch);

        setAimLimit(player, false);
        playPlayerAnimation(player, "exdreamfinal2");
        lockRotation(player, state);
        setTrail(player, true, true, state.kickDirection);

        // Re-pins the user and targets each tick over the same 60-tick span; it stops once the
        // kick task clears releasing.
        chargeBeforeKick(player, state, 60);

        KamenRiderZzzMod.queueServerWork(RELEASE_SOUND_DELAY_TICKS, () -> {
            if (ACTIVE.get(player.getUUID()) == state && state.releasing && canContinue(player)) {
                stopLoopSound(player);
                playSound(player, "kamen_rider_zzz:exdreamfinal2", 3.4F, 1.0F);
                spawnFinal2Burst(player);
            }
        });

        KamenRiderZzzMod.queueServerWork(60, () -> {
            if (ACTIVE.get(player.getUUID()) != state) {
                return;
            }
            // The state is still current but the entity is dead, removed or off-server, so the
            // final is torn down instead of kicking.
            if (!canContinue(player)) {
                cleanup(player);
                return;
            }

            state.releasing = false;
            state.kicking = true;
            // Rewind immunity lasts only through waiting and charge; it ends as soon as the kick
            // begins.
            if (state.rewindProtected) {
                setRewindProtection(player, false);
                state.rewindProtected = false;
            }
            // Gravity goes back to its saved value before the first kick tick; the kick loop still
            // overwrites motion every tick.
            restoreNoGravity(player, state);
            runFlyingKick(player, state, 0);
        });

        KamenRiderZzzMod.queueServerWork(EXDREAMFINAL2_PLAYER_ANIMATION_TICKS, () -> {
            if (ACTIVE.get(player.getUUID()) != state || !state.kicking || !canContinue(player) || player.onGround()) {
                return;
            }

            playPlayerAnimation(player, "plasmafinal_hold");
        });
    }

    /**
     * Runs ticksLeft + 1 times (60 down to 0), re-locking rotation and position and re-freezing
     * targets along the fixed kick direction instead of the live look.
     */
    private static void chargeBeforeKick(Entity entity, FinalState state, int ticksLeft) {
        if (!canContinue(entity) || ACTIVE.get(entity.getUUID()) != state || !state.releasing) {
            return;
        }

        lockRotation(entity, state);
        keepAt(entity, state.holdPos, state.lockedYaw, state.lockedPitch);
        applyMotion(entity, Vec3.ZERO);
        freezeLookTargets(entity, state, state.kickDirection);
        keepFrozenTargets(state);

        if (ticksLeft > 0) {
            KamenRiderZzzMod.queueServerWork(1, () -> chargeBeforeKick(entity, state, ticksLeft - 1));
        }
    }

    /**
     * Ground contact only ends the kick from tick 3 on. Example: the first 30 ticks move up to
     * 2.15 blocks each, about 64.5 blocks along the kick direction before slowing to 1.12.
     */
    private static void runFlyingKick(Entity entity, FinalState state, int tick) {
        if (ACTIVE.get(entity.getUUID()) != state) {
            return;
        }
        if (!canContinue(entity)) {
            cleanup(entity);
            return;
        }

        if ((tick > 2 && entity.onGround()) || tick >= MAX_KICK_TICKS) {
            landFlyingKick(entity, state);
            return;
        }

        keepFrozenTargets(state);

        lockRotation(entity, state);
        double speed = tick < 30 ? KICK_START_SPEED : KICK_LATE_SPEED;
        applyMotion(entity, state.kickDirection.scale(speed));
        KamenRiderZzzMod.queueServerWork(1, () -> runFlyingKick(entity, state, tick + 1));
    }

    /**
     * Off a server level, the state is only cleaned up. Otherwise the order is: stop, landing
     * animation, armor animation, variable reset, damage, effects, and cleanup last. Frozen
     * targets are not released one by one; once cleanup drops the state, nothing pins them any
     * more.
     */
    private static void landFlyingKick(Entity entity, FinalState state) {
        if (!(entity.level() instanceof ServerLevel level)) {
            cleanup(entity);
            return;
        }

        applyMotion(entity, Vec3.ZERO);
        playPlayerAnimation(entity, "land");
        triggerArmorAnimation(entity, "empty");
        resetVariables(entity);
        damageNearby(level, entity);
        spawnLandingEffects(level, entity);
        spawnLandingSpecialEffect(level, entity);
        cleanup(entity);
    }

    // Pins living entities inside a narrow cone in front of the user.
    private static void freezeLookTargets(Entity entity, FinalState state, Vec3 direction) {
        if (!(entity.level() instanceof ServerLevel level)) {
            return;
        }

        Vec3 eye = entity.getEyePosition();
        Vec3 look = normalized(direction, entity.getLookAngle());
        // Coarse pre-filter: a box from the eye to 36 blocks ahead, grown by 8 on every side; the
        // exact distance and cone test follows.
        AABB search = new AABB(eye, eye.add(look.scale(FREEZE_RANGE))).inflate(8.0);
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, search, target ->
                target != entity && target.isAlive() && !target.isSpectator());

        for (LivingEntity target : targets) {
            Vec3 targetCenter = target.getBoundingBox().getCenter();
            Vec3 rel = targetCenter.subtract(eye);
            double distance = rel.length();
            // A target centred at the eye has no usable direction, and anything past FREEZE_RANGE
            // is outside the cone's length.
            if (distance <= 0.01 || distance > FREEZE_RANGE) {
                continue;
            }

            // Example: a target 10 blocks ahead and 3 to the side gives a dot of 10/sqrt(109) ≈
            // 0.958 and is frozen; at 5 to the side it gives ≈ 0.894 and is not.
            if (rel.normalize().dot(look) >= FREEZE_DOT) {
                state.frozen.putIfAbsent(target.getUUID(), new FrozenTarget(
                        target,
                        target.position(),
                        target.getYRot(),
                        target.getXRot()
                ));
            }
        }
    }

    /**
     * Entries whose entity is gone or no longer on a server level are dropped; the rest are
     * teleported back to their captured pose with motion zeroed on every call.
     */
    private static void keepFrozenTargets(FinalState state) {
        Iterator<FrozenTarget> iterator = state.frozen.values().iterator();
        while (iterator.hasNext()) {
            FrozenTarget frozen = iterator.next();
            Entity target = frozen.entity();
            if (target == null || target.isRemoved() || !(target.level() instanceof ServerLevel)) {
                iterator.remove();
                continue;
            }

            keepAt(target, frozen.position(), frozen.yaw(), frozen.pitch());
            applyMotion(target, Vec3.ZERO);
        }
    }

    private static void damageNearby(ServerLevel level, Entity entity) {
        Vec3 center = entity.position();
            // The list is sorted nearest first, so closer targets take their hit first.
            List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, new AABB(center, center).inflate(DAMAGE_RADIUS), target ->
                target != entity && target.isAlive())
            .stream()
            .sorted(Comparator.comparingDouble(target -> target.distanceToSqr(center)))
            .toList();

        DamageSource source = FinalTrueDamage.source(level, entity);
        KamenRiderZzzModVariables.PlayerVariables vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
        // Star count and per-stack multiplier are floored at zero; with no rainbow stacks pow
        // gives 1, so the multiplier leaves damage unchanged.
        double stars = Math.max(0.0, vars.stars);
        int rainbowStacks = ExdreamRainbowManager.getStacks(entity);
        double rainbowMultiplierPerStack = Math.max(0.0, ZzzSettingsConfig.get("exdream.skill2.final_multiplier"));
        double rainbowMultiplier = Math.pow(rainbowMultiplierPerStack, rainbowStacks);
        // Example with sample settings flat 10, flat_star 2, percent 5, percent_star 1, 3 stars,
        // 100 max health, and 2 stacks at 1.5: flat 16, percent 100 × 0.08 = 8, total 24 × 2.25 =
        // 54.
        for (LivingEntity target : targets) {
            double flatDamage = ZzzSettingsConfig.get("exdream.final.flat")
                    + stars * ZzzSettingsConfig.get("exdream.final.flat_star");
            double percentDamage = target.getMaxHealth() * (ZzzSettingsConfig.get("exdream.final.percent") / 100.0
                    + stars * ZzzSettingsConfig.get("exdream.final.percent_star") / 100.0);
            target.hurt(source, (float) ((flatDamage + percentDamage) * rainbowMultiplier));
        }
    }

    private static void spawnLandingEffects(ServerLevel level, Entity entity) {
        Vec3 center = entity.position().add(0.0, 0.2, 0.0);
        // Explosion particles spread over a wide, flat area (5.5 × 1.8 × 5.5) around a point just
        // above the feet.
        level.sendParticles(ParticleTypes.EXPLOSION,
                center.x,
                center.y,
                center.z,
                120,
                5.5,
                1.8,
                5.5,
                0.95);
        level.sendParticles(KamenRiderZzzModParticleTypes.RAINBOWPARTICLE.get(),
                center.x,
                center.y + 0.7,
                center.z,
                420,
                4.8,
                2.0,
                4.8,
                0.55);
        level.playSound(null,
                BlockPos.containing(center.x, center.y, center.z),
                BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.explode")),
                SoundSource.PLAYERS,
                4.5F,
                0.88F);
    }

    private static void spawnFinal2Burst(Entity entity) {
        if (!(entity.level() instanceof ServerLevel level)) {
            return;
        }

        // Centred at 56% of the entity's height, roughly at its torso.
        Vec3 center = entity.position().add(0.0, entity.getBbHeight() * 0.56, 0.0);
        level.sendParticles(ParticleTypes.FIREWORK,
                center.x,
                center.y,
                center.z,
                140,
                0.75,
                0.85,
                0.75,
                0.18);
    }

    /**
     * Puts the effect entity 1.6 blocks behind the user on the horizontal plane, turned to face
     * the user's forward direction.
     */
    private static void spawnLandingSpecialEffect(ServerLevel level, Entity entity) {
        Vec3 forward = horizontalLook(entity);
        double x = entity.getX() - forward.x * 1.6;
        double y = entity.getY();
        double z = entity.getZ() - forward.z * 1.6;
        ExdreamzzzfinalspecialeffectsEntity.spawn(level, x, y, z, effectYawFromForward(forward));
    }

    private static Vec3 horizontalLook(Entity entity) {
        Vec3 look = entity.getLookAngle();
        Vec3 horizontal = new Vec3(look.x, 0.0, look.z);
        // Looking straight up or down leaves almost no horizontal look component, so the direction
        // is rebuilt from yaw alone.
        if (horizontal.lengthSqr() < 1.0E-4) {
            double yaw = Math.toRadians(entity.getYRot());
            horizontal = new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
        }
        return horizontal.normalize();
    }

    /**
     * Reverses the yaw-to-vector formula: forward (0, 0, 1) gives 0 degrees, and (-1, 0, 0) gives
     * atan2(1, 0) = 90 degrees.
     */
    private static float effectYawFromForward(Vec3 forward) {
        return (float) (Mth.atan2(-forward.x, forward.z) * (180.0F / (float) Math.PI));
    }

    /**
     * Sets armor to 0 and boards to 3 and syncs them; stars are left alone, so the damage step
     * after it still reads them.
     */
    private static void resetVariables(Entity entity) {
        KamenRiderZzzModVariables.PlayerVariables vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
        vars.armor = 0.0;
        vars.boards = 3.0;
        vars.syncPlayerVariables(entity);
    }

    /**
     * Works even with no active state: stop-loop, aim-off and trail-off packets are still sent.
     * Removing from ACTIVE first is what ends every queued loop for this entity.
     */
    private static void cleanup(Entity entity) {
        if (entity == null) {
            return;
        }

        FinalState state = ACTIVE.remove(entity.getUUID());
        stopLoopSound(entity);
        restoreNoGravity(entity, state);
        setAimLimit(entity, false);
        setTrail(entity, false, false, Vec3.ZERO);
        if (state != null && state.rewindProtected) {
            setRewindProtection(entity, false);
            state.rewindProtected = false;
        }
    }

    /**
     * The direction is normalized, falling back to the live look; the packet goes to players in
     * the entity's dimension.
     */
    private static void setTrail(Entity entity, boolean active, boolean locked, Vec3 direction) {
        if (entity == null || !(entity.level() instanceof ServerLevel level)) {
            return;
        }

        Vec3 dir = normalized(direction, entity.getLookAngle());
        PacketDistributor.sendToPlayersInDimension(level, new ExdreamFinalTrailPacket(
                entity.getId(),
                active,
                locked,
                dir.x,
                dir.y,
                dir.z
        ));
    }

    /**
     * Only Player entities get animation messages; other entities are ignored.
     */
    private static void playPlayerAnimation(Entity entity, String animation) {
        if (!(entity.level() instanceof ServerLevel level) || !(entity instanceof Player)) {
            return;
        }

        PacketDistributor.sendToPlayersInDimension(level, new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(
                animation,
                entity.getId(),
                true
        ));
    }

    /**
     * Only armor pieces that are ExdreamarmorItem are tagged. geckoAnimRequest goes up on every
     * call, so sending the same animation name twice still changes the tag.
     */
    private static void triggerArmorAnimation(Entity entity, String animation) {
        if (!(entity instanceof LivingEntity living) || !(entity.level() instanceof ServerLevel level)) {
            return;
        }

        for (ItemStack stack : living.getArmorSlots()) {
            if (!(stack.getItem() instanceof ExdreamarmorItem)) {
                continue;
            }

            long instanceId = GeoItem.getOrAssignId(stack, level);
            CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
                tag.putString("geckoAnim", animation);
                tag.putLong("geckoAnimInstance", instanceId);
                tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1L);
            });
        }
    }

    /**
     * Non-living entities only need to be present and on a server level; living ones must also be
     * alive.
     */
    private static boolean canContinue(Entity entity) {
        return entity != null
                && !entity.isRemoved()
                && entity.level() instanceof ServerLevel
                && (!(entity instanceof LivingEntity living) || living.isAlive());
    }

    private static Vec3 kickLookDirection(Entity entity, Vec3 fallback) {
        Vec3 look = normalized(entity.getLookAngle(), fallback);
        double y = Math.min(look.y, -0.18);
        return normalized(new Vec3(look.x, y, look.z), new Vec3(0, -1, 0));
    }

    /**
     * Builds the standard Minecraft look vector from yaw and pitch in degrees before forcing the
     * downward tilt.
     */
    private static Vec3 kickLookDirectionFromRotation(float yaw, float pitch) {
        double yawRad = Math.toRadians(yaw);
        double pitchRad = Math.toRadians(pitch);
        Vec3 look = new Vec3(
                -Math.sin(yawRad) * Math.cos(pitchRad),
                -Math.sin(pitchRad),
                Math.cos(yawRad) * Math.cos(pitchRad)
        );
        // Always aim at least slightly downward.
        double y = Math.min(look.y, -0.18);
        return normalized(new Vec3(look.x, y, look.z), new Vec3(0, -1, 0));
    }

    /**
     * A squared length of 0.0001 means a length under 0.01 counts as zero; if both inputs are that
     * short, +Z is returned.
     */
    private static Vec3 normalized(Vec3 value, Vec3 fallback) {
        if (value != null && value.lengthSqr() >= 0.0001) {
            return value.normalize();
        }
        if (fallback != null && fallback.lengthSqr() >= 0.0001) {
            return fallback.normalize();
        }
        return new Vec3(0, 0, 1);
    }

    /**
     * Body and head yaw are set too, so the whole model turns and not just the camera.
     */
    private static void lockRotation(Entity entity, FinalState state) {
        entity.setYRot(state.lockedYaw);
        entity.setXRot(state.lockedPitch);
        entity.setYHeadRot(state.lockedYaw);
        entity.setYBodyRot(state.lockedYaw);
    }

    /**
     * Example: pitch -30 becomes 4, and pitch 50 stays 50; the clamp then keeps the result within
     * -90 to 90.
     */
    private static float clampWaitPitch(float pitch) {
        return Mth.clamp(Math.max(pitch, MIN_WAIT_PITCH), -90.0F, 90.0F);
    }

    private static void startLoopSound(Entity entity) {
        if (entity == null || !(entity.level() instanceof ServerLevel level)) {
            return;
        }

        PacketDistributor.sendToPlayersInDimension(level, new ExdreamFinalLoopSoundPacket(entity.getId(), true));
    }

    private static void stopLoopSound(Entity entity) {
        if (entity == null || !(entity.level() instanceof ServerLevel level)) {
            return;
        }

        PacketDistributor.sendToPlayersInDimension(level, new ExdreamFinalLoopSoundPacket(entity.getId(), false));
    }

    private static void setAimLimit(Entity entity, boolean active) {
        if (entity == null || !(entity.level() instanceof ServerLevel level)) {
            return;
        }

        PacketDistributor.sendToPlayersInDimension(level, new ExdreamFinalAimLimitPacket(entity.getId(), active));
    }

    /**
     * Unlike the other packets here, this one goes to every player on the server, not only those
     * in the entity's dimension.
     */
    private static void setRewindProtection(Entity entity, boolean active) {
        if (entity == null || !(entity.level() instanceof ServerLevel level)) {
            return;
        }

        PacketDistributor.sendToAllPlayers(new ExdreamFinalRewindPacket(entity.getUUID(), entity.getId(), active));
    }

    private static void playSound(Entity entity, String soundId, float volume, float pitch) {
        if (entity == null || !(entity.level() instanceof ServerLevel level)) {
            return;
        }

        level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
                BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse(soundId)), SoundSource.PLAYERS, volume, pitch);
    }

    /**
     * Only players in the entity's current level receive the stop packet.
     */
    private static void stopSound(Entity entity, String soundId, SoundSource source) {
        if (entity == null || !(entity.level() instanceof ServerLevel level)) {
            return;
        }

        ClientboundStopSoundPacket packet = new ClientboundStopSoundPacket(ResourceLocation.parse(soundId), source);
        for (ServerPlayer player : level.players()) {
            player.connection.send(packet);
        }
    }

    private static void showWaitHint(Entity entity) {
        if (!(entity instanceof ServerPlayer player)) {
            return;
        }

        player.displayClientMessage(
                ZzzText.literal("Press X to trigger the flying kick; it can combo with Skill 1 rewind during the kick")
                        .withStyle(ChatFormatting.GOLD),
                true);
    }

    /**
     * noGravityApplied makes the restore happen once: after the kick-start restore, a later
     * cleanup leaves gravity alone. With a null state the map is checked, but after cleanup has
     * removed the entry nothing happens.
     */
    private static void restoreNoGravity(Entity entity, FinalState knownState) {
        FinalState state = knownState != null || entity == null ? knownState : ACTIVE.get(entity.getUUID());
        if (entity == null || state == null || !state.noGravityApplied) {
            return;
        }

        entity.setNoGravity(state.originalNoGravity);
        state.noGravityApplied = false;
    }

    /**
     * Players are moved through the server teleport with an empty relative set, so the coordinates
     * and rotation are absolute; other entities are moved and then rotated.
     */
    private static void keepAt(Entity entity, Vec3 pos, float yaw, float pitch) {
        if (entity instanceof ServerPlayer player) {
            player.teleportTo(player.serverLevel(), pos.x, pos.y, pos.z, Set.of(), yaw, pitch);
            return;
        }

        entity.teleportTo(pos.x, pos.y, pos.z);
        entity.setYRot(yaw);
        entity.setXRot(pitch);
    }

    // Only re-teleports players who drifted away; otherwise just updates their rotation.
    private static void keepWaitingAt(Entity entity, Vec3 pos, float yaw, float pitch) {
        if (!(entity instanceof ServerPlayer player)) {
            keepAt(entity, pos, yaw, pitch);
            return;
        }

        // 0.0025 is 0.05 blocks squared, so drift under 0.05 blocks only gets a rotation update
        // and no teleport.
        if (player.position().distanceToSqr(pos) > 0.0025) {
            player.teleportTo(player.serverLevel(), pos.x, pos.y, pos.z, Set.of(), yaw, pitch);
            return;
        }

        player.setYRot(yaw);
        player.setXRot(pitch);
        player.setYHeadRot(yaw);
        player.setYBodyRot(yaw);
    }

    /**
     * hurtMarked and hasImpulse flag the new motion for syncing; a server player also gets a
     * direct motion packet, and other entities' packets go to nearby watchers. fallDistance is
     * cleared on every call, so the dive builds no fall distance.
     */
    private static void applyMotion(Entity entity, Vec3 motion) {
        entity.setDeltaMovement(motion);
        // Only upward motion clears the ground flag, so the rise can leave the ground while
        // downward or zero motion leaves it alone.
        if (motion.y > 0.0) {
            entity.setOnGround(false);
        }
        entity.fallDistance = 0.0F;
        entity.hurtMarked = true;
        entity.hasImpulse = true;
        if (entity instanceof ServerPlayer player) {
            player.connection.send(new ClientboundSetEntityMotionPacket(player));
            return;
        }

        if (entity.level() instanceof ServerLevel level) {
            level.getChunkSource().broadcastAndSend(entity, new ClientboundSetEntityMotionPacket(entity));
        }
    }

    /**
     * Death ends a running final and drops any pending rewind resume.
     */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && ACTIVE.containsKey(player.getUUID())) {
            cleanup(player);
        }
        if (event.getEntity() instanceof ServerPlayer player) {
            PENDING_REWIND_FINALS.remove(player.getUUID());
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && ACTIVE.containsKey(player.getUUID())) {
            cleanup(player);
        }
        if (event.getEntity() instanceof ServerPlayer player) {
            PENDING_REWIND_FINALS.remove(player.getUUID());
        }
    }

    /**
     * A dimension change ends a running final, but a pending rewind marker is kept.
     */
    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && ACTIVE.containsKey(player.getUUID())) {
            cleanup(player);
        }
    }

    /**
     * While protected, all incoming damage is cancelled and a mob attacker drops the player as its
     * target.
     */
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !isRewindProtected(player)) {
            return;
        }

        event.setCanceled(true);
        clearAttackerTarget(event.getSource().getEntity(), player);
    }

    /**
     * Cancels melee attacks aimed at a protected player.
     */
    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        if (!isRewindProtected(event.getTarget())) {
            return;
        }

        event.setCanceled(true);
        clearAttackerTarget(event.getEntity(), event.getTarget());
    }

    /**
     * Both entity-interaction events are cancelled against a protected player.
     */
    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        cancelIfRewindProtected(event.getTarget(), event);
    }

    @SubscribeEvent
    public static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        cancelIfRewindProtected(event.getTarget(), event);
    }

    /**
     * Each mob clears a protected player as its target before it ticks, so pathing toward the
     * player stops.
     */
    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Pre event) {
        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }

        LivingEntity target = mob.getTarget();
        if (target instanceof ServerPlayer player && isRewindProtected(player)) {
            mob.setTarget(null);
            mob.getNavigation().stop();
        }
    }

    /**
     * Instead of only cancelling the hit, the projectile is moved through and past the player.
     */
    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (!(event.getRayTraceResult() instanceof EntityHitResult hit)
                || !(hit.getEntity() instanceof ServerPlayer player)
                || !isRewindProtected(player)) {
            return;
        }

        event.setCanceled(true);
        letProjectilePass(event.getProjectile(), player, hit.getLocation());
    }

    /**
     * Both maps are per-server runtime state and are emptied when the server stops.
     */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        ACTIVE.clear();
        PENDING_REWIND_FINALS.clear();
    }

    /**
     * Protection requires a live server player whose current state carries the rewind flag.
     */
    private static boolean isRewindProtected(Entity entity) {
        if (!(entity instanceof ServerPlayer player)) {
            return false;
        }

        FinalState state = ACTIVE.get(player.getUUID());
        return state != null && state.rewindProtected && player.isAlive();
    }

    private static void cancelIfRewindProtected(Entity target, ICancellableEvent event) {
        if (!isRewindProtected(target)) {
            return;
        }

        event.setCanceled(true);
        clearAttackerTarget(null, target);
    }

    /**
     * Only a Mob that is currently targeting this very entity, matched by UUID, is cleared.
     */
    private static void clearAttackerTarget(Entity attacker, Entity protectedTarget) {
        if (!(attacker instanceof Mob mob)) {
            return;
        }

        if (mob.getTarget() == null || protectedTarget == null || !mob.getTarget().getUUID().equals(protectedTarget.getUUID())) {
            return;
        }

        mob.setTarget(null);
        mob.getNavigation().stop();
    }

    // Moves the projectile out past the protected player's box so it keeps flying instead of hitting.
    private static void letProjectilePass(Entity projectile, ServerPlayer target, Vec3 hitLocation) {
        if (projectile == null || projectile.isRemoved()) {
            return;
        }

        Vec3 motion = projectile.getDeltaMovement();
        if (motion.lengthSqr() < 1.0E-4) {
            motion = projectile.getLookAngle();
        }
        if (motion.lengthSqr() < 1.0E-4) {
            return;
        }

        Vec3 direction = motion.normalize();
        AABB box = target.getBoundingBox().inflate(0.75);
        // Projects the grown box's half-size onto the travel direction. Example: a 0.6 × 1.8 × 0.6
        // box grows to 2.1 × 3.3 × 2.1; moving along +X gives 1.05, plus 0.8 puts the exit 1.85
        // blocks past the hit point.
        double halfExtent = Math.abs(direction.x) * box.getXsize() * 0.5
                + Math.abs(direction.y) * box.getYsize() * 0.5
                + Math.abs(direction.z) * box.getZsize() * 0.5;
        Vec3 exit = hitLocation.add(direction.scale(Math.max(1.1, halfExtent + 0.8)));
        projectile.setPos(exit.x, exit.y, exit.z);
        projectile.setDeltaMovement(motion);
        projectile.hasImpulse = true;
        projectile.hurtMarked = true;
        // For 3 ticks the arrow has no physics, so it can fly out of the player's area; then its
        // earlier setting is put back unless it has been removed.
        if (projectile instanceof AbstractArrow arrow) {
            boolean wasNoPhysics = arrow.isNoPhysics();
            arrow.setNoPhysics(true);
            KamenRiderZzzMod.queueServerWork(3, () -> {
                if (!arrow.isRemoved()) {
                    arrow.setNoPhysics(wasNoPhysics);
                }
            });
        }

        if (projectile.level() instanceof ServerLevel level) {
            // Clients get both the new position and the motion; otherwise they would still show
            // the projectile at the hit point.
            level.getChunkSource().broadcastAndSend(projectile, new ClientboundTeleportEntityPacket(projectile));
            level.getChunkSource().broadcastAndSend(projectile, new ClientboundSetEntityMotionPacket(projectile));
        }
    }

    /**
     * Phase flags normally run rising, waiting, releasing, kicking; the rewind resume starts
     * directly at waiting.
     */
    private static final class FinalState {
        private final Map<UUID, FrozenTarget> frozen = new HashMap<>();
        private Vec3 holdPos = Vec3.ZERO;
        private Vec3 kickDirection = new Vec3(0, -1, 0);
        private float lockedYaw;
        private float lockedPitch;
        private boolean originalNoGravity;
        private boolean noGravityApplied;
        private boolean rising;
        private boolean waiting;
        private boolean releasing;
        private boolean kicking;
        private boolean rewindProtected;
    }

    /**
     * Carries no data; its presence in PENDING_REWIND_FINALS is the whole signal.
     */
    private record RewindFinalRequest() {
    }

    /**
     * Pose captured when the target is first caught; keepFrozenTargets keeps teleporting it back
     * to this pose.
     */
    private record FrozenTarget(Entity entity, Vec3 position, float yaw, float pitch) {
    }
}
