/*
 * Carries a barrier shockwave effect from server to clients: a center point, a direction vector, a
 * radius and a duration in ticks. STREAM_CODEC writes six doubles, a float and an int, and reads
 * them back in the same order, so any field change must be made in both lambdas together.
 * Registration adds the type, codec and handler during common setup. handle drops anything not
 * clientbound on a physical client and queues the effect onto the main thread for
 * BarrierShieldClientEvents.addShockwave.
 */
package net.mcreator.kamenriderzzz.skills.barrier.barriersheld;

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

public record BarrierShieldShockwavePacket(double x, double y, double z, double nx, double ny, double nz,
		float radius, int ticks) implements CustomPacketPayload {
	public static final Type<BarrierShieldShockwavePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "barrier_shield_shockwave"));
	public static final StreamCodec<RegistryFriendlyByteBuf, BarrierShieldShockwavePacket> STREAM_CODEC = StreamCodec.of((buffer, packet) -> {
		buffer.writeDouble(packet.x);
		buffer.writeDouble(packet.y);
		buffer.writeDouble(packet.z);
		buffer.writeDouble(packet.nx);
		buffer.writeDouble(packet.ny);
		buffer.writeDouble(packet.nz);
		buffer.writeFloat(packet.radius);
		buffer.writeInt(packet.ticks);
	}, buffer -> new BarrierShieldShockwavePacket(buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
			buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readFloat(), buffer.readInt()));

	@Override
	public Type<BarrierShieldShockwavePacket> type() {
		return TYPE;
	}

	/**
	 * Both conditions must hold before any client-side code is called, and enqueueWork moves the
	 * call off the network thread.
	 */
	private static void handle(BarrierShieldShockwavePacket packet, IPayloadContext context) {
		if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT)
			context.enqueueWork(() -> BarrierShieldClientEvents.addShockwave(packet));
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		@SubscribeEvent
		public static void setup(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, BarrierShieldShockwavePacket::handle);
		}
	}
}
