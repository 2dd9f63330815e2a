/*
 * Server side of the lightning-circle skill. start pins a server player at their current position,
 * registers a run keyed by UUID, begins the Muteky state and tells all players in the dimension to
 * start the client effect. Each server tick the run teleports the player back to the centre, and
 * every 20 ticks of age it damages living entities within RADIUS horizontally and applies an
 * effect to them. The run ends at DURATION_TICKS, on death, on a dimension change or on logout,
 * and ending also ends Muteky.
 */
package net.mcreator.kamenriderzzz.client.lighting.lightingcircle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.client.muteky.MutekyManager;
import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModMobEffects;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class LightingCircleSkill {
	public static final float RADIUS = 4.0F;
	public static final int DURATION_TICKS = 100;
	private static final double ANGULAR_SPEED = Math.PI / 10D;
	private static final int ELECTRICED_DURATION_TICKS = 100;
	private static final Map<UUID, CircleRunState> ACTIVE = new HashMap<>();

	private LightingCircleSkill() {
	}

	public static void start(Entity entity) {
		if (!(entity instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level)) {
			return;
		}
		double centerX = player.getX();
		double centerY = player.getY();
		double centerZ = player.getZ();
		double yawRadians = player.getYRot() * ((float) Math.PI / 180.0F);
		// Angle of the player's horizontal facing in the client's (cos, sin) to (x, z) convention:
		// yaw 0 faces +Z, giving atan2(1, 0) = π/2, and cos/sin of that place the first orbit
		// point straight ahead.
		double startAngle = Math.atan2(Mth.cos((float) yawRadians), -Mth.sin((float) yawRadians));
		ACTIVE.put(player.getUUID(), new CircleRunState(level.dimension().location().toString(), centerX, centerY, centerZ, startAngle, 0));
		MutekyManager.begin(player);
		// Every player in the dimension is told, so others also see the ring and the orbiting
		// copies.
		PacketDistributor.sendToPlayersInDimension(level, new LightingCircleSyncPacket(player.getId(), centerX, centerY, centerZ, RADIUS, startAngle, DURATION_TICKS));
		// Locks at once, without waiting for the first player tick.
		lockAtCenter(player, ACTIVE.get(player.getUUID()));
	}

	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		Player player = event.getEntity();
		if (player.level().isClientSide()) {
			return;
		}
		CircleRunState state = ACTIVE.get(player.getUUID());
		if (state == null) {
			return;
		}
		// A dimension change is detected by comparing the dimension id string stored at start.
		if (!(player.level() instanceof ServerLevel level) || !state.dimension.equals(level.dimension().location().toString()) || !player.isAlive() || state.age >= DURATION_TICKS) {
			finishCircleRun(player);
			return;
		}
		lockAtCenter(player, state);
		// Damage pulse once per second
		if (state.age % 20 == 0) {
			damageEntities(level, player, state);
		}
		// Pulses land at ages 0, 20, 40, 60 and 80; at age 100 the next tick ends the run before
		// any damage, so there are five pulses.
		state.age++;
	}

	@SubscribeEvent
	public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		finishCircleRun(event.getEntity());
	}

	private static void lockAtCenter(Player player, CircleRunState state) {
		player.fallDistance = 0.0F;
		player.setDeltaMovement(Vec3.ZERO);
		if (player instanceof ServerPlayer serverPlayer) {
			// Teleporting through the connection moves the client too, and hurtMarked asks for the
			// zeroed velocity to be sent.
			serverPlayer.connection.teleport(state.centerX, state.centerY, state.centerZ, player.getYRot(), player.getXRot());
		} else {
			player.moveTo(state.centerX, state.centerY, state.centerZ, player.getYRot(), player.getXRot());
		}
		player.hurtMarked = true;
	}

	/**
	 * Also runs on every logout, even when the player has no active run.
	 */
	private static void finishCircleRun(Player player) {
		ACTIVE.remove(player.getUUID());
		MutekyManager.end(player);
		player.setDeltaMovement(Vec3.ZERO);
		player.hurtMarked = true;
	}

	private static void damageEntities(ServerLevel level, Player player, CircleRunState state) {
		Vec3 center = new Vec3(state.centerX, state.centerY, state.centerZ);
		AABB area = new AABB(state.centerX - RADIUS, state.centerY - RADIUS, state.centerZ - RADIUS, state.centerX + RADIUS, state.centerY + RADIUS, state.centerZ + RADIUS);
		DamageSource source = new DamageSource(level.holderOrThrow(DamageTypes.LIGHTNING_BOLT), player);
		// Damage is base + max(0, stars) × star; for example, with base 6, star 1.5 and 2 stars it
		// is 9.
		float damage = (float) (ZzzSettingsConfig.get("plasma.skill2.base") + Math.max(0.0D, ((KamenRiderZzzModVariables.PlayerVariables) player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars) * ZzzSettingsConfig.get("plasma.skill2.star"));
		// The box is a cube around the centre; the caster and dead entities are skipped.
		for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area, living -> living != player && living.isAlive())) {
			double dx = target.getX() - center.x;
			double dz = target.getZ() - center.z;
			// Only hit targets inside the horizontal circle, not the whole box
			if (dx * dx + dz * dz > RADIUS * RADIUS) {
				continue;
			}
			target.hurt(source, damage);
			// The 100-tick effect is reapplied every 20 ticks, so it lasts until 100 ticks after
			// the last pulse.
			target.addEffect(new MobEffectInstance(KamenRiderZzzModMobEffects.ELECTRICED, ELECTRICED_DURATION_TICKS));
		}
	}

	private static final class CircleRunState {
		private final String dimension;
		private final double centerX;
		private final double centerY;
		private final double centerZ;
		private final double startAngle;
		private int age;

		private CircleRunState(String dimension, double centerX, double centerY, double centerZ, double startAngle, int age) {
			this.dimension = dimension;
			this.centerX = centerX;
			this.centerY = centerY;
			this.centerZ = centerZ;
			this.startAngle = startAngle;
			this.age = age;
		}
	}
}
