/*
 * Carries one owner's tether state from server to clients: the owner entity id, an active flag,
 * and paired target ids and hand flags written as varint and boolean pairs. It is registered
 * during common setup. Its handler acts only on clientbound packets on a physical client, and it
 * passes the packet to TransformFinalClient.updateTethers on the main thread.
 */
package net.mcreator.kamenriderzzz.skills.transform.transformfinal;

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

public record TransformFinalTetherPacket(int ownerId, boolean active, int[] targetIds, boolean[] leftHands) implements CustomPacketPayload {
	public static final Type<TransformFinalTetherPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "transform_final_tethers"));
	public static final StreamCodec<RegistryFriendlyByteBuf, TransformFinalTetherPacket> STREAM_CODEC = StreamCodec.of(
			(buf, packet) -> {
				buf.writeVarInt(packet.ownerId());
				buf.writeBoolean(packet.active());
				// Only as many pairs as the shorter array holds are written, so the two arrays
				// need not match in length.
				int count = Math.min(packet.targetIds().length, packet.leftHands().length);
				buf.writeVarInt(count);
				for (int i = 0; i < count; i++) {
					buf.writeVarInt(packet.targetIds()[i]);
					buf.writeBoolean(packet.leftHands()[i]);
				}
			},
			buf -> {
				int ownerId = buf.readVarInt();
				boolean active = buf.readBoolean();
				// The count is clamped to 0 through 6, matching the manager's six-target limit,
				// which bounds the arrays allocated from incoming data.
				int count = Math.min(6, Math.max(0, buf.readVarInt()));
				int[] targetIds = new int[count];
				boolean[] leftHands = new boolean[count];
				for (int i = 0; i < count; i++) {
					targetIds[i] = buf.readVarInt();
					leftHands[i] = buf.readBoolean();
				}
				return new TransformFinalTetherPacket(ownerId, active, targetIds, leftHands);
			});

	@Override
	public Type<TransformFinalTetherPacket> type() {
		return TYPE;
	}

	private static void handle(TransformFinalTetherPacket packet, IPayloadContext context) {
		// Packets arriving server-bound, or on a dedicated server, are ignored.
		if (context.flow() != PacketFlow.CLIENTBOUND || FMLEnvironment.dist != Dist.CLIENT)
			return;
		// enqueueWork defers the update to the client's main thread.
		context.enqueueWork(() -> TransformFinalClient.updateTethers(packet));
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void register(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, TransformFinalTetherPacket::handle);
		}
	}
}
