/*
 * Describes one shockwave as a point, a direction vector, a radius and a lifetime in ticks. It is
 * sent from server to client and, on the client main thread, handed whole to
 * CatapunchClientEvents.addShockwave. The codec serialises the eight components in declaration
 * order, and the nested Registration class registers the type, codec and handler during common
 * setup.
 */
package net.mcreator.kamenriderzzz.skills.cata.catapunch;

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

public record CatapunchShockwavePacket(double x, double y, double z, double normalX, double normalY, double normalZ, float radius, int durationTicks) implements CustomPacketPayload {
	public static final Type<CatapunchShockwavePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "catapunch_shockwave"));
	/**
	 * The wire order is six doubles, one float and one int, in record order. The reader's
	 * constructor call depends on this exact sequence, so reordering either side shifts every
	 * field after the change.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, CatapunchShockwavePacket> STREAM_CODEC = StreamCodec.of((buffer, packet) -> {
		buffer.writeDouble(packet.x());
		buffer.writeDouble(packet.y());
		buffer.writeDouble(packet.z());
		buffer.writeDouble(packet.normalX());
		buffer.writeDouble(packet.normalY());
		buffer.writeDouble(packet.normalZ());
		buffer.writeFloat(packet.radius());
		buffer.writeInt(packet.durationTicks());
	}, buffer -> new CatapunchShockwavePacket(
			buffer.readDouble(),
			buffer.readDouble(),
			buffer.readDouble(),
			buffer.readDouble(),
			buffer.readDouble(),
			buffer.readDouble(),
			buffer.readFloat(),
			buffer.readInt()));

	@Override
	public Type<CatapunchShockwavePacket> type() {
		return TYPE;
	}

	private static void handle(CatapunchShockwavePacket packet, IPayloadContext context) {
		// Only client-bound traffic in a client distribution is queued; anything else is ignored
		// without error.
		if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
			// enqueueWork moves the call from the network thread onto the main game thread.
			context.enqueueWork(() -> CatapunchClientEvents.addShockwave(packet));
		}
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void onCommonSetup(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, CatapunchShockwavePacket::handle);
		}
	}
}
