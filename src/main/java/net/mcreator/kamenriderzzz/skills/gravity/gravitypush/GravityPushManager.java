/*
 * Runs player-cast gravity fields on the server. A start records a field at the caster's position
 * with radius 8 + stars and duration 200 + 100·stars ticks, replacing and ending any earlier field
 * of that caster. Each server tick ages every field and pulls living entities inside its sphere,
 * ending the field when its level, caster or time is gone. Every start, flip and end is broadcast
 * to the players in the field's dimension as a `GravityPushStatePacket`.
 */
package net.mcreator.kamenriderzzz.skills.gravity.gravitypush;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class GravityPushManager {
	private static final double BASE_RADIUS = 8.0D;
	private static final int BASE_DURATION_TICKS = 200;
	private static final int DURATION_PER_STAR_TICKS = 100;
	private static final double HORIZONTAL_SPEED_MULTIPLIER = 0.10D;
	private static final double REVERSE_UPWARD_SPEED = 0.32D;
	private static final Map<UUID, GravityField> ACTIVE_FIELDS = new ConcurrentHashMap<>();

	private GravityPushManager() {
	}

	public static boolean isActive(Entity entity) {
		return entity instanceof ServerPlayer player && ACTIVE_FIELDS.containsKey(player.getUUID());
	}

	public static boolean reverse(Entity entity) {
		if (!(entity instanceof ServerPlayer player)) return false;
		GravityField field = ACTIVE_FIELDS.get(player.getUUID());
		// Only fields created through `start(Entity)` may flip; fields from `startDownward` always
		// stay downward.
		if (field == null || !field.allowReverse) return false;
		field.reversed = !field.reversed;
		// Resent so clients flip the direction of their ring and strip animation.
		sendState(player.server, field, true);
		return true;
	}

	public static void start(Entity entity) {
		if (!(entity instanceof ServerPlayer player)) return;

		// Negative stars are clamped to 0. For example, with 2 stars: 200 + 2 × 100 = 400 ticks,
		// and the radius is 10.
		double stars = Math.max(0.0D, player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars);
		int durationTicks = Math.max(1, (int) Math.round(BASE_DURATION_TICKS + stars * DURATION_PER_STAR_TICKS));
		start(player, stars, durationTicks, true);
	}

	public static void startDownward(Entity entity, double stars) {
		if (!(entity instanceof ServerPlayer player)) return;

		// NaN or infinite input falls back to 0 stars, keeping the radius and duration finite.
		double effectiveStars = Double.isFinite(stars) ? Math.max(0.0D, stars) : 0.0D;
		int durationTicks = Math.max(1, (int) Math.round(BASE_DURATION_TICKS + effectiveStars * DURATION_PER_STAR_TICKS));
		start(player, effectiveStars, durationTicks, false);
	}

	private static void start(ServerPlayer player, double stars, int durationTicks, boolean allowReverse) {
		// Removing and announcing the old field first lets clients drop its visuals before the
		// replacement arrives under the same UUID.
		GravityField previous = ACTIVE_FIELDS.remove(player.getUUID());
		if (previous != null) {
			sendState(player.server, previous, false);
		}

		double effectiveRadius = BASE_RADIUS + stars;
		GravityField field = new GravityField(
				player.getUUID(),
				player.level().dimension(),
				player.position(),
				effectiveRadius,
				durationTicks,
				allowReverse);
		ACTIVE_FIELDS.put(player.getUUID(), field);
		sendState(player.server, field, true);
	}

	@SubscribeEvent
	public static void onServerTick(ServerTickEvent.Post event) {
		MinecraftServer server = event.getServer();
		Iterator<Map.Entry<UUID, GravityField>> iterator = ACTIVE_FIELDS.entrySet().iterator();
		while (iterator.hasNext()) {
			GravityField field = iterator.next().getValue();
			ServerPlayer caster = server.getPlayerList().getPlayer(field.ownerUuid);
			ServerLevel level = server.getLevel(field.dimension);
			// The age only advances while the caster and level are still valid
			if (level == null || caster == null || caster.isRemoved() || !caster.isAlive()
					|| field.ageTicks++ >= field.durationTicks) {
				// The end packet is sent before removal so clients stop drawing at once rather
				// than waiting out their own timer.
				sendState(server, field, false);
				iterator.remove();
				continue;
			}

			applyGravity(level, field);
		}
	}

	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		ACTIVE_FIELDS.clear();
	}

	private static void applyGravity(ServerLevel level, GravityField field) {
		// A cube query narrows the candidates, and the distance check in the loop trims them to
		// the sphere.
		AABB searchBox = new AABB(field.center, field.center).inflate(field.radius);
		double radiusSquared = field.radius * field.radius;
		List<LivingEntity> entities = level.getEntitiesOfClass(LivingEntity.class, searchBox,
				living -> living.isAlive() && !living.getUUID().equals(field.ownerUuid));

		for (LivingEntity living : entities) {
			if (living.position().distanceToSqr(field.center) > radiusSquared) continue;
			Vec3 movement = living.getDeltaMovement();
			// Horizontal speed is cut to 10% every tick. Downward fields keep only falling motion,
			// so upward speed becomes 0. Reversed fields force a steady 0.32 upward.
			living.setDeltaMovement(
					movement.x * HORIZONTAL_SPEED_MULTIPLIER,
					field.reversed ? REVERSE_UPWARD_SPEED : Math.min(0.0D, movement.y),
					movement.z * HORIZONTAL_SPEED_MULTIPLIER);
			if (field.reversed) {
				// Cleared every tick while lifting, so height gained inside the field does not add
				// to fall distance.
				living.fallDistance = 0.0F;
			}
			// Marks the velocity change so it is pushed to clients; without it, players would not
			// feel the change.
			living.hurtMarked = true;
			living.hasImpulse = true;
		}
	}

	private static void sendState(MinecraftServer server, GravityField field, boolean active) {
		ServerLevel level = server.getLevel(field.dimension);
		// If the level is gone, no packet is sent and clients fall back on their own expiry timer.
		if (level == null) return;

		PacketDistributor.sendToPlayersInDimension(level,
				new GravityPushStatePacket(
						field.ownerUuid,
						active,
						field.center.x,
						field.center.y,
						field.center.z,
						(float) field.radius,
						field.durationTicks,
						field.ageTicks,
						field.reversed));
	}

	private static final class GravityField {
		private final UUID ownerUuid;
		private final ResourceKey<Level> dimension;
		private final Vec3 center;
		private final double radius;
		private final int durationTicks;
		private int ageTicks;
		private boolean reversed;
		private final boolean allowReverse;

		private GravityField(
				UUID ownerUuid,
				ResourceKey<Level> dimension,
				Vec3 center,
				double radius,
				int durationTicks,
				boolean allowReverse) {
			this.ownerUuid = ownerUuid;
			this.dimension = dimension;
			this.center = center;
			this.radius = radius;
			this.durationTicks = durationTicks;
			this.allowReverse = allowReverse;
		}
	}
}
