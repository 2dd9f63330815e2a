/*
 * Carries one boolean from server to client that switches the black hole lock on the local player.
 * The codec writes and reads that boolean alone, and the handler runs only on clientbound delivery
 * on a client install, passing the value to GravityBlackHoleClient.setLocked on the main thread.
 * Registration adds the type, codec and handler during common setup.
 */
package net.mcreator.kamenriderzzz.skills.gravity.gravityfinal;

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

/**
 * A true value freezes the local player and blacks out the view; false releases it.
 */
public record GravityBlackHoleLockPacket(boolean locked) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<GravityBlackHoleLockPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "gravity_black_hole_lock")
    );
    public static final StreamCodec<RegistryFriendlyByteBuf, GravityBlackHoleLockPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> buf.writeBoolean(packet.locked()),
            buf -> new GravityBlackHoleLockPacket(buf.readBoolean())
    );

    @Override
    public CustomPacketPayload.Type<GravityBlackHoleLockPacket> type() {
        return TYPE;
    }

    private static void handle(GravityBlackHoleLockPacket packet, IPayloadContext context) {
        // Both checks are needed: the flow rejects serverbound copies, and the dist check keeps
        // client-only code from running on a dedicated server.
        if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
            // enqueueWork moves the change onto the main thread, where the tick and render
            // handlers read the lock flag.
            context.enqueueWork(() -> GravityBlackHoleClient.setLocked(packet.locked()));
        }
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {

        private Registration() {
        }

        @SubscribeEvent
        public static void register(FMLCommonSetupEvent event) {
            // Runs at common setup on both sides so the payload type is known wherever the packet
            // may be received.
            KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, GravityBlackHoleLockPacket::handle);
        }
    }
}
