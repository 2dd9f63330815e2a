/*
 * Carries one rope's state from server to clients: owner and target entity ids, the rope's
 * endpoints, and its age, fade and remaining ticks. The codec writes the fields in declaration
 * order, and handle passes only clientbound packets on a physical client to ShadowRopeClient.
 */
package net.mcreator.kamenriderzzz.skills.shadow.shadowrope;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Target is -1 when nothing is held; remaining 0 means the rope was released.
 */
public record ShadowRopePacket(int owner, int target, Vec3 start, Vec3 end, int age, int fade, int remaining) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ShadowRopePacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "shadow_rope"));

    /**
     * Five ints and two vectors of three doubles make 68 bytes; the reader must follow this exact
     * order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ShadowRopePacket> CODEC = StreamCodec.of((buffer, value) -> {
        buffer.writeInt(value.owner);
        buffer.writeInt(value.target);
        write(buffer, value.start);
        write(buffer, value.end);
        buffer.writeInt(value.age);
        buffer.writeInt(value.fade);
        buffer.writeInt(value.remaining);
    }, buffer -> new ShadowRopePacket(buffer.readInt(), buffer.readInt(), read(buffer), read(buffer),
            buffer.readInt(), buffer.readInt(), buffer.readInt()));

    private static void write(RegistryFriendlyByteBuf buffer, Vec3 value) { buffer.writeDouble(value.x); buffer.writeDouble(value.y); buffer.writeDouble(value.z); }
    private static Vec3 read(RegistryFriendlyByteBuf buffer) { return new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()); }

    @Override public Type<ShadowRopePacket> type() { return TYPE; }

    /**
     * enqueueWork runs the update on the client main thread; the dist check keeps client code off
     * a dedicated server.
     */
    public static void handle(ShadowRopePacket packet, IPayloadContext context) {
        if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT)
            context.enqueueWork(() -> ShadowRopeClient.receive(packet));
    }
}
