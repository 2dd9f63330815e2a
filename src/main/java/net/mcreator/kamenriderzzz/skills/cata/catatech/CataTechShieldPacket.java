/*
 * Carries an entity id and a shield duration from server to clients. A positive duration starts
 * the shield effect and zero or less removes it. The packet is registered during common setup, and
 * a clientbound receipt on the client is handed to CataTechShieldClient.start.
 */
package net.mcreator.kamenriderzzz.skills.cata.catatech;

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

public record CataTechShieldPacket(int entityId, int durationTicks) implements CustomPacketPayload {
    public static final Type<CataTechShieldPacket> TYPE = new Type(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "catatech_shield"));
    /**
     * Both ints are written in field order. The reader depends on Java evaluating constructor
     * arguments left to right to read them back in that same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CataTechShieldPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> {
                buffer.writeInt(packet.entityId());
                buffer.writeInt(packet.durationTicks());
            },
            buffer -> new CataTechShieldPacket(buffer.readInt(), buffer.readInt())
    );

    public Type<CataTechShieldPacket> type() {
        return TYPE;
    }

    private static void handle(CataTechShieldPacket packet, IPayloadContext context) {
        if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
            // enqueueWork defers the call to the main thread, where the client's plain HashMaps
            // are also read by the render and tick handlers.
            context.enqueueWork(() -> CataTechShieldClient.start(packet));
        }
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {
        }

        @SubscribeEvent
        public static void onCommonSetup(FMLCommonSetupEvent event) {
            KamenRiderZzzMod.addNetworkMessage(CataTechShieldPacket.TYPE, CataTechShieldPacket.STREAM_CODEC, (packet, context) -> CataTechShieldPacket.handle(packet, context));
        }
    }
}
