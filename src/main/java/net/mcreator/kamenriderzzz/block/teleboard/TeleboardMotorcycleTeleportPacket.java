/*
 * Server-to-client message carrying a motorcycle entity id and a destination. On the client the
 * work is queued to the main thread. When Immersive Portals is loaded, it either accepts the
 * client's own predicted teleport or snaps the motorcycle and its passengers to the destination.
 * Registration adds the codec and handler at common setup.
 */
package net.mcreator.kamenriderzzz.block.teleboard;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.bike.MotorcycleEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import qouteall.imm_ptl.core.McHelper;
import qouteall.imm_ptl.core.teleportation.ClientTeleportationManager;

public record TeleboardMotorcycleTeleportPacket(int entityId, double x, double y, double z) implements CustomPacketPayload {
	public static final Type<TeleboardMotorcycleTeleportPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "teleboard_motorcycle_teleport"));
	/**
	 * Writes a var-int id then x, y and z as doubles; the reader must take them in the same order.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, TeleboardMotorcycleTeleportPacket> STREAM_CODEC = StreamCodec.of((buffer, msg) -> {
		buffer.writeVarInt(msg.entityId());
		buffer.writeDouble(msg.x());
		buffer.writeDouble(msg.y());
		buffer.writeDouble(msg.z());
	}, buffer -> new TeleboardMotorcycleTeleportPacket(buffer.readVarInt(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble())
	);

	@Override
	public Type<TeleboardMotorcycleTeleportPacket> type() {
		return TYPE;
	}

	private static void handle(TeleboardMotorcycleTeleportPacket packet, IPayloadContext context) {
		// Only clientbound messages on the physical client are acted on, and enqueueWork defers
		// them to the main thread.
		if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
			context.enqueueWork(() -> applyClientTeleport(packet));
		}
	}

	private static void applyClientTeleport(TeleboardMotorcycleTeleportPacket packet) {
		// Code that touches the portal library sits in the nested class and is reached only after
		// this check.
		if (!ImmersivePortalsCompat.isLoaded()) {
			return;
		}
		Immersive.applyClientTeleport(packet);
	}

	private static final class Immersive {
		private static void applyClientTeleport(TeleboardMotorcycleTeleportPacket packet) {
			Minecraft minecraft = Minecraft.getInstance();
			if (minecraft.level == null) {
				return;
			}
			Entity entity = minecraft.level.getEntity(packet.entityId());
			if (!(entity instanceof MotorcycleEntity motorcycle)) {
				return;
			}
			Vec3 destination = new Vec3(packet.x(), packet.y(), packet.z());
			// The prediction is consumed before the distance test, so it is cleared whether or not
			// the client position is kept.
			boolean predicted = TeleboardMotorcycleClientTeleport.confirmServerTeleport(packet.entityId());
			// A predicted teleport that landed within 2 blocks of the server's destination
			// (squared 4) is kept as is.
			if (predicted && motorcycle.position().distanceToSqr(destination) < 4.0D) {
				ClientTeleportationManager.disableTeleportFor(3);
				return;
			}

			// Current and last-tick positions are both set to the destination, so nothing
			// interpolates from the old spot.
			McHelper.setPosAndLastTickPos(motorcycle, destination, destination);
			motorcycle.lerpTo(destination.x, destination.y, destination.z, motorcycle.getYRot(), motorcycle.getXRot(), 0);
			// Each passenger is reseated via positionRider, then its last-tick position is pinned
			// to its new position.
			for (Entity passenger : motorcycle.getPassengers()) {
				motorcycle.positionRider(passenger);
				Vec3 passengerPosition = passenger.position();
				McHelper.setPosAndLastTickPos(passenger, passengerPosition, passengerPosition);
			}
			ClientTeleportationManager.disableTeleportFor(3);
		}
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void onCommonSetup(FMLCommonSetupEvent event) {
			// Registers this message's type, codec and handler with the mod's network setup.
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, TeleboardMotorcycleTeleportPacket::handle);
		}
	}
}
