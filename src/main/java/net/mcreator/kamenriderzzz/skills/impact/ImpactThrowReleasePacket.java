/*
 * An empty client-to-server payload that, when received on the server, calls
 * ImpactThrowController.release for the sending player on the main game thread. Its codec writes
 * nothing and reads back a new instance, so the packet's arrival is the whole message. A listener
 * on the mod event bus registers the type, codec and handler through
 * KamenRiderZzzMod.addNetworkMessage during common setup.
 */
package net.mcreator.kamenriderzzz.skills.impact;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ImpactThrowReleasePacket() implements CustomPacketPayload {
	public static final Type<ImpactThrowReleasePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "impact_throw_release"));
	public static final StreamCodec<RegistryFriendlyByteBuf, ImpactThrowReleasePacket> STREAM_CODEC = StreamCodec.of((buffer, packet) -> {
	}, buffer -> new ImpactThrowReleasePacket());

	@Override
	public Type<ImpactThrowReleasePacket> type() {
		return TYPE;
	}

	public static void handle(ImpactThrowReleasePacket packet, IPayloadContext context) {
		// Only packets sent toward the server are acted on, so a copy arriving on a client does
		// nothing.
		if (context.flow() != PacketFlow.SERVERBOUND)
			return;
		// The handler runs on the network thread, so the release is queued onto the main game
		// thread where player and world state may be changed.
		context.enqueueWork(() -> {
			// Only a server-side player triggers the release; any other player object is ignored.
			if (context.player() instanceof ServerPlayer player)
				ImpactThrowController.release(player);
		});
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class PacketRegistration {
		private PacketRegistration() {
		}

		@SubscribeEvent
		public static void onCommonSetup(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, ImpactThrowReleasePacket::handle);
		}
	}
}
