/*
 * Defines a network payload that carries an entity id, a phase code, a radius and a duration in
 * ticks, written as int, int, float, int in that order. The nested Registration class registers
 * the payload during common setup through the mod's network helper. When a copy arrives flowing
 * clientbound on the physical client, the handler queues BarrierFinalClient.receive on the main
 * thread.
 */
package net.mcreator.kamenriderzzz.skills.barrier.barrierfinal;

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

public record BarrierFinalPacket(int entityId, int phase, float radius, int durationTicks) implements CustomPacketPayload {
	/**
	 * The phase field is meant to hold one of these three codes, but the codec reads and writes
	 * any int without checking it.
	 */
	public static final int STOP = 0;
	public static final int GROW = 1;
	public static final int SHRINK = 2;
	public static final Type<BarrierFinalPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "barrier_final_prison"));
	/**
	 * The writer and the reader must list the fields in the same order and with the same widths,
	 * or every field after a mismatch is misread.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, BarrierFinalPacket> STREAM_CODEC = StreamCodec.of((buf, p) -> {
		buf.writeInt(p.entityId());
		buf.writeInt(p.phase());
		buf.writeFloat(p.radius());
		buf.writeInt(p.durationTicks());
	}, buf -> new BarrierFinalPacket(buf.readInt(), buf.readInt(), buf.readFloat(), buf.readInt()));

	@Override
	public Type<BarrierFinalPacket> type() {
		return TYPE;
	}

	private static void handle(BarrierFinalPacket packet, IPayloadContext context) {
		// Packets that arrive serverbound, or on a dedicated server, are dropped without any
		// effect.
		if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT)
			context.enqueueWork(() -> BarrierFinalClient.receive(packet));
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		@SubscribeEvent
		public static void setup(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, BarrierFinalPacket::handle);
		}
	}
}
