/*
 * Runs after every client tick to turn the rider's keys into motorcycle control messages. While
 * mounted, holding jump means brake, and jump plus left or right means drift. The bike's local
 * braking flag is set at once. A brake packet carrying the bike's speed is sent on any change and
 * otherwise every fourth tick. Living entities near the bike are reported for collision damage,
 * each at most once per five ticks. Two mod key mappings are unbound while riding and restored on
 * dismount. All tracking state is static and is cleared on any tick when the player is not on a
 * motorcycle.
 */
package net.mcreator.kamenriderzzz.bike;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashMap;
import java.util.Map;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModKeyMappings;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class MotorcycleClientInput {
	/**
	 * Unchanged input is still resent at this interval, keeping the server's speed and braking
	 * state fresh.
	 */
	private static final int INPUT_HEARTBEAT_TICKS = 4;
	private static final int COLLISION_REPORT_INTERVAL_TICKS = 5;
	/**
	 * Maps entity id to the game time of its last report; cleared on vehicle change and pruned
	 * every 100 ticks.
	 */
	private static final Map<Integer, Long> LAST_COLLISION_REPORTS = new HashMap<>();
	private static boolean lastBraking;
	private static boolean lastDriftIntent;
	private static int lastVehicleId = -1;
	private static int inputHeartbeatTicks;
	private static boolean specialKeysLocked;
	private static InputConstants.Key savedSkillKey;
	private static InputConstants.Key savedFinalKey;

	private MotorcycleClientInput() {
	}

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.player != null && minecraft.player.getVehicle() instanceof MotorcycleEntity motorcycle) {
			boolean braking = minecraft.options.keyJump.isDown();
			boolean driftIntent = braking && (minecraft.options.keyLeft.isDown() || minecraft.options.keyRight.isDown());
			boolean vehicleChanged = motorcycle.getId() != lastVehicleId;
			boolean inputChanged = vehicleChanged || braking != lastBraking || driftIntent != lastDriftIntent;
			// The sound is requested only on the first braking tick for this vehicle, and only if
			// the motorcycle allows it.
			boolean playBrakeSound = braking && (vehicleChanged || !lastBraking) && motorcycle.canPlayBrakeSound();
			if (inputChanged) {
				lastVehicleId = motorcycle.getId();
				lastBraking = braking;
				lastDriftIntent = driftIntent;
				motorcycle.setBraking(braking);
				if (vehicleChanged) {
					LAST_COLLISION_REPORTS.clear();
				}
			}
			// Because of short-circuiting, the counter only advances on unchanged ticks; after a
			// reset to 0, the fourth unchanged tick reaches 4 and resends.
			if (inputChanged || ++inputHeartbeatTicks >= INPUT_HEARTBEAT_TICKS) {
				PacketDistributor.sendToServer(new MotorcycleBrakePacket(braking, driftIntent, playBrakeSound,
						motorcycle.getSignedDriveSpeedForNetwork()));
				inputHeartbeatTicks = 0;
			}
			sendCollisionTargets(minecraft, motorcycle);
			lockSpecialKeys();
			return;
		}

		unlockSpecialKeys();

		lastBraking = false;
		lastDriftIntent = false;
		lastVehicleId = -1;
		inputHeartbeatTicks = 0;
		LAST_COLLISION_REPORTS.clear();
	}

	private static void sendCollisionTargets(Minecraft minecraft, MotorcycleEntity motorcycle) {
		if (!motorcycle.hasCollisionDamageSpeed() || minecraft.level == null || minecraft.player == null) {
			return;
		}

		Vec3 motion = motorcycle.getDeltaMovement();
		// The bike's box is stretched opposite to its horizontal motion, then widened by 0.75
		// horizontally and 0.25 vertically.
		AABB impactArea = motorcycle.getBoundingBox()
				.expandTowards(-motion.x, 0.0D, -motion.z)
				.inflate(0.75D, 0.25D, 0.75D);
		float speed = motorcycle.getDriveSpeedForNetwork();
		long gameTime = minecraft.level.getGameTime();
		for (LivingEntity target : minecraft.level.getEntitiesOfClass(LivingEntity.class, impactArea,
				entity -> entity.isAlive() && entity != motorcycle && entity != minecraft.player)) {
			Long lastReport = LAST_COLLISION_REPORTS.get(target.getId());
			// A target reported at game time 100 is skipped until time 105.
			if (lastReport != null && gameTime - lastReport < COLLISION_REPORT_INTERVAL_TICKS) {
				continue;
			}
			LAST_COLLISION_REPORTS.put(target.getId(), gameTime);
			PacketDistributor.sendToServer(new MotorcycleCollisionPacket(target.getId(), speed));
		}
		// Every 100 game ticks, entries older than 100 ticks are dropped so ids that are no longer
		// hit do not pile up.
		if (gameTime % 100L == 0L) {
			LAST_COLLISION_REPORTS.entrySet().removeIf(entry -> gameTime - entry.getValue() > 100L);
		}
	}

	private static void lockSpecialKeys() {
		// The two bindings are saved only once, then set to UNKNOWN, and the key lookup is rebuilt
		// so those keys stop firing these mappings while riding.
		if (!specialKeysLocked) {
			savedSkillKey = InputConstants.getKey(KamenRiderZzzModKeyMappings.ZZZSKILLS.saveString());
			savedFinalKey = InputConstants.getKey(KamenRiderZzzModKeyMappings.ZZZFINAL.saveString());
			KamenRiderZzzModKeyMappings.ZZZSKILLS.setKey(InputConstants.UNKNOWN);
			KamenRiderZzzModKeyMappings.ZZZFINAL.setKey(InputConstants.UNKNOWN);
			KeyMapping.resetMapping();
			specialKeysLocked = true;
		}

		// Clicks already queued are drained every tick so none fire later.
		while (KamenRiderZzzModKeyMappings.ZZZSKILLS.consumeClick()) {
		}
		while (KamenRiderZzzModKeyMappings.ZZZFINAL.consumeClick()) {
		}
	}

	private static void unlockSpecialKeys() {
		if (!specialKeysLocked) {
			return;
		}

		// Puts the saved bindings back and rebuilds the lookup; the flag guard above turns this
		// into a no-op when nothing was locked.
		KamenRiderZzzModKeyMappings.ZZZSKILLS.setKey(savedSkillKey);
		KamenRiderZzzModKeyMappings.ZZZFINAL.setKey(savedFinalKey);
		KeyMapping.resetMapping();
		specialKeysLocked = false;
		savedSkillKey = null;
		savedFinalKey = null;
	}
}
