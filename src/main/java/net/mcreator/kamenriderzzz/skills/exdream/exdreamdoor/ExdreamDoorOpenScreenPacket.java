/*
 * Carries a target dimension, a position and a second set of coordinates from the server to the
 * client so the client opens the door destination screen. The codec writes the dimension and then
 * six doubles in a fixed order, and the decoder reads them back in that same order. The handler
 * ignores the packet unless it arrived clientbound on a physical client, then queues the screen
 * opening. Registration passes the type, codec and handler to KamenRiderZzzMod.addNetworkMessage
 * during common setup.
 */
package net.mcreator.kamenriderzzz.skills.exdream.exdreamdoor;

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

public record ExdreamDoorOpenScreenPacket(
		ResourceLocation dimension,
		double x,
		double y,
		double z,
		double nightmareX,
		double nightmareY,
		double nightmareZ) implements CustomPacketPayload {

	public static final CustomPacketPayload.Type<ExdreamDoorOpenScreenPacket> TYPE =
			new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(
					"kamen_rider_zzz",
					"exdream_door_open_screen"));

	public static final StreamCodec<RegistryFriendlyByteBuf, ExdreamDoorOpenScreenPacket> STREAM_CODEC =
			StreamCodec.of(
					(buffer, packet) -> {
						// The write order must match the argument order of the decoder below; if
						// one side is reordered, the coordinates arrive in the wrong fields
						// without any error.
						buffer.writeResourceLocation(packet.dimension());
						buffer.writeDouble(packet.x());
						buffer.writeDouble(packet.y());
						buffer.writeDouble(packet.z());
						buffer.writeDouble(packet.nightmareX());
						buffer.writeDouble(packet.nightmareY());
						buffer.writeDouble(packet.nightmareZ());
					},
					buffer -> new ExdreamDoorOpenScreenPacket(
							buffer.readResourceLocation(),
							buffer.readDouble(),
							buffer.readDouble(),
							buffer.readDouble(),
							buffer.readDouble(),
							buffer.readDouble(),
							buffer.readDouble()));

	@Override
	public Type<ExdreamDoorOpenScreenPacket> type() {
		return TYPE;
	}

	private static void handle(ExdreamDoorOpenScreenPacket packet, IPayloadContext context) {
		// Stops packets that did not come from the server, and keeps the client-only screen code
		// from running on a dedicated server.
		if (context.flow() != PacketFlow.CLIENTBOUND || FMLEnvironment.dist != Dist.CLIENT)
			return;
		// Defers the screen opening to the main game thread instead of running it on the network
		// thread that delivered the packet.
		context.enqueueWork(() -> ExdreamDoorScreen.open(
				packet.dimension(),
				packet.x(),
				packet.y(),
				packet.z(),
				packet.nightmareX(),
				packet.nightmareY(),
				packet.nightmareZ()));
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {

		private Registration() {
		}

		@SubscribeEvent
		public static void onCommonSetup(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(
					ExdreamDoorOpenScreenPacket.TYPE,
					ExdreamDoorOpenScreenPacket.STREAM_CODEC,
					ExdreamDoorOpenScreenPacket::handle);
		}
	}
}
