/*
 * Carries one on/off flag from the server to the client for the drone. The codec writes and reads
 * a single boolean. The handler acts only on clientbound packets on a physical client and defers
 * OrdermDroneManager.setClientDroneActive to the main thread. The nested Registration class
 * registers the type, codec and handler with KamenRiderZzzMod.addNetworkMessage during mod common
 * setup.
 */
package net.mcreator.kamenriderzzz.skills.orderm.drone;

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

public record OrdermDroneStatePacket(boolean active) implements CustomPacketPayload {
	/**
	 * Channel id that both sides share; incoming packets are matched to this codec and handler by
	 * it.
	 */
	public static final Type<OrdermDroneStatePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "orderm_drone_state"));

	public static final StreamCodec<RegistryFriendlyByteBuf, OrdermDroneStatePacket> STREAM_CODEC = StreamCodec.of((buffer, packet) -> buffer.writeBoolean(packet.active), buffer -> new OrdermDroneStatePacket(buffer.readBoolean()));

	@Override
	public Type<OrdermDroneStatePacket> type() {
		return TYPE;
	}

	private static void handle(OrdermDroneStatePacket packet, IPayloadContext context) {
		// Serverbound copies and dedicated servers fall through, so the client-only manager call
		// is never reached there.
		if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
			context.enqueueWork(() -> OrdermDroneManager.setClientDroneActive(packet.active()));
		}
	}

	@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD, modid = "kamen_rider_zzz")
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void onCommonSetup(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, OrdermDroneStatePacket::handle);
		}
	}
}
