/*
 * Tracks on the server which players are riding a MotorcycleEntity and tells clients when to start
 * or stop the "ride" animation. The per-player tick compares the current vehicle with the shared
 * RIDING set. On the first tick of a ride it broadcasts the ride animation and plays the
 * bike-start sound, and on the first tick after dismounting it broadcasts the clear animation.
 * Observers who begin tracking a rider mid-ride get the animation sent directly. Logout and server
 * stop prune the set.
 */
package net.mcreator.kamenriderzzz.bike;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModSounds;
import net.mcreator.kamenriderzzz.procedures.SetupAnimationsProcedure;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class MotorcycleRideAnimationHandler {
    private static final String RIDE_ANIMATION = "ride";
    // Special animation name that tells clients to stop the current animation
    private static final String CLEAR_ANIMATION = "__clear__";
    /**
     * UUIDs of players seen riding on their last tick; concurrent because several event handlers
     * read and write it.
     */
    private static final Set<UUID> RIDING = ConcurrentHashMap.newKeySet();

    private MotorcycleRideAnimationHandler() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;
        boolean riding = player.getVehicle() instanceof MotorcycleEntity;
        // add returns true only when the UUID was absent, so the animation and sound fire once per
        // mount rather than every tick.
        if (riding && RIDING.add(player.getUUID())) {
            broadcast(player, RIDE_ANIMATION);
            MotorcycleEntity motorcycle = (MotorcycleEntity) player.getVehicle();
            // A null player argument makes the sound audible to everyone nearby, the rider
            // included.
            player.level().playSound(null, motorcycle.blockPosition(),
                    KamenRiderZzzModSounds.BIKESTART.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
        } else if (!riding && RIDING.remove(player.getUUID())) {
            broadcast(player, CLEAR_ANIMATION);
        }
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer observer) || !(event.getTarget() instanceof ServerPlayer rider))
            return;
        // Both the recorded state and the current vehicle must agree, so an observer gets no ride
        // animation for a rider who dismounted before their next tick ran.
        if (!RIDING.contains(rider.getUUID()) || !(rider.getVehicle() instanceof MotorcycleEntity))
            return;
        // Only the new observer needs this; everyone else already received the broadcast when the
        // ride started.
        PacketDistributor.sendToPlayer(observer,
                new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(RIDE_ANIMATION, rider.getId(), true));
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Dropping the entry means a player who rejoins and mounts again is treated as starting a
        // new ride.
        RIDING.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        RIDING.clear();
    }

    private static void broadcast(ServerPlayer player, String animation) {
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player,
                new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(animation, player.getId(), true));
    }
}
