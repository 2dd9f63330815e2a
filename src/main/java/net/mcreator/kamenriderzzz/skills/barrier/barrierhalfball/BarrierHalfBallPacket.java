/*
 * Defines the payload that creates or removes one client dome: its id, center, radius and duration
 * in ticks, written as a UUID, three doubles, a float and an int. The manager sends the full
 * duration when a dome is created and 0 when it expires, and the client reads 0 or less as
 * removal. When a copy arrives clientbound on the physical client, the handler queues
 * BarrierHalfBallClient.receive on the main thread. Registration takes place during common setup.
 */
package net.mcreator.kamenriderzzz.skills.barrier.barrierhalfball;

import java.util.UUID;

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

public record BarrierHalfBallPacket(UUID id, double x, double y, double z, float radius, int durationTicks) implements CustomPacketPayload {
	public static final Type<BarrierHalfBallPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "barrier_half_ball"));
	/**
	 * The order and widths here must match the reader below field for field.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, BarrierHalfBallPacket> STREAM_CODEC = StreamCodec.of((buf, p) -> {
		buf.writeUUID(p.id());
		buf.writeDouble(p.x());
		buf.writeDouble(p.y());
		buf.writeDouble(p.z());
		buf.writeFloat(p.radius());
		buf.writeInt(p.durationTicks());
	}, buf -> new BarrierHalfBallPacket(buf.readUUID(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readFloat(), buf.readInt()));

	@Override
	public Type<BarrierHalfBallPacket> type() { return TYPE; }

	private static void handle(BarrierHalfBallPacket packet, IPayloadContext context) {
		// Serverbound packets, and any that reach a dedicated server, are ignored.
		if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT)
			context.enqueueWork(() -> BarrierHalfBallClient.receive(packet));
	}

	/**
	 * This class listens on the mod event bus, which is where the common setup event is fired.
	 */
	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		@SubscribeEvent
		public static void setup(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, BarrierHalfBallPacket::handle);
		}
	}
}
