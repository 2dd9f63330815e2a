/*
 * Carries one king nightmare visual to clients as a kind code, an id, two world endpoints and a
 * lifetime in ticks. The codec writes the fields in declaration order and reads them back in the
 * same order. Setup registers the handler, which forwards only clientbound packets on the physical
 * client to KingClientEffects.receive, run on the main thread.
 */
package net.mcreator.kamenriderzzz.entity.nightmares.kingnightmare;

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

public record KingVisualPacket(int kind, int visualId, double x1, double y1, double z1, double x2, double y2, double z2, int durationTicks) implements CustomPacketPayload {
	/**
	 * receive treats TORNADO_UPDATE as a tornado and every other code as lightning; BEAM_SEGMENT
	 * changes the fade, and LIGHTNING_STRIKE gets heavier branches.
	 */
	public static final int LIGHTNING_STRIKE = 1;
	public static final int BEAM_SEGMENT = 2;
	public static final int TORNADO_UPDATE = 3;
	public static final Type<KingVisualPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "king_nightmare_visual"));
	/**
	 * Write order must match the reader below: two ints, six doubles, one int, 60 bytes in all.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, KingVisualPacket> STREAM_CODEC = StreamCodec.of((buf, packet) -> {
		buf.writeInt(packet.kind);
		buf.writeInt(packet.visualId);
		buf.writeDouble(packet.x1);
		buf.writeDouble(packet.y1);
		buf.writeDouble(packet.z1);
		buf.writeDouble(packet.x2);
		buf.writeDouble(packet.y2);
		buf.writeDouble(packet.z2);
		buf.writeInt(packet.durationTicks);
	}, buf -> new KingVisualPacket(buf.readInt(), buf.readInt(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readInt()));

	@Override
	public Type<KingVisualPacket> type() {
		return TYPE;
	}

	/**
	 * enqueueWork runs receive on the main thread, where the effect collections are also ticked
	 * and drawn, and the dist check keeps a dedicated server from calling the client-only class.
	 */
	private static void handle(KingVisualPacket packet, IPayloadContext context) {
		if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT)
			context.enqueueWork(() -> KingClientEffects.receive(packet));
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void setup(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, KingVisualPacket::handle);
		}
	}
}
