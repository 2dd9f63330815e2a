/*
 * Serverbound payload asking the server to fire one slash for the sending player. The codec
 * carries only the request number as a VarInt. The handler hands the work to
 * ShadowSlashManager.fire on the main thread.
 */
package net.mcreator.kamenriderzzz.skills.shadow.shadowslash;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ShadowSlashFirePacket(int requestId) implements CustomPacketPayload {
    /**
     * This id is what ShadowSlashManager.Registration registers alongside the codec and handler.
     */
    public static final Type<ShadowSlashFirePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "shadow_slash_fire"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ShadowSlashFirePacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> buf.writeVarInt(packet.requestId), buf -> new ShadowSlashFirePacket(buf.readVarInt()));

    @Override
    public Type<ShadowSlashFirePacket> type() {
        return TYPE;
    }

    public static void handle(ShadowSlashFirePacket packet, IPayloadContext context) {
        // Packets arriving in any other direction are ignored. enqueueWork defers fire to the
        // server thread because it reads the level and hurts entities. The request number itself
        // is not passed on.
        if (context.flow() == PacketFlow.SERVERBOUND)
            context.enqueueWork(() -> ShadowSlashManager.fire(context.player()));
    }
}
