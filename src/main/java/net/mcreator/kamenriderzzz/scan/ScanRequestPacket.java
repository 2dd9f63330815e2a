/*
 * An empty payload that a client sends to ask the server to start a scan. The server runs the
 * handler on its main thread. When the sender is a server player, the handler calls
 * ScanWavePacket.broadcastScan, which tells every connected player to show a wave at the sender's
 * position. Registration at common setup makes the type, codec and handler known before any packet
 * is exchanged.
 */
package net.mcreator.kamenriderzzz.scan;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ScanRequestPacket() implements CustomPacketPayload {

    public static final Type<ScanRequestPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "request_scan"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ScanRequestPacket> STREAM_CODEC =
            StreamCodec.unit(new ScanRequestPacket());

    @Override
    public Type<ScanRequestPacket> type() {
        return TYPE;
    }

    public static void handle(ScanRequestPacket msg, final IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            // Only a server-side player starts a broadcast; any other context does nothing.
            if (player instanceof ServerPlayer serverPlayer) {
                ScanWavePacket.broadcastScan(serverPlayer);
            }
        }).exceptionally(e -> {
            // Failures are only logged, and the connection stays open.
            e.printStackTrace();
            return null;
        });
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static class ScanRequestPacketRegistration {
        @SubscribeEvent
        public static void register(FMLCommonSetupEvent event) {
            KamenRiderZzzMod.addNetworkMessage(ScanRequestPacket.TYPE, ScanRequestPacket.STREAM_CODEC, ScanRequestPacket::handle);
        }
    }
}
