/*
 * Carries a client's request for a ground fracture as three integers and, on the server, spawns
 * one at the sender's block position. The codec writes and reads radius, height and blockTime in a
 * fixed order, and enqueueWork defers handling to the server thread, where the sender and held
 * item are checked before GroundFracture.spawn runs.
 */
package net.mcreator.kamenriderzzz.network;

import net.mcreator.kamenriderzzz.fracture.GroundFracture;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record TriggerGroundFracturePacket(int radius, int height, int blockTime) implements CustomPacketPayload {

    /**
     * Client and server match this payload by this id.
     */
    public static final Type<TriggerGroundFracturePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "trigger_ground_fracture"));

    public static final StreamCodec<RegistryFriendlyByteBuf, TriggerGroundFracturePacket> STREAM_CODEC = StreamCodec.of(
            (buf, pkt) -> encode(buf, pkt),
            buf -> decode(buf)
    );

    @Override
    public Type<TriggerGroundFracturePacket> type() { return TYPE; }

    public static void handle(TriggerGroundFracturePacket packet, IPayloadContext context) {
        // Queued so that level access runs on the server thread, not the network thread.
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                // Only the blocktest item asks for a fracture, so the player must hold it, and the
                // size the client sends is held to the item's own (radius 6, height 1).
                if (player.level() instanceof ServerLevel level && player.isHolding(KamenRiderZzzModItems.BLOCKTEST.get())) {
                    // A request of radius 10 and height 3 spawns with radius 6 and height 1, while
                    // blockTime passes through unchanged.
                    GroundFracture.spawn(level, player.blockPosition(), Math.min(packet.radius, 6), Math.min(packet.height, 1), packet.blockTime);
                }
            }
        });
    }

    /**
     * Reads in the order encode writes, so reordering either method would mix up the three fields.
     */
    private static TriggerGroundFracturePacket decode(RegistryFriendlyByteBuf buf) {
        return new TriggerGroundFracturePacket(buf.readInt(), buf.readInt(), buf.readInt());
    }

    private static void encode(RegistryFriendlyByteBuf buf, TriggerGroundFracturePacket pkt) {
        buf.writeInt(pkt.radius); buf.writeInt(pkt.height); buf.writeInt(pkt.blockTime);
    }
}
