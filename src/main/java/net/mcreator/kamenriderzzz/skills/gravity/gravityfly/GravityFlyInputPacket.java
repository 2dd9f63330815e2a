/*
 * Carries the local player's yaw and pitch to the server on every controlled flight tick, encoded
 * as two floats. The handler ignores anything not flowing serverbound, then queues
 * GravityFlyManager.handleInput as main-thread work. If that work throws, the sending connection
 * is disconnected with the error message. Registration adds the type, codec and handler to the
 * mod's network messages during common setup.
 */
package net.mcreator.kamenriderzzz.skills.gravity.gravityfly;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record GravityFlyInputPacket(float yaw, float pitch) implements CustomPacketPayload {
    public static final Type<GravityFlyInputPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "gravity_fly_input"));
    /**
     * The read order must match the write order: Java evaluates constructor arguments left to
     * right, so the first readFloat becomes yaw and the second becomes pitch.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, GravityFlyInputPacket> STREAM_CODEC = StreamCodec.of(
            (buf, packet) -> {
                buf.writeFloat(packet.yaw());
                buf.writeFloat(packet.pitch());
            },
            buf -> new GravityFlyInputPacket(buf.readFloat(), buf.readFloat()));

    @Override
    public Type<GravityFlyInputPacket> type() {
        return TYPE;
    }

    private static void handle(GravityFlyInputPacket packet, IPayloadContext context) {
        if (context.flow() != PacketFlow.SERVERBOUND) {
            return;
        }
        context.enqueueWork(() -> GravityFlyManager.handleInput(context.player(), packet))
                .exceptionally(error -> {
                    context.connection().disconnect(
                            Component.literal("Gravity fly input failed: " + error.getMessage()));
                    return null;
                });
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {
        }

        @SubscribeEvent
        public static void register(FMLCommonSetupEvent event) {
            KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, GravityFlyInputPacket::handle);
        }
    }
}
