/*
 * Client-to-server request holding one slot number, encoded as a varint. handle ignores
 * clientbound copies, then on the server's main thread passes the sender and the slot to
 * ExdreamBackManager.choose. An exception in that work disconnects the sender, and Registration
 * adds the type to the mod's network during common setup.
 */
package net.mcreator.kamenriderzzz.skills.exdream.exdreamback;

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

public record ExdreamBackSelectPacket(int slot) implements CustomPacketPayload {
    public static final Type<ExdreamBackSelectPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "exdream_back_select"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ExdreamBackSelectPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> buf.writeVarInt(packet.slot()),
            buf -> new ExdreamBackSelectPacket(buf.readVarInt()));

    @Override
    public Type<ExdreamBackSelectPacket> type() {
        return TYPE;
    }

    public static void handle(ExdreamBackSelectPacket packet, IPayloadContext context) {
        // Only packets sent toward the server are processed.
        if (context.flow() != PacketFlow.SERVERBOUND) {
            return;
        }
        context.enqueueWork(() -> {
                    Player currentPlayer = context.player();
                    // context.player() is the sender; anything other than a ServerPlayer is
                    // ignored.
                    if (currentPlayer instanceof ServerPlayer player) {
                        // The slot from the client reaches choose unchanged.
                        ExdreamBackManager.choose(player, packet.slot());
                    }
                })
                .exceptionally(e -> {
                    // A failure in choose ends the sender's connection, with the exception message
                    // in the reason.
                    context.connection().disconnect(Component.literal("Exdream back select packet failed: " + e.getMessage()));
                    return null;
                });
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {
        }

        @SubscribeEvent
        public static void register(FMLCommonSetupEvent event) {
            KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, ExdreamBackSelectPacket::handle);
        }
    }
}
