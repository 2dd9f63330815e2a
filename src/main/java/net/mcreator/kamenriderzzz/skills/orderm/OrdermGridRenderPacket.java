/*
 * Record payload that carries entity id, source, mode and active flag to clients. The codec writes
 * the four fields in a fixed order that the reader must follow. On the client, the handler queues
 * OrdermGridRenderState.apply onto the main game thread, which is where the render layers read
 * that state. Registration registers the type, codec and handler during common setup.
 */
package net.mcreator.kamenriderzzz.skills.orderm;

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

public record OrdermGridRenderPacket(int entityId, int source, int mode, boolean active) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<OrdermGridRenderPacket> TYPE =
			new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "orderm_grid_render"));

	public static final StreamCodec<RegistryFriendlyByteBuf, OrdermGridRenderPacket> STREAM_CODEC =
			StreamCodec.of(
					(buf, packet) -> {
						buf.writeInt(packet.entityId);
						buf.writeInt(packet.source);
						buf.writeInt(packet.mode);
						buf.writeBoolean(packet.active);
					},
					buf -> new OrdermGridRenderPacket(buf.readInt(), buf.readInt(), buf.readInt(), buf.readBoolean()));

	@Override
	public CustomPacketPayload.Type<OrdermGridRenderPacket> type() {
		return TYPE;
	}

	private static void handle(OrdermGridRenderPacket packet, IPayloadContext context) {
		// Only clientbound packets on a physical client reach the state; anything else is dropped.
		// enqueueWork moves the map update off the network thread.
		if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT)
			context.enqueueWork(() -> OrdermGridRenderState.apply(packet.entityId, packet.source, packet.mode, packet.active));
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void onCommonSetup(FMLCommonSetupEvent event) {
			// The handler lambda only forwards to handle, so the direction and client checks apply
			// to every received packet.
			KamenRiderZzzMod.addNetworkMessage(
					OrdermGridRenderPacket.TYPE,
					OrdermGridRenderPacket.STREAM_CODEC,
					(packet, context) -> OrdermGridRenderPacket.handle(packet, context));
		}
	}
}
