/*
 * Carries a stun duration in ticks from server to client and hands it to
 * PhantomClientEffects.receiveStun; PhantomStunManager sends a duration of zero when a stun ends.
 */
package net.mcreator.kamenriderzzz.entity.nightmares.phantomnightmare;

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

public record PhantomStunPacket(int durationTicks) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<PhantomStunPacket> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "phantom_nightmare_stun"));
	/**
	 * The codec writes and reads a single int, so the wire form is exactly four bytes.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, PhantomStunPacket> STREAM_CODEC = StreamCodec.of(
			(buf, p) -> buf.writeInt(p.durationTicks),
			buf -> new PhantomStunPacket(buf.readInt()));

	@Override
	public CustomPacketPayload.Type<PhantomStunPacket> type() {
		return TYPE;
	}

	private static void handle(PhantomStunPacket packet, IPayloadContext context) {
		// The handler acts only on clientbound delivery on a physical client, and enqueueWork runs
		// the effect on the main thread rather than the network thread.
		if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
			context.enqueueWork(() -> PhantomClientEffects.receiveStun(packet.durationTicks()));
		}
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void setup(FMLCommonSetupEvent event) {
			// Registration happens in common setup on the mod bus, passing the type, codec and
			// handler together.
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, PhantomStunPacket::handle);
		}
	}
}
