/*
 * Carries one int action code from client to server for the catapunch skill. The stream codec
 * writes and reads that int as the packet's only field. The handler drops any packet that is not
 * flowing serverbound, then runs CatapunchController.handleClientAction for the sending server
 * player. Registration passes the type, codec and handler to KamenRiderZzzMod.addNetworkMessage
 * during common setup.
 */
package net.mcreator.kamenriderzzz.skills.cata.catapunch;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record CatapunchClickPacket(int action) implements CustomPacketPayload {
	/**
	 * Action codes sent by CatapunchClientEvents: 0 is a tap, 1 a hold past the long-press
	 * threshold, 2 a charge released and 3 a charge abandoned; the codec decodes any int without
	 * checking it against these.
	 */
	public static final int ACTION_NORMAL = 0;
	public static final int ACTION_CHARGE_START = 1;
	public static final int ACTION_CHARGE_RELEASE = 2;
	public static final int ACTION_CHARGE_CANCEL = 3;

	public static final Type<CatapunchClickPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "catapunch_click"));
	public static final StreamCodec<RegistryFriendlyByteBuf, CatapunchClickPacket> STREAM_CODEC = StreamCodec.of(
			(buf, packet) -> buf.writeInt(packet.action()), buf -> new CatapunchClickPacket(buf.readInt()));

	@Override
	public Type<CatapunchClickPacket> type() {
		return TYPE;
	}

	private static void handle(CatapunchClickPacket packet, final IPayloadContext context) {
		// Guards against the handler ever acting on a packet travelling clientbound.
		if (context.flow() != PacketFlow.SERVERBOUND)
			return;
		// The work is queued onto the game thread instead of running on the network thread; the
		// instanceof check skips contexts whose player is not a ServerPlayer.
		context.enqueueWork(() -> {
			if (context.player() instanceof ServerPlayer player)
				CatapunchController.handleClientAction(player, packet.action());
		}).exceptionally(e -> {
			// If the queued work throws, the sending connection is dropped with the exception
			// message instead of the error passing unnoticed.
			context.connection().disconnect(Component.literal("Catapunch click packet failed: " + e.getMessage()));
			return null;
		});
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void onCommonSetup(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, (CatapunchClickPacket packet, IPayloadContext context) -> handle(packet, context));
		}
	}
}
