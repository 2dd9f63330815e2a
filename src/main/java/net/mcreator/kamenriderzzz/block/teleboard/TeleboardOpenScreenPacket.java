/*
 * Server-to-client message that carries a teleboard block position and target coordinates, and on
 * the client opens TeleboardScreen with them. It is handled only when clientbound on the physical
 * client, and the screen opens on the main thread through enqueueWork. Registration adds the codec
 * and handler at common setup.
 */
package net.mcreator.kamenriderzzz.block.teleboard;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.core.BlockPos;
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

public record TeleboardOpenScreenPacket(BlockPos boardPos, double x, double y, double z) implements CustomPacketPayload {
	public static final Type<TeleboardOpenScreenPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "teleboard_open_screen"));
	/**
	 * Writes the block position then x, y and z as doubles, and reads them back in that order.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, TeleboardOpenScreenPacket> STREAM_CODEC = StreamCodec.of((buffer, msg) -> {
		buffer.writeBlockPos(msg.boardPos());
		buffer.writeDouble(msg.x());
		buffer.writeDouble(msg.y());
		buffer.writeDouble(msg.z());
	}, buffer -> new TeleboardOpenScreenPacket(buffer.readBlockPos(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble())
	);

	@Override
	public Type<TeleboardOpenScreenPacket> type() {
		return TYPE;
	}

	private static void handle(TeleboardOpenScreenPacket packet, IPayloadContext context) {
		if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
			// The screen opening is queued rather than run directly, so it happens on the client
			// main thread.
			context.enqueueWork(() -> TeleboardScreen.open(packet.boardPos(), packet.x(), packet.y(), packet.z()));
		}
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void onCommonSetup(FMLCommonSetupEvent event) {
			// Registers this message's type, codec and handler with the mod's network setup.
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, TeleboardOpenScreenPacket::handle);
		}
	}
}
