/*
 * Runs a timed finishing attack for a server player wearing the projection helmet: prepare picks
 * the nearest living entities, flashes a spot beside each one and, after a short delay, spawns a
 * frozen, invulnerable clone on each spot. Each player tick keeps every clone pinned to its
 * target's flank until resolve detonates them with magic damage, or until death, logout, losing
 * the helmet or the safety lifetime discards them. Two static maps share the state: attacks keyed
 * by owner id, and clone records keyed by clone entity id. prepare must run first; resolve without
 * an active attack does nothing.
 */
package net.mcreator.kamenriderzzz.skills.projection.projectionfinal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.entity.ZzzprojectionfenshenEntity;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.cata.catatech.CataTechBlueFlashPacket;
import net.mcreator.kamenriderzzz.skills.projection.projectionfenshen.ProjectionFenshenManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class ProjectionFinalManager {

    /**
     * Horizontal search reach in blocks; the vertical reach used in findTargets is half of this,
     * 12 blocks.
     */
    private static final double LOCK_RANGE = 24;
    private static final double EXPLOSION_RADIUS = 2.5;
    private static final int BASE_TARGET_COUNT = 4;
    private static final int FLASH_DELAY_TICKS = 4;
    private static final int FLASH_DURATION_TICKS = 7;
    /**
     * Game ticks after prepare before the tick handler discards an unresolved attack; 200 ticks is
     * ten seconds at the normal 20 ticks per second.
     */
    private static final int SAFETY_LIFETIME_TICKS = 200;

    /**
     * At most one attack per owner, because prepare always clears the previous one before
     * inserting.
     */
    private static final Map<UUID, FinalAttack> ATTACKS = new HashMap<>();
    /**
     * Lets onEntityLeave find the owning attack from the clone entity alone.
     */
    private static final Map<UUID, FinalClone> CLONES = new HashMap<>();

    private ProjectionFinalManager() {
    }

    /**
     * Does nothing for non-server players, without the helmet, or when no target is found; then no
     * attack is stored.
     */
    public static void prepare(Entity entity) {
        if (!(entity instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level))
            return;

        // Drops any earlier attack and its clones so a repeated prepare restarts instead of
        // stacking clones.
        cleanup(player.getUUID(), true);
        if (!canContinue(player))
            return;
        ProjectionFenshenManager.recallForFinal(player);

        // Stars are floored and clamped at zero, so 2.7 stars gives 2 and a limit of 4 + 2 = 6
        // targets.
        int stars = Math.max(0, Mth.floor(
                ((KamenRiderZzzModVariables.PlayerVariables) player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars));
        int targetLimit = BASE_TARGET_COUNT + stars;
        List<LivingEntity> targets = findTargets(level, player, targetLimit);
        if (targets.isEmpty())
            return;

        // Expiry is an absolute game time, compared in onPlayerTick.
        FinalAttack attack = new FinalAttack(player.getUUID(), level.getGameTime() + SAFETY_LIFETIME_TICKS);
        ATTACKS.put(player.getUUID(), attack);

        for (int index = 0; index < targets.size(); index++) {
            LivingEntity target = targets.get(index);
            // Alternates sides, so the 1st, 3rd and 5th nearest targets get a clone on one flank
            // and the rest on the other.
            double sideSign = index % 2 == 0 ? 1.0 : -1.0;
            Vec3 position = clonePosition(player, target, sideSign);
            sendBlueFlash(level, position);
            attack.pendingTargets.add(new PendingTarget(target, position, sideSign));
        }

        UUID ownerId = player.getUUID();
        // Clones appear once the flashes have had time to play
        KamenRiderZzzMod.queueServerWork(FLASH_DELAY_TICKS, () -> {
            // If prepare, resolve or cleanup ran during the delay, the map holds another attack or
            // none, and this stale task must not spawn anything.
            FinalAttack current = ATTACKS.get(ownerId);
            if (current != attack)
                return;

            // Looks the owner up again by id and ends the attack if that player is gone or no
            // longer qualifies.
            ServerPlayer livePlayer = level.getServer().getPlayerList().getPlayer(ownerId);
            if (livePlayer == null || !canContinue(livePlayer)) {
                cleanup(ownerId, true);
                return;
            }

            // Targets that died during the delay are skipped inside spawnClone, so fewer clones
            // than targets can appear.
            for (PendingTarget pending : attack.pendingTargets)
                spawnClone(level, livePlayer, pending, attack);
            attack.pendingTargets.clear();
        });
    }

    /**
     * Removing the attack first means a spawn task still waiting on the delay finds no match and
     * spawns nothing.
     */
    public static void resolve(Entity entity) {
        if (!(entity instanceof ServerPlayer player))
            return;

        FinalAttack attack = ATTACKS.remove(player.getUUID());
        if (attack == null)
            return;

        // Each clone record leaves CLONES before discard, so the leave handler finds no entry and
        // the flash sent here is not repeated.
        for (FinalClone finalClone : new ArrayList<>(attack.clones)) {
            CLONES.remove(finalClone.clone.getUUID());
            ZzzprojectionfenshenEntity clone = finalClone.clone;
            if (clone.isRemoved() || !clone.isAlive() || !(clone.level() instanceof ServerLevel level))
                continue;

            explode(level, player, clone);
            sendBlueFlash(level, clone.position());
            clone.discard();
        }
        attack.clones.clear();
    }

    /**
     * Creates one clone beside its target, facing it, and registers it in both the attack and
     * CLONES.
     */
    private static void spawnClone(ServerLevel level, ServerPlayer player, PendingTarget pending,
            FinalAttack attack) {
        // Targets killed or removed during the flash delay get no clone.
        if (!pending.target.isAlive() || pending.target.isRemoved())
            return;

        ZzzprojectionfenshenEntity clone = (ZzzprojectionfenshenEntity) ((EntityType) KamenRiderZzzModEntities.ZZZPROJECTIONFENSHEN.get())
                .create(level);
        if (clone == null)
            return;

        Vec3 toTarget = pending.target.position().subtract(pending.position);
        // atan2(-dx, dz) gives the heading in radians in the game's yaw convention; the factor
        // turns radians into degrees.
        float yaw = (float) (Mth.atan2(-toTarget.x, toTarget.z) * 57.2957763671875);
        clone.moveTo(pending.position.x, pending.position.y, pending.position.z, yaw, 0);
        clone.finalizeSpawn(level, level.getCurrentDifficultyAt(clone.blockPosition()),
                MobSpawnType.MOB_SUMMONED, null);
        // Rotation is set again after finalizeSpawn so body and head face the target as well as
        // the move angle.
        clone.setYRot(yaw);
        clone.setXRot(0);
        clone.yBodyRot = yaw;
        clone.yHeadRot = yaw;
        // Tamed to the owner, without AI and invulnerable, the clone only stands and plays its
        // animation until it is resolved or cleaned up.
        clone.tame(player);
        clone.setNoAi(true);
        clone.setInvulnerable(true);
        clone.setPersistenceRequired();
        level.addFreshEntity(clone);
        clone.setAnimation("final");

        FinalClone finalClone = new FinalClone(player.getUUID(), clone, pending.target, pending.sideSign);
        attack.clones.add(finalClone);
        CLONES.put(clone.getUUID(), finalClone);
    }

    /**
     * Returns up to limit living entities, nearest first by squared distance, excluding the owner,
     * spectators and any projection clone.
     */
    private static List<LivingEntity> findTargets(ServerLevel level, ServerPlayer player, int limit) {
        // The box grows from the player's bounding box by 24 blocks on x and z and 12 on y, so it
        // is a box rather than a sphere.
        AABB box = player.getBoundingBox().inflate(LOCK_RANGE, LOCK_RANGE * 0.5, LOCK_RANGE);
        return level
                .getEntitiesOfClass(LivingEntity.class, box,
                        target -> target != player && target.isAlive() && !target.isSpectator()
                                && !(target instanceof ZzzprojectionfenshenEntity))
                .stream()
                .sorted(Comparator.comparingDouble(target -> player.distanceToSqr(target)))
                .limit(Math.max(0, limit))
                .toList();
    }

    /**
     * Places a point 1.35 blocks to one side of the target, perpendicular to the line from player
     * to target. Player at (0,0,0), target at (3,0,4): direction (0.6,0,0.8), side (-0.8,0,0.6) ×
     * 1.35 = (-1.08,0,0.81), giving (1.92,0,4.81) for sign +1.
     */
    private static Vec3 clonePosition(ServerPlayer player, LivingEntity target, double sideSign) {
        Vec3 outward = target.position().subtract(player.position());
        Vec3 horizontal = new Vec3(outward.x, 0, outward.z);
        // When player and target share x and z, the target's look direction is used instead, then
        // +z as a last resort, so normalize never sees a zero vector.
        if (horizontal.lengthSqr() < 0.0001)
            horizontal = new Vec3(target.getLookAngle().x, 0, target.getLookAngle().z);
        if (horizontal.lengthSqr() < 0.0001)
            horizontal = new Vec3(0, 0, 1);
        horizontal = horizontal.normalize();
        Vec3 side = new Vec3(-horizontal.z, 0, horizontal.x).scale(sideSign * 1.35);
        return target.position().add(side);
    }

    /**
     * Re-places each clone every tick on the same flank it spawned on, so it follows a moving
     * target and the player's changing angle.
     */
    private static void trackClones(ServerPlayer player, FinalAttack attack) {
        for (FinalClone finalClone : attack.clones) {
            ZzzprojectionfenshenEntity clone = finalClone.clone;
            LivingEntity target = finalClone.target;
            // Clones whose pair is dead, removed or in another dimension are left where they
            // stand.
            if (clone.isRemoved() || !clone.isAlive() || target.isRemoved() || !target.isAlive()
                    || clone.level() != target.level())
                continue;

            Vec3 position = clonePosition(player, target, finalClone.sideSign);
            Vec3 toTarget = target.position().subtract(position);
            float yaw = (float) (Mth.atan2(-toTarget.x, toTarget.z) * 57.2957763671875);
            clone.moveTo(position.x, position.y, position.z, yaw, 0);
            clone.setYRot(yaw);
            clone.setXRot(0);
            clone.yBodyRot = yaw;
            clone.yHeadRot = yaw;
            // Clearing velocity keeps the clone from drifting between repositionings.
            clone.setDeltaMovement(Vec3.ZERO);
        }
    }

    /**
     * Damage reaches every living entity in the cube around the clone, not only its own target, so
     * an entity near two clones is hit twice.
     */
    private static void explode(ServerLevel level, ServerPlayer owner, ZzzprojectionfenshenEntity clone) {
        Vec3 center = clone.position().add(0, 1.2, 0);
        level.sendParticles((SimpleParticleType) KamenRiderZzzModParticleTypes.BLUEPARTICLE.get(), center.x, center.y, center.z,
                500, 0.2, 0.4, 0.2, 1.0);
        level.sendParticles(ParticleTypes.EXPLOSION, center.x, center.y, center.z, 20, 2, 2, 2, 1.0);
        level.playSound(null, BlockPos.containing(center),
                (SoundEvent) BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.explode")),
                SoundSource.PLAYERS, 3, 1);

        // Stars are clamped at zero but not floored here, so fractional stars scale the damage.
        double stars = Math.max(0.0,
                ((KamenRiderZzzModVariables.PlayerVariables) owner.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars);
        DamageSource source = new DamageSource(level.holderOrThrow(DamageTypes.MAGIC), owner);
        // A cube 5 blocks wide centred on the clone's feet.
        AABB box = new AABB(clone.position(), clone.position()).inflate(EXPLOSION_RADIUS);
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, box,
                candidate -> candidate != owner && candidate != clone && candidate.isAlive()
                        && !(candidate instanceof ZzzprojectionfenshenEntity))) {
            // Flat part plus a share of the victim's max health, both growing with stars. With
            // flat 10, flat_star 2, percent 5, percent_star 1, stars 2 and max health 20: 10 + 4 +
            // 20 × (0.05 + 0.02) = 15.4.
            float playerDamage = (float) (ZzzSettingsConfig.get("projection.final.flat")
                    + stars * ZzzSettingsConfig.get("projection.final.flat_star")
                    + target.getMaxHealth()
                            * (ZzzSettingsConfig.get("projection.final.percent") / 100.0
                                    + stars * ZzzSettingsConfig.get("projection.final.percent_star") / 100.0));
            target.hurt(source, playerDamage);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;

        FinalAttack attack = ATTACKS.get(player.getUUID());
        // Losing the helmet, dying or passing the expiry tick discards the clones without
        // exploding; otherwise they keep tracking.
        if (attack != null && (!canContinue(player) || player.level().getGameTime() >= attack.expireTick))
            cleanup(player.getUUID(), true);
        else if (attack != null)
            trackClones(player, attack);
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof Player player)
            cleanup(player.getUUID(), true);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        cleanup(event.getEntity().getUUID(), true);
    }

    /**
     * Catches clones leaving by any route other than cleanup or resolve, such as being killed or
     * unloaded.
     */
    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        if (!(event.getEntity() instanceof ZzzprojectionfenshenEntity clone))
            return;

        // Null here for clones already released by cleanup or resolve, and for projection entities
        // that no attack owns.
        FinalClone finalClone = CLONES.remove(clone.getUUID());
        if (finalClone == null)
            return;

        FinalAttack attack = ATTACKS.get(finalClone.ownerId);
        if (attack != null) {
            attack.clones.remove(finalClone);
            // Once every clone has left and none is still waiting to spawn, the attack is dropped
            // before its expiry.
            if (attack.clones.isEmpty() && attack.pendingTargets.isEmpty())
                ATTACKS.remove(finalClone.ownerId);
        }
        if (event.getLevel() instanceof ServerLevel level)
            sendBlueFlash(level, clone.position());
    }

    /**
     * The maps are static, so without this they would keep entity references into the next server
     * run.
     */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        ATTACKS.clear();
        CLONES.clear();
    }

    /**
     * Safe to call when the owner has no attack. Removing the attack first also cancels a spawn
     * task still waiting.
     */
    private static void cleanup(UUID ownerId, boolean removeEntities) {
        FinalAttack attack = ATTACKS.remove(ownerId);
        if (attack == null)
            return;

        // Works on a copy so the list stays unchanged while it is walked.
        for (FinalClone finalClone : new ArrayList<>(attack.clones)) {
            CLONES.remove(finalClone.clone.getUUID());
            if (removeEntities && !finalClone.clone.isRemoved()) {
                if (finalClone.clone.level() instanceof ServerLevel level)
                    sendBlueFlash(level, finalClone.clone.position());
                finalClone.clone.discard();
            }
        }
        attack.clones.clear();
        attack.pendingTargets.clear();
    }

    /**
     * The only gate on starting, spawning and keeping an attack: alive and wearing the projection
     * helmet.
     */
    private static boolean canContinue(ServerPlayer player) {
        return player.isAlive()
                && player.getItemBySlot(EquipmentSlot.HEAD)
                        .is((Item) KamenRiderZzzModItems.PROJECTIONARMOR_HELMET.get());
    }

    /**
     * Every player in the dimension gets the flash, raised 0.9 blocks above the given point.
     */
    private static void sendBlueFlash(ServerLevel level, Vec3 position) {
        PacketDistributor.sendToPlayersInDimension(level,
                new CataTechBlueFlashPacket(position.x, position.y + 0.9, position.z, 1.35F,
                        FLASH_DURATION_TICKS),
                new CustomPacketPayload[0]);
    }

    /**
     * One player's attack: targets waiting for their clone during the flash delay, then the clones
     * spawned for them.
     */
    private static final class FinalAttack {

        private final UUID ownerId;
        private final long expireTick;
        /**
         * Filled in prepare and emptied once the delayed spawn runs, so both lists non-empty only
         * during that delay is not expected.
         */
        private final List<PendingTarget> pendingTargets = new ArrayList<>();
        private final List<FinalClone> clones = new ArrayList<>();

        private FinalAttack(UUID ownerId, long expireTick) {
            this.ownerId = ownerId;
            this.expireTick = expireTick;
        }
    }

    /**
     * Target, clone spot and flank chosen in prepare, held until the delayed spawn.
     */
    private record PendingTarget(LivingEntity target, Vec3 position, double sideSign) {
    }

    /**
     * Links a live clone to its owner, target and flank so tracking and explosion can find them.
     */
    private static final class FinalClone {

        private final UUID ownerId;
        private final ZzzprojectionfenshenEntity clone;
        private final LivingEntity target;
        private final double sideSign;

        private FinalClone(UUID ownerId, ZzzprojectionfenshenEntity clone, LivingEntity target, double sideSign) {
            this.ownerId = ownerId;
            this.clone = clone;
            this.target = target;
            this.sideSign = sideSign;
        }
    }
}
