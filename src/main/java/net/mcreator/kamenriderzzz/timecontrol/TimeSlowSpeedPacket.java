/*
 * Carries one mouse-wheel delta from client to server. The codec writes and reads a single double.
 * handle accepts only server-bound packets, moves the work onto the game thread, and passes the
 * sender to TimeSlowMovementSpeed.adjust. A failure there disconnects the sender.
 */
package net.mcreator.kamenriderzzz.timecontrol;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record TimeSlowSpeedPacket(double scrollDelta) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<TimeSlowSpeedPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "time_slow_speed"));
    public static final StreamCodec<RegistryFriendlyByteBuf, TimeSlowSpeedPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> buf.writeDouble(packet.scrollDelta()),
            buf -> new TimeSlowSpeedPacket(buf.readDouble()));

    /**
     * Used to match this payload to its registered codec and handler.
     */
    public CustomPacketPayload.Type<TimeSlowSpeedPacket> type() {
        return TYPE;
    }

    public static void handle(TimeSlowSpeedPacket packet, IPayloadContext context) {
        // A copy that arrives on the client is ignored.
        if (context.flow() != PacketFlow.SERVERBOUND)
            return;
        context.enqueueWork(() -> {
            Player candidate = context.player();
            // Non-server players are ignored; adjust needs a ServerPlayer.
            if (candidate instanceof ServerPlayer player)
                TimeSlowMovementSpeed.adjust(player, packet.scrollDelta());
        }).exceptionally(e -> {
            // Any exception from the queued work ends the sender's connection, with the message in
            // the disconnect reason.
            context.connection().disconnect(Component.literal("Time slow speed packet failed: " + e.getMessage()));
            return null;
        });
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static class Registration {
        @SubscribeEvent
        public static void register(FMLCommonSetupEvent event) {
            // Registers type, codec and handler during common setup, so the payload is known on
            // both sides.
            KamenRiderZzzMod.addNetworkMessage(TimeSlowSpeedPacket.TYPE, TimeSlowSpeedPacket.STREAM_CODEC,
                    (packet, context) -> TimeSlowSpeedPacket.handle((TimeSlowSpeedPacket) packet, context));
        }
    }
}
