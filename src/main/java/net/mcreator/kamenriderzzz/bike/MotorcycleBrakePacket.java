/*
 * Carries a rider's brake input from client to server: braking, drift intent (steering while
 * braking), whether a stop sound may play, and the client's signed drive speed. The server handler
 * applies these on the main thread, and only to a motorcycle the sender is currently controlling.
 * The stop sound plays once, at the moment braking begins. The nested Registration class adds the
 * payload to the mod's network during common setup.
 */
package net.mcreator.kamenriderzzz.bike;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModSounds;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record MotorcycleBrakePacket(boolean braking, boolean driftIntent, boolean playSound, float speed) implements CustomPacketPayload {
	public static final Type<MotorcycleBrakePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "motorcycle_brake"));
	/**
	 * The writer and reader must keep the same field order: three booleans, then a float.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, MotorcycleBrakePacket> STREAM_CODEC = StreamCodec.of(
			(buf, packet) -> {
				buf.writeBoolean(packet.braking());
				buf.writeBoolean(packet.driftIntent());
				buf.writeBoolean(packet.playSound());
				buf.writeFloat(packet.speed());
			},
			buf -> new MotorcycleBrakePacket(buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readFloat())
	);

	@Override
	public Type<MotorcycleBrakePacket> type() {
		return TYPE;
	}

	private static void handle(MotorcycleBrakePacket packet, IPayloadContext context) {
		// Copies arriving on the client side are ignored; only the server acts on this input.
		if (context.flow() != PacketFlow.SERVERBOUND) {
			return;
		}
		// Entity state is changed on the server's main thread, not the network thread.
		context.enqueueWork(() -> {
			if (context.player() instanceof ServerPlayer player && player.getVehicle() instanceof MotorcycleEntity motorcycle
					&& motorcycle.getControllingPassenger() == player) {
				motorcycle.updateClientReportedSpeed(packet.speed());
				// Read before setBraking so only the change from not braking to braking counts; a
				// packet with braking=true while already braking gives false and no sound.
				boolean brakeStarted = packet.braking() && !motorcycle.isBraking();
				motorcycle.setBraking(packet.braking());
				// Drift intent is forced off whenever the packet says the rider is not braking.
				motorcycle.setClientDriftIntent(packet.braking() && packet.driftIntent());
				if (brakeStarted && packet.playSound()) {
					player.level().playSound(null, motorcycle.blockPosition(), KamenRiderZzzModSounds.BIKESTOP.get(),
							SoundSource.PLAYERS, 1.0F, 1.0F);
				}
			}
		}).exceptionally(error -> {
			// Any exception in the queued work disconnects the sender with the error's message.
			context.connection().disconnect(Component.literal("Motorcycle brake input failed: " + error.getMessage()));
			return null;
		});
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void register(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, MotorcycleBrakePacket::handle);
		}
	}
}
