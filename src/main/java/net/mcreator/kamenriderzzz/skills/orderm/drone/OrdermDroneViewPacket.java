/*
 * Tells the client which drone entity to view from and whether control is on or off. The codec
 * writes the entity id as an int and then the flag as a boolean. The handler accepts only
 * clientbound packets on a physical client and queues OrdermDroneClient.setControlView onto the
 * main thread. Registration hooks it all into KamenRiderZzzMod.addNetworkMessage at mod common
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

public record OrdermDroneViewPacket(int droneEntityId, boolean controlling) implements CustomPacketPayload {
	public static final Type<OrdermDroneViewPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "orderm_drone_view"));

	/**
	 * Read order must mirror write order: the int first, then the boolean, five bytes in all.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, OrdermDroneViewPacket> STREAM_CODEC = StreamCodec.of((buffer, packet) -> {
		buffer.writeInt(packet.droneEntityId);
		buffer.writeBoolean(packet.controlling);
	}, buffer -> new OrdermDroneViewPacket(buffer.readInt(), buffer.readBoolean()));

	@Override
	public Type<OrdermDroneViewPacket> type() {
		return TYPE;
	}

	private static void handle(OrdermDroneViewPacket packet, IPayloadContext context) {
		if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
			// enqueueWork moves the view change onto the main thread instead of running it inside
			// the network handler.
			context.enqueueWork(() -> OrdermDroneClient.setControlView(packet.droneEntityId(), packet.controlling()));
		}
	}

	@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD, modid = "kamen_rider_zzz")
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void onCommonSetup(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, OrdermDroneViewPacket::handle);
		}
	}
}
