/*
 * Applies a server-side flash to an entity and freezes mobs for its length. Apply sends a
 * FlashSyncPacket to every player in the entity's dimension, and a second one with the white
 * screen on to the entity itself when it is a server player. For a mob, apply clears its target,
 * stops navigation, sets NoAi and stores a FlashMobState in a shared map keyed by UUID. Every pre-
 * and post-tick, tickMob pins the mob in place and spins it until the stored end tick, then
 * restores its NoAi. Server stopping restores NoAi on every held mob, and server stopped empties
 * the map.
 */
package net.mcreator.kamenriderzzz.client.lighting.flash;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class FlashTargetControl {

    /**
     * The flash lasts this many ticks for any caster, and each whole star adds
     * DURATION_PER_STAR_TICKS.
     */
    private static final int BASE_DURATION_TICKS = 200;
    private static final int DURATION_PER_STAR_TICKS = 100;
    /**
     * Static, so it outlives a single world and is shared across all dimensions; the end of the
     * file clears it on server stop.
     */
    private static final Map<UUID, FlashMobState> MOB_STATES = new HashMap<>();

    private FlashTargetControl() {
    }

    public static void apply(Entity entity, Entity caster) {
        apply(entity, durationTicks(caster));
    }

    /**
     * Non-players and non-finite, zero or negative stars give 200. Otherwise stars are floored:
     * 2.7 stars gives 200 + 2 × 100 = 400 ticks. The sum is built in long and capped at
     * Integer.MAX_VALUE.
     */
    private static int durationTicks(Entity caster) {
        if (!(caster instanceof Player)) {
            return BASE_DURATION_TICKS;
        }
        double rawStars = caster.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars;
        if (!Double.isFinite(rawStars) || rawStars <= 0) {
            return BASE_DURATION_TICKS;
        }
        long duration = (long) BASE_DURATION_TICKS + (long) Math.floor(rawStars) * DURATION_PER_STAR_TICKS;
        return (int) Math.min(Integer.MAX_VALUE, duration);
    }

    public static void apply(Entity entity, int durationTicks) {
        // On the client side this does nothing.
        if (!(entity.level() instanceof ServerLevel serverLevel)) {
            return;
        }
        // The white-screen flag is true only when the flashed entity is a player.
        PacketDistributor.sendToPlayersInDimension(serverLevel, new FlashSyncPacket(entity.getId(), durationTicks, entity instanceof Player), new CustomPacketPayload[0]);

        if (entity instanceof Mob mob) {
            FlashMobState previousState = MOB_STATES.get(entity.getUUID());
            // A repeat flash keeps the NoAi value from before the first one, so the forced true is
            // never recorded as the original.
            boolean originalNoAi = previousState == null ? mob.isNoAi() : previousState.wasNoAi();
            mob.setTarget(null);
            mob.getNavigation().stop();
            mob.setNoAi(true);
            // The end tick is in server tick count: at tick 1000 with 400 ticks of duration, the
            // mob is released at 1400. A repeat flash replaces the whole entry, including the
            // position.
            MOB_STATES.put(entity.getUUID(), new FlashMobState(serverLevel.dimension().location(), serverLevel.getServer().getTickCount() + durationTicks, entity.getX(), entity.getY(), entity.getZ(), entity.getYRot(), originalNoAi));
        }

        if (entity instanceof ServerPlayer serverPlayer) {
            // The flashed player gets its own copy with the white screen forced on.
            PacketDistributor.sendToPlayer(serverPlayer, new FlashSyncPacket(entity.getId(), durationTicks, true), new CustomPacketPayload[0]);
        }
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Pre event) {
        tickMob(event.getEntity());
    }

    /**
     * Pinning after the entity's own tick as well as before it undoes any movement made during
     * that tick.
     */
    @SubscribeEvent
    public static void onEntityTickPost(EntityTickEvent.Post event) {
        tickMob(event.getEntity());
    }

    private static void tickMob(Entity entity) {
        if (!(entity.level() instanceof ServerLevel serverLevel)) {
            return;
        }
        FlashMobState state = MOB_STATES.get(entity.getUUID());
        if (state == null) {
            return;
        }
        // The entry is dropped if the UUID now belongs to a non-mob or the mob is ticking in a
        // different dimension.
        if (!(entity instanceof Mob mob) || !state.dimension().equals(serverLevel.dimension().location())) {
            MOB_STATES.remove(entity.getUUID());
            return;
        }
        // At or past the end tick, the NoAi value saved before the first flash is restored.
        if (serverLevel.getServer().getTickCount() >= state.endTick()) {
            mob.setNoAi(state.wasNoAi());
            MOB_STATES.remove(entity.getUUID());
            return;
        }
        mob.setNoAi(true);
        mob.setTarget(null);
        mob.getNavigation().stop();
        mob.setDeltaMovement(0.0, 0.0, 0.0);
        mob.fallDistance = 0.0F;
        // Yaw moves 24 degrees per server tick from the starting yaw, so the mob turns fully every
        // 15 ticks.
        float rotation = state.startYaw() + serverLevel.getServer().getTickCount() * 24.0F;
        mob.moveTo(state.x(), state.y(), state.z(), rotation, mob.getXRot());
        mob.setYHeadRot(rotation);
        mob.setYBodyRot(rotation);
        // Flags the mob so its zeroed motion is sent to clients.
        mob.hurtMarked = true;
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Restores each held mob's own NoAi value before the worlds are saved.
        for (ServerLevel level : event.getServer().getAllLevels()) {
            for (Map.Entry<UUID, FlashMobState> entry : MOB_STATES.entrySet()) {
                if (level.getEntity(entry.getKey()) instanceof Mob mob) {
                    mob.setNoAi(entry.getValue().wasNoAi());
                }
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Emptied once the server is gone, so a later server in the same process starts with no
        // held mobs.
        MOB_STATES.clear();
    }

    private record FlashMobState(net.minecraft.resources.ResourceLocation dimension, int endTick, double x, double y, double z, float startYaw, boolean wasNoAi) {
    }
}
