/*
 * Handles a serverbound payload with no fields that asks the server to bring the phone user back.
 * handle ignores anything that did not arrive serverbound from a ServerPlayer. It then defers the
 * work with enqueueWork: in the nightmare level the player is returned to the dream, and elsewhere
 * the request goes to PhoneReturnPortalManager.open. The nested Registration class registers the
 * type, codec and handler during common setup.
 */
package net.mcreator.kamenriderzzz.item.phone;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.world.nightmareworld.NightmareWorldConstants;
import net.mcreator.kamenriderzzz.world.nightmareworld.NightmareWorldManager;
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

public record PhoneReturnBasePacket() implements CustomPacketPayload {
	public static final Type<PhoneReturnBasePacket> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "phone_return_base"));
	/**
	 * The payload carries no data, so nothing is written and decoding always yields this one
	 * instance; any instance equals it, since the record has no fields.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, PhoneReturnBasePacket> STREAM_CODEC = StreamCodec.unit(new PhoneReturnBasePacket());

	@Override
	public Type<PhoneReturnBasePacket> type() {
		return TYPE;
	}

	public static void handle(PhoneReturnBasePacket packet, IPayloadContext context) {
		// Rejects clientbound deliveries and non-server players before anything is queued, so the
		// pattern-bound player below is always a ServerPlayer.
		if (context.flow() != PacketFlow.SERVERBOUND || !(context.player() instanceof ServerPlayer player)) {
			return;
		}
		// The dimension check and the teleport or portal work run through enqueueWork rather than
		// directly in handle.
		context.enqueueWork(() -> {
			// From the nightmare world the phone sends the player back to the dream instead of opening a portal
			if (player.serverLevel().dimension().equals(NightmareWorldConstants.NIGHTMARE_LEVEL)) {
				NightmareWorldManager.returnToDream(player);
			} else {
				PhoneReturnPortalManager.open(player);
			}
		});
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void register(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, PhoneReturnBasePacket::handle);
		}
	}
}
