/*
 * Carries a player UUID and the invisibility ticks left from server to clients, where 0 means the
 * skill has ended. The codec writes the UUID and then an int, and reads them back in the same
 * order. The handler acts only on clientbound delivery on a physical client and defers the work to
 * the client's main thread.
 */
package net.mcreator.kamenriderzzz.skills.midnight.midnightinvible;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record MidnightInvisiblePacket(UUID owner, int remaining) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<MidnightInvisiblePacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "midnight_invisible"));
    /**
     * Field order here must match the read order below.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MidnightInvisiblePacket> CODEC = StreamCodec.of(
            (b, p) -> { b.writeUUID(p.owner); b.writeInt(p.remaining); },
            b -> new MidnightInvisiblePacket(b.readUUID(), b.readInt()));
    @Override public CustomPacketPayload.Type<MidnightInvisiblePacket> type() { return TYPE; }
    public static void handle(MidnightInvisiblePacket p, IPayloadContext c) {
        // The dist check keeps the client-only receiver from being reached on a dedicated server.
        if (c.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT)
            c.enqueueWork(() -> MidnightInvisibleClient.receive(p));
    }
}
