/*
 * Tracks projection clones for each owning player in two static maps. SUMMONS maps an owner to its
 * expiry, armor rule, star override and clone ids, and CLONES maps each clone id back to its owner
 * and entity. summon and summonBall first clear any earlier set, then record a new OwnerSummons
 * and send blue flashes. They spawn the clones FLASH_DELAY_TICKS later, and only if that record is
 * still the current one. Player ticks, logout, death and server stop tear the state down, while a
 * clone leaving its level removes only itself and drops the owner's entry once no ids remain.
 */
package net.mcreator.kamenriderzzz.skills.projection.projectionfenshen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.entity.ZzzprojectionfenshenEntity;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.skills.cata.catatech.CataTechBlueFlashPacket;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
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
public final class ProjectionFenshenManager {
    /**
     * 600 ticks is 30 seconds at the standard 20 ticks per second. Only summon uses it; summonBall
     * takes its lifetime from the caller.
     */
    private static final int LIFETIME_TICKS = 600;
    private static final int FLASH_DELAY_TICKS = 4;
    private static final int FLASH_DURATION_TICKS = 7;
    /**
     * Keyed by owner UUID, so a new summon replaces the old record, and the delayed spawn task
     * detects this by comparing object identity.
     */
    private static final Map<UUID, OwnerSummons> SUMMONS = new HashMap<>();
    /**
     * Reverse index from clone UUID to its owner and entity, so a leaving clone can find its
     * owner's entry without scanning.
     */
    private static final Map<UUID, CloneState> CLONES = new HashMap<>();

    private ProjectionFenshenManager() {
    }

    public static boolean hasActiveSummons(Entity entity) {
        if (!(entity instanceof Player player)) {
            return false;
        }
        OwnerSummons summons = SUMMONS.get(player.getUUID());
        if (summons != null) {
            return true;
        }

        // With no tracked record, scans 128 blocks horizontally and 32 vertically for live clones
        // owned by the player. This catches clones that are not in the maps, for example
        // persistent clones loaded after onServerStopped cleared them.
        AABB box = player.getBoundingBox().inflate(128.0, 32.0, 128.0);
        return !player.level().getEntitiesOfClass(ZzzprojectionfenshenEntity.class, box, clone ->
                clone.isAlive() && clone.isOwnedBy(player)).isEmpty();
    }

    /**
     * Succeeds only when the owner has a record with at least one clone that is alive and not
     * removed. It then discards every clone with a flash and returns true.
     */
    public static boolean recallForFinal(Entity entity) {
        if (!(entity instanceof ServerPlayer player)) {
            return false;
        }
        OwnerSummons summons = SUMMONS.get(player.getUUID());
        if (summons == null) {
            return false;
        }
        boolean hasLivingClone = summons.cloneIds.stream()
                .map(CLONES::get)
                .anyMatch(state -> state != null && state.entity.isAlive() && !state.entity.isRemoved());
        if (!hasLivingClone) {
            return false;
        }

        cleanupOwner(player.getUUID(), true);
        return true;
    }

    public static void summon(Entity entity) {
        if (!(entity instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level)) {
            return;
        }

        // Clearing first means a repeated cast replaces the previous clones instead of stacking
        // them.
        cleanupOwner(player.getUUID(), true);
        // The one-argument check is used here because no record exists yet; the full summon always
        // demands the projection helmet or an Exdream helmet.
        if (!canKeepSummons(player)) {
            return;
        }

        Vec3 forward = horizontalLook(player);
        // Rotating forward (x, z) by 90 degrees gives (-z, x), the horizontal right-hand vector.
        // For forward (0, 0, 1), right is (-1, 0, 0).
        Vec3 right = new Vec3(-forward.z, 0.0, forward.x).normalize();
        // Places two clones on each side: 1.25 and 2.5 blocks out, with the inner pair 0.35 ahead
        // of the player and the outer pair 0.15 behind.
        List<Vec3> positions = List.of(
                cloneSpawnPosition(player, forward, right, 1.25, 0.35),
                cloneSpawnPosition(player, forward, right, 2.5, -0.15),
                cloneSpawnPosition(player, forward, right, -1.25, 0.35),
                cloneSpawnPosition(player, forward, right, -2.5, -0.15)
        );

        // A NaN star override leaves each clone's own damage value untouched, and requiresArmor
        // true makes later ticks keep checking the helmet.
        OwnerSummons summons = new OwnerSummons(level.getGameTime() + LIFETIME_TICKS, true, Double.NaN);
        SUMMONS.put(player.getUUID(), summons);
        positions.forEach(position -> sendBlueFlash(level, position));

        // Clones appear after the flash; skip if a newer summon replaced this one meanwhile
        UUID ownerId = player.getUUID();
        KamenRiderZzzMod.queueServerWork(FLASH_DELAY_TICKS, () -> {
            // Identity comparison: if another summon, a cleanup or an expiry replaced or removed
            // the entry during the delay, this task does nothing.
            if (SUMMONS.get(ownerId) != summons) {
                return;
            }
            // The owner is looked up again because the captured player object may have logged out
            // or been replaced by a respawn.
            ServerPlayer livePlayer = level.getServer().getPlayerList().getPlayer(ownerId);
            if (livePlayer == null || !canKeepSummons(livePlayer, summons)) {
                // No clones exist yet, so only the map entry needs dropping.
                cleanupOwner(ownerId, false);
                return;
            }
            for (Vec3 position : positions) {
                spawnClone(level, livePlayer, position, summons);
            }
        });
    }

    /**
     * Single-clone variant with no helmet requirement, a caller-given lifetime and a star
     * override. Non-positive lifetimes are ignored.
     */
    public static void summonBall(Entity entity, int lifetimeTicks, double stars) {
        if (!(entity instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level)
                || lifetimeTicks <= 0) {
            return;
        }

        cleanupOwner(player.getUUID(), true);
        if (!player.isAlive()) {
            return;
        }

        // NaN or infinite stars become 0 and negatives clamp to 0, so 3.5 stays 3.5 and -2 becomes
        // 0.
        double cloneStars = Double.isFinite(stars) ? Math.max(0.0, stars) : 0.0;
        Vec3 forward = horizontalLook(player);
        Vec3 right = new Vec3(-forward.z, 0.0, forward.x).normalize();
        Vec3 position = cloneSpawnPosition(player, forward, right, 1.25, 0.35);
        // Expiry counts from the cast, so the delay is added to keep the full lifetime after the
        // clone appears. For example, lifetime 100 cast at game time 1000 expires at 1104.
        OwnerSummons summons = new OwnerSummons(level.getGameTime() + FLASH_DELAY_TICKS + lifetimeTicks, false, cloneStars);
        SUMMONS.put(player.getUUID(), summons);
        sendBlueFlash(level, position);

        UUID ownerId = player.getUUID();
        KamenRiderZzzMod.queueServerWork(FLASH_DELAY_TICKS, () -> {
            if (SUMMONS.get(ownerId) != summons) {
                return;
            }
            ServerPlayer livePlayer = level.getServer().getPlayerList().getPlayer(ownerId);
            if (livePlayer == null || !canKeepSummons(livePlayer, summons)) {
                cleanupOwner(ownerId, false);
                return;
            }
            spawnClone(level, livePlayer, position, summons);
        });
    }

    private static void spawnClone(ServerLevel level, ServerPlayer player, Vec3 position, OwnerSummons summons) {
        ZzzprojectionfenshenEntity clone = KamenRiderZzzModEntities.ZZZPROJECTIONFENSHEN.get().create(level);
        if (clone == null) {
            return;
        }
        // Rotation is reapplied after finalizeSpawn, and body and head yaw copy the owner, so the
        // clone faces the owner's direction however spawn setup left it.
        clone.moveTo(position.x, position.y, position.z, player.getYRot(), player.getXRot());
        clone.finalizeSpawn(level, level.getCurrentDifficultyAt(clone.blockPosition()), MobSpawnType.MOB_SUMMONED, null);
        clone.setYRot(player.getYRot());
        clone.setXRot(player.getXRot());
        clone.yBodyRot = player.getYRot();
        clone.yHeadRot = player.getYRot();
        clone.tame(player);
        if (Double.isFinite(summons.starsOverride)) {
            clone.setDamageStarsOverride(summons.starsOverride);
        }
        // Persistence keeps the clone from despawning by distance before its expiry.
        clone.setPersistenceRequired();
        level.addFreshEntity(clone);

        // Registering the clone in both maps lets onEntityLeave and cleanupOwner find it from
        // either side.
        summons.cloneIds.add(clone.getUUID());
        CLONES.put(clone.getUUID(), new CloneState(player.getUUID(), clone));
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
        // Ends the set when the owner dies, loses a required helmet, or game time reaches
        // expireTick.
        if (!canKeepSummons(player, summons) || player.level().getGameTime() >= summons.expireTick) {
            cleanupOwner(player.getUUID(), true);
        }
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
        // Client-side leave events are ignored, so the maps change only on the server.
        if (!(event.getEntity() instanceof ZzzprojectionfenshenEntity clone) || event.getLevel().isClientSide()) {
            return;
        }

        // cleanupOwner removes the id before discarding, so a discard it triggers finds nothing
        // here and sends no second flash.
        CloneState state = CLONES.remove(clone.getUUID());
        if (state == null) {
            return;
        }
        UUID ownerId = state.ownerId;
        OwnerSummons summons = SUMMONS.get(ownerId);
        if (summons != null) {
            summons.cloneIds.remove(clone.getUUID());
            // When the last clone is gone the owner record is dropped, which also sends
            // hasActiveSummons to its area scan.
            if (summons.cloneIds.isEmpty()) {
                SUMMONS.remove(ownerId);
            }
        }
        if (event.getLevel() instanceof ServerLevel level) {
            sendBlueFlash(level, clone.position());
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Clears both maps so no state carries over into the next server started in the same
        // process.
        SUMMONS.clear();
        CLONES.clear();
    }

    /**
     * The record is removed before its clones are discarded, so leave events fired by discard find
     * no owner entry. With removeEntities false, only the map entries go and the entities stay in
     * the world.
     */
    private static void cleanupOwner(UUID ownerId, boolean removeEntities) {
        OwnerSummons summons = SUMMONS.remove(ownerId);
        if (summons == null) {
            return;
        }

        for (UUID cloneId : new ArrayList<>(summons.cloneIds)) {
            CloneState state = CLONES.remove(cloneId);
            if (!removeEntities) {
                continue;
            }
            ZzzprojectionfenshenEntity clone = state == null ? null : state.entity;
            if (clone != null && !clone.isRemoved()) {
                if (clone.level() instanceof ServerLevel level) {
                    sendBlueFlash(level, clone.position());
                }
                clone.discard();
            }
        }
    }

    /**
     * True when the owner is alive and wears either the projection helmet or an Exdream helmet.
     */
    private static boolean canKeepSummons(ServerPlayer player) {
        return player.isAlive()
                && (player.getItemBySlot(EquipmentSlot.HEAD).is(KamenRiderZzzModItems.PROJECTIONARMOR_HELMET.get())
                || ExdreamOthersManager.isWearingExdreamHelmet(player));
    }

    /**
     * Ball summons skip the helmet check, but both kinds need the owner alive.
     */
    private static boolean canKeepSummons(ServerPlayer player, OwnerSummons summons) {
        return player.isAlive() && (!summons.requiresArmor || canKeepSummons(player));
    }

    private static Vec3 cloneSpawnPosition(ServerPlayer player, Vec3 forward, Vec3 right, double sideDistance,
                                           double forwardDistance) {
        // Offsets sideways along right, then along forward; a negative sideDistance lands on the
        // left and a negative forwardDistance lands behind.
        return player.position().add(right.scale(sideDistance)).add(forward.scale(forwardDistance));
    }

    private static Vec3 horizontalLook(Entity entity) {
        Vec3 look = entity.getViewVector(1.0F);
        Vec3 horizontal = new Vec3(look.x, 0.0, look.z);
        // Looking nearly straight up or down leaves a near-zero horizontal view, so the yaw alone
        // gives the direction. The 0.0001 squared threshold is a length of 0.01.
        return horizontal.lengthSqr() < 0.0001 ? Vec3.directionFromRotation(0.0F, entity.getYRot()).normalize()
                : horizontal.normalize();
    }

    private static void sendBlueFlash(ServerLevel level, Vec3 position) {
        // The flash is raised 0.9 blocks and sent to every player in the level's dimension.
        PacketDistributor.sendToPlayersInDimension(level,
                new CataTechBlueFlashPacket(position.x, position.y + 0.9, position.z, 1.35F, FLASH_DURATION_TICKS));
    }

    /**
     * Per-owner record whose only mutable part is cloneIds, which stays empty between the cast and
     * the delayed spawn.
     */
    private static final class OwnerSummons {
        private final long expireTick;
        private final boolean requiresArmor;
        private final double starsOverride;
        private final List<UUID> cloneIds = new ArrayList<>();

        private OwnerSummons(long expireTick, boolean requiresArmor, double starsOverride) {
            this.expireTick = expireTick;
            this.requiresArmor = requiresArmor;
            this.starsOverride = starsOverride;
        }
    }

    /**
     * Holds a direct entity reference so cleanup can discard clones without a level lookup.
     */
    private static final class CloneState {
        private final UUID ownerId;
        private final ZzzprojectionfenshenEntity entity;

        private CloneState(UUID ownerId, ZzzprojectionfenshenEntity entity) {
            this.ownerId = ownerId;
            this.entity = entity;
        }
    }
}
