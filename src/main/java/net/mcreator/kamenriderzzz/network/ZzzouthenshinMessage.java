/*
 * Carries a key event from client to server, where handleData queues pressAction on the server
 * thread. eventType 1 runs ZzzouthenshinkeyProcedure for the sending player unless
 * OrdermDroneManager blocks the transform key.
 */
package net.mcreator.kamenriderzzz.network;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.procedures.ZzzouthenshinkeyProcedure;
import net.mcreator.kamenriderzzz.skills.orderm.drone.OrdermDroneManager;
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
public record ZzzouthenshinMessage(int eventType, int pressedms) implements CustomPacketPayload {

	public static final CustomPacketPayload.Type<ZzzouthenshinMessage> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "key_zzzouthenshin"));
	/**
	 * Two ints, eventType and then pressedms; the decoder reads them in the same order.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, ZzzouthenshinMessage> STREAM_CODEC = StreamCodec.of((RegistryFriendlyByteBuf buffer, ZzzouthenshinMessage message) -> {
		buffer.writeInt(message.eventType);
		buffer.writeInt(message.pressedms);
	}, (RegistryFriendlyByteBuf buffer) -> {
		return new ZzzouthenshinMessage(buffer.readInt(), buffer.readInt());
	});

	@Override
	public CustomPacketPayload.Type<ZzzouthenshinMessage> type() {
		return TYPE;
	}

	/**
	 * Packets arriving at a client are ignored. If the queued work throws, the sender is
	 * disconnected with the exception's message as the reason.
	 */
	public static void handleData(final ZzzouthenshinMessage message, final IPayloadContext context) {
		if (context.flow() == PacketFlow.SERVERBOUND) {
			context.enqueueWork(() -> pressAction(context.player(), message.eventType, message.pressedms)).exceptionally(e -> {
				context.connection().disconnect(Component.literal(e.getMessage()));
				return null;
			});
		}
	}

	/**
	 * Does nothing while the player's block position lies in an unloaded chunk. Only eventType 1
	 * acts; any other value, and pressedms, is ignored. The procedure is given only the player,
	 * not the world.
	 */
	public static void pressAction(Player entity, int type, int pressedms) {
		Level world = entity.level();
		double x = entity.getX();
		double y = entity.getY();
		double z = entity.getZ();
		if (!world.hasChunkAt(entity.blockPosition()))
			return;
		if (type == 1) {
			// A deployed Orderm drone holds the capsule, so the belt keys wait until it is recalled.
			if (OrdermDroneManager.shouldBlockTransformKey(entity))
				return;
			ZzzouthenshinkeyProcedure.execute(entity);
		}
	}

	/**
	 * Registered at common setup through the mod-wide helper, pairing TYPE, codec and handler.
	 */
	@SubscribeEvent
	public static void registerMessage(FMLCommonSetupEvent event) {
		KamenRiderZzzMod.addNetworkMessage(ZzzouthenshinMessage.TYPE, ZzzouthenshinMessage.STREAM_CODEC, ZzzouthenshinMessage::handleData);
	}
}
