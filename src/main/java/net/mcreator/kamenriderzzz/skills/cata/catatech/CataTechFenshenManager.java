/*
 * Runs a player's two summoned clone entities on the server. summon records an OwnerSummons entry,
 * flashes two spawn points, and after a short delay spawns one clone on each side, giving each a
 * CloneState. Tick events then drive each clone: it chases and punches the nearest Enemy, with the
 * hit landing a few ticks later, or it patrols in formation around its owner. Teardown happens
 * when the owner loses the Cata helmet, dies, logs out or runs out of lifetime, and when the
 * server stops. The static SUMMONS and CLONES maps must stay in step, so every removal goes
 * through cleanupOwner or removeCloneState.
 */
package net.mcreator.kamenriderzzz.skills.cata.catatech;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.entity.ZzzcatafenshenEntity;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class CataTechFenshenManager {
    /**
     * 400 ticks, which is 20 seconds at 20 ticks per second; summon adds it to the current game
     * time to get expireTick.
     */
    private static final int LIFETIME_TICKS = 20 * 20;
    /**
     * A boost lasts 80 ticks; the same value sets both the boostUntil window and the length of the
     * Strength effect.
     */
    private static final int BOOST_TICKS = 20 * 4;
    /**
     * Clones appear this many ticks after the flash, and the summon counts as active for this
     * window even though no clone exists yet.
     */
    private static final int FLASH_DELAY_TICKS = 4;
    private static final int FLASH_DURATION_TICKS = 7;
    /**
     * Damage is applied 6 ticks after the punch animation starts; the 18-tick cooldown only counts
     * down on ticks when the target is in reach.
     */
    private static final int ATTACK_IMPACT_DELAY = 6;
    private static final int ATTACK_COOLDOWN = 18;
    private static final double TARGET_RANGE = 18.0;
    /**
     * Compared squared, so the clone stops and attacks inside 2.7 × 2.7 = 7.29.
     */
    private static final double ATTACK_RANGE = 2.7;
    /**
     * A clone farther than 24 blocks from its owner (576 squared) walks back to a fixed formation
     * point instead of patrolling.
     */
    private static final double FOLLOW_BACK_RANGE = 24.0;
    private static final double CLONE_MOVE_SPEED = 0.22;
    private static final float DAMAGE = 30.0F;
    private static final float BOOSTED_DAMAGE = 45.0F;
    private static final double KNOCKBACK = 0.95;
    private static final double BOOSTED_KNOCKBACK = 1.45;
    /**
     * SUMMONS is keyed by owner UUID and CLONES by clone entity UUID; both are static and shared
     * by every level, and they are emptied when the server stops.
     */
    private static final Map<UUID, OwnerSummons> SUMMONS = new HashMap<>();
    private static final Map<UUID, CloneState> CLONES = new HashMap<>();

    private CataTechFenshenManager() {}

    /**
     * On the server the answer comes from the SUMMONS map; on any other side it comes from
     * scanning a box 128 blocks wide horizontally and 32 blocks tall for living clones owned by
     * this player.
     */
    public static boolean hasActiveSummons(Entity entity) {
        if (!(entity instanceof Player player)) {
            return false;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            OwnerSummons summons = SUMMONS.get(serverPlayer.getUUID());
            // isActive is true during the spawn delay even with no clones yet, so a fresh summon
            // already counts as active.
            return summons != null && summons.isActive(serverPlayer.level().getGameTime());
        }
        AABB checkBox = player.getBoundingBox().inflate(128.0, 32.0, 128.0);
        return player.level().getEntitiesOfClass(ZzzcatafenshenEntity.class, checkBox,
                (clone) -> clone.isAlive() && clone.isOwnedBy(player)).size() > 0;
    }

    public static void summon(Entity entity) {
        if (!(entity instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level)) {
            return;
        }

        // Any earlier summon is cleaned up first; its clones are discarded along with their
        // tracking state.
        cleanupOwner(player.getUUID(), true);
        if (!canKeepSummons(player)) {
            return;
        }

        // Rotating forward by 90° in the horizontal plane gives the owner's right side; for
        // example, forward (0,0,1) gives right (-1,0,0).
        Vec3 forward = horizontalLook(player);
        Vec3 right = new Vec3(-forward.z, 0.0, forward.x).normalize();
        // With game time 1000, the summon expires at 1400 and stays pending until 1004.
        OwnerSummons summons = new OwnerSummons(player.getUUID(), level.getGameTime() + LIFETIME_TICKS, level.getGameTime() + FLASH_DELAY_TICKS);
        Vec3 rightPosition = cloneSpawnPosition(player, right);
        Vec3 leftPosition = cloneSpawnPosition(player, right.scale(-1.0));
        sendBlueFlash(level, rightPosition);
        sendBlueFlash(level, leftPosition);

        SUMMONS.put(player.getUUID(), summons);
        UUID ownerId = player.getUUID();
        // The queued task compares the map entry with the captured summons by identity, so a
        // re-summon or cleanup during the delay cancels this spawn.
        KamenRiderZzzMod.queueServerWork(FLASH_DELAY_TICKS, () -> {
            if (SUMMONS.get(ownerId) != summons) {
                return;
            }
            ServerPlayer livePlayer = level.getServer().getPlayerList().getPlayer(ownerId);
            // No clones exist yet, so only the map entry needs dropping.
            if (livePlayer == null || !canKeepSummons(livePlayer)) {
                cleanupOwner(ownerId, false);
                return;
            }
            spawnClone(level, livePlayer, rightPosition, 1.0, summons);
            spawnClone(level, livePlayer, leftPosition, -1.0, summons);
        });
    }

    public static void boostOwnerClones(Entity entity) {
        if (!(entity instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level)) {
            return;
        }
        OwnerSummons summons = SUMMONS.get(player.getUUID());
        if (summons == null) {
            return;
        }
        // Every living clone gets the same end tick; calling again restarts the 80-tick window
        // from now instead of adding to it.
        long until = level.getGameTime() + BOOST_TICKS;
        for (UUID cloneId : summons.cloneIds()) {
            CloneState state = CLONES.get(cloneId);
            if (state != null && state.entity().isAlive()) {
                state.boostUntil = until;
                // Amplifier 1 means Strength II, shown with particles and an icon.
                state.entity().addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, BOOST_TICKS, 1, false, true, true));
            }
        }
    }

    public static void regenerateOwnerClones(Entity entity, int durationTicks, int amplifier) {
        if (!(entity instanceof ServerPlayer player)) {
            return;
        }
        OwnerSummons summons = SUMMONS.get(player.getUUID());
        if (summons == null) {
            return;
        }
        for (UUID cloneId : summons.cloneIds()) {
            CloneState state = CLONES.get(cloneId);
            if (state != null && state.entity().isAlive()) {
                // Values are clamped, so a duration of 0 and an amplifier of -2 become 1 tick of
                // level I.
                state.entity().addEffect(new MobEffectInstance(MobEffects.REGENERATION, Math.max(1, durationTicks), Math.max(0, amplifier), false, true, true));
            }
        }
    }

    private static void spawnClone(ServerLevel level, ServerPlayer player, Vec3 position, double sideSign, OwnerSummons summons) {
        ZzzcatafenshenEntity clone = KamenRiderZzzModEntities.ZZZCATAFENSHEN.get().create(level);
        // If create fails, nothing is recorded and that side of the pair stays empty.
        if (clone == null) {
            return;
        }
        clone.moveTo(position.x, position.y, position.z, player.getYRot(), player.getXRot());
        clone.finalizeSpawn(level, level.getCurrentDifficultyAt(clone.blockPosition()), MobSpawnType.MOB_SUMMONED, null);
        // Rotation and body and head yaw are set after finalizeSpawn so that the clone ends up
        // facing the owner's direction.
        clone.setYRot(player.getYRot());
        clone.setXRot(player.getXRot());
        clone.yBodyRot = player.getYRot();
        clone.yHeadRot = player.getYRot();
        clone.tame(player);
        // The clone is marked persistent so it does not despawn naturally; its lifetime is handled
        // by this class.
        clone.setPersistenceRequired();
        level.addFreshEntity(clone);
        // The UUID is recorded in both maps only after the entity is added; onCloneTick ignores a
        // clone that has no CloneState.
        summons.add(clone.getUUID());
        CLONES.put(clone.getUUID(), new CloneState(player.getUUID(), clone, sideSign));
    }

    private static Vec3 cloneSpawnPosition(ServerPlayer player, Vec3 side) {
        // The point is 1.35 blocks to the side and 0.35 ahead; a player at (0,64,0) facing +z gets
        // a right-side point of (-1.35,64,0.35).
        return player.position().add(side.scale(1.35)).add(horizontalLook(player).scale(0.35));
    }

    private static void sendBlueFlash(ServerLevel level, Vec3 position) {
        // The flash is raised 0.9 blocks, sized 1.35, lasts 7 ticks, and is sent to every player
        // in the dimension.
        PacketDistributor.sendToPlayersInDimension(level,
                new CataTechBlueFlashPacket(position.x, position.y + 0.9, position.z, 1.35F, FLASH_DURATION_TICKS));
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        OwnerSummons summons = SUMMONS.get(player.getUUID());
        if (summons == null) {
            return;
        }
        // Because of the >=, cleanup happens on the exact expire tick, and it also happens as soon
        // as the helmet is gone or the owner dies.
        if (!canKeepSummons(player) || player.level().getGameTime() >= summons.expireTick()) {
            cleanupOwner(player.getUUID(), true);
        }
    }

    @SubscribeEvent
    public static void onCloneTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof ZzzcatafenshenEntity clone) || clone.level().isClientSide()) {
            return;
        }
        CloneState state = CLONES.get(clone.getUUID());
        // A clone with no entry in CLONES is not driven or removed here.
        if (state == null || !(clone.level() instanceof ServerLevel level)) {
            return;
        }
        // The owner is looked up by UUID on every tick; if the owner is offline, the clone is
        // discarded.
        ServerPlayer owner = level.getServer().getPlayerList().getPlayer(state.ownerId());
        if (owner == null || !canKeepSummons(owner)) {
            removeClone(clone);
            return;
        }
        // The base speed is reset to 0.22 on every tick, so navigation speeds are multipliers of
        // that value.
        syncMoveSpeed(clone);
        OwnerSummons summons = SUMMONS.get(state.ownerId());
        // Expiry is also checked from the clone's side, so clones end even if the owner's tick
        // check has not fired yet.
        if (summons == null || level.getGameTime() >= summons.expireTick()) {
            cleanupOwner(state.ownerId(), true);
            return;
        }

        // A still-valid current target is kept; otherwise the nearest valid one in range is
        // chosen, or null if there is none.
        LivingEntity target = validTarget(clone.getTarget(), owner)
                ? clone.getTarget()
                : findTarget(level, clone, owner);
        clone.setTarget(target);
        if (target == null) {
            patrolNearOwner(clone, owner, state);
            return;
        }
        driveCombat(level, clone, owner, target, state);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        cleanupOwner(event.getEntity().getUUID(), true);
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof Player player) {
            cleanupOwner(player.getUUID(), true);
        }
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        if (event.getEntity() instanceof ZzzcatafenshenEntity clone && !event.getLevel().isClientSide()) {
            removeCloneState(clone.getUUID());
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        SUMMONS.clear();
        CLONES.clear();
    }

    private static void driveCombat(ServerLevel level, ZzzcatafenshenEntity clone, ServerPlayer owner, LivingEntity target, CloneState state) {
        double distanceSqr = clone.distanceToSqr(target);
        clone.getLookControl().setLookAt(target, 30.0F, 30.0F);
        if (distanceSqr > ATTACK_RANGE * ATTACK_RANGE) {
            // Chase speed is a navigation multiplier: 1.45 while boosted, 1.25 otherwise.
            clone.getNavigation().moveTo(target, isBoosted(level, state) ? 1.45 : 1.25);
            return;
        }

        // In reach, the clone stands still; because the cooldown only drops here, time spent
        // chasing does not shorten it.
        clone.getNavigation().stop();
        if (state.attackCooldown > 0) {
            state.attackCooldown--;
            return;
        }

        // The cooldown is set before the impact is scheduled, and the combo cycles through 1, 2
        // and 3, giving the animations catapunch1 to catapunch3.
        state.attackCooldown = ATTACK_COOLDOWN;
        int combo = state.nextCombo();
        clone.setAnimation("catapunch" + combo);
        // The target and clone are captured now but checked again by impact, since either may die
        // or move during the 6 ticks.
        KamenRiderZzzMod.queueServerWork(ATTACK_IMPACT_DELAY, () -> impact(level, clone, owner, target, state));
    }

    private static void impact(ServerLevel level, ZzzcatafenshenEntity clone, ServerPlayer owner, LivingEntity target, CloneState state) {
        // Hit only lands if the target is still within roughly 3.9 blocks when the punch resolves
        if (clone.isRemoved() || !clone.isAlive() || target == null || !target.isAlive()
                || clone.distanceToSqr(target) > 15.210000000000003) {
            return;
        }
        boolean boosted = isBoosted(level, state);
        // Damage is the base or boosted config value plus the owner's stars (floored at 0) times
        // the star value; with 30 base, 5 per star and 2 stars, the hit deals 40.
        float damage = (float) (ZzzSettingsConfig.get(boosted ? "cata.skill2.boosted" : "cata.skill2.base")
                + Math.max(0.0, owner.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars)
                * ZzzSettingsConfig.get("cata.skill2.star"));
        // The damage is credited as a mob attack by the clone.
        target.hurt(owner.damageSources().mobAttack(clone), damage);

        Vec3 direction = target.position().subtract(clone.position());
        Vec3 horizontal = new Vec3(direction.x, 0.0, direction.z);
        // When the target is almost directly above or below the clone, normalizing would divide by
        // near zero, so the clone's facing is used instead.
        if (horizontal.lengthSqr() < 0.0001) {
            horizontal = horizontalLook(clone);
        } else {
            horizontal = horizontal.normalize();
        }
        // The target's motion is replaced, not added to: 0.95 or 1.45 horizontally plus 0.22
        // upward.
        target.setDeltaMovement(horizontal.scale(boosted ? BOOSTED_KNOCKBACK : KNOCKBACK).add(0.0, 0.22, 0.0));
        target.hurtMarked = true;
        target.hasImpulse = true;
        // The flags and the motion packet make clients show the knockback at once.
        level.getChunkSource().broadcastAndSend(target, new ClientboundSetEntityMotionPacket(target));

        // Particles and sound are centred at 55% of the target's height.
        Vec3 center = target.position().add(0.0, target.getBbHeight() * 0.55, 0.0);
        level.sendParticles(ParticleTypes.EXPLOSION, center.x, center.y, center.z, 3, 0.12, 0.12, 0.12, 0.0);
        level.playSound(null, BlockPos.containing(center),
                BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.explode")),
                SoundSource.PLAYERS, boosted ? 1.6F : 1.15F, 1.0F);
    }

    private static LivingEntity findTarget(ServerLevel level, ZzzcatafenshenEntity clone, ServerPlayer owner) {
        // The search box grows by 18 blocks horizontally and 7 vertically, and the nearest match
        // is picked by squared distance.
        AABB box = clone.getBoundingBox().inflate(TARGET_RANGE, 7.0, TARGET_RANGE);
        return level.getEntitiesOfClass(LivingEntity.class, box, (target) -> validTarget(target, owner)).stream()
                .min((a, b) -> Double.compare(a.distanceToSqr(clone), b.distanceToSqr(clone)))
                .orElse(null);
    }

    private static boolean validTarget(LivingEntity target, ServerPlayer owner) {
        // Only Enemy instances qualify; the owner is excluded, as are dead and spectating
        // entities.
        return target != null && target.isAlive() && !target.isSpectator() && target != owner
                && (Object)target instanceof Enemy;
    }

    private static void patrolNearOwner(ZzzcatafenshenEntity clone, ServerPlayer owner, CloneState state) {
        // Past 24 blocks, the clone heads to a fixed point 4.8 to the side and 1.4 ahead of the
        // owner, at speed 1.25.
        if (clone.distanceToSqr(owner) > FOLLOW_BACK_RANGE * FOLLOW_BACK_RANGE) {
            Vec3 target = formationPoint(owner, state, 4.8, 1.4);
            clone.getNavigation().moveTo(target.x, target.y, target.z, 1.25);
            return;
        }
        // The cooldown drops on every patrol tick; a new point is picked once it reaches 0 or once
        // the current path is finished.
        if (--state.patrolCooldown > 0 && !clone.getNavigation().isDone()) {
            return;
        }
        // The next repick comes after 45 to 79 ticks.
        state.patrolCooldown = 45 + clone.getRandom().nextInt(35);
        // The side offset is 3.8 to 6.4; the ahead offset is 2.6 to 6.6 for the right clone and
        // -1.6 to 2.4 for the left one, so the left clone tends to trail behind.
        Vec3 target = formationPoint(owner, state,
                3.8 + clone.getRandom().nextDouble() * 2.6,
                (state.sideSign() > 0.0 ? 2.6 : -1.6) + clone.getRandom().nextDouble() * 4.0);
        clone.getNavigation().moveTo(target.x, target.y, target.z, 0.95);
    }

    private static Vec3 formationPoint(ServerPlayer owner, CloneState state, double sideDistance, double aheadDistance) {
        Vec3 forward = horizontalLook(owner);
        Vec3 right = new Vec3(-forward.z, 0.0, forward.x).normalize();
        // For an owner facing +z, the right clone (sideSign 1) at side 4.8 and ahead 1.4 lands at
        // the owner's position + (-4.8,0,1.4).
        return owner.position().add(right.scale(state.sideSign() * sideDistance)).add(forward.scale(aheadDistance));
    }

    private static void cleanupOwner(UUID ownerId, boolean removeEntities) {
        OwnerSummons summons = SUMMONS.remove(ownerId);
        if (summons == null) {
            return;
        }
        for (UUID cloneId : summons.cloneIds()) {
            // The CLONES entry is removed before removeClone runs, so removeCloneState finds
            // nothing; the SUMMONS entry is already gone by then.
            CloneState state = CLONES.remove(cloneId);
            if (removeEntities && state != null) {
                ZzzcatafenshenEntity clone = state.entity();
                removeClone(clone);
            }
        }
    }

    private static void removeClone(ZzzcatafenshenEntity clone) {
        // State is dropped first; the isRemoved guard keeps an already-removed clone from flashing
        // again. discard then raises the leave event, whose removeCloneState call finds nothing
        // and does nothing.
        removeCloneState(clone.getUUID());
        if (!clone.isRemoved()) {
            if (clone.level() instanceof ServerLevel level) {
                sendBlueFlash(level, clone.position());
            }
            clone.discard();
        }
    }

    /**
     * Removing the last clone also removes the owner's SUMMONS entry, which ends that summon.
     */
    private static void removeCloneState(UUID cloneId) {
        CloneState state = CLONES.remove(cloneId);
        if (state == null) {
            return;
        }
        OwnerSummons summons = SUMMONS.get(state.ownerId());
        if (summons != null) {
            summons.cloneIds().remove(cloneId);
            if (summons.cloneIds().isEmpty()) {
                SUMMONS.remove(state.ownerId());
            }
        }
    }

    /**
     * Summons last only while the player is alive and wears the Cata helmet.
     */
    private static boolean canKeepSummons(ServerPlayer player) {
        return player.isAlive()
                && player.getItemBySlot(EquipmentSlot.HEAD).is(KamenRiderZzzModItems.CATAARMOR_HELMET.get());
    }

    private static void syncMoveSpeed(ZzzcatafenshenEntity clone) {
        AttributeInstance speed = clone.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speed != null) {
            speed.setBaseValue(CLONE_MOVE_SPEED);
        }
    }

    private static boolean isBoosted(ServerLevel level, CloneState state) {
        // boostUntil starts at 0, so a clone is unboosted until boostOwnerClones sets it; the end
        // tick itself still counts as boosted.
        return level.getGameTime() <= state.boostUntil;
    }

    private static Vec3 horizontalLook(Entity entity) {
        Vec3 look = entity.getViewVector(1.0F);
        Vec3 horizontal = new Vec3(look.x, 0.0, look.z);
        // When looking straight up or down, the horizontal part is near zero, so the direction
        // from yaw alone is used.
        return horizontal.lengthSqr() < 0.0001
                ? Vec3.directionFromRotation(0.0F, entity.getYRot()).normalize()
                : horizontal.normalize();
    }

    /**
     * Holds one summon: the owner, the absolute expire tick, the end of the spawn delay, and the
     * clone UUIDs, which removeCloneState and hasLivingClone modify in place.
     */
    private static final class OwnerSummons {
        private final UUID ownerId;
        private final long expireTick;
        private final long pendingUntilTick;
        private final List<UUID> cloneIds = new ArrayList<>();

        private OwnerSummons(UUID ownerId, long expireTick, long pendingUntilTick) {
            this.ownerId = ownerId;
            this.expireTick = expireTick;
            this.pendingUntilTick = pendingUntilTick;
        }

        private void add(UUID cloneId) {
            this.cloneIds.add(cloneId);
        }

        private UUID ownerId() {
            return this.ownerId;
        }

        private long expireTick() {
            return this.expireTick;
        }

        private List<UUID> cloneIds() {
            return this.cloneIds;
        }

        /**
         * Active during the spawn delay, or while any listed clone is still alive.
         */
        private boolean isActive(long gameTime) {
            return gameTime <= this.pendingUntilTick || this.hasLivingClone();
        }

        /**
         * Scans in order and prunes dead or missing clones from both the list and CLONES, stopping
         * at the first living one; entries after it are not checked, and an emptied list does not
         * remove the SUMMONS entry.
         */
        private boolean hasLivingClone() {
            Iterator<UUID> iterator = this.cloneIds.iterator();
            while (iterator.hasNext()) {
                UUID cloneId = iterator.next();
                CloneState state = CLONES.get(cloneId);
                ZzzcatafenshenEntity clone = state == null ? null : state.entity();
                if (clone != null && !clone.isRemoved() && clone.isAlive()) {
                    return true;
                }
                iterator.remove();
                CLONES.remove(cloneId);
            }
            return false;
        }
    }

    /**
     * Per-clone combat and patrol state, created in spawnClone and updated only from tick handling
     * and queued impacts.
     */
    private static final class CloneState {
        private final UUID ownerId;
        private final ZzzcatafenshenEntity entity;
        private final double sideSign;
        private int nextCombo = 1;
        private int attackCooldown;
        private int patrolCooldown;
        private long boostUntil;

        private CloneState(UUID ownerId, ZzzcatafenshenEntity entity, double sideSign) {
            this.ownerId = ownerId;
            this.entity = entity;
            this.sideSign = sideSign;
            // The two clones start with different patrol delays, 12 and 28 ticks, so they do not
            // pick their first points on the same tick.
            this.patrolCooldown = sideSign > 0.0 ? 12 : 28;
        }

        private UUID ownerId() {
            return this.ownerId;
        }

        private UUID cloneId() {
            return this.entity.getUUID();
        }

        private double sideSign() {
            return this.sideSign;
        }

        /**
         * Returns 1, 2, 3, 1, 2 and so on, advancing by one on each call.
         */
        private int nextCombo() {
            int combo = this.nextCombo;
            this.nextCombo = this.nextCombo >= 3 ? 1 : this.nextCombo + 1;
            return combo;
        }

        private ZzzcatafenshenEntity entity() {
            return this.entity;
        }
    }
}
