/*
 * A clientbound network payload that carries an entity's network id, a flash duration in ticks and
 * a white-screen flag. The handler drops anything not flowing to the client. It then queues work
 * on the game thread that passes the packet to FlashClientEvents.start, but only on a physical
 * client. A nested mod-bus subscriber registers the payload type, codec and handler during common
 * setup, so the codec and handler must exist before any packet is sent.
 */
package net.mcreator.kamenriderzzz.client.lighting.flash;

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

public record FlashSyncPacket(int entityId, int durationTicks, boolean whiteScreen) implements CustomPacketPayload {

    public static final Type<FlashSyncPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "flash_sync"));

    /**
     * The writer sends two ints and then a boolean, and the reader rebuilds the record in that
     * same order, so both lambdas must change together or the fields get misread.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FlashSyncPacket> STREAM_CODEC = StreamCodec.of((buf, packet) -> {
        buf.writeInt(packet.entityId());
        buf.writeInt(packet.durationTicks());
        buf.writeBoolean(packet.whiteScreen());
    }, buf -> new FlashSyncPacket(buf.readInt(), buf.readInt(), buf.readBoolean()));

    @Override
    public Type<FlashSyncPacket> type() {
        return TYPE;
    }

    public static void handle(FlashSyncPacket packet, IPayloadContext context) {
        // Rejects payloads that arrive on the serverbound flow.
        if (context.flow() != PacketFlow.CLIENTBOUND) {
            return;
        }
        // Queued onto the game thread, so start runs alongside normal client state rather than on
        // the network thread.
        context.enqueueWork(() -> {
            // Keeps start from being called on a dedicated server.
            if (FMLEnvironment.dist == Dist.CLIENT) {
                FlashClientEvents.start(packet);
            }
        });
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static final class PacketRegistration {

        private PacketRegistration() {
        }

        @SubscribeEvent
        public static void onCommonSetup(FMLCommonSetupEvent event) {
            // Registered in common setup, so both sides know the type and codec before any packet
            // is exchanged.
            KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, (payload, context) -> FlashSyncPacket.handle(payload, context));
        }
    }
}
