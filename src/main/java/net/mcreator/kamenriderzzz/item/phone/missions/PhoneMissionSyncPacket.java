/*
 * Carries a snapshot of the mission to the client: from copies status and target ordinals,
 * coordinates, completed count and rewards out of PhoneMissionState, and the codec serialises
 * them. handle accepts only clientbound traffic and applies the packet on the main thread through
 * PhoneMissionClientState. Registration adds the type and codec during common setup.
 */
package net.mcreator.kamenriderzzz.item.phone.missions;

import java.util.ArrayList;
import java.util.List;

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

public record PhoneMissionSyncPacket(int status, int target, int x, int y, int z, int completedMissions,
		List<RewardData> rewards) implements CustomPacketPayload {
	public static final Type<PhoneMissionSyncPacket> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "phone_mission_sync"));

	public static final StreamCodec<RegistryFriendlyByteBuf, PhoneMissionSyncPacket> STREAM_CODEC = StreamCodec
			.of((buf, packet) -> {
				// Single bytes are enough for the small enum ordinals; the reader decodes them as
				// unsigned 0..255.
				buf.writeByte(packet.status());
				buf.writeByte(packet.target());
				buf.writeInt(packet.x());
				buf.writeInt(packet.y());
				buf.writeInt(packet.z());
				buf.writeVarInt(packet.completedMissions());
				buf.writeVarInt(packet.rewards().size());
				for (RewardData reward : packet.rewards()) {
					buf.writeUtf(reward.itemId());
					buf.writeVarInt(reward.count());
				}
			}, buf -> {
				int status = buf.readUnsignedByte();
				int target = buf.readUnsignedByte();
				int x = buf.readInt();
				int y = buf.readInt();
				int z = buf.readInt();
				int completedMissions = buf.readVarInt();
				// Limit how many rewards are read from the buffer
				int count = Math.min(buf.readVarInt(), 16);
				List<RewardData> rewards = new ArrayList<>(count);
				for (int i = 0; i < count; i++)
					rewards.add(new RewardData(buf.readUtf(128), buf.readVarInt()));
				return new PhoneMissionSyncPacket(status, target, x, y, z, completedMissions, List.copyOf(rewards));
			});

	/**
	 * Uses rewards() rather than raw storage, so the SHADOW bonus shadowball is included.
	 */
	public static PhoneMissionSyncPacket from(PhoneMissionState state) {
		return new PhoneMissionSyncPacket(state.status().ordinal(), state.target().ordinal(), state.targetX(),
				state.targetY(), state.targetZ(), state.completedMissions(),
				state.rewards().stream().map(reward -> new RewardData(reward.itemId(), reward.count())).toList());
	}

	@Override
	public Type<PhoneMissionSyncPacket> type() {
		return TYPE;
	}

	public static void handle(PhoneMissionSyncPacket packet, IPayloadContext context) {
		// Packets arriving on the serverbound flow are ignored.
		if (context.flow() != PacketFlow.CLIENTBOUND)
			return;
		// If applying the packet throws, the connection is dropped with the error message as the
		// reason.
		context.enqueueWork(() -> PhoneMissionClientState.apply(packet)).exceptionally(error -> {
			context.connection()
					.disconnect(Component.literal("Phone mission sync failed: " + error.getMessage()));
			return null;
		});
	}

	public record RewardData(String itemId, int count) {
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static class Registration {
		/**
		 * Runs on the mod event bus during common setup.
		 */
		@SubscribeEvent
		public static void register(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, PhoneMissionSyncPacket::handle);
		}
	}
}
