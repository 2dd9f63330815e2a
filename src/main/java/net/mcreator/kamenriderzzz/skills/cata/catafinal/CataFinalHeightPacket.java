/*
 * A client-to-server payload carrying the raw scroll delta sent by
 * CataFinalClientEvents.onMouseScroll, encoded as one double. The handler accepts only serverbound
 * packets. It queues CataFinalManager.changeHeight on the main thread for the sending
 * ServerPlayer. If that queued work throws, the sender's connection is closed with the exception
 * message as the reason.
 */
package net.mcreator.kamenriderzzz.skills.cata.catafinal;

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

public record CataFinalHeightPacket(double scrollDelta) implements CustomPacketPayload {
	public static final Type<CataFinalHeightPacket> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "catafinal_height"));
	public static final StreamCodec<RegistryFriendlyByteBuf, CataFinalHeightPacket> STREAM_CODEC = StreamCodec.of(
			(buf, packet) -> buf.writeDouble(packet.scrollDelta()),
			buf -> new CataFinalHeightPacket(buf.readDouble()));

	@Override
	public Type<CataFinalHeightPacket> type() {
		return TYPE;
	}

	private static void handle(CataFinalHeightPacket packet, IPayloadContext context) {
		// Packets that arrive in the wrong direction are ignored.
		if (context.flow() != PacketFlow.SERVERBOUND) {
			return;
		}
		context.enqueueWork(() -> {
			// A sender that is not a ServerPlayer is silently skipped.
			if (context.player() instanceof ServerPlayer player) {
				CataFinalManager.changeHeight(player, packet.scrollDelta());
			}
		}).exceptionally(e -> {
			context.connection().disconnect(Component.literal("Cata final height packet failed: " + e.getMessage()));
			return null;
		});
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void register(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, CataFinalHeightPacket::handle);
		}
	}
}
