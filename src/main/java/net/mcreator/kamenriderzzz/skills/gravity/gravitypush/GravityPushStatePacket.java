/*
 * Defines the wire form of a gravity push field's state, sent from server to client. The encoder
 * writes the owner UUID, the active flag, the center as three doubles, the radius as a float, the
 * duration and age as ints, and the reversed flag. The decoder reads these back in the same order,
 * matching the record's components. The handler queues `GravityPushClient.apply` only for
 * clientbound packets on a physical client, and `Registration` registers the type during common
 * setup.
 */
package net.mcreator.kamenriderzzz.skills.gravity.gravitypush;

import java.util.UUID;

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

public record GravityPushStatePacket(
		UUID ownerUuid,
		boolean active,
		double x,
		double y,
		double z,
		float radius,
		int durationTicks,
		int ageTicks,
		boolean reversed)
		implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<GravityPushStatePacket> TYPE = new CustomPacketPayload.Type<>(
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "gravitypush_state"));
	public static final StreamCodec<RegistryFriendlyByteBuf, GravityPushStatePacket> STREAM_CODEC = StreamCodec.of(
			(buffer, packet) -> {
				// The order here must match the decoder lambda field for field, since nothing on
				// the wire marks which value is which.
				buffer.writeUUID(packet.ownerUuid());
				buffer.writeBoolean(packet.active());
				buffer.writeDouble(packet.x());
				buffer.writeDouble(packet.y());
				buffer.writeDouble(packet.z());
				// The radius travels as a float, which is enough precision for drawing.
				buffer.writeFloat(packet.radius());
				buffer.writeInt(packet.durationTicks());
				// Plain fixed-width ints, unlike the VarInt used by the fly packet.
				buffer.writeInt(packet.ageTicks());
				buffer.writeBoolean(packet.reversed());
			},
			buffer -> new GravityPushStatePacket(
					buffer.readUUID(),
					buffer.readBoolean(),
					buffer.readDouble(),
					buffer.readDouble(),
					buffer.readDouble(),
					buffer.readFloat(),
					buffer.readInt(),
					buffer.readInt(),
					buffer.readBoolean()));

	@Override
	public CustomPacketPayload.Type<GravityPushStatePacket> type() {
		return TYPE;
	}

	private static void handle(GravityPushStatePacket packet, IPayloadContext context) {
		// Ignores serverbound copies and keeps the client-only class off a dedicated server; the
		// work runs on the main client thread.
		if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
			context.enqueueWork(() -> GravityPushClient.apply(packet));
		}
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void register(FMLCommonSetupEvent event) {
			// Runs once during common setup, before any connection exchanges this payload.
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, GravityPushStatePacket::handle);
		}
	}
}
