/*
 * Defines the payload that carries one boundary wall from server to client: a position, a width
 * and height, a horizontal normal given by its X and Z parts, and a lifetime in ticks. The paired
 * write and read methods encode the record's fields in one fixed order. The nested registration
 * class passes the type, codec and handler to the mod's network registry during common setup. On
 * receipt, the handler acts only on client-bound packets on the physical client, and it defers the
 * draw call to the main thread through the context's work queue.
 */
package net.mcreator.kamenriderzzz.skills.orderm.ordermblock;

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

public record OrdermBoundaryPacket(double x, double y, double z, double width, double height, double normalX, double normalZ, int durationTicks) implements CustomPacketPayload {

	public static final Type<OrdermBoundaryPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "orderm_boundary_wall"));

	public static final StreamCodec<RegistryFriendlyByteBuf, OrdermBoundaryPacket> STREAM_CODEC = StreamCodec.of(OrdermBoundaryPacket::write, OrdermBoundaryPacket::read);

	@Override
	public Type<OrdermBoundaryPacket> type() {
		return TYPE;
	}

	/**
	 * Field order must match the argument order in read exactly: seven doubles and then one int,
	 * 60 bytes in all. Reordering either side would swap values without any error.
	 */
	private static void write(RegistryFriendlyByteBuf buf, OrdermBoundaryPacket packet) {
		buf.writeDouble(packet.x);
		buf.writeDouble(packet.y);
		buf.writeDouble(packet.z);
		buf.writeDouble(packet.width);
		buf.writeDouble(packet.height);
		buf.writeDouble(packet.normalX);
		buf.writeDouble(packet.normalZ);
		buf.writeInt(packet.durationTicks);
	}

	private static OrdermBoundaryPacket read(RegistryFriendlyByteBuf buf) {
		return new OrdermBoundaryPacket(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readInt());
	}

	private static void handle(OrdermBoundaryPacket packet, IPayloadContext context) {
		// The flow test ignores a copy sent the other way, and the dist test keeps the client-only
		// renderer from being reached on a dedicated server.
		if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT)
			context.enqueueWork(() -> OrdermBoundaryClientRenderer.show(packet));
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {

		private Registration() {
		}

		@SubscribeEvent
		public static void onCommonSetup(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, OrdermBoundaryPacket::handle);
		}
	}
}
