/*
 * Network payload that tells clients which shadow nightmare visual to play: kind picks one of four
 * effect codes, the two ids are the entity ids of the boss and the target, and durationTicks gives
 * the effect length. STREAM_CODEC writes the four ints in field order and reads them back in the
 * same order. Registration hooks up the type, codec and handler during common setup, and handle
 * hands client-bound packets to ShadowClientEffects on the main thread.
 */
package net.mcreator.kamenriderzzz.entity.nightmares.shadownightmare;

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

public record ShadowVisualPacket(int kind, int bossId, int targetId, int durationTicks) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<ShadowVisualPacket> TYPE = new CustomPacketPayload.Type<>(
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "shadow_nightmare_visual"));
	public static final StreamCodec<RegistryFriendlyByteBuf, ShadowVisualPacket> STREAM_CODEC = StreamCodec.of(
			(buffer, packet) -> {
				// This write order must match the read order in the decoder lambda below;
				// reordering only one side silently swaps fields.
				buffer.writeInt(packet.kind);
				buffer.writeInt(packet.bossId);
				buffer.writeInt(packet.targetId);
				buffer.writeInt(packet.durationTicks);
			}, buffer -> new ShadowVisualPacket(buffer.readInt(), buffer.readInt(), buffer.readInt(), buffer.readInt()));

	/**
	 * ShadowBindingManager sends BIND with a 100-tick duration and RELEASE with 0.
	 */
	public static final int EXTEND = 1;
	public static final int EXTEND_STOP = 2;
	public static final int BIND = 3;
	public static final int RELEASE = 4;

	@Override
	public CustomPacketPayload.Type<ShadowVisualPacket> type() {
		return TYPE;
	}

	private static void handle(ShadowVisualPacket packet, IPayloadContext context) {
		// Checking both the flow and the dist keeps a dedicated server from ever calling the
		// client effect class.
		if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
			context.enqueueWork(() -> ShadowClientEffects.receive(packet));
		}
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void setup(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, ShadowVisualPacket::handle);
		}
	}
}
