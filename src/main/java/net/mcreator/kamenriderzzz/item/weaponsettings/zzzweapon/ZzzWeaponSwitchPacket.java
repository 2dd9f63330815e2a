/*
 * Client-to-server payload carrying the scroll direction for a weapon swap. It is registered
 * during common setup through addNetworkMessage and encoded as a single byte. On the server, the
 * swap is handed to ZzzWeaponManager.switchWeapon on the main thread.
 */
package net.mcreator.kamenriderzzz.item.weaponsettings.zzzweapon;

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

public record ZzzWeaponSwitchPacket(int direction) implements CustomPacketPayload {
	public static final Type<ZzzWeaponSwitchPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "zzz_weapon_switch"));
	/**
	 * writeByte keeps only the low 8 bits and readByte sign-extends, so -1 and 1 arrive intact;
	 * values outside -128..127 wrap.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, ZzzWeaponSwitchPacket> STREAM_CODEC = StreamCodec
			.of((buf, packet) -> buf.writeByte(packet.direction()), buf -> new ZzzWeaponSwitchPacket(buf.readByte()));

	@Override
	public Type<ZzzWeaponSwitchPacket> type() {
		return TYPE;
	}

	private static void handle(ZzzWeaponSwitchPacket packet, IPayloadContext context) {
		// Ignores the payload unless it arrived on the serverbound flow.
		if (context.flow() != PacketFlow.SERVERBOUND)
			return;
		// enqueueWork runs the swap on the main server thread rather than the network thread, so
		// inventory changes happen in step with the game tick.
		context.enqueueWork(() -> {
			// The player is checked at run time and anything other than a ServerPlayer is skipped.
			if (context.player() instanceof ServerPlayer player)
				ZzzWeaponManager.switchWeapon(player, packet.direction());
		});
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void register(FMLCommonSetupEvent event) {
			// Binds the type, codec and handler together under the mod's network registration.
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, ZzzWeaponSwitchPacket::handle);
		}
	}
}
