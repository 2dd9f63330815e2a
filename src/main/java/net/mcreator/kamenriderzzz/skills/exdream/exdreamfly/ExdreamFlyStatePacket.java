/*
 * Carries a player's entity id, flight mode and dash stacks from the server to the client. The
 * three fields are written as varints in that order, and the handler queues the update for
 * ExdreamFlyClient on the main thread. The nested Registration class binds the type, codec and
 * handler during common setup.
 */
package net.mcreator.kamenriderzzz.skills.exdream.exdreamfly;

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

public record ExdreamFlyStatePacket(int entityId, int mode, int stacks) implements CustomPacketPayload {
	public static final Type<ExdreamFlyStatePacket> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "exdream_fly_state"));

	/**
	 * The write and read orders must match: entityId, mode, stacks.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, ExdreamFlyStatePacket> STREAM_CODEC = StreamCodec.of(
			(buffer, packet) -> {
				buffer.writeVarInt(packet.entityId());
				buffer.writeVarInt(packet.mode());
				buffer.writeVarInt(packet.stacks());
			}, buffer -> new ExdreamFlyStatePacket(buffer.readVarInt(), buffer.readVarInt(), buffer.readVarInt()));

	@Override
	public Type<ExdreamFlyStatePacket> type() {
		return TYPE;
	}

	private static void handle(ExdreamFlyStatePacket packet, IPayloadContext context) {
		// Dropped unless the packet arrived clientbound on a physical client, so ExdreamFlyClient
		// is only touched there.
		if (context.flow() != PacketFlow.CLIENTBOUND || FMLEnvironment.dist != Dist.CLIENT)
			return;
		// Deferred to the main thread, not run on the network thread that delivers it.
		context.enqueueWork(() -> ExdreamFlyClient.setState(packet));
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void onCommonSetup(FMLCommonSetupEvent event) {
			// Registered at common setup on the mod event bus, so the type is known before any
			// flight state is sent.
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, ExdreamFlyStatePacket::handle);
		}
	}
}
