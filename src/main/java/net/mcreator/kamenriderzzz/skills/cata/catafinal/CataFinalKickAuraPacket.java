/*
 * Carries an entity id and an on/off flag from server to client so the client can switch a kick
 * aura on or off for that entity. The codec writes the int and then the boolean, and reads them
 * back in that order into a new record. During common setup the nested Registration class hands
 * the type, codec and handler to the mod's network registration. The handler acts only on
 * client-bound packets on the physical client, and queues the state change through the context.
 */
package net.mcreator.kamenriderzzz.skills.cata.catafinal;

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

public record CataFinalKickAuraPacket(int entityId, boolean active) implements CustomPacketPayload {
	public static final Type<CataFinalKickAuraPacket> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "catafinal_kick_aura"));

	/**
	 * Both sides must keep the same field order: the decoder reads the int before the boolean, so
	 * reordering only one side would misread every packet.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, CataFinalKickAuraPacket> STREAM_CODEC = StreamCodec.of(
			(buf, packet) -> {
				buf.writeInt(packet.entityId());
				buf.writeBoolean(packet.active());
			},
			buf -> new CataFinalKickAuraPacket(buf.readInt(), buf.readBoolean()));

	@Override
	public Type<CataFinalKickAuraPacket> type() {
		return TYPE;
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void register(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, CataFinalKickAuraPacket::handle);
		}
	}

	private static void handle(CataFinalKickAuraPacket packet, IPayloadContext context) {
		// The dist check keeps the client-only aura class from being reached on a dedicated
		// server.
		if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
			context.enqueueWork(() -> CataFinalKickAuraClient.setActive(packet.entityId(), packet.active()));
		}
	}
}
