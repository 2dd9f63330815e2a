/*
 * Carries one shockwave's centre, plane normal, radius and lifetime in ticks as a custom payload.
 * The codec writes six doubles, a float and a varint in a fixed order, and the decoder reads them
 * back in that same order. Common setup registers the type, the codec and the handler together.
 * The handler ignores anything that is not clientbound or not on the physical client, and it
 * queues accepted packets into WingFlyShockwaveClient.add on the main thread.
 */
package net.mcreator.kamenriderzzz.skills.wing.wingfly;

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

public record WingFlyShockwavePacket(double x, double y, double z, double normalX, double normalY, double normalZ, float radius, int durationTicks) implements CustomPacketPayload {
	public static final Type<WingFlyShockwavePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "wing_fly_shockwave"));
	/**
	 * Field order must match between writer and reader, or every later value decodes wrong.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, WingFlyShockwavePacket> STREAM_CODEC = StreamCodec.of(
			(buf, packet) -> {
				buf.writeDouble(packet.x());
				buf.writeDouble(packet.y());
				buf.writeDouble(packet.z());
				buf.writeDouble(packet.normalX());
				buf.writeDouble(packet.normalY());
				buf.writeDouble(packet.normalZ());
				buf.writeFloat(packet.radius());
				// A varint holds small positive durations in one byte.
				buf.writeVarInt(packet.durationTicks());
			},
			buf -> new WingFlyShockwavePacket(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readFloat(), buf.readVarInt())
	);

	@Override
	public Type<WingFlyShockwavePacket> type() {
		return TYPE;
	}

	private static void handle(WingFlyShockwavePacket packet, IPayloadContext context) {
		// Guards against a packet arriving serverbound or on a dedicated server, where the client
		// class must not be touched.
		if (context.flow() != PacketFlow.CLIENTBOUND || FMLEnvironment.dist != Dist.CLIENT) {
			return;
		}
		// Queued to the main thread because the shockwave list is a plain ArrayList, which tick
		// and render also use there.
		context.enqueueWork(() -> WingFlyShockwaveClient.add(packet));
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void onCommonSetup(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, WingFlyShockwavePacket::handle);
		}
	}
}
