/*
 * Carries one tick of flight input from client to server as five floats followed by two booleans.
 * The codec's write and read must keep the same field order. On arrival, the handler drops
 * anything not flowing to the server and queues the work onto the main thread, where
 * ExdreamFlyManager.handleInput applies it. If that work throws, the sender is disconnected with
 * the exception's message. Registration happens during common setup through the mod's
 * addNetworkMessage helper.
 */
package net.mcreator.kamenriderzzz.skills.exdream.exdreamfly;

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

public record ExdreamFlyInputPacket(
    float forward,
    float strafe,
    float vertical,
    float yaw,
    float pitch,
    boolean boostPressed,
    boolean shiftDown
) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ExdreamFlyInputPacket> TYPE = new CustomPacketPayload.Type<>(
        ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "exdream_fly_input")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, ExdreamFlyInputPacket> STREAM_CODEC = StreamCodec.of(
        ExdreamFlyInputPacket::write,
        ExdreamFlyInputPacket::read
    );

    @Override
    public CustomPacketPayload.Type<ExdreamFlyInputPacket> type() {
        return TYPE;
    }

    private static void handle(ExdreamFlyInputPacket packet, IPayloadContext context) {
        // Input is only meaningful when it travels from client to server. Packets flowing the
        // other way are ignored.
        if (context.flow() != PacketFlow.SERVERBOUND) {
            return;
        }

        // enqueueWork moves handling off the network thread onto the main thread, so the manager
        // can touch the player and world.
        context.enqueueWork(() -> ExdreamFlyManager.handleInput(context.player(), packet)).exceptionally(e -> {
            context.connection().disconnect(Component.literal(e.getMessage()));
            return null;
        });
    }

    /**
     * The order here must match read exactly. Swapping two floats would silently mix up fields
     * such as yaw and pitch.
     */
    private static void write(RegistryFriendlyByteBuf buf, ExdreamFlyInputPacket packet) {
        buf.writeFloat(packet.forward());
        buf.writeFloat(packet.strafe());
        buf.writeFloat(packet.vertical());
        buf.writeFloat(packet.yaw());
        buf.writeFloat(packet.pitch());
        buf.writeBoolean(packet.boostPressed());
        buf.writeBoolean(packet.shiftDown());
    }

    private static ExdreamFlyInputPacket read(RegistryFriendlyByteBuf buf) {
        return new ExdreamFlyInputPacket(
            buf.readFloat(),
            buf.readFloat(),
            buf.readFloat(),
            buf.readFloat(),
            buf.readFloat(),
            buf.readBoolean(),
            buf.readBoolean()
        );
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {
        }

        @SubscribeEvent
        public static void onCommonSetup(FMLCommonSetupEvent event) {
            // Binds the type id, codec and handler together, so incoming payloads with this id are
            // decoded by read and passed to handle.
            KamenRiderZzzMod.addNetworkMessage(
                ExdreamFlyInputPacket.TYPE,
                ExdreamFlyInputPacket.STREAM_CODEC,
                ExdreamFlyInputPacket::handle
            );
        }
    }
}
