/*
 * Tells clients that an entity has turned the rainbow state on or off, as an entity id and a flag.
 * The writer sends the varint id and then the boolean, and the reader takes them in that same
 * order. Registration passes the type, codec and handler to KamenRiderZzzMod.addNetworkMessage on
 * common setup. The handler, only for client-bound payloads on a physical client, queues
 * ExdreamRainbowClient.setActive on the main thread.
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

public record ExdreamRainbowStatePacket(int entityId, boolean active) implements CustomPacketPayload {

    public static final Type<ExdreamRainbowStatePacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "exdream_rainbow_state"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ExdreamRainbowStatePacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, packet) -> {
                        // A varint keeps small ids short, while a negative id still encodes but
                        // takes the full five bytes.
                        buf.writeVarInt(packet.entityId());
                        buf.writeBoolean(packet.active());
                    },
                    buf -> new ExdreamRainbowStatePacket(buf.readVarInt(), buf.readBoolean())
            );

    @Override
    public Type<ExdreamRainbowStatePacket> type() {
        return TYPE;
    }

    private static void handle(ExdreamRainbowStatePacket packet, IPayloadContext context) {
        // Ignores any copy sent toward the server, so only server-issued state changes reach the
        // client.
        if (context.flow() != PacketFlow.CLIENTBOUND) return;

        // Skipped on a dedicated server so the client class is never loaded there, and deferred so
        // the state changes on the main thread rather than the network thread.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            context.enqueueWork(() -> ExdreamRainbowClient.setActive(packet.entityId(), packet.active()));
        }
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {
        }

        @SubscribeEvent
        public static void onCommonSetup(FMLCommonSetupEvent event) {
            KamenRiderZzzMod.addNetworkMessage(
                    TYPE,
                    STREAM_CODEC,
                    ExdreamRainbowStatePacket::handle
            );
        }
    }
}
