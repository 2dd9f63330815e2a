/*
 * Carries one cast's visible state from server to clients: network ids of caster and target, the
 * base, entrance and normal vectors, target size, age, remaining ticks and exit points. The codec
 * writes these fields in a fixed order and reads them back in the same order, each vector as three
 * doubles. handle acts only on clientbound packets on the physical client, queuing
 * MidnightRopeClient.receive onto the main thread.
 */
package net.mcreator.kamenriderzzz.skills.midnight.midnightrope;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record MidnightRopePacket(int owner, int target, Vec3 base, Vec3 entrance, Vec3 normal,
        float width, float height, int age, int remaining, List<Vec3> exits)
        implements CustomPacketPayload {
    public static final Type<MidnightRopePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "midnight_rope"));
    public static final StreamCodec<RegistryFriendlyByteBuf, MidnightRopePacket> CODEC = StreamCodec.of((b, p) -> {
        b.writeInt(p.owner);
        b.writeInt(p.target);
        write(b, p.base);
        write(b, p.entrance);
        write(b, p.normal);
        b.writeFloat(p.width);
        b.writeFloat(p.height);
        b.writeInt(p.age);
        b.writeInt(p.remaining);
        // The exit count goes first as a varint, so the reader knows how many vectors follow.
        b.writeVarInt(p.exits.size());
        for (Vec3 v : p.exits) write(b, v);
    }, b -> {
        int owner = b.readInt();
        int target = b.readInt();
        Vec3 base = readVec(b), entrance = readVec(b), normal = readVec(b);
        float w = b.readFloat(), h = b.readFloat();
        int age = b.readInt(), remaining = b.readInt();
        int count = b.readVarInt();
        // Each exit takes three doubles (24 bytes); reject counts the buffer can't hold
        if (count < 0 || count > b.readableBytes() / 24) throw new IllegalArgumentException("Invalid midnight portal count");
        List<Vec3> exits = new ArrayList<>(count);
        for (int i = 0; i < count; i++) exits.add(readVec(b));
        // The exits list is made immutable before the packet is handed out.
        return new MidnightRopePacket(owner, target, base, entrance, normal, w, h, age, remaining, List.copyOf(exits));
    });

    private static void write(RegistryFriendlyByteBuf b, Vec3 v) {
        b.writeDouble(v.x);
        b.writeDouble(v.y);
        b.writeDouble(v.z);
    }

    private static Vec3 readVec(RegistryFriendlyByteBuf b) {
        return new Vec3(b.readDouble(), b.readDouble(), b.readDouble());
    }

    public Type<MidnightRopePacket> type() {
        return TYPE;
    }

    public static void handle(MidnightRopePacket p, IPayloadContext c) {
        // Anything other than a clientbound packet on the client is dropped without effect.
        if (c.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) c.enqueueWork(() -> MidnightRopeClient.receive(p));
    }
}
