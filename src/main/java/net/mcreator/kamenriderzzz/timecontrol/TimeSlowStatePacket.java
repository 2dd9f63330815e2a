/*
 * Sends the server's time-slow state for one dimension to the client: whether it is active, its
 * owner, and the players who are immune. The codec writes the dimension, the active flag, the
 * owner, a count, and then that many UUIDs, and reads them back in the same order, so the two
 * lambdas must be changed together. handle accepts only client-bound packets and hands the fields
 * to TimeSlowManager.applyClientState on the game thread.
 */
package net.mcreator.kamenriderzzz.timecontrol;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record TimeSlowStatePacket(ResourceLocation dimension, boolean active, UUID owner, List<UUID> immunePlayers)
        implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<TimeSlowStatePacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "time_slow_state"));
    public static final StreamCodec<RegistryFriendlyByteBuf, TimeSlowStatePacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> {
                buf.writeResourceLocation(packet.dimension());
                buf.writeBoolean(packet.active());
                buf.writeUUID(packet.owner());
                // A VarInt count comes before the UUIDs so the reader knows how many follow; an
                // empty list writes only 0.
                buf.writeVarInt(packet.immunePlayers().size());
                for (UUID playerId : packet.immunePlayers())
                    buf.writeUUID(playerId);
            },
            buf -> {
                ResourceLocation dimension = buf.readResourceLocation();
                boolean active = buf.readBoolean();
                UUID owner = buf.readUUID();
                // Because the list grows only as UUIDs are read, a count larger than the data
                // fails with a read error rather than a large allocation.
                int size = buf.readVarInt();
                // The size comes from the network; the list grows only as each UUID is actually
                // read.
                List<UUID> immunePlayers = new ArrayList<>();
                for (int i = 0; i < size; i++)
                    immunePlayers.add(buf.readUUID());
                return new TimeSlowStatePacket(dimension, active, owner, immunePlayers);
            });

    /**
     * Every packet, built locally or decoded, holds an unmodifiable copy. List.copyOf throws on a
     * null list or null element, so such a packet cannot be created.
     */
    public TimeSlowStatePacket {
        immunePlayers = List.copyOf(immunePlayers);
    }

    public CustomPacketPayload.Type<TimeSlowStatePacket> type() {
        return TYPE;
    }

    public static void handle(TimeSlowStatePacket packet, IPayloadContext context) {
        // A copy that arrives on the server is ignored.
        if (context.flow() != PacketFlow.CLIENTBOUND)
            return;
        // The state is applied on the client game thread, not the network thread. A failure
        // disconnects with the message in the reason.
        context.enqueueWork(() -> TimeSlowManager.applyClientState(packet.dimension(), packet.active(), packet.owner(),
                packet.immunePlayers())).exceptionally(e -> {
                    context.connection()
                            .disconnect(Component.literal("Time slow state packet failed: " + e.getMessage()));
                    return null;
                });
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static class Registration {
        @SubscribeEvent
        public static void register(FMLCommonSetupEvent event) {
            // Registers during common setup so both sides know the payload type before any state
            // is sent.
            KamenRiderZzzMod.addNetworkMessage(TimeSlowStatePacket.TYPE, TimeSlowStatePacket.STREAM_CODEC,
                    (packet, context) -> TimeSlowStatePacket.handle((TimeSlowStatePacket) packet, context));
        }
    }
}
