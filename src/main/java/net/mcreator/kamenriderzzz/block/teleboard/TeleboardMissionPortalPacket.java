/*
 * Client-to-server request carrying only a board position; the server opens a Teleboard portal to
 * the coordinates stored in the phone mission state. The payload is registered during common
 * setup. Its handler drops anything not sent to the server by a server player, then runs the
 * mission check and portal creation on the server's work queue.
 */
package net.mcreator.kamenriderzzz.block.teleboard;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.item.phone.missions.PhoneMissionState;
import net.mcreator.kamenriderzzz.util.ZzzText;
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

/** Requests a Teleboard portal to the target of the accepted mission. */
public record TeleboardMissionPortalPacket(BlockPos boardPos)
        implements CustomPacketPayload {
    /**
     * Id the codec and handler are registered under during common setup.
     */
    public static final Type<TeleboardMissionPortalPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(
                    "kamen_rider_zzz", "teleboard_mission_portal"));

    /**
     * Only the board position is sent; the destination comes from server-side mission state, not
     * from the client.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf,
            TeleboardMissionPortalPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buffer, packet) -> buffer.writeBlockPos(packet.boardPos),
                    buffer -> new TeleboardMissionPortalPacket(buffer.readBlockPos()));

    @Override
    public Type<TeleboardMissionPortalPacket> type() {
        return TYPE;
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz",
            bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {}

        @SubscribeEvent
        public static void onCommonSetup(FMLCommonSetupEvent event) {
            KamenRiderZzzMod.addNetworkMessage(
                    TYPE, STREAM_CODEC,
                    TeleboardMissionPortalPacket::handle);
        }
    }

    /**
     * enqueueWork moves the body from the network thread to the main server thread. Only ACCEPTED
     * or SPAWNED missions qualify; any other status gets an action-bar message.
     */
    private static void handle(
            TeleboardMissionPortalPacket packet, IPayloadContext context) {
        if (context.flow() != PacketFlow.SERVERBOUND
                || !(context.player() instanceof ServerPlayer player)) return;

        context.enqueueWork(() -> {
            PhoneMissionState mission =
                    PhoneMissionState.get(player.getServer());
            if (mission.status() != PhoneMissionState.Status.ACCEPTED
                    && mission.status() != PhoneMissionState.Status.SPAWNED) {
                player.displayClientMessage(
                        ZzzText.literal("No accepted mission is currently available"),
                        true);
                return;
            }

            // The mission's coordinates are the destination, and the client's board position is
            // passed on as received.
            TeleboardPortalManager.createPortal(
                    player, packet.boardPos, mission.targetX(),
                    mission.targetY(), mission.targetZ());
        });
    }
}
