/*
 * Tells the client to start or stop a looping sound tied to one entity, by decoding an int id and
 * a flag and passing them to ExdreamFinalTrailClient.setLoopSound. Registration hooks the TYPE id,
 * codec and handler into KamenRiderZzzMod.addNetworkMessage at common setup, the same way the
 * sibling aim-limit packet does.
 */
package net.mcreator.kamenriderzzz.skills.exdream.exdreamfinal;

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

public record ExdreamFinalLoopSoundPacket(int entityId, boolean active) implements CustomPacketPayload {

    public static final Type<ExdreamFinalLoopSoundPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "exdream_final_loop_sound"));
    /**
     * Encodes entityId as a plain four-byte int followed by the active flag; decoding reads in
     * that order, so a message is always five bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ExdreamFinalLoopSoundPacket> STREAM_CODEC = StreamCodec.of((buffer, packet) -> {
        buffer.writeInt(packet.entityId());
        buffer.writeBoolean(packet.active());
    }, buffer -> new ExdreamFinalLoopSoundPacket(buffer.readInt(), buffer.readBoolean()));

    @Override
    public Type<ExdreamFinalLoopSoundPacket> type() {
        return TYPE;
    }

    private static void handle(ExdreamFinalLoopSoundPacket packet, IPayloadContext context) {
        // Only clientbound packets on a physical client are handled; in any other case the packet
        // is read and ignored.
        if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
            // Queued onto the main game thread so the client sound state is changed there.
            context.enqueueWork(() -> ExdreamFinalTrailClient.setLoopSound(packet.entityId(), packet.active()));
        }
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {

        private Registration() {
        }

        @SubscribeEvent
        public static void onCommonSetup(FMLCommonSetupEvent event) {
            // Registers this packet's id, codec and handler in one call at common setup.
            KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, ExdreamFinalLoopSoundPacket::handle);
        }
    }
}
