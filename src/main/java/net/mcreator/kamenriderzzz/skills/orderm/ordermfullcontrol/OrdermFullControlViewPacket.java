/*
 * Carries an entity id and a controlling flag from the server to the client, so the client can
 * switch its view for full control. The codec writes the int and then the boolean, and the reader
 * consumes them in that same order. Registration hooks common setup to register the type, codec
 * and handler with the mod's network helper. The handler drops anything that is not clientbound on
 * a client distribution, and it defers the view change to the client's main thread.
 */
package net.mcreator.kamenriderzzz.skills.orderm.ordermfullcontrol;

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

public record OrdermFullControlViewPacket(int entityId, boolean controlling) implements CustomPacketPayload {
    public static final Type<OrdermFullControlViewPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "orderm_full_control_view"));

    /**
     * On the wire, entityId comes first and then controlling. If one side's order changes without
     * the other, the reader misreads the boolean.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OrdermFullControlViewPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> {
                        buf.writeInt(pkt.entityId);
                        buf.writeBoolean(pkt.controlling);
                    },
                    buf -> new OrdermFullControlViewPacket(buf.readInt(), buf.readBoolean())
            );

    @Override
    public Type<OrdermFullControlViewPacket> type() {
        return TYPE;
    }

    private static void handle(OrdermFullControlViewPacket pkt, IPayloadContext ctx) {
        // Returns early unless the payload travelled toward the client and this is a client
        // distribution, so client view state is only touched there.
        if (ctx.flow() != PacketFlow.CLIENTBOUND || FMLEnvironment.dist != Dist.CLIENT)
            return;

        // Payload handlers may run off the main thread, so enqueueWork moves the view change onto
        // it.
        ctx.enqueueWork(() -> OrdermFullControlClient.setControlView(pkt.entityId(), pkt.controlling()));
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
                    OrdermFullControlViewPacket::handle
            );
        }
    }
}
