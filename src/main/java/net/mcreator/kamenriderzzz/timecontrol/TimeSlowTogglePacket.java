/*
 * Defines an empty client-to-server payload that asks the server to toggle time slow for the
 * sending player. The codec carries no bytes, handle drops anything not flowing serverbound and
 * queues the toggle, and a nested subscriber registers type, codec and handler during common
 * setup.
 */
package net.mcreator.kamenriderzzz.timecontrol;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record TimeSlowTogglePacket() implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<TimeSlowTogglePacket> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "time_slow_toggle"));
	/**
	 * Writes nothing and reads back a new empty record, so the payload is identified by its type
	 * id alone.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, TimeSlowTogglePacket> STREAM_CODEC = StreamCodec.of((buffer, packet) -> {
	}, buffer -> new TimeSlowTogglePacket());

	@Override
	public CustomPacketPayload.Type<TimeSlowTogglePacket> type() {
		return TYPE;
	}

	public static void handle(TimeSlowTogglePacket packet, IPayloadContext context) {
		// Only accept the toggle from the client; the sending player is the one
		// toggled, on the server thread.
		if (context.flow() != PacketFlow.SERVERBOUND)
			return;
		context.enqueueWork(() -> {
			Player currentPlayer = context.player();
			// A player that is not a ServerPlayer is skipped, so nothing is toggled.
			if (currentPlayer instanceof ServerPlayer player)
				TimeSlowManager.toggle(player);
		}).exceptionally(e -> {
			context.connection().disconnect(Component.literal("Time slow toggle packet failed: " + e.getMessage()));
			return null;
		});
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static class Registration {
		@SubscribeEvent
		public static void register(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, TimeSlowTogglePacket::handle);
		}
	}
}
