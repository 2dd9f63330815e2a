/*
 * Tells clients to show a purple flash of a given radius and duration at a world position. The
 * handler acts only on clientbound packets on a physical client. There it queues the data for
 * CataGravityPurpleFlashClient.add, which clamps radius and duration before storing the flash.
 * Registration adds the type, codec and handler to the mod's network table during common setup.
 */
package net.mcreator.kamenriderzzz.skills.cata.catagravity;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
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

public record CataGravityPurpleFlashPacket(double x, double y, double z, float radius, int durationTicks) implements CustomPacketPayload {

	public static final Type<CataGravityPurpleFlashPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "catagravity_purple_flash"));
	/**
	 * Fields are written as three doubles, a float and an int, and the decoder reads them back in
	 * the same order. Changing one side without the other would misread every later field.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, CataGravityPurpleFlashPacket> STREAM_CODEC = StreamCodec.of((buffer, packet) -> {
		buffer.writeDouble(packet.x());
		buffer.writeDouble(packet.y());
		buffer.writeDouble(packet.z());
		buffer.writeFloat(packet.radius());
		buffer.writeInt(packet.durationTicks());
	}, buffer -> new CataGravityPurpleFlashPacket(buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readFloat(), buffer.readInt()));

	@Override
	public Type<CataGravityPurpleFlashPacket> type() {
		return TYPE;
	}

	private static void handle(CataGravityPurpleFlashPacket message, IPayloadContext context) {
		// The dist check keeps the client-only renderer class from being called on a dedicated
		// server.
		if (context.flow() != PacketFlow.CLIENTBOUND || FMLEnvironment.dist != Dist.CLIENT)
			return;
		context.enqueueWork(() -> CataGravityPurpleFlashClient.add(message));
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void register(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, CataGravityPurpleFlashPacket::handle);
		}
	}
}
