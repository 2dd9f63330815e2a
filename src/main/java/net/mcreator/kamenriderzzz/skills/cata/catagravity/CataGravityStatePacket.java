/*
 * Sends a player's cata gravity state from the server to clients: the player's UUID, an active
 * flag, an entity id and a distance. The handler accepts only clientbound packets and applies the
 * state through CataGravityClientState.apply as queued work. If that work throws, the connection
 * is closed with the error message. Registration adds the packet to the mod's network table at
 * common setup.
 */
package net.mcreator.kamenriderzzz.skills.cata.catagravity;

import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record CataGravityStatePacket(UUID playerUuid, boolean active, int entityId, double distance) implements CustomPacketPayload {
	public static final Type<CataGravityStatePacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "catagravity_state"));
	/**
	 * The codec writes the UUID, the flag, the int id and the double distance in that order, and
	 * the decoder reads them back in the same order.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, CataGravityStatePacket> STREAM_CODEC = StreamCodec.of(
			(buffer, packet) -> {
				buffer.writeUUID(packet.playerUuid());
				buffer.writeBoolean(packet.active());
				buffer.writeInt(packet.entityId());
				buffer.writeDouble(packet.distance());
			},
			buffer -> new CataGravityStatePacket(buffer.readUUID(), buffer.readBoolean(), buffer.readInt(), buffer.readDouble())
	);

	@Override
	public Type<CataGravityStatePacket> type() {
		return TYPE;
	}

	public static void handle(CataGravityStatePacket message, IPayloadContext context) {
		if (context.flow() != PacketFlow.CLIENTBOUND)
			return;
		// enqueueWork keeps apply off the network thread, and the exceptionally branch turns any
		// failure into a disconnect rather than dropping it silently.
		context.enqueueWork(() -> CataGravityClientState.apply(message)).exceptionally(e -> {
			context.connection().disconnect(Component.literal("Cata gravity state packet failed: " + e.getMessage()));
			return null;
		});
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void register(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, CataGravityStatePacket::handle);
		}
	}
}
