/*
 * Tells the client to start or stop a looping sound tied to an entity, sent as an entity id plus
 * an active flag. The codec writes the int and then the boolean, and decodes them in that order.
 * At common setup, Registration passes the type, codec and handler to the mod's network message
 * registration. The handler ignores anything not client-bound or not on the physical client, and
 * queues the toggle through the context rather than applying it inline.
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

public record CataFinalLoopSoundPacket(int entityId, boolean active) implements CustomPacketPayload {
	/**
	 * This path differs from the aura packet's, which is what tells apart two payloads that carry
	 * identical fields.
	 */
	public static final Type<CataFinalLoopSoundPacket> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "catafinal_loop_sound"));

	public static final StreamCodec<RegistryFriendlyByteBuf, CataFinalLoopSoundPacket> STREAM_CODEC = StreamCodec
			.of((buf, packet) -> {
				buf.writeInt(packet.entityId());
				buf.writeBoolean(packet.active());
			}, buf -> new CataFinalLoopSoundPacket(buf.readInt(), buf.readBoolean()));

	@Override
	public Type<CataFinalLoopSoundPacket> type() {
		return TYPE;
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void register(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, CataFinalLoopSoundPacket::handle);
		}
	}

	private static void handle(CataFinalLoopSoundPacket packet, IPayloadContext context) {
		// Checking both flow and dist keeps the client-only events class from being reached on a
		// dedicated server.
		if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
			context.enqueueWork(() -> CataFinalClientEvents.setLoopSound(packet.entityId(), packet.active()));
		}
	}
}
