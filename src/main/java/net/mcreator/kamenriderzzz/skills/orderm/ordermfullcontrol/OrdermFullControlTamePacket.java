/*
 * Tells the client to start or stop a timed input lock. The handler passes the active flag and the
 * duration to OrdermFullControlClient.setLocallyTamed on the client thread. While the countdown
 * there is positive, movement and use/attack key actions are blocked.
 */
package net.mcreator.kamenriderzzz.skills.orderm.ordermfullcontrol;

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

public record OrdermFullControlTamePacket(boolean active, int durationTicks) implements CustomPacketPayload {
	public static final Type<OrdermFullControlTamePacket> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "orderm_full_control_tame"));

	public static final StreamCodec<RegistryFriendlyByteBuf, OrdermFullControlTamePacket> STREAM_CODEC = StreamCodec.of((buf, pkt) -> {
		buf.writeBoolean(pkt.active);
		// The duration is written as a VarInt, so small tick counts take fewer bytes. For example,
		// 20 ticks fits in one byte.
		buf.writeVarInt(pkt.durationTicks);
	}, buf -> new OrdermFullControlTamePacket(buf.readBoolean(), buf.readVarInt()));

	@Override
	public Type<OrdermFullControlTamePacket> type() {
		return TYPE;
	}

	private static void handle(OrdermFullControlTamePacket pkt, IPayloadContext ctx) {
		// The handler acts only on client-bound packets in a client distribution, because
		// OrdermFullControlClient is a client-side event subscriber.
		if (ctx.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
			ctx.enqueueWork(() -> OrdermFullControlClient.setLocallyTamed(pkt.active(), pkt.durationTicks()));
		}
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void onCommonSetup(FMLCommonSetupEvent event) {
			// Registering during common setup makes the type known on both sides before the server
			// can send it.
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, OrdermFullControlTamePacket::handle);
		}
	}
}
