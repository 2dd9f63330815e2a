/*
 * A payload holding one selection index that travels both ways: the client sends a requested index
 * to the server, and the server sends the accepted index back to the client. The handler tells the
 * two apart by packet flow and does its work on the main thread. The payload is registered once
 * during common setup.
 */
package net.mcreator.kamenriderzzz.skills.exdream.exdreamothers;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ExdreamOthersSelectionPacket(int index) implements CustomPacketPayload {
    public static final Type<ExdreamOthersSelectionPacket> TYPE = new Type<ExdreamOthersSelectionPacket>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "exdream_others_selection"));
    /**
     * The index is written as a VarInt, so values 0 to 127 take a single byte.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ExdreamOthersSelectionPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> buffer.writeVarInt(packet.index),
            buffer -> new ExdreamOthersSelectionPacket(buffer.readVarInt()));

    public Type<ExdreamOthersSelectionPacket> type() {
        return TYPE;
    }

    private static void handle(ExdreamOthersSelectionPacket packet, IPayloadContext context) {
        // enqueueWork moves the update onto the main game thread, where the persistent data and
        // the client cache are used.
        context.enqueueWork(() -> {
            if (context.flow() == PacketFlow.SERVERBOUND && context.player() instanceof ServerPlayer player) {
                ExdreamOthersManager.setServerSelection(player, packet.index);
            } else if (context.flow() == PacketFlow.CLIENTBOUND) {
                // On the client, context.player() is the local player, so the index is cached
                // under that player's UUID.
                ExdreamOthersManager.applyClientSelection(context.player().getUUID(), packet.index);
            }
        }).exceptionally(error -> {
            context.connection().disconnect(Component.literal("Exdream others selection packet failed: " + error.getMessage()));
            return null;
        });
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {}

        @SubscribeEvent
        public static void register(FMLCommonSetupEvent event) {
            // One handler is registered for both directions and branches on flow inside handle.
            KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, ExdreamOthersSelectionPacket::handle);
        }
    }
}
