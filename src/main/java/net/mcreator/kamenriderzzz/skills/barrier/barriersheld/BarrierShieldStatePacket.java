/*
 * Tells one client whether its barrier stance is on and how much of the pool remains out of its
 * capacity; the controller sends (false, 0, 0) when there is none. The codec writes a boolean and
 * then two doubles, and reads them back in that order. handle passes the three values to
 * BarrierShieldClientEvents.setState on the main thread, but only for clientbound packets on a
 * physical client. Registration adds it during common setup, like the shockwave packet.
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

public record BarrierShieldStatePacket(boolean active, double remaining, double capacity)
		implements CustomPacketPayload {
	public static final Type<BarrierShieldStatePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "barrier_shield_state"));
	public static final StreamCodec<RegistryFriendlyByteBuf, BarrierShieldStatePacket> STREAM_CODEC = StreamCodec.of((buffer, packet) -> {
		buffer.writeBoolean(packet.active());
		buffer.writeDouble(packet.remaining());
		buffer.writeDouble(packet.capacity());
	}, buffer -> new BarrierShieldStatePacket(buffer.readBoolean(), buffer.readDouble(), buffer.readDouble()));

	@Override
	public Type<BarrierShieldStatePacket> type() {
		return TYPE;
	}

	private static void handle(BarrierShieldStatePacket packet, IPayloadContext context) {
		if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT)
			context.enqueueWork(() -> BarrierShieldClientEvents.setState(packet.active(), packet.remaining(), packet.capacity()));
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		@SubscribeEvent
		public static void setup(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, BarrierShieldStatePacket::handle);
		}
	}
}
