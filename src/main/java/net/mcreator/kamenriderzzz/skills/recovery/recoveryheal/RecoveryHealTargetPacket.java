/*
 * A client-bound payload telling clients whether an entity id is currently being healed. It is
 * written as an int then a boolean, registered during common setup, and on receipt handed to
 * RecoveryHealClient.setHealing on the main thread.
 */
package net.mcreator.kamenriderzzz.skills.recovery.recoveryheal;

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

public record RecoveryHealTargetPacket(int entityId, boolean active) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<RecoveryHealTargetPacket> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "recovery_heal_target"));
	/**
	 * The reader must consume fields in the same order the writer emits them: id first, then flag.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, RecoveryHealTargetPacket> STREAM_CODEC = StreamCodec.of((buf, packet) -> {
		buf.writeInt(packet.entityId);
		buf.writeBoolean(packet.active);
	}, buf -> new RecoveryHealTargetPacket(buf.readInt(), buf.readBoolean()));

	@Override
	public CustomPacketPayload.Type<RecoveryHealTargetPacket> type() {
		return TYPE;
	}

	private static void handle(RecoveryHealTargetPacket packet, IPayloadContext context) {
		// Drops server-bound copies and anything on a dedicated server, so the client-only class
		// is touched only on a client.
		if (context.flow() != PacketFlow.CLIENTBOUND || FMLEnvironment.dist != Dist.CLIENT)
			return;
		// enqueueWork moves the update off the network thread onto the main client thread.
		context.enqueueWork(() -> RecoveryHealClient.setHealing(packet.entityId, packet.active));
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void onCommonSetup(FMLCommonSetupEvent event) {
			// Passes the type, codec and handler to the mod's network registration helper.
			KamenRiderZzzMod.addNetworkMessage(RecoveryHealTargetPacket.TYPE, RecoveryHealTargetPacket.STREAM_CODEC, RecoveryHealTargetPacket::handle);
		}
	}
}
