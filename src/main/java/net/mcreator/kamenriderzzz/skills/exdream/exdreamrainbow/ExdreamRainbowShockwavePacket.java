/*
 * Carries one shockwave effect from server to client as a world position, a surface normal, a
 * radius and a lifetime in ticks. The codec writes six doubles, a float and a varint, and reads
 * them back in the same order, so the writer and reader must change together. On common setup the
 * nested Registration class hands the type, codec and handler to
 * KamenRiderZzzMod.addNetworkMessage. The handler acts only on client-bound payloads on a physical
 * client, and queues the packet for ExdreamRainbowClient.addShockwave.
 */
package net.mcreator.kamenriderzzz.skills.exdream.exdreamrainbow;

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

public record ExdreamRainbowShockwavePacket(
        double x,
        double y,
        double z,
        double normalX,
        double normalY,
        double normalZ,
        float radius,
        int durationTicks
) implements CustomPacketPayload {

    /**
     * Both sides must use the same namespace and path for this payload to be matched to its codec.
     */
    public static final Type<ExdreamRainbowShockwavePacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "exdream_rainbow_shockwave"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ExdreamRainbowShockwavePacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, packet) -> {
                        buf.writeDouble(packet.x());
                        buf.writeDouble(packet.y());
                        buf.writeDouble(packet.z());
                        // The normal goes straight after the position, so reordering either group
                        // here without the reader would swap fields.
                        buf.writeDouble(packet.normalX());
                        buf.writeDouble(packet.normalY());
                        buf.writeDouble(packet.normalZ());
                        buf.writeFloat(packet.radius());
                        // The duration goes as a varint, so small tick counts take one byte, and
                        // the reader must use readVarInt to match.
                        buf.writeVarInt(packet.durationTicks());
                    },
                    buf -> new ExdreamRainbowShockwavePacket(
                            buf.readDouble(),
                            buf.readDouble(),
                            buf.readDouble(),
                            buf.readDouble(),
                            buf.readDouble(),
                            buf.readDouble(),
                            buf.readFloat(),
                            buf.readVarInt()
                    )
            );

    @Override
    public Type<ExdreamRainbowShockwavePacket> type() {
        return TYPE;
    }

    private static void handle(ExdreamRainbowShockwavePacket packet, IPayloadContext context) {
        // Drops payloads that arrive going to the server, so a client cannot trigger the client
        // effect path through the server.
        if (context.flow() != PacketFlow.CLIENTBOUND) return;

        // The dist check keeps the client-only class from being touched on a dedicated server, and
        // enqueueWork moves the call off the network thread onto the main thread.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            context.enqueueWork(() -> ExdreamRainbowClient.addShockwave(packet));
        }
    }

    /**
     * Subscribes to the mod bus so registration runs during common setup, before any of these
     * packets are sent.
     */
    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {
        }

        @SubscribeEvent
        public static void onCommonSetup(FMLCommonSetupEvent event) {
            KamenRiderZzzMod.addNetworkMessage(
                    TYPE,
                    STREAM_CODEC,
                    ExdreamRainbowShockwavePacket::handle
            );
        }
    }
}
