/*
 * An empty payload the client sends when an attack press becomes a punch. The server handler
 * accepts only serverbound packets and queues work through the payload context. If the sender is a
 * ServerPlayer, that work calls ExdreamRainbowManager.handlePunch, so the server decides the
 * outcome from the player alone. Registration adds the type, codec and handler during common
 * setup.
 */
package net.mcreator.kamenriderzzz.skills.exdream.exdreamrainbow;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ExdreamRainbowPunchPacket() implements CustomPacketPayload {
    public static final Type<ExdreamRainbowPunchPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "exdream_rainbow_punch"));
    /**
     * Both sides of the codec are empty: nothing is written, and reading just makes a new
     * instance.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ExdreamRainbowPunchPacket> STREAM_CODEC = StreamCodec.of((buf, packet) -> {}, buf -> new ExdreamRainbowPunchPacket());

    @Override
    public Type<ExdreamRainbowPunchPacket> type() {
        return TYPE;
    }

    private static void handle(ExdreamRainbowPunchPacket packet, IPayloadContext context) {
        if (context.flow() == PacketFlow.SERVERBOUND) {
            context.enqueueWork(() -> {
                var contextPlayer = context.player();
                // Without a ServerPlayer sender the packet does nothing.
                if (contextPlayer instanceof ServerPlayer player)
                    ExdreamRainbowManager.handlePunch(player);
            });
        }
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {
        }

        @SubscribeEvent
        public static void onCommonSetup(FMLCommonSetupEvent event) {
            KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, ExdreamRainbowPunchPacket::handle);
        }
    }
}
