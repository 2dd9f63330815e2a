/*
 * Carries a timed circular boundary area from server to client: an optional owner UUID, a
 * world-space center, an integer grid center, a radius and a duration in ticks. STREAM_CODEC
 * writes the fields in record order, and the reader must consume them in exactly that order.
 * Registration hooks the codec and handler into the mod's networking during common setup. handle
 * hands the packet to OrdermBoundaryClientRenderer.showArea only when it is client-bound and
 * running on the physical client.
 */
package net.mcreator.kamenriderzzz.skills.orderm.ordermblock;

import java.util.UUID;

import javax.annotation.Nullable;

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

public record OrdermBoundaryAreaPacket(
		@Nullable UUID ownerId,
		double centerX,
		double centerZ,
		int gridCenterX,
		int gridCenterZ,
		double radius,
		int durationTicks
) implements CustomPacketPayload {
	public static final Type<OrdermBoundaryAreaPacket> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "orderm_boundary_area")
	);

	public static final StreamCodec<RegistryFriendlyByteBuf, OrdermBoundaryAreaPacket> STREAM_CODEC = StreamCodec.of(
			(buf, pkt) -> {
				// A presence flag comes before the UUID, so a null owner survives the round trip;
				// false makes the reader produce null without reading a UUID.
				buf.writeBoolean(pkt.ownerId != null);
				if (pkt.ownerId != null) {
					buf.writeUUID(pkt.ownerId);
				}
				buf.writeDouble(pkt.centerX);
				buf.writeDouble(pkt.centerZ);
				buf.writeInt(pkt.gridCenterX);
				buf.writeInt(pkt.gridCenterZ);
				buf.writeDouble(pkt.radius);
				buf.writeInt(pkt.durationTicks);
			},
			buf -> new OrdermBoundaryAreaPacket(
					buf.readBoolean() ? buf.readUUID() : null,
					buf.readDouble(),
					buf.readDouble(),
					buf.readInt(),
					buf.readInt(),
					buf.readDouble(),
					buf.readInt()
			)
	);

	@Override
	public Type<OrdermBoundaryAreaPacket> type() {
		return TYPE;
	}

	private static void handle(OrdermBoundaryAreaPacket pkt, final IPayloadContext context) {
		// The dist check keeps client-only renderer classes out of a dedicated server. enqueueWork
		// runs showArea on the main thread instead of the network thread.
		if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
			context.enqueueWork(() -> OrdermBoundaryClientRenderer.showArea(pkt));
		}
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void onCommonSetup(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, OrdermBoundaryAreaPacket::handle);
		}
	}
}
