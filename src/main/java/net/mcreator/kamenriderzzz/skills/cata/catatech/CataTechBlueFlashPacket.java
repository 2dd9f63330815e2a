/*
 * Carries a flash position, radius and lifetime in ticks from server to client. On the client main
 * thread it hands the whole packet to CataTechBlueFlashClient.add, which builds the rendered
 * flash. Registration adds the type, codec and handler to the mod's network setup during common
 * setup.
 */
package net.mcreator.kamenriderzzz.skills.cata.catatech;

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

public record CataTechBlueFlashPacket(double x, double y, double z, float radius, int durationTicks) implements CustomPacketPayload {
	public static final Type<CataTechBlueFlashPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "catatech_blue_flash"));
	/**
	 * The wire order is three doubles, a float, then an int, and the reader builds the record in
	 * the same order. No range check happens here, because the client floors radius and duration
	 * when it adds the flash.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, CataTechBlueFlashPacket> STREAM_CODEC = StreamCodec.of((buffer, packet) -> {
		buffer.writeDouble(packet.x());
		buffer.writeDouble(packet.y());
		buffer.writeDouble(packet.z());
		buffer.writeFloat(packet.radius());
		buffer.writeInt(packet.durationTicks());
	}, buffer -> new CataTechBlueFlashPacket(
			buffer.readDouble(),
			buffer.readDouble(),
			buffer.readDouble(),
			buffer.readFloat(),
			buffer.readInt()));

	@Override
	public Type<CataTechBlueFlashPacket> type() {
		return TYPE;
	}

	private static void handle(CataTechBlueFlashPacket packet, IPayloadContext context) {
		// Only client-bound packets in a client distribution are queued, so on a dedicated server
		// the lambda that touches CataTechBlueFlashClient never runs.
		if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
			context.enqueueWork(() -> CataTechBlueFlashClient.add(packet));
		}
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void onCommonSetup(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, CataTechBlueFlashPacket::handle);
		}
	}
}
