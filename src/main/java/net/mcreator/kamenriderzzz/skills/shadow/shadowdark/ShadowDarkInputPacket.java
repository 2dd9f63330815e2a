/*
 * Carries the local player's cling key and two movement axes from client to server every tick. The
 * codec writes and reads a boolean and then two floats in the same order. handle accepts only
 * serverbound packets and passes them to ShadowDarkManager.input, which validates and clamps the
 * values.
 */
package net.mcreator.kamenriderzzz.skills.shadow.shadowdark;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ShadowDarkInputPacket(boolean attach, float forward, float left) implements CustomPacketPayload {
    public static final Type<ShadowDarkInputPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
            "kamen_rider_zzz", "shadow_dark_input"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ShadowDarkInputPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> {
                buf.writeBoolean(packet.attach);
                buf.writeFloat(packet.forward);
                buf.writeFloat(packet.left);
            },
            buf -> new ShadowDarkInputPacket(buf.readBoolean(), buf.readFloat(), buf.readFloat()));

    @Override
    public Type<ShadowDarkInputPacket> type() {
        return TYPE;
    }

    public static void handle(ShadowDarkInputPacket packet, IPayloadContext context) {
        // enqueueWork moves the update off the network thread onto the game thread, where the
        // manager's tick also runs.
        if (context.flow() == PacketFlow.SERVERBOUND)
            context.enqueueWork(() -> ShadowDarkManager.input(context.player(), packet));
    }
}
