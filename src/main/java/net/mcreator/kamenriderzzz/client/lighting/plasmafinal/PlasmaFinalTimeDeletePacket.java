/*
 * Defines the payload the server sends to turn a Time Delete display on or off for one entity,
 * along with its byte codec and its registration. The writer lambda sends the record's fields, and
 * the reader lambda rebuilds them in the same order. The result goes to handle, which ignores
 * anything that is not clientbound and schedules the rest on the client's main thread. There
 * PlasmaFinalTimeDeleteClientEvents.apply receives the packet. Registration happens once, at
 * common setup, through KamenRiderZzzMod.addNetworkMessage.
 */
package net.mcreator.kamenriderzzz.client.lighting.plasmafinal;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server-to-client start or end of a Time Delete freeze: the frozen pose of the entity and how
 * long it is shown. An inactive packet drops the entity's entry.
 */
public record PlasmaFinalTimeDeletePacket(int entityId, boolean active, double x, double y, double z, float yaw,
        float pitch, int durationTicks) implements CustomPacketPayload {
    /**
     * This namespace and path form the payload id; sender and receiver match packets by it, so
     * both sides must use the same string.
     */
    public static final Type<PlasmaFinalTimeDeletePacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "plasma_final_time_delete"));
    /**
     * Field order on the wire must match the read order below exactly.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PlasmaFinalTimeDeletePacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> {
                // Every write is fixed width: 4 + 1 + 3×8 + 2×4 + 4 bytes, so each packet carries
                // 41 bytes of payload.
                buffer.writeInt(packet.entityId());
                buffer.writeBoolean(packet.active());
                buffer.writeDouble(packet.x());
                buffer.writeDouble(packet.y());
                buffer.writeDouble(packet.z());
                buffer.writeFloat(packet.yaw());
                buffer.writeFloat(packet.pitch());
                buffer.writeInt(packet.durationTicks());
            },
            buffer -> new PlasmaFinalTimeDeletePacket(buffer.readInt(), buffer.readBoolean(), buffer.readDouble(),
                    buffer.readDouble(), buffer.readDouble(), buffer.readFloat(), buffer.readFloat(), buffer.readInt()));

    @Override
    public Type<PlasmaFinalTimeDeletePacket> type() {
        return TYPE;
    }

    /**
     * The handler the codec's packets are delivered to, wired up by the registration below.
     */
    public static void handle(PlasmaFinalTimeDeletePacket packet, IPayloadContext context) {
        // Only server-to-client deliveries are acted on.
        if (context.flow() != PacketFlow.CLIENTBOUND) {
            return;
        }
        // enqueueWork defers the client update to the main game thread, away from the thread that
        // received the packet.
        context.enqueueWork(() -> {
            // This distribution check keeps the client events class from being reached on a
            // dedicated server.
            if (FMLEnvironment.dist == Dist.CLIENT) {
                PlasmaFinalTimeDeleteClientEvents.apply(packet);
            }
        });
    }

    /**
     * Subscribes on the mod event bus, which is where FMLCommonSetupEvent is posted.
     */
    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static final class PacketRegistration {
        private PacketRegistration() {
        }

        @SubscribeEvent
        public static void onCommonSetup(FMLCommonSetupEvent event) {
            // Binds the type id, the codec and the handle method reference into one network
            // message.
            KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, PlasmaFinalTimeDeletePacket::handle);
        }
    }
}
