/*
 * Carries an entity id and an on/off flag from the server to the client so the client can turn a
 * trail effect for that entity on or off. The nested registration class hands the payload type,
 * codec and handler to the mod's network registry during common setup.
 */
package net.mcreator.kamenriderzzz.skills.orderm.ordermfinal;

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

public record OrdermFinalTrailPacket(int entityId, boolean active) implements CustomPacketPayload {
    public static final Type<OrdermFinalTrailPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "orderm_final_trail"));
    /**
     * The writer and the reader must keep the same field order, an int and then a boolean, so each
     * packet body is five bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OrdermFinalTrailPacket> STREAM_CODEC = StreamCodec.of(
        (buf, pkt) -> { buf.writeInt(pkt.entityId); buf.writeBoolean(pkt.active); },
        buf -> new OrdermFinalTrailPacket(buf.readInt(), buf.readBoolean()));
    @Override public Type<OrdermFinalTrailPacket> type() { return TYPE; }
    private static void handle(OrdermFinalTrailPacket pkt, IPayloadContext ctx) {
        // The packet only acts when it travels to the client inside a client distribution, so the
        // client-only trail class is reached only there. The update runs later on the main client
        // thread through enqueueWork.
        if (ctx.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT)
            ctx.enqueueWork(() -> OrdermFinalTrailClient.setActive(pkt.entityId(), pkt.active()));
    }
    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {}

        @SubscribeEvent public static void onCommonSetup(FMLCommonSetupEvent event) {
            // Registration runs once, in common setup, so the type is known on both sides before
            // any packet is sent.
            KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, OrdermFinalTrailPacket::handle);
        }
    }
}
