/*
 * Carries one lighting circle's parameters (an entity id, a center point, a radius, a start angle
 * and a duration in ticks) from server to client and passes them to
 * LightingCircleClientEvents.startCircle. STREAM_CODEC writes the seven fields in a fixed order
 * and reads them back in that same order. handle ignores payloads that are not clientbound and
 * moves the start onto the main thread. PacketRegistration hands the type, codec and handler to
 * the mod's message registry during common setup.
 */
package net.mcreator.kamenriderzzz.client.lighting.lightingcircle;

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

public record LightingCircleSyncPacket(int playerId, double centerX, double centerY, double centerZ, float radius,
		double startAngle, int durationTicks) implements CustomPacketPayload {
	public static final Type<LightingCircleSyncPacket> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "lighting_circle_sync"));
	/**
	 * Writer and reader must agree on order and width (int, three doubles, float, double, int);
	 * changing one side alone shifts and misreads every later field.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, LightingCircleSyncPacket> STREAM_CODEC = StreamCodec.of(
			(buffer, packet) -> {
				buffer.writeInt(packet.playerId());
				buffer.writeDouble(packet.centerX());
				buffer.writeDouble(packet.centerY());
				buffer.writeDouble(packet.centerZ());
				buffer.writeFloat(packet.radius());
				buffer.writeDouble(packet.startAngle());
				buffer.writeInt(packet.durationTicks());
			},
			buffer -> new LightingCircleSyncPacket(
					buffer.readInt(),
					buffer.readDouble(),
					buffer.readDouble(),
					buffer.readDouble(),
					buffer.readFloat(),
					buffer.readDouble(),
					buffer.readInt()));

	@Override
	public Type<LightingCircleSyncPacket> type() {
		return TYPE;
	}

	public static void handle(LightingCircleSyncPacket packet, IPayloadContext context) {
		// Only server-to-client delivery is acted on, so a copy of this payload arriving on the
		// server does nothing.
		if (context.flow() != PacketFlow.CLIENTBOUND) {
			return;
		}

		// Network handling runs off the main thread, so the circle start is queued to run where
		// client state may be touched.
		context.enqueueWork(() -> {
			// Keeps the client-only call from being reached on a dedicated server.
			if (FMLEnvironment.dist == Dist.CLIENT) {
				LightingCircleClientEvents.startCircle(packet);
			}
		});
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class PacketRegistration {
		private PacketRegistration() {
		}

		/**
		 * Registration happens at common setup, before any connection can send this payload.
		 */
		@SubscribeEvent
		public static void onCommonSetup(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, LightingCircleSyncPacket::handle);
		}
	}
}
