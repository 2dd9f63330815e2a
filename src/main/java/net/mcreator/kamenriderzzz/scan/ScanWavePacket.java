/*
 * A server-to-client payload carrying a scanning player's UUID and position. broadcastScan builds
 * it from a server player and sends it to every connected player. Each client that receives it
 * queues ScanWaveRenderer.ping on its main thread, which starts a wave at that point. The codec
 * writes the UUID and then x, y and z as doubles, and reads them back in the same order, so the
 * writer and reader must keep that order in step.
 */
package net.mcreator.kamenriderzzz.scan;

import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ScanWavePacket(UUID playerUUID, double x, double y, double z) implements CustomPacketPayload {

    public static final Type<ScanWavePacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "scan_wave"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ScanWavePacket> STREAM_CODEC =
            StreamCodec.of(
                    (buffer, msg) -> {
                        // The order here must mirror the reader below: UUID first, then x, y and
                        // z.
                        buffer.writeUUID(msg.playerUUID());
                        buffer.writeDouble(msg.x());
                        buffer.writeDouble(msg.y());
                        buffer.writeDouble(msg.z());
                    },
                    buffer -> new ScanWavePacket(
                            buffer.readUUID(),
                            buffer.readDouble(),
                            buffer.readDouble(),
                            buffer.readDouble()
                    )
            );

    @Override
    public Type<ScanWavePacket> type() {
        return TYPE;
    }

    public static void broadcastScan(ServerPlayer player) {
        // Sends to all players, including the scanner, so the scanner's own client also shows the
        // wave.
        PacketDistributor.sendToAllPlayers(new ScanWavePacket(
                player.getUUID(),
                player.getX(),
                player.getY(),
                player.getZ()
        ));
    }

    public static void handle(ScanWavePacket msg, final IPayloadContext context) {
        // Packets arriving in the server-bound direction are ignored, since the wave is drawn only
        // on a client.
        if (context.flow() != PacketFlow.CLIENTBOUND) return;
        context.enqueueWork(() ->
                ScanWaveRenderer.ping(msg.playerUUID(), new Vec3(msg.x(), msg.y(), msg.z()))
        ).exceptionally(e -> {
            // Unlike the request packet, a failure here drops the connection, with the exception
            // message given as the reason.
            context.connection().disconnect(Component.literal("Scan packet failed: " + e.getMessage()));
            return null;
        });
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static class ScanWavePacketRegistration {
        @SubscribeEvent
        public static void register(FMLCommonSetupEvent event) {
            KamenRiderZzzMod.addNetworkMessage(ScanWavePacket.TYPE, ScanWavePacket.STREAM_CODEC, ScanWavePacket::handle);
        }
    }
}
