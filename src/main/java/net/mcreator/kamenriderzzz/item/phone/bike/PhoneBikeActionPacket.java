/*
 * Carries one client-to-server request about the bound bike and hands it to PhoneBikeManager on
 * the server thread. A true flag asks to summon or recall the bike, and a false flag only asks for
 * the player's current mode to be sent again. Registration adds the payload's type, codec and
 * handler to the mod's network setup during common setup.
 */
package net.mcreator.kamenriderzzz.item.phone.bike;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PhoneBikeActionPacket(boolean activate) implements CustomPacketPayload {

	public static final Type<PhoneBikeActionPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "phone_bike_action"));
	/**
	 * The wire form is a single boolean, written and read in the same order.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, PhoneBikeActionPacket> STREAM_CODEC =
		StreamCodec.of((buffer, packet) -> buffer.writeBoolean(packet.activate()),
			buffer -> new PhoneBikeActionPacket(buffer.readBoolean()));

	@Override
	public Type<PhoneBikeActionPacket> type() {
		return TYPE;
	}

	public static void handle(PhoneBikeActionPacket packet, IPayloadContext context) {
		// Packets that arrive in the wrong direction, or that do not come from a server player,
		// are dropped without a reply.
		if (context.flow() == PacketFlow.SERVERBOUND && context.player() instanceof ServerPlayer player) {
			// The work is deferred to the main thread because PhoneBikeManager changes levels,
			// entities and saved data.
			context.enqueueWork(() -> {
				if (packet.activate())
					PhoneBikeManager.activate(player);
				else
					PhoneBikeManager.sync(player, true);
			});
		}
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {

		private Registration() {
		}

		@SubscribeEvent
		public static void register(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, PhoneBikeActionPacket::handle);
		}
	}
}
