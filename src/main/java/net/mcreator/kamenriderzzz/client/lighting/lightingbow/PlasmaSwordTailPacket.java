/*
 * Carries a dash from the server to clients as the player's entity id, start and end points and
 * yaw. The codec writes an int, six doubles and a float, 56 bytes in all, and reads them back into
 * the record in the same order. handle drops anything that is not clientbound and queues the rest
 * on the main thread, where the physical client passes the path to
 * LightningTailClientEvents.addForcedTrail. PacketRegistration registers the type, codec and
 * handler during common setup.
 */
package net.mcreator.kamenriderzzz.client.lighting.lightingbow;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.lighting.lightingtail.LightningTailClientEvents;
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

/**
 * Server-to-client notice of a plasma sword dash from start to end; clients lay an electric tail
 * along the path the player jumped.
 */
public record PlasmaSwordTailPacket(int playerId, double startX, double startY, double startZ, double endX, double endY,
		double endZ, float yRot) implements CustomPacketPayload {
	/**
	 * The path kamen_rider_zzz:plasma_sword_tail identifies this payload on both sides and must
	 * match for decoding.
	 */
	public static final Type<PlasmaSwordTailPacket> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "plasma_sword_tail"));
	/**
	 * Field order on the wire must match the read order below exactly.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, PlasmaSwordTailPacket> STREAM_CODEC = StreamCodec.of(
			(buffer, packet) -> {
				// Entity id rather than UUID; the client resolves it against its own level.
				buffer.writeInt(packet.playerId());
				buffer.writeDouble(packet.startX());
				buffer.writeDouble(packet.startY());
				buffer.writeDouble(packet.startZ());
				buffer.writeDouble(packet.endX());
				buffer.writeDouble(packet.endY());
				buffer.writeDouble(packet.endZ());
				buffer.writeFloat(packet.yRot());
			},
			buffer -> new PlasmaSwordTailPacket(buffer.readInt(), buffer.readDouble(), buffer.readDouble(),
					buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
					buffer.readFloat()));

	@Override
	public Type<PlasmaSwordTailPacket> type() {
		return TYPE;
	}

	public static void handle(PlasmaSwordTailPacket packet, IPayloadContext context) {
		// Only server-to-client deliveries are acted on.
		if (context.flow() != PacketFlow.CLIENTBOUND) {
			return;
		}
		// Main thread, physical client only, so client-only code is never touched on a server.
		context.enqueueWork(() -> {
			if (FMLEnvironment.dist == Dist.CLIENT) {
				// The yaw travels with the path, so the client needs no looked-up entity rotation
				// to orient the tail.
				LightningTailClientEvents.addForcedTrail(packet.playerId(), packet.startX(), packet.startY(),
						packet.startZ(), packet.endX(), packet.endY(), packet.endZ(), packet.yRot());
			}
		});
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class PacketRegistration {
		private PacketRegistration() {
		}

		@SubscribeEvent
		public static void onCommonSetup(FMLCommonSetupEvent event) {
			// Common setup runs on both client and dedicated server, so both know the payload type
			// before any is sent.
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, PlasmaSwordTailPacket::handle);
		}
	}
}
