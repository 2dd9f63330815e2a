/*
 * Carries an entity id and an active flag from server to client; the codec writes the int and then
 * the boolean, and reads them back in the same order. Registration adds it at common setup. The
 * handler acts only on clientbound packets on a client distribution, and it queues
 * WonderSmallClient.receive onto the main thread.
 */
package net.mcreator.kamenriderzzz.skills.wonder.wondersmall;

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

public record WonderSmallPacket(int entityId, boolean active) implements CustomPacketPayload {

	public static final Type<WonderSmallPacket> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "wonder_small"));
	public static final StreamCodec<RegistryFriendlyByteBuf, WonderSmallPacket> STREAM_CODEC =
			StreamCodec.of((bytes, packet) -> {
				bytes.writeInt(packet.entityId());
				bytes.writeBoolean(packet.active());
			}, bytes -> new WonderSmallPacket(bytes.readInt(), bytes.readBoolean()));

	@Override
	public Type<WonderSmallPacket> type() {
		return TYPE;
	}

	private static void handle(WonderSmallPacket packet, IPayloadContext context) {
		// The distribution check means the client-only WonderSmallClient is reached only on a
		// physical client.
		if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
			// Deferred with enqueueWork because receive changes a plain HashMap and touches the
			// client level, both of which the render and tick events also use.
			context.enqueueWork(() -> WonderSmallClient.receive(packet));
		}
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		@SubscribeEvent
		public static void setup(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, WonderSmallPacket::handle);
		}
	}
}
