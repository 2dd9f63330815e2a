/*
 * Carries a client's chosen door target (dimension and coordinates) to the server. A flag decides
 * whether the server spawns the door or only remembers the target. The codec writes and reads
 * fields in the same order, and handling is registered during common setup.
 */
package net.mcreator.kamenriderzzz.skills.exdream.exdreamdoor;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ExdreamDoorCreatePacket(ResourceLocation dimension, double x, double y, double z, boolean createDoor) implements CustomPacketPayload {
	public static final Type<ExdreamDoorCreatePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "exdream_door_create"));
	/**
	 * Field order here must match the decoder below. Reordering either side would misread every
	 * later field.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, ExdreamDoorCreatePacket> STREAM_CODEC = StreamCodec.of(
			(buffer, packet) -> {
				buffer.writeResourceLocation(packet.dimension());
				buffer.writeDouble(packet.x());
				buffer.writeDouble(packet.y());
				buffer.writeDouble(packet.z());
				buffer.writeBoolean(packet.createDoor());
			},
			buffer -> new ExdreamDoorCreatePacket(
					buffer.readResourceLocation(),
					buffer.readDouble(),
					buffer.readDouble(),
					buffer.readDouble(),
					buffer.readBoolean()
			)
	);

	@Override
	public Type<ExdreamDoorCreatePacket> type() {
		return TYPE;
	}

	private static void handle(ExdreamDoorCreatePacket packet, IPayloadContext context) {
		// Packets arriving in the clientbound direction are ignored.
		if (context.flow() != PacketFlow.SERVERBOUND)
			return;

		// The door work runs on the main server thread through enqueueWork. If it throws, the
		// sender is disconnected with the exception message.
		context.enqueueWork(() -> {
			// With the flag false, nothing is spawned. The target is only stored, so a later
			// createDoorFromLastTarget or openScreen can reuse it.
			if (packet.createDoor()) {
				ExdreamDoorManager.createDoor(context.player(), packet.dimension(), packet.x(), packet.y(), packet.z());
			} else {
				ExdreamDoorManager.saveLastTarget(context.player(), packet.dimension(), packet.x(), packet.y(), packet.z());
			}
		}).exceptionally(e -> {
			context.connection().disconnect(Component.literal(e.getMessage()));
			return null;
		});
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void onCommonSetup(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, ExdreamDoorCreatePacket::handle);
		}
	}
}
