/*
 * Carries one scroll amount from the client to the server and turns it into a distance change for
 * the sender's cata gravity through CataGravityController.changeDistance. The handler runs that
 * change as queued work off the network thread. The nested Registration class adds the type, codec
 * and handler to the mod's network table during common setup.
 */
package net.mcreator.kamenriderzzz.skills.cata.catagravity;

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

public record CataGravityDistancePacket(double scrollDelta) implements CustomPacketPayload {

	public static final Type<CataGravityDistancePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "catagravity_distance"));
	/**
	 * The payload is exactly one double, written and read back in the same form, so both sides
	 * must agree on this layout.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, CataGravityDistancePacket> STREAM_CODEC = StreamCodec.of((buffer, packet) -> buffer.writeDouble(packet.scrollDelta()), buffer -> new CataGravityDistancePacket(buffer.readDouble()));

	@Override
	public Type<CataGravityDistancePacket> type() {
		return TYPE;
	}

	public static void handle(CataGravityDistancePacket message, IPayloadContext context) {
		// Packets travelling in the clientbound direction are dropped, since only the server
		// applies distance changes.
		if (context.flow() != PacketFlow.SERVERBOUND)
			return;
		context.enqueueWork(() -> {
			Player player = context.player();
			// If the context player is not a ServerPlayer, the queued work does nothing.
			if (player instanceof ServerPlayer serverPlayer) {
				CataGravityController.changeDistance(serverPlayer, message.scrollDelta());
			}
		}).exceptionally(e -> {
			context.connection().disconnect(Component.literal("Cata gravity distance packet failed: " + e.getMessage()));
			return null;
		});
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void register(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, CataGravityDistancePacket::handle);
		}
	}
}
