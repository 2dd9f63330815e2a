/*
 * Carries one rush's state to clients: owner, point, aim, ticks left, age, burst flag and the
 * entity ids of the carried targets. The codec writes the fields in a fixed order that the reader
 * matches field for field, and handle hands received packets to the client-side code.
 */
package net.mcreator.kamenriderzzz.skills.shadow.shadowrush;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ShadowRushPacket(UUID owner, Vec3 position, float yaw, float pitch, int remaining, int age,
                               boolean burst, int[] carriedIds)
        implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ShadowRushPacket> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "shadow_rush"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ShadowRushPacket> CODEC =
            StreamCodec.of((buf, packet) -> {
                buf.writeUUID(packet.owner);
                buf.writeDouble(packet.position.x);
                buf.writeDouble(packet.position.y);
                buf.writeDouble(packet.position.z);
                buf.writeFloat(packet.yaw);
                buf.writeFloat(packet.pitch);
                buf.writeInt(packet.remaining);
                buf.writeInt(packet.age);
                buf.writeBoolean(packet.burst);
                // Carried ids are written as a var-int array and read back with the matching
                // length-prefixed reader.
                buf.writeVarIntArray(packet.carriedIds);
            }, buf -> new ShadowRushPacket(buf.readUUID(), new Vec3(buf.readDouble(), buf.readDouble(),
                    buf.readDouble()), buf.readFloat(), buf.readFloat(), buf.readInt(), buf.readInt(),
                    buf.readBoolean(), buf.readVarIntArray()));

    @Override
    public CustomPacketPayload.Type<ShadowRushPacket> type() {
        return TYPE;
    }

    public static void handle(ShadowRushPacket p, IPayloadContext c) {
        // Acts only on clientbound packets on a physical client; enqueueWork runs the update on
        // the main thread and not on the network thread.
        if (c.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT)
            c.enqueueWork(() -> ShadowRushClient.receive(p));
    }
}
