/*
 * Sends an entity's wing fly mode and stack count to the client as three varints. The handler
 * accepts only clientbound packets on the physical client and queues them into
 * WingFlyClient.setState on the main thread. Registration happens during common setup through the
 * same helper that the shockwave packet uses.
 */
package net.mcreator.kamenriderzzz.skills.wing.wingfly;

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

public record WingFlyStatePacket(int entityId, int mode, int stacks) implements CustomPacketPayload {
	public static final Type<WingFlyStatePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "wing_fly_state"));
	/**
	 * Writes entityId, mode and stacks in that order and reads them back in the same order;
	 * varints stay short for small non-negative values, but a negative value takes five bytes.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, WingFlyStatePacket> STREAM_CODEC = StreamCodec.of(
			(buf, packet) -> {
				buf.writeVarInt(packet.entityId());
				buf.writeVarInt(packet.mode());
				buf.writeVarInt(packet.stacks());
			},
			buf -> new WingFlyStatePacket(buf.readVarInt(), buf.readVarInt(), buf.readVarInt())
	);

	@Override
	public Type<WingFlyStatePacket> type() {
		return TYPE;
	}

	private static void handle(WingFlyStatePacket packet, IPayloadContext context) {
		// Skips packets that are not clientbound, or not on the physical client, so client-only
		// code never loads on a server.
		if (context.flow() != PacketFlow.CLIENTBOUND || FMLEnvironment.dist != Dist.CLIENT) {
			return;
		}
		// Deferred to the main thread so that client state changes happen on the same thread as
		// rendering.
		context.enqueueWork(() -> WingFlyClient.setState(packet));
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void onCommonSetup(FMLCommonSetupEvent event) {
			// Registers the type, the codec and the handler together, once during common setup.
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, WingFlyStatePacket::handle);
		}
	}
}
