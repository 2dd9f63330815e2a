/*
 * Tracks players under time delete on the server. begin records the player's UUID, sends an active
 * packet with their entity id, position, rotation and duration to everyone in the dimension, and
 * sends a clear-animation message to every other player in that level; end removes the record and
 * resyncs the entity to clients. While a UUID is recorded, incoming damage and attacks on that
 * entity are cancelled and mobs drop it as a target. Entries leave the set only through end,
 * logout or server stop; durationTicks is just forwarded to clients.
 */
package net.mcreator.kamenriderzzz.client.lighting.plasmafinal;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.kamenriderzzz.procedures.SetupAnimationsProcedure;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class PlasmaFinalTimeDeleteManager {
    /**
     * Keyed by UUID, while the packets sent to clients identify the entity by its network id.
     */
    private static final Set<UUID> ACTIVE_PLAYERS = ConcurrentHashMap.newKeySet();

    private PlasmaFinalTimeDeleteManager() {
    }

    public static void begin(ServerPlayer player, int durationTicks) {
        if (player == null || player.level().isClientSide()) {
            return;
        }

        ACTIVE_PLAYERS.add(player.getUUID());
        PacketDistributor.sendToPlayersInDimension(player.serverLevel(),
                new PlasmaFinalTimeDeletePacket(player.getId(), true, player.getX(), player.getY(), player.getZ(),
                        player.getYRot(), player.getXRot(), durationTicks));
        clearAnimationForWatchers(player);
    }

    public static void end(Entity entity) {
        // Accepts any server-side entity, active or not. Velocity is zeroed and marked for resync,
        // and clients get teleport and motion packets with the true state before the inactive
        // packet tells them to stop drawing the frozen pose.
        if (entity == null || !(entity.level() instanceof ServerLevel level)) {
            return;
        }

        ACTIVE_PLAYERS.remove(entity.getUUID());
        entity.setDeltaMovement(Vec3.ZERO);
        entity.hurtMarked = true;
        level.getChunkSource().broadcastAndSend(entity, new ClientboundTeleportEntityPacket(entity));
        level.getChunkSource().broadcastAndSend(entity, new ClientboundSetEntityMotionPacket(entity));
        PacketDistributor.sendToPlayersInDimension(level,
                new PlasmaFinalTimeDeletePacket(entity.getId(), false, entity.getX(), entity.getY(), entity.getZ(),
                        entity.getYRot(), entity.getXRot(), 0));
    }

    public static boolean isActive(Entity entity) {
        return entity != null && ACTIVE_PLAYERS.contains(entity.getUUID());
    }

    private static void clearAnimationForWatchers(ServerPlayer player) {
        SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage message = new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(
                "__clear__", player.getId(), true);
        // Sent to everyone in the level except the owner.
        for (ServerPlayer watcher : player.serverLevel().players()) {
            if (watcher != player) {
                PacketDistributor.sendToPlayer(watcher, message);
            }
        }
    }

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (isActive(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        if (isActive(event.getTarget())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Pre event) {
        // Checked before each mob tick so a mob aiming at an active player loses the target and
        // stops pathing before it acts.
        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }
        LivingEntity target = mob.getTarget();
        if (target != null && isActive(target)) {
            mob.setTarget(null);
            mob.getNavigation().stop();
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logout drops the entry without sending any packet to other clients.
        ACTIVE_PLAYERS.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // A dimension change runs the full end sequence, resync packets included, instead of
        // carrying the effect over.
        if (isActive(event.getEntity())) {
            end(event.getEntity());
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The set is static, so it is emptied when the server stops to avoid carrying entries into
        // the next server in the same process.
        ACTIVE_PLAYERS.clear();
    }
}
