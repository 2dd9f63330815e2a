/*
 * Carries the bike mode worked out on the server to the client and hands it to
 * PhoneBikeClientState on the client thread. Registration adds the payload's type, codec and
 * handler to the mod's network setup during common setup.
 */
package net.mcreator.kamenriderzzz.item.phone.bike;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PhoneBikeStatePacket(int mode) implements CustomPacketPayload {

	public static final Type<PhoneBikeStatePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "phone_bike_state"));
	/**
	 * The mode travels as one byte and is read back unsigned, so values 0 to 255 survive the trip
	 * and the client clamps anything above RECYCLE.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, PhoneBikeStatePacket> STREAM_CODEC =
		StreamCodec.of((buffer, packet) -> buffer.writeByte(packet.mode()),
			buffer -> new PhoneBikeStatePacket(buffer.readUnsignedByte()));

	@Override
	public Type<PhoneBikeStatePacket> type() {
		return TYPE;
	}

	public static void handle(PhoneBikeStatePacket packet, IPayloadContext context) {
		// Only server-to-client packets are applied; packets going the other way are dropped.
		if (context.flow() == PacketFlow.CLIENTBOUND)
			context.enqueueWork(() -> PhoneBikeClientState.apply(packet));
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {

		private Registration() {
		}

		@SubscribeEvent
		public static void register(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, PhoneBikeStatePacket::handle);
		}
	}
}
