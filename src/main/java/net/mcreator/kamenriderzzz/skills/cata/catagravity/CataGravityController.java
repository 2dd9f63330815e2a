/*
 * Runs the server side of a skill that lifts and carries a living entity in front of a player.
 * start picks the entity the player is looking at within 5 blocks. It stores a HoldState keyed by
 * the player's UUID, freezes the target by turning off gravity and AI, and broadcasts the state to
 * every client. On each server tick the target is frozen again and teleported to the point along
 * the player's view at the held distance, stopping short of blocks. Every path that ends a hold
 * restores the saved flags and broadcasts an inactive state. changeDistance applies scroll input,
 * and a hold ends when the player or target becomes invalid or a nightmare boss outlasts its
 * limit.
 */
package net.mcreator.kamenriderzzz.skills.cata.catagravity;

import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.kamenriderzzz.entity.nightmares.catanightmare.CatanightmareBossResistance;
import net.mcreator.kamenriderzzz.entity.nightmares.forgetnightmare.ForgetnightmareBossResistance;
import net.mcreator.kamenriderzzz.entity.nightmares.phantomnightmare.PhantomnightmareBossResistance;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.ChatFormatting;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class CataGravityController {
    private static final double MAX_SELECT_DISTANCE = 5.0D;
    /**
     * Held distances are kept within 2 to 48 blocks of the eye.
     */
    private static final double MIN_HOLD_DISTANCE = 2.0D;
    private static final double MAX_HOLD_DISTANCE = 48.0D;
    /**
     * Blocks moved per unit of scroll delta.
     */
    private static final double SCROLL_STEP = 0.75D;
    /**
     * Step length used when approaching a blocked position.
     */
    private static final double COLLISION_STEP = 0.18D;
    /**
     * Cooldown written to cooling4 when a hold ends by release or by a boss breaking free.
     */
    private static final int COOLDOWN_TICKS = 200;
    /**
     * Keyed by the holder's UUID, so each player has at most one hold, though several players may
     * hold the same entity.
     */
    private static final Map<UUID, HoldState> HOLDS = new ConcurrentHashMap();

    private CataGravityController() {
    }

    public static boolean start(Entity entity) {
        if (!(entity instanceof ServerPlayer player)) {
            return false;
        } else if (isWearingCataArmor(player) && !HOLDS.containsKey(player.getUUID())) {
            LivingEntity target = findLookedLivingEntity(player);
            if (target == null) {
                return false;
            } else {
                // The distance is measured to the box centre and clamped, so a target 1.2 blocks
                // away is held at 2.0.
                double distance = player.getEyePosition().distanceTo(target.getBoundingBox().getCenter());
                distance = clamp(distance, MIN_HOLD_DISTANCE, MAX_HOLD_DISTANCE);
                // These flags are saved so that releasing the target restores its own settings.
                boolean originalNoGravity = target.isNoGravity();
                boolean originalNoAi = target instanceof Mob mob && mob.isNoAi();
                // A target already held by someone else keeps the flags stored by that hold.
                for (HoldState other : HOLDS.values()) {
                    if (other.entityUuid.equals(target.getUUID())) {
                        originalNoGravity = other.originalNoGravity;
                        originalNoAi = other.originalNoAi;
                        break;
                    }
                }
                // startTick feeds the time limit for nightmare bosses.
                HoldState state = new HoldState(player.getUUID(), target.getUUID(), target.getId(), distance, originalNoGravity, originalNoAi, player.server.getTickCount());
                HOLDS.put(player.getUUID(), state);
                // Freezing at once stops the target from moving before the first tick update.
                applyFrozenFlags(target, state);
                sendPurpleFlash(player);
                sync(player, target.getId(), distance, true);
                return true;
            }
        } else {
            return false;
        }
    }

    public static boolean isHolding(Entity entity) {
        return entity instanceof ServerPlayer player && HOLDS.containsKey(player.getUUID());
    }

    /**
     * The cooldown is set only when a hold actually ended, so calling this with no hold leaves
     * cooling4 untouched.
     */
    public static boolean releaseWithCooldown(Entity entity) {
        if (entity instanceof ServerPlayer player) {
            boolean released = release(player);
            if (released) {
                var vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
                vars.cooling4 = (double) COOLDOWN_TICKS;
                vars.syncPlayerVariables(player);
            }
            return released;
        } else {
            return false;
        }
    }

    public static void changeDistance(ServerPlayer player, double scrollDelta) {
        if (player == null) {
            return;
        }
        HoldState state = HOLDS.get(player.getUUID());
        // Non-finite deltas are ignored so the distance never becomes NaN or infinite.
        if (state == null || !Double.isFinite(scrollDelta)) {
            return;
        }
        // Starting from 10 blocks, a delta of -2 gives 10 - 1.5 = 8.5; the result is always
        // clamped to the 2–48 range.
        state.distance = clamp(state.distance + scrollDelta * SCROLL_STEP, MIN_HOLD_DISTANCE, MAX_HOLD_DISTANCE);
        sync(player, state.entityId, state.distance, true);
    }

    public static boolean release(ServerPlayer player) {
        if (player == null) {
            return false;
        }
        // The hold is removed before the restore, so a second release returns false and does
        // nothing.
        HoldState state = HOLDS.remove(player.getUUID());
        if (state == null) {
            return false;
        }
        restoreTarget(player.server, state);
        // A distance of 0 with active false tells every client to drop this entity's rings.
        sync(player, state.entityId, 0.0D, false);
        return true;
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null || HOLDS.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<UUID, HoldState>> iterator = HOLDS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, HoldState> entry = iterator.next();
            // Returns null when the holder is offline; the hold is then ended without a sync.
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            HoldState state = entry.getValue();
            if (player == null || player.isRemoved() || !player.isAlive() || !isWearingCataArmor(player)) {
                restoreTarget(server, state);
                // sync needs the player object for its UUID, so an offline holder gets no inactive
                // packet here.
                if (player != null) {
                    sync(player, state.entityId, 0.0D, false);
                }
                iterator.remove();
                continue;
            }

            Entity entity = getTarget(server, state);
            // The target must be alive and in the holder's level; a target that died, unloaded or
            // changed dimension ends the hold.
            if (!(entity instanceof LivingEntity target) || !target.isAlive() || target.level() != player.level()) {
                restoreTarget(server, state);
                sync(player, state.entityId, 0.0D, false);
                iterator.remove();
            } else {
                // Nightmare bosses break free after a fixed time and put the skill on cooldown
                if (isNightmareBoss(target) && server.getTickCount() - state.startTick >= gravityControlLimit(target)) {
                    restoreTarget(server, state);
                    sync(player, state.entityId, 0.0D, false);
                    var vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
                    vars.cooling4 = COOLDOWN_TICKS;
                    vars.syncPlayerVariables(player);
                    player.displayClientMessage(
                            ZzzText.literal("The target is too powerful to remain under gravity control")
                                    .withStyle(ChatFormatting.LIGHT_PURPLE),
                            true
                    );
                    iterator.remove();
                    continue;
                }
                // The flags are set again every tick, so they stay on even if something changes
                // them during the hold.
                applyFrozenFlags(target, state);
                moveTarget(player, target, state.distance);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            release(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            release(player);
        }
    }

    /**
     * Picks the closest living entity along the view ray, up to 5 blocks away. A target counts if
     * the ray hits its box enlarged by 0.75, or if the target's centre lies close to the ray.
     * Targets behind a solid block are excluded.
     */
    private static LivingEntity findLookedLivingEntity(ServerPlayer player) {
        Level level = player.level();
        Vec3 start = player.getEyePosition();
        Vec3 look = player.getViewVector(1.0F).normalize();
        Vec3 end = start.add(look.scale(MAX_SELECT_DISTANCE));
        // The search box covers the path of the view and adds 3 blocks on each side, so the
        // lenient checks below still have candidates.
        AABB searchBox = player.getBoundingBox().expandTowards(look.scale(MAX_SELECT_DISTANCE)).inflate(3.0D);
        LivingEntity bestTarget = null;
        // This starts above the maximum range, so any accepted candidate replaces it.
        double bestDistance = MAX_SELECT_DISTANCE + 1.0D;

        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, searchBox, entity -> entity != player && entity.isAlive())) {
            AABB targetBox = target.getBoundingBox().inflate(0.75D);
            Optional<Vec3> hit = targetBox.clip(start, end);
            Vec3 hitPosition;
            double distanceAlongRay;
            if (hit.isPresent()) {
                hitPosition = (Vec3) hit.get();
                distanceAlongRay = start.distanceTo(hitPosition);
            } else {
                // Lenient aim: accept targets whose center lies close enough to the look ray
                Vec3 center = targetBox.getCenter();
                Vec3 toCenter = center.subtract(start);
                // The view vector is normalised, so the dot product is the distance along the ray
                // to the point nearest the centre.
                distanceAlongRay = toCenter.dot(look);
                if (distanceAlongRay < 0.0D || distanceAlongRay > MAX_SELECT_DISTANCE) {
                    continue;
                }
                hitPosition = start.add(look.scale(distanceAlongRay));
                double distanceFromRay = center.distanceTo(hitPosition);
                // For a 0.6 × 1.8 entity, 1.8 × 0.45 = 0.81, so the floor of 1.25 applies.
                double allowedMiss = Math.max(1.25D, Math.max(target.getBbWidth(), target.getBbHeight()) * 0.45D);
                if (distanceFromRay > allowedMiss) {
                    continue;
                }
            }

            if (isBlockedByWall(level, player, start, hitPosition)) {
                continue;
            }
            // Only a strictly smaller distance wins, so on a tie the first target found stays.
            if (distanceAlongRay < bestDistance) {
                bestDistance = distanceAlongRay;
                bestTarget = target;
            }
        }
        return bestTarget;
    }

    private static boolean isBlockedByWall(Level level, Player player, Vec3 start, Vec3 end) {
        HitResult blockHit = level.clip(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // A block counts only if it is hit noticeably before the end point, by a margin of 0.04 in
        // squared distance, so a block right at the target does not block it.
        return blockHit.getType() != HitResult.Type.MISS && start.distanceToSqr(blockHit.getLocation()) + 0.04D < start.distanceToSqr(end);
    }

    /**
     * Runs every tick; it zeroes velocity and fall distance so the target neither drifts nor
     * builds up fall damage while held.
     */
    private static void moveTarget(ServerPlayer player, LivingEntity target, double distance) {
        Vec3 wantedPosition = blockedPosition(player, target, distance);
        target.teleportTo(wantedPosition.x, wantedPosition.y, wantedPosition.z);
        target.setDeltaMovement(Vec3.ZERO);
        target.hurtMarked = true;
        target.hasImpulse = true;
        target.fallDistance = 0.0F;
    }

    /**
     * Returns the feet position where the target's centre sits on the view ray at the given
     * distance. If that spot collides, it walks from the current position toward the spot in
     * 0.18-block steps and returns the last clear one.
     */
    private static Vec3 blockedPosition(ServerPlayer player, LivingEntity target, double distance) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getViewVector(1.0F).normalize();
        Vec3 wantedCenter = eye.add(look.scale(distance));
        // Entity positions are at the feet, so half the box height is subtracted from the wanted
        // centre.
        Vec3 wantedPosition = new Vec3(wantedCenter.x, wantedCenter.y - target.getBbHeight() * 0.5D, wantedCenter.z);
        if (canFitAt(target, wantedPosition)) {
            return wantedPosition;
        }

        Vec3 currentPosition = target.position();
        Vec3 movement = wantedPosition.subtract(currentPosition);
        double movementLength = movement.length();
        // If the target is already at the wanted spot, it stays where it is.
        if (movementLength < 0.001D) {
            return currentPosition;
        }

        // Step towards the wanted position and stop at the last spot without block collisions
        Vec3 step = movement.normalize().scale(COLLISION_STEP);
        Vec3 lastGood = currentPosition;
        // A move of 1.0 block takes ceil(1.0 / 0.18) = 6 steps.
        int steps = Math.max(1, (int) Math.ceil(movementLength / COLLISION_STEP));
        for (int i = 1; i <= steps; i++) {
            // The last step snaps exactly to the wanted position instead of adding one more fixed
            // step.
            Vec3 candidate = i == steps ? wantedPosition : lastGood.add(step);
            if (!canFitAt(target, candidate)) {
                return lastGood;
            }
            lastGood = candidate;
        }
        return lastGood;
    }

    private static boolean canFitAt(LivingEntity target, Vec3 position) {
        // The box is moved to the candidate and shrunk by 0.02 so that faces just touching a block
        // do not count as collisions.
        AABB movedBox = target.getBoundingBox().move(position.subtract(target.position())).deflate(0.02D);
        return target.level().noCollision(target, movedBox);
    }

    /**
     * Searches every loaded level by UUID and returns null if the entity is in none of them.
     */
    private static Entity getTarget(MinecraftServer server, HoldState state) {
        for (ServerLevel level : server.getAllLevels()) {
            Entity entity = level.getEntity(state.entityUuid);
            if (entity != null) {
                return entity;
            }
        }
        return null;
    }

    private static void applyFrozenFlags(LivingEntity target, HoldState state) {
        target.setNoGravity(true);
        if (target instanceof Mob mob) {
            mob.setNoAi(true);
        }
        target.setDeltaMovement(Vec3.ZERO);
        target.fallDistance = 0.0F;
    }

    /**
     * If the target cannot be found or is not living, nothing is restored.
     */
    private static void restoreTarget(MinecraftServer server, HoldState state) {
        Entity entity = getTarget(server, state);
        if (!(entity instanceof LivingEntity target)) {
            return;
        }

        target.setNoGravity(state.originalNoGravity);
        if (target instanceof Mob mob) {
            mob.setNoAi(state.originalNoAi);
        }
    }

    private static void sync(ServerPlayer player, int entityId, double distance, boolean active) {
        // Sent to every player so that all clients can draw the rings and the holder's own client
        // can capture the mouse wheel.
        PacketDistributor.sendToAllPlayers(new CataGravityStatePacket(player.getUUID(), active, entityId, distance));
    }

    private static void sendPurpleFlash(ServerPlayer player) {
        Vec3 center = player.getEyePosition().add(player.getViewVector(1.0F).normalize().scale(1.35D));
        // Sent only to players in the holder's dimension, centred 1.35 blocks ahead of the eye and
        // slightly lowered.
        PacketDistributor.sendToPlayersInDimension((ServerLevel) player.level(), new CataGravityPurpleFlashPacket(center.x, center.y - 0.12D, center.z, 1.35F, 7));
    }

    private static boolean isWearingCataArmor(LivingEntity entity) {
        ItemStack helmet = entity.getItemBySlot(EquipmentSlot.HEAD);
        return helmet.is(KamenRiderZzzModItems.CATAARMOR_HELMET.get());
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    private static boolean isNightmareBoss(Entity entity) {
        return CatanightmareBossResistance.applies(entity) || PhantomnightmareBossResistance.applies(entity) || ForgetnightmareBossResistance.applies(entity);
    }

    /**
     * Returns 100 ticks for each boss type.
     */
    private static int gravityControlLimit(Entity entity) {
        if (CatanightmareBossResistance.applies(entity)) {
            return 100;
        } else if (PhantomnightmareBossResistance.applies(entity)) {
            return 100;
        } else {
            return 100;
        }
    }

    /**
     * Holds one player's hold. distance is the only mutable field and changes only through
     * changeDistance; the flags are the target's values from before the first hold on it.
     */
    private static final class HoldState {
        private final UUID playerUuid;
        private final UUID entityUuid;
        private final int entityId;
        private final boolean originalNoGravity;
        private final boolean originalNoAi;
        private final int startTick;
        private double distance;

        private HoldState(UUID playerUuid, UUID entityUuid, int entityId, double distance, boolean originalNoGravity, boolean originalNoAi, int startTick) {
            this.playerUuid = playerUuid;
            this.entityUuid = entityUuid;
            this.entityId = entityId;
            this.distance = distance;
            this.originalNoGravity = originalNoGravity;
            this.originalNoAi = originalNoAi;
            this.startTick = startTick;
        }
    }
}
