/*
 * Sends one block position from client to server through a codec that writes and reads a single
 * BlockPos. The handler drops packets that are not serverbound or have no server player, then
 * queues the teleport with that position onto the main thread. Registration happens during common
 * setup through the mod's message helper.
 */
package net.mcreator.kamenriderzzz.world.nightmareworld;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.core.BlockPos;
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

public record NightmareTeleportPacket(BlockPos boardPos) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<NightmareTeleportPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "nightmare_base_teleport"));

    public static final StreamCodec<RegistryFriendlyByteBuf, NightmareTeleportPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buffer, packet) -> buffer.writeBlockPos(packet.boardPos()),
                    buffer -> new NightmareTeleportPacket(buffer.readBlockPos()));

    @Override
    public CustomPacketPayload.Type<NightmareTeleportPacket> type() {
        return TYPE;
    }

    private static void handle(NightmareTeleportPacket packet, IPayloadContext context) {
        // Rejects client-bound deliveries and contexts whose player is not a ServerPlayer.
        if (context.flow() != PacketFlow.SERVERBOUND || !(context.player() instanceof ServerPlayer player)) {
            return;
        }
        // enqueueWork runs the teleport on the main thread rather than the network thread.
        context.enqueueWork(() -> NightmareWorldManager.teleportToNightmare(player, packet.boardPos()));
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {
        }

        @SubscribeEvent
        public static void register(FMLCommonSetupEvent event) {
            KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, NightmareTeleportPacket::handle);
        }
    }
}
