/*
 * A server-to-client payload carrying one boolean that switches height control on the client. The
 * boolean is the only thing written to the buffer. The handler drops the packet unless it arrived
 * clientbound on a client dist. Otherwise it queues CataFinalClientEvents.setHeightControl on the
 * main thread. Registration hooks the type, codec and handler into
 * KamenRiderZzzMod.addNetworkMessage during common setup.
 */
package net.mcreator.kamenriderzzz.skills.cata.catafinal;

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

public record CataFinalControlPacket(boolean active) implements CustomPacketPayload {
	public static final Type<CataFinalControlPacket> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "catafinal_control"));
	public static final StreamCodec<RegistryFriendlyByteBuf, CataFinalControlPacket> STREAM_CODEC = StreamCodec.of(
			(buf, packet) -> buf.writeBoolean(packet.active()),
			buf -> new CataFinalControlPacket(buf.readBoolean()));

	@Override
	public Type<CataFinalControlPacket> type() {
		return TYPE;
	}

	private static void handle(CataFinalControlPacket packet, IPayloadContext context) {
		// The dist check keeps the client-only events class from being touched on a dedicated
		// server.
		if (context.flow() != PacketFlow.CLIENTBOUND || FMLEnvironment.dist != Dist.CLIENT) {
			return;
		}
		// enqueueWork moves the state change onto the main thread, where the event handlers read
		// it.
		context.enqueueWork(() -> CataFinalClientEvents.setHeightControl(packet.active()));
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void register(FMLCommonSetupEvent event) {
			// Registering in common setup makes the type known on both sides.
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, CataFinalControlPacket::handle);
		}
	}
}
