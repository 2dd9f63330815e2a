/*
 * Client-to-server payload that carries one tick of flight input: three axis values, view yaw and
 * pitch, the boost edge and the shift state. The codec writes the five floats and then the two
 * booleans, and the reader rebuilds the record in that same order. Received packets are checked
 * for direction and then handed to WingFlyManager.handleInput on the main thread. A nested
 * subscriber registers the type, codec and handler during common setup.
 */
package net.mcreator.kamenriderzzz.skills.wing.wingfly;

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

public record WingFlyInputPacket(float forward, float strafe, float vertical, float yaw, float pitch, boolean boostPressed, boolean shiftDown) implements CustomPacketPayload {
    /**
     * Both sides must register this same namespace and path for the payload to be matched.
     */
    public static final Type<WingFlyInputPacket> TYPE = new Type(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "wing_fly_input"));
    /**
     * Write and read order must stay identical; reordering either lambda alone would shift every
     * field.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WingFlyInputPacket> STREAM_CODEC = StreamCodec.of((buffer, message) -> {
       buffer.writeFloat(message.forward());
       buffer.writeFloat(message.strafe());
       buffer.writeFloat(message.vertical());
       buffer.writeFloat(message.yaw());
       buffer.writeFloat(message.pitch());
       buffer.writeBoolean(message.boostPressed());
       buffer.writeBoolean(message.shiftDown());
    }, (buffer) -> new WingFlyInputPacket(buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readBoolean(), buffer.readBoolean()));

    public Type<WingFlyInputPacket> type() {
        return TYPE;
    }

    private static void handle(WingFlyInputPacket message, IPayloadContext context) {
        // Ignores the payload unless it arrived flowing from client to server.
        if (context.flow() != PacketFlow.SERVERBOUND) {
            return;
        }
        // enqueueWork runs the handler on the main thread; if it throws, the sending connection is
        // closed with the exception message as the reason.
        context.enqueueWork(() -> WingFlyManager.handleInput(context.player(), message)).exceptionally((e) -> {
            context.connection().disconnect(Component.literal(e.getMessage()));
            return null;
        });
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        private Registration() {
        }

        @SubscribeEvent
        public static void onCommonSetup(FMLCommonSetupEvent event) {
            // Registered through the mod's helper at common setup, passing the private handler by
            // method reference.
            KamenRiderZzzMod.addNetworkMessage(WingFlyInputPacket.TYPE, WingFlyInputPacket.STREAM_CODEC, WingFlyInputPacket::handle);
        }
    }
}
