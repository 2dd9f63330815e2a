/*
 * Carries an entity id and an on/off flag to the client, where the handler hands them to
 * ExdreamFinalTrailClient.setAimLimit. The nested Registration class passes TYPE, STREAM_CODEC and
 * the handler to KamenRiderZzzMod.addNetworkMessage during common setup, so all three are bound
 * together under one id.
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

public record ExdreamFinalAimLimitPacket(int entityId, boolean active) implements CustomPacketPayload {

    public static final Type<ExdreamFinalAimLimitPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "exdream_final_aim_limit"));
    /**
     * Writes the id as a fixed four-byte int and then the flag as one byte, five bytes in all; the
     * reader must take them back in the same order or the fields get mixed.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ExdreamFinalAimLimitPacket> STREAM_CODEC = StreamCodec.of((buffer, packet) -> {
        buffer.writeInt(packet.entityId());
        buffer.writeBoolean(packet.active());
    }, buffer -> new ExdreamFinalAimLimitPacket(buffer.readInt(), buffer.readBoolean()));

    @Override
    public Type<ExdreamFinalAimLimitPacket> type() {
        return TYPE;
    }

    private static void handle(ExdreamFinalAimLimitPacket packet, IPayloadContext context) {
        // Drops packets that arrive serverbound or on a dedicated server, so the client-only trail
        // class is only reached on a client.
        if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
            // enqueueWork defers the update to the main game thread rather than running it where
            // the packet was received.
            context.enqueueWork(() -> ExdreamFinalTrailClient.setAimLimit(packet.entityId(), packet.active()));
        }
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {

        private Registration() {
        }

        @SubscribeEvent
        public static void onCommonSetup(FMLCommonSetupEvent event) {
            // Runs on the mod event bus at common setup, on both sides.
            KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, ExdreamFinalAimLimitPacket::handle);
        }
    }
}
