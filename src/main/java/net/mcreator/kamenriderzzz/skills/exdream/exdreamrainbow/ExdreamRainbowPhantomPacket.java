/*
 * Carries an entity id, a part code and a duration from server to client as three varints. The
 * handler ignores anything that is not clientbound or not running on the physical client.
 * Otherwise it queues ExdreamRainbowClient.addPhantom with the three values through enqueueWork.
 * Registration adds the type, codec and handler during common setup.
 */
package net.mcreator.kamenriderzzz.skills.exdream.exdreamrainbow;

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

public record ExdreamRainbowPhantomPacket(int entityId, int part, int durationTicks) implements CustomPacketPayload {
	public static final Type<ExdreamRainbowPhantomPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "exdream_rainbow_phantom"));
	public static final StreamCodec<RegistryFriendlyByteBuf, ExdreamRainbowPhantomPacket> STREAM_CODEC = StreamCodec
			.of((buf, packet) -> {
				// The write order must match the read order in the decoder: entity id, part, then
				// duration.
				buf.writeVarInt(packet.entityId());
				buf.writeVarInt(packet.part());
				buf.writeVarInt(packet.durationTicks());
			}, buf -> new ExdreamRainbowPhantomPacket(buf.readVarInt(), buf.readVarInt(), buf.readVarInt()));

	@Override
	public Type<ExdreamRainbowPhantomPacket> type() {
		return TYPE;
	}

	private static void handle(ExdreamRainbowPhantomPacket packet, IPayloadContext context) {
		// Returning here on a dedicated server means the queued lambda, and with it
		// ExdreamRainbowClient, is never reached there.
		if (context.flow() != PacketFlow.CLIENTBOUND || FMLEnvironment.dist != Dist.CLIENT)
			return;
		context.enqueueWork(() -> ExdreamRainbowClient.addPhantom(packet.entityId(), packet.part(), packet.durationTicks()));
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void onCommonSetup(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, ExdreamRainbowPhantomPacket::handle);
		}
	}
}
