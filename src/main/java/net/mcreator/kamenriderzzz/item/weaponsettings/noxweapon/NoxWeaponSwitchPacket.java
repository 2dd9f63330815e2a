/*
 * A client-to-server payload that carries one switch direction. It is encoded as a single byte and
 * passed to NoxWeaponManager.switchWeapon on the server's main thread. The nested Registration
 * class registers its type, codec and handler during common setup.
 */
package net.mcreator.kamenriderzzz.item.weaponsettings.noxweapon;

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

public record NoxWeaponSwitchPacket(int direction) implements CustomPacketPayload {
	public static final Type<NoxWeaponSwitchPacket> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "nox_weapon_switch"));
	public static final StreamCodec<RegistryFriendlyByteBuf, NoxWeaponSwitchPacket> STREAM_CODEC =
			StreamCodec.of((buffer, packet) -> buffer.writeByte(packet.direction()),
					buffer -> new NoxWeaponSwitchPacket(buffer.readByte()));

	@Override public Type<NoxWeaponSwitchPacket> type() { return TYPE; }

	private static void handle(NoxWeaponSwitchPacket packet, IPayloadContext context) {
		// Packets that arrive on the client-bound flow are dropped.
		if (context.flow() != PacketFlow.SERVERBOUND) return;
		// The inventory change is queued for the main thread instead of running on the network
		// thread where the payload is received.
		context.enqueueWork(() -> {
			if (context.player() instanceof ServerPlayer player) {
				NoxWeaponManager.switchWeapon(player, packet.direction());
			}
		});
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {}

		@SubscribeEvent
		public static void register(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(NoxWeaponSwitchPacket.TYPE,
					NoxWeaponSwitchPacket.STREAM_CODEC, NoxWeaponSwitchPacket::handle);
		}
	}
}
