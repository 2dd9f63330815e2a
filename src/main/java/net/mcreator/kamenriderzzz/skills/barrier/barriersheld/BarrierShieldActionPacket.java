/*
 * Defines an empty client-to-server message that asks the server to perform the barrier shield's
 * attack. The unit codec writes no bytes, and decoding yields the single shared instance. The
 * type, codec and handler are passed to KamenRiderZzzMod.addNetworkMessage during common setup.
 * The handler accepts only serverbound packets from a ServerPlayer. It defers
 * BarrierShieldController.handleAttack to the main thread instead of running it in the network
 * handler.
 */
package net.mcreator.kamenriderzzz.skills.barrier.barriersheld;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record BarrierShieldActionPacket() implements CustomPacketPayload {
	public static final Type<BarrierShieldActionPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "barrier_shield_attack"));
	/**
	 * The payload carries no fields, so every decoded packet is this one instance.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, BarrierShieldActionPacket> STREAM_CODEC = StreamCodec.unit(new BarrierShieldActionPacket());

	@Override
	public Type<BarrierShieldActionPacket> type() {
		return TYPE;
	}

	private static void handle(BarrierShieldActionPacket packet, IPayloadContext context) {
		// Anything sent the other way, or from a non-server player, is ignored.
		if (context.flow() == PacketFlow.SERVERBOUND && context.player() instanceof ServerPlayer player) {
			// enqueueWork moves the game-state change onto the main thread rather than the network
			// callback.
			context.enqueueWork(() -> BarrierShieldController.handleAttack(player));
		}
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		@SubscribeEvent
		public static void setup(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, BarrierShieldActionPacket::handle);
		}
	}
}
