/*
 * Client-bound on/off notice for the shrink effect, holding an entity id and an active flag.
 * WonderFinalManager sends it when a shrink starts and when it ends. The handler accepts it only
 * when it is client-bound and received on a physical client. It then passes the packet to
 * WonderFinalShrinkClient.receive on the main thread.
 */
package net.mcreator.kamenriderzzz.skills.wonder.wonderfinal;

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

public record WonderFinalShrinkPacket(int entityId, boolean active) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<WonderFinalShrinkPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "wonder_final_shrink"));

    /**
     * The id is written as a 4-byte int followed by a one-byte boolean, and the decoder reads them
     * back in that order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WonderFinalShrinkPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> {
                buffer.writeInt(packet.entityId());
                buffer.writeBoolean(packet.active());
            },
            buffer -> new WonderFinalShrinkPacket(buffer.readInt(), buffer.readBoolean())
    );

    @Override
    public CustomPacketPayload.Type<WonderFinalShrinkPacket> type() {
        return TYPE;
    }

    private static void handle(WonderFinalShrinkPacket packet, IPayloadContext context) {
        // Server-bound copies and any copy handled on a dedicated server are ignored, so client
        // classes are reached only on a physical client.
        if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
            context.enqueueWork(() -> WonderFinalShrinkClient.receive(packet));
        }
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        @SubscribeEvent
        public static void setup(FMLCommonSetupEvent event) {
            KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, WonderFinalShrinkPacket::handle);
        }
    }
}
