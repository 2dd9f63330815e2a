/*
 * Server-to-client payload carrying a gold flash's position, radius and duration in ticks. It is
 * encoded as three doubles, a float and an int, in that order. On common setup, Registration
 * registers the type, codec and handler with the mod's network. The handler passes only
 * client-bound packets on the physical client to BallboxGoldFlashClient.add, deferred with
 * enqueueWork.
 */
package net.mcreator.kamenriderzzz.network;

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

public record BallboxGoldFlashPacket(double x, double y, double z, float radius, int durationTicks) implements CustomPacketPayload {
    public static final Type<BallboxGoldFlashPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "ballbox_gold_flash"));
    /**
     * The writer and reader must keep the same field order and types, because a mismatch on either
     * side misreads every later field.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BallboxGoldFlashPacket> STREAM_CODEC = StreamCodec.of(
        (buf, packet) -> {
            buf.writeDouble(packet.x());
            buf.writeDouble(packet.y());
            buf.writeDouble(packet.z());
            buf.writeFloat(packet.radius());
            buf.writeInt(packet.durationTicks());
        },
        buf -> new BallboxGoldFlashPacket(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readFloat(), buf.readInt())
    );

    @Override
    public Type<BallboxGoldFlashPacket> type() {
        return TYPE;
    }

    private static void handle(BallboxGoldFlashPacket packet, IPayloadContext context) {
        // The dist check keeps a dedicated server from touching the client-only
        // BallboxGoldFlashClient class.
        if (context.flow() != PacketFlow.CLIENTBOUND || FMLEnvironment.dist != Dist.CLIENT) return;
        // enqueueWork runs add on the game thread, where the flash list is also ticked and drawn.
        context.enqueueWork(() -> BallboxGoldFlashClient.add(packet));
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {
        }

        @SubscribeEvent
        public static void onCommonSetup(FMLCommonSetupEvent event) {
            KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, BallboxGoldFlashPacket::handle);
        }
    }
}
