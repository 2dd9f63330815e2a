/*
 * Sends one punch count from server to client, and on the client passes it to
 * CatapunchClientEvents.setReady on the main game thread. The nested Registration class registers
 * the type, codec and handler through the mod's addNetworkMessage during common setup, so the
 * payload is known before anything sends it.
 */
package net.mcreator.kamenriderzzz.skills.cata.catapunch;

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

public record CatapunchReadyPacket(int punchesLeft) implements CustomPacketPayload {
	public static final Type<CatapunchReadyPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "catapunch_ready"));
	/**
	 * The count travels as a plain four-byte int. Writer and reader must keep the same order if
	 * fields are ever added.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, CatapunchReadyPacket> STREAM_CODEC = StreamCodec.of((buffer, packet) -> buffer.writeInt(packet.punchesLeft()),
			buffer -> new CatapunchReadyPacket(buffer.readInt()));

	@Override
	public Type<CatapunchReadyPacket> type() {
		return TYPE;
	}

	private static void handle(CatapunchReadyPacket packet, IPayloadContext context) {
		// Packets arriving serverbound, or in a non-client distribution, are dropped. The
		// client-side class is therefore only reached on a client.
		if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
			context.enqueueWork(() -> CatapunchClientEvents.setReady(packet.punchesLeft()));
		}
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void onCommonSetup(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, CatapunchReadyPacket::handle);
		}
	}
}
