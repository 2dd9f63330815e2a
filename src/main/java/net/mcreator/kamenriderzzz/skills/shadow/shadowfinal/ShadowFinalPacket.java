/*
 * Carries one cast's state from server to clients: the two entity ids, start, axis, both
 * positions, impact point, target size, age and three flags. It is encoded as a fixed sequence of
 * primitives and handed to the client-side receiver on arrival.
 */
package net.mcreator.kamenriderzzz.skills.shadow.shadowfinal;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ShadowFinalPacket(int owner, int target, Vec3 origin, Vec3 axis, Vec3 caster, Vec3 victim, Vec3 impact,
        float width, float height, int age, boolean active, boolean bound, boolean impacted) implements CustomPacketPayload {
    public static final Type<ShadowFinalPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(
            "kamen_rider_zzz", "shadow_final"));
    /**
     * Writer and reader must keep the same field order; each Vec3 takes three doubles, so a packet
     * is 8 + 120 + 8 + 4 + 3 = 143 bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ShadowFinalPacket> CODEC = StreamCodec.of((b, p) -> {
        b.writeInt(p.owner);
        b.writeInt(p.target);
        write(b, p.origin);
        write(b, p.axis);
        write(b, p.caster);
        write(b, p.victim);
        write(b, p.impact);
        b.writeFloat(p.width);
        b.writeFloat(p.height);
        b.writeInt(p.age);
        b.writeBoolean(p.active);
        b.writeBoolean(p.bound);
        b.writeBoolean(p.impacted);
    }, b -> new ShadowFinalPacket(b.readInt(), b.readInt(), read(b), read(b), read(b), read(b), read(b),
            b.readFloat(), b.readFloat(), b.readInt(), b.readBoolean(), b.readBoolean(), b.readBoolean()));

    /**
     * Stores a vector as x, y, z doubles, and read rebuilds it in the same order.
     */
    private static void write(RegistryFriendlyByteBuf b, Vec3 v) {
        b.writeDouble(v.x);
        b.writeDouble(v.y);
        b.writeDouble(v.z);
    }

    private static Vec3 read(RegistryFriendlyByteBuf b) {
        return new Vec3(b.readDouble(), b.readDouble(), b.readDouble());
    }

    public Type<ShadowFinalPacket> type() {
        return TYPE;
    }

    /**
     * Ignores anything not bound for a client, and on a physical client queues the work on the
     * main thread, so only a client ever reaches the client-side receiver.
     */
    public static void handle(ShadowFinalPacket packet, IPayloadContext context) {
        if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
            context.enqueueWork(() -> ShadowFinalClient.receive(packet));
        }
    }
}
