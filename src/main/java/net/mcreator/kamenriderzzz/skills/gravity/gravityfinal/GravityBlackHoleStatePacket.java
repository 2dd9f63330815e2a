/*
 * Carries one black hole's state from the server to clients: its id, whether it is still active,
 * its center, its radius and its remaining ticks. The codec writes and reads the fields in the
 * same fixed order. The nested Registration class registers the packet during common setup with
 * handle. On a client receiving a clientbound packet, handle queues GravityBlackHoleClient.apply
 * on the main thread.
 */
package net.mcreator.kamenriderzzz.skills.gravity.gravityfinal;

import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record GravityBlackHoleStatePacket(UUID holeId, boolean active, double x, double y, double z, float radius, int remainingTicks) implements CustomPacketPayload {
    public static final Type<GravityBlackHoleStatePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "gravity_black_hole_state"));
    /**
     * Write and read order must match field for field: a 16-byte UUID, a 1-byte flag, three 8-byte
     * doubles, a 4-byte float and a 4-byte int, 49 bytes in all.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, GravityBlackHoleStatePacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> {
                buf.writeUUID(packet.holeId());
                // The server sends false once when a hole expires, so clients can remove it.
                buf.writeBoolean(packet.active());
                buf.writeDouble(packet.x());
                buf.writeDouble(packet.y());
                buf.writeDouble(packet.z());
                buf.writeFloat(packet.radius());
                buf.writeInt(packet.remainingTicks());
            },
            buf -> new GravityBlackHoleStatePacket(buf.readUUID(), buf.readBoolean(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readFloat(), buf.readInt()));

    @Override
    public Type<GravityBlackHoleStatePacket> type() {
        return TYPE;
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {
        }

        @SubscribeEvent
        public static void register(FMLCommonSetupEvent event) {
            KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, GravityBlackHoleStatePacket::handle);
        }
    }

    private static void handle(GravityBlackHoleStatePacket packet, IPayloadContext context) {
        // Checking both the flow and the physical side keeps a dedicated server from ever touching
        // the client-only class.
        if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
            // enqueueWork moves the apply call from the network thread onto the main client
            // thread.
            context.enqueueWork(() -> GravityBlackHoleClient.apply(packet));
        }
    }
}
