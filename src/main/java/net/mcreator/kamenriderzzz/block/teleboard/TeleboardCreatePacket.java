/*
 * Client-to-server payload carrying a board position and a target point, registered during common
 * setup. On the server it queues portal creation onto the main thread and disconnects the sender,
 * using the error message as the reason, if that work fails.
 */
package net.mcreator.kamenriderzzz.block.teleboard;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.core.BlockPos;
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

public record TeleboardCreatePacket(BlockPos boardPos, double x, double y, double z) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<TeleboardCreatePacket> TYPE = new CustomPacketPayload.Type<>(
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "teleboard_create"));
	/**
	 * The reader must consume the fields in the same order the writer emits them: block position,
	 * then x, y and z.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, TeleboardCreatePacket> STREAM_CODEC = StreamCodec.of(
			(RegistryFriendlyByteBuf buf, TeleboardCreatePacket packet) -> {
				buf.writeBlockPos(packet.boardPos());
				buf.writeDouble(packet.x());
				buf.writeDouble(packet.y());
				buf.writeDouble(packet.z());
			}, (RegistryFriendlyByteBuf buf) -> new TeleboardCreatePacket(buf.readBlockPos(), buf.readDouble(),
					buf.readDouble(), buf.readDouble()));

	@Override
	public CustomPacketPayload.Type<TeleboardCreatePacket> type() {
		return TYPE;
	}

	/**
	 * Packets arriving in any direction other than serverbound are dropped. The coordinates are
	 * passed to createPortal exactly as received from the client.
	 */
	private static void handle(TeleboardCreatePacket packet, IPayloadContext context) {
		if (context.flow() != PacketFlow.SERVERBOUND)
			return;
		context.enqueueWork(() -> TeleboardPortalManager.createPortal(context.player(), packet.boardPos(),
				packet.x(), packet.y(), packet.z())).exceptionally(error -> {
					context.connection().disconnect(Component.literal(error.getMessage()));
					return null;
				});
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void onCommonSetup(FMLCommonSetupEvent event) {
			// Binds the type, codec and handler together, so the payload can be decoded and
			// dispatched.
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, TeleboardCreatePacket::handle);
		}
	}
}
