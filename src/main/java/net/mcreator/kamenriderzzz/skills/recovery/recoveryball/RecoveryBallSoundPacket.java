/*
 * Network message telling clients to start or stop the healing sound and particles for one entity
 * id. It is written as an int and then a boolean and read back in the same order. Its handler is
 * registered during common setup, acts only on client-bound packets on a physical client, and
 * hands the change to RecoveryBallClient.setHealing.
 */
package net.mcreator.kamenriderzzz.skills.recovery.recoveryball;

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

public record RecoveryBallSoundPacket(int entityId, boolean active) implements CustomPacketPayload {
	public static final Type<RecoveryBallSoundPacket> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "recovery_ball_healing"));

	public static final StreamCodec<RegistryFriendlyByteBuf, RecoveryBallSoundPacket> STREAM_CODEC =
			StreamCodec.of((buffer, packet) -> {
				buffer.writeInt(packet.entityId());
				buffer.writeBoolean(packet.active());
			}, buffer -> new RecoveryBallSoundPacket(buffer.readInt(), buffer.readBoolean()));

	@Override
	public Type<RecoveryBallSoundPacket> type() {
		return TYPE;
	}

	private static void handle(RecoveryBallSoundPacket packet, IPayloadContext context) {
		// The side check keeps a dedicated server from ever reaching the client-only class.
		if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
			// Queued onto the main thread because setHealing changes a plain HashMap and the sound
			// manager.
			context.enqueueWork(() -> RecoveryBallClient.setHealing(packet.entityId(), packet.active()));
		}
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void register(FMLCommonSetupEvent event) {
			// Binds the type, the codec and handle together for this message.
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, RecoveryBallSoundPacket::handle);
		}
	}
}
