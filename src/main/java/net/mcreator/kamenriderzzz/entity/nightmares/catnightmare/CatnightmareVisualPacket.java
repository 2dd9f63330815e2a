package net.mcreator.kamenriderzzz.entity.nightmares.catnightmare;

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

/**
 * Kind 1 starts a claw wave, kind 2 stops it, kind 3 starts the local vulnerability countdown. A
 * wave carries its start, direction and lifetime; the client extrapolates it.
 */
public record CatnightmareVisualPacket(int kind, int id, double x, double y, double z, double dx, double dy, double dz, int durationTicks) implements CustomPacketPayload {
	/**
	 * Names this payload on the wire. Client and server must register the same id, or the packet
	 * cannot be decoded.
	 */
	public static final Type<CatnightmareVisualPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "cat_nightmare_visual"));
	/**
	 * Write and read order must match field for field: two ints, six doubles, one int.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, CatnightmareVisualPacket> STREAM_CODEC = StreamCodec.of((buf, packet) -> {
		// Every field is fixed width, so each packet is 4 + 4 + 6 × 8 + 4 = 60 bytes of payload.
		buf.writeInt(packet.kind);
		buf.writeInt(packet.id);
		buf.writeDouble(packet.x);
		buf.writeDouble(packet.y);
		buf.writeDouble(packet.z);
		buf.writeDouble(packet.dx);
		buf.writeDouble(packet.dy);
		buf.writeDouble(packet.dz);
		buf.writeInt(packet.durationTicks);
	}, buf -> new CatnightmareVisualPacket(buf.readInt(), buf.readInt(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readInt()));

	@Override
	public Type<CatnightmareVisualPacket> type() {
		return TYPE;
	}

	/**
	 * Called off the main thread. enqueueWork moves the effect onto the client's main thread,
	 * where the level may be touched.
	 */
	private static void handle(CatnightmareVisualPacket packet, IPayloadContext context) {
		// Only server-to-client packets on a physical client reach the client-only effects class.
		if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT)
			context.enqueueWork(() -> CatnightmareClientEffects.receive(packet));
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void setup(FMLCommonSetupEvent event) {
			// Registered in common setup on both sides so each knows the payload type. The handler
			// itself filters out the wrong direction.
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, CatnightmareVisualPacket::handle);
		}
	}
}
