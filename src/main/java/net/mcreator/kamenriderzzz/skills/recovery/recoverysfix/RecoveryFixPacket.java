/*
 * Carries the repair effect's state from server to clients: the entity's network id, whether the
 * effect is active, and whether particles should run. The codec writes an int and then two
 * booleans, and reads them back in that same order, so a field change must update both sides.
 * Registration hooks the type, codec and handler into the mod's network setup during common setup.
 * The handler acts only on clientbound packets on a physical client and defers the update to the
 * main thread.
 */
package net.mcreator.kamenriderzzz.skills.recovery.recoverysfix;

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

public record RecoveryFixPacket(int entityId, boolean active, boolean particles) implements CustomPacketPayload {
	public static final Type<RecoveryFixPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "recovery_fix_effect"));

	public static final StreamCodec<RegistryFriendlyByteBuf, RecoveryFixPacket> STREAM_CODEC = StreamCodec.of((buffer, packet) -> {
		buffer.writeInt(packet.entityId());
		buffer.writeBoolean(packet.active());
		buffer.writeBoolean(packet.particles());
	}, buffer -> new RecoveryFixPacket(buffer.readInt(), buffer.readBoolean(), buffer.readBoolean()));

	@Override
	public Type<RecoveryFixPacket> type() {
		return TYPE;
	}

	/**
	 * enqueueWork runs setActive on the main thread, where the client tick and rendering also read
	 * the same map.
	 */
	private static void handle(RecoveryFixPacket packet, IPayloadContext context) {
		// The dist check means RecoveryFixClient, subscribed only for the client, is never called
		// on a dedicated server.
		if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
			context.enqueueWork(() -> RecoveryFixClient.setActive(packet.entityId(), packet.active(), packet.particles()));
		}
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		@SuppressWarnings("unchecked")
		public static void onCommonSetup(FMLCommonSetupEvent event) {
			// Registering during common setup makes the payload type known on both server and
			// client.
			KamenRiderZzzMod.addNetworkMessage(RecoveryFixPacket.TYPE, RecoveryFixPacket.STREAM_CODEC, (packet, context) -> RecoveryFixPacket.handle((RecoveryFixPacket) packet, context));
		}
	}
}
