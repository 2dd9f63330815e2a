/*
 * Carries an entity's gravity-fly state, an entity id and two flags, from the server to the
 * client. The codec writes the id as a VarInt and then the two booleans, and the reader on the
 * following lines takes them back in that same order. The handler acts only on clientbound packets
 * on a physical client, where it queues `GravityFlyClient.setState` onto the game thread.
 * `Registration` hooks the type, codec and handler into `addNetworkMessage` during common setup on
 * the mod bus.
 */
package net.mcreator.kamenriderzzz.skills.gravity.gravityfly;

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

public record GravityFlyStatePacket(int entityId, boolean active, boolean suspended) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<GravityFlyStatePacket> TYPE = new CustomPacketPayload.Type<>(
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "gravity_fly_state"));
	public static final StreamCodec<RegistryFriendlyByteBuf, GravityFlyStatePacket> STREAM_CODEC = StreamCodec.of(
			(buffer, packet) -> {
				// Write order must match the read order in the decoder lambda, because the fields
				// carry no tags on the wire.
				buffer.writeVarInt(packet.entityId());
				buffer.writeBoolean(packet.active());
				buffer.writeBoolean(packet.suspended());
			},
			buffer -> new GravityFlyStatePacket(buffer.readVarInt(), buffer.readBoolean(), buffer.readBoolean()));

	@Override
	public CustomPacketPayload.Type<GravityFlyStatePacket> type() {
		return TYPE;
	}

	private static void handle(GravityFlyStatePacket packet, IPayloadContext context) {
		// Both checks are needed: serverbound copies are ignored, and a dedicated server never
		// reaches the client-only class.
		if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
			// `enqueueWork` defers the update from the network thread to the main client thread.
			context.enqueueWork(() -> GravityFlyClient.setState(packet));
		}
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void register(FMLCommonSetupEvent event) {
			// Runs once during common setup, so the payload is known before any connection
			// exchanges it.
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, GravityFlyStatePacket::handle);
		}
	}
}
