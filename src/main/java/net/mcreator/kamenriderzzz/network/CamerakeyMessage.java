/*
 * Client-to-server key message carrying two ints, eventType and pressedms. It is registered on
 * common setup. handleData accepts it only on the server-bound flow and queues pressAction for the
 * sending player on the server thread. If that queued work fails, the sender is disconnected with
 * the exception's message. pressAction runs CamerasetProcedure when the type is 1 and the player's
 * chunk is loaded.
 */
package net.mcreator.kamenriderzzz.network;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.procedures.CamerasetProcedure;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public record CamerakeyMessage(int eventType, int pressedms) implements CustomPacketPayload {

	public static final CustomPacketPayload.Type<CamerakeyMessage> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "key_camerakey"));
	public static final StreamCodec<RegistryFriendlyByteBuf, CamerakeyMessage> STREAM_CODEC = StreamCodec.of((RegistryFriendlyByteBuf buffer, CamerakeyMessage message) -> {
		buffer.writeInt(message.eventType);
		buffer.writeInt(message.pressedms);
	}, (RegistryFriendlyByteBuf buffer) -> new CamerakeyMessage(buffer.readInt(), buffer.readInt()));

	@Override
	public Type<CamerakeyMessage> type() {
		return TYPE;
	}

	public static void handleData(final CamerakeyMessage message, final IPayloadContext context) {
		if (context.flow() == PacketFlow.SERVERBOUND) {
			// exceptionally catches a failure in the queued work and uses its message as the
			// disconnect reason, then returns null to end the chain.
			context.enqueueWork(() -> pressAction(context.player(), message.eventType, message.pressedms)).exceptionally(e -> {
				context.connection().disconnect(Component.literal(e.getMessage()));
				return null;
			});
		}
	}

	public static void pressAction(Player entity, int type, int pressedms) {
		Level world = entity.level();
		double x = entity.getX();
		double y = entity.getY();
		double z = entity.getZ();
		// Nothing happens when the chunk at the player's block position is not loaded.
		if (!world.hasChunkAt(entity.blockPosition()))
			return;
		// Only event type 1 triggers the procedure, and pressedms does not affect the result.
		if (type == 1) {

			CamerasetProcedure.execute(entity);
		}
	}

	@SubscribeEvent
	public static void registerMessage(FMLCommonSetupEvent event) {
		KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, CamerakeyMessage::handleData);
	}
}
