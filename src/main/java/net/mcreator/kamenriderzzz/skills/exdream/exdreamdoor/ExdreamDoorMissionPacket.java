/*
 * An empty client request asks the server for a door to the currently accepted phone mission. The
 * server reads the shared mission state and refuses with an action-bar message unless the mission
 * is accepted or spawned. Otherwise it hands the mission's target coordinates and the dream
 * dimension to ExdreamDoorManager.createDoor, which also records them as the player's last target.
 */
package net.mcreator.kamenriderzzz.skills.exdream.exdreamdoor;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.item.phone.missions.PhoneMissionState;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.mcreator.kamenriderzzz.world.Indream.DreamTransitionConstants;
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

public record ExdreamDoorMissionPacket() implements CustomPacketPayload {
	public static final Type<ExdreamDoorMissionPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "exdream_door_mission"));
	/**
	 * The packet has no fields, so the unit codec writes nothing and always decodes to this single
	 * instance.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, ExdreamDoorMissionPacket> STREAM_CODEC = StreamCodec.unit(new ExdreamDoorMissionPacket());

	@Override
	public Type<ExdreamDoorMissionPacket> type() {
		return TYPE;
	}

	private static void handle(ExdreamDoorMissionPacket packet, IPayloadContext context) {
		// Clientbound packets, and contexts whose player is not a server player, are dropped
		// before any work is queued.
		if (context.flow() != PacketFlow.SERVERBOUND
				|| !(context.player() instanceof ServerPlayer player))
			return;

		context.enqueueWork(() -> {
			// The mission status is read on the server thread when the queued work runs, not when
			// the packet arrives.
			PhoneMissionState mission = PhoneMissionState.get(player.getServer());
			if (mission.status() != PhoneMissionState.Status.ACCEPTED
					&& mission.status() != PhoneMissionState.Status.SPAWNED) {
				player.displayClientMessage(ZzzText.literal("No accepted mission is currently available"), true);
				return;
			}

			// The door always targets the dream dimension, whatever dimension the player stands
			// in. Like any createDoor call, it overwrites the player's saved last target.
			ExdreamDoorManager.createDoor(
					player,
					DreamTransitionConstants.DREAM_ID,
					mission.targetX(),
					mission.targetY(),
					mission.targetZ()
			);
		});
	}

	@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
	public static final class Registration {
		private Registration() {
		}

		@SubscribeEvent
		public static void onCommonSetup(FMLCommonSetupEvent event) {
			KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, ExdreamDoorMissionPacket::handle);
		}
	}
}
