/*
 * Carries a player's drone-control input from client to server as five floats for movement and
 * look, plus shoot and repair flags. The codec writes and reads these seven fields in one fixed
 * order. During common setup the payload is registered with a handler that ignores any packet not
 * flowing to the server. Otherwise the handler runs OrdermDroneManager.handleControl on the main
 * thread for a server player, and disconnects the sender if that work throws.
 */
package net.mcreator.kamenriderzzz.skills.orderm.drone;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record OrdermDroneControlPacket(float forward, float strafe, float vertical, float yaw, float pitch, boolean shoot, boolean repair)
	implements CustomPacketPayload {

	public static final Type<OrdermDroneControlPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "orderm_drone_control"));
	/**
	 * The reader must match the writer's order exactly, five floats then two booleans; swapping
	 * any pair would silently mix values, such as strafe being read as forward.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, OrdermDroneControlPacket> STREAM_CODEC = StreamCodec.of(
			(buf, packet) -> {
				buf.writeFloat(packet.forward);
				buf.writeFloat(packet.strafe);
				buf.writeFloat(packet.vertical);
				buf.writeFloat(packet.yaw);
				buf.writeFloat(packet.pitch);
				buf.writeBoolean(packet.shoot);
				buf.writeBoolean(packet.repair);
			},
			buf -> new OrdermDroneControlPacket(buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readBoolean(),
					buf.readBoolean()));

	@Override
	public Type<OrdermDroneControlPacket> type() {
		return TYPE;
	}

	private static void handle(OrdermDroneControlPacket packet, IPayloadContext context) {
		// Client-bound copies are dropped, so only the server acts on control input.
		if (context.flow() != PacketFlow.SERVERBOUND)
			return;

		// enqueueWork runs the lambda on the main thread instead of the network thread, and any
		// failure there reaches exceptionally, which closes the connection.
		context.enqueueWork(() -> {
			// If the context player is not a ServerPlayer, the packet is ignored without error.
			if (context.player() instanceof ServerPlayer player)
				OrdermDroneManager.handleControl(player, packet);
		}).exceptionally(e -> {
			context.connection().disconnect(Component.literal("Orderm drone control packet failed: " + e.getMessage()));
			return null;
		});
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {

		private Registration() {
		}

		@SubscribeEvent
		public static void onCommonSetup(FMLCommonSetupEvent event) {
			// Binds TYPE, the codec and handle together so incoming payloads of this type are
			// decoded and dispatched.
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, OrdermDroneControlPacket::handle);
		}
	}
}
