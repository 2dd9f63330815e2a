/*
 * Tracks on the server which players have the airflow effect on, and sends a two-field SyncPacket
 * to the player and everyone tracking them on each enable or disable. A player who starts tracking
 * another is sent that target's current state on its own. Logout disables the player, and server
 * stop clears the set. On the client, the packet's handler hands the UUID and flag to
 * StreamAirflowClientRenderer.setActive on the main thread.
 */
package net.mcreator.kamenriderzzz.skills.stream;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class StreamAirflowRenderer {

    // Tracked on the logical server; clients only receive a cosmetic render-state packet.
    private static final Set<UUID> SERVER_ACTIVE_PLAYERS = new HashSet<>();

    private StreamAirflowRenderer() {
    }

    /**
     * Entities that are not server players are ignored, so calls on the client side do nothing. A
     * packet goes out even if the player is already active; the client ignores repeats.
     */
    public static void enable(Entity entity) {
        if (entity instanceof ServerPlayer player) {
            SERVER_ACTIVE_PLAYERS.add(player.getUUID());
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new SyncPacket(player.getUUID(), true));
        }
    }

    public static void disable(Entity entity) {
        if (entity instanceof ServerPlayer player) {
            SERVER_ACTIVE_PLAYERS.remove(player.getUUID());
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new SyncPacket(player.getUUID(), false));
        }
    }

    /**
     * Routes to enable or disable, so callers can pass a flag.
     */
    public static void setEnabled(Entity entity, boolean enabled) {
        if (enabled) {
            enable(entity);
        } else {
            disable(entity);
        }
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer observer)
                || !(event.getTarget() instanceof Player target)) {
            return;
        }

        // Only the new observer is told, since the others already know. Inactive targets are sent
        // too, as the observer may have missed the disable while out of range.
        PacketDistributor.sendToPlayer(observer, new SyncPacket(target.getUUID(), SERVER_ACTIVE_PLAYERS.contains(target.getUUID())));
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Goes through disable so tracking clients get an "off" packet and fade the effect
            // out.
            disable(player);
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The set is static, so clearing it lets a later server start in the same process begin
        // empty.
        SERVER_ACTIVE_PLAYERS.clear();
    }

    public record SyncPacket(UUID playerUuid, boolean enabled) implements CustomPacketPayload {

        public static final CustomPacketPayload.Type<SyncPacket> TYPE = new CustomPacketPayload.Type<>(
                ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "stream_airflow_sync"));

        /**
         * Writes the UUID and then the flag; the reader must use the same order.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncPacket> STREAM_CODEC = StreamCodec.of(
                (buffer, packet) -> {
                    buffer.writeUUID(packet.playerUuid());
                    buffer.writeBoolean(packet.enabled());
                },
                buffer -> new SyncPacket(buffer.readUUID(), buffer.readBoolean()));

        @Override
        public CustomPacketPayload.Type<SyncPacket> type() {
            return TYPE;
        }

        private static void handle(SyncPacket packet, IPayloadContext context) {
            // Drops packets that are not clientbound or that arrive outside the client dist, so
            // the client-only renderer class is only reached on the client.
            if (context.flow() != PacketFlow.CLIENTBOUND || FMLEnvironment.dist != Dist.CLIENT) {
                return;
            }
            // enqueueWork moves the update onto the main thread, which also reads the renderer's
            // map while drawing.
            context.enqueueWork(() -> StreamAirflowClientRenderer.setActive(packet.playerUuid(), packet.enabled()));
        }

        @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
        public static final class Registration {

            private Registration() {
            }

            @SubscribeEvent
            public static void register(FMLCommonSetupEvent event) {
                // Registers the payload type, codec and handle at common setup through the mod's
                // network helper.
                KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, SyncPacket::handle);
            }
        }
    }
}
