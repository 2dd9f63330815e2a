/*
 * Carries one wheel index in either direction as a single var-int. The handler defers to the main
 * thread and branches on flow: server-bound packets go through setServerSelection's checks, and
 * client-bound ones write straight into the client map. Registration hands the type, codec and
 * handler to the mod's network setup during common setup.
 */
package net.mcreator.kamenriderzzz.gui.lunpan;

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

public record MidnightShadowWheelPacket(int index) implements CustomPacketPayload {
	public static final Type<MidnightShadowWheelPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "midnight_shadow_wheel"));
	public static final StreamCodec<RegistryFriendlyByteBuf, MidnightShadowWheelPacket> CODEC = StreamCodec.of((b, p) -> b.writeVarInt(p.index), b -> new MidnightShadowWheelPacket(b.readVarInt()));
	@Override public Type<MidnightShadowWheelPacket> type() { return TYPE; }
	public static void handle(MidnightShadowWheelPacket packet, IPayloadContext context) {
		context.enqueueWork(() -> {
			if (context.flow() == PacketFlow.SERVERBOUND && context.player() instanceof ServerPlayer player) MidnightShadowWheel.setServerSelection(player, packet.index());
			// On the client, context.player() is the local player, so the value is stored under
			// its own UUID.
			if (context.flow() == PacketFlow.CLIENTBOUND) MidnightShadowWheel.applyClientSelection(context.player().getUUID(), packet.index());
		});
	}
	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static class Registration {
		@SubscribeEvent public static void setup(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(MidnightShadowWheelPacket.TYPE, MidnightShadowWheelPacket.CODEC, MidnightShadowWheelPacket::handle);
		}
	}
}
