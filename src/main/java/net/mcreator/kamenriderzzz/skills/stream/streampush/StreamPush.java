/*
 * Runs a timed area push for one player at a time. trigger builds a run from the player's stars
 * and config values, stores it by player UUID, and tick then re-queues itself each step until the
 * run ends or is replaced. Each step first checks tracked targets for block collisions. It then
 * pushes entities in range whose per-target cooldown has passed and sends an airflow payload to
 * nearby clients. Boss nightmares are skipped, projectiles are turned away and given the player as
 * owner, and other entities are tracked until they hit a block, which damages living ones.
 */
package net.mcreator.kamenriderzzz.skills.stream.streampush;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.entity.nightmares.catanightmare.CatanightmareBossResistance;
import net.mcreator.kamenriderzzz.entity.nightmares.forgetnightmare.ForgetnightmareBossResistance;
import net.mcreator.kamenriderzzz.entity.nightmares.phantomnightmare.PhantomnightmareBossResistance;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server-side Stream skill 2: pushes nearby non-boss entities outward for 10 seconds
 * and damages them when they are thrown into blocks.
 */
@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class StreamPush {
	private static final int DURATION_TICKS = 200;
	private static final int REAPPLY_INTERVAL_TICKS = 5;
	/**
	 * The visual lasts 3 ticks longer than the reapply cooldown, so an entity pushed every 5 ticks
	 * keeps a continuous airflow; on the client this is 8 × 50 = 400 ms per packet.
	 */
	private static final int AIRFLOW_TICKS = REAPPLY_INTERVAL_TICKS + 3;
	private static final double RANGE = 8.0D;
	private static final double BASE_PUSH_SPEED = 1.35D;
	private static final double PUSH_SPEED_PER_STAR = 0.12D;
	private static final float BASE_COLLISION_DAMAGE = 20.0F;
	private static final float COLLISION_DAMAGE_PER_STAR = 10.0F;
	/**
	 * Holds one run per player UUID; a new trigger replaces the old entry, and the old run's
	 * chained ticks stop when they see the mismatch.
	 */
	private static final Map<UUID, PushRun> ACTIVE_RUNS = new HashMap<>();

	private StreamPush() {}

	public static void trigger(Entity entity) {
		if (!(entity instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level))
			return;
		// Negative or non-finite star values are treated as zero, so speed and damage never drop
		// below their base.
		double stars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars;
		if (!Double.isFinite(stars) || stars < 0D)
			stars = 0D;
		// Speed grows 0.12 per star, e.g. 3 stars give 1.35 + 0.36 = 1.71 blocks per tick; damage
		// is the config base plus stars times the config per-star value.
		PushRun run = new PushRun(player, BASE_PUSH_SPEED + stars * PUSH_SPEED_PER_STAR,
				(float) (ZzzSettingsConfig.get("stream.skill2.base") + stars * ZzzSettingsConfig.get("stream.skill2.star")));
		ACTIVE_RUNS.put(player.getUUID(), run);
		// The first step runs right away, so targets are pushed on the same tick the skill fires.
		tick(level, run, 0);
	}

	private static void tick(ServerLevel level, PushRun run, int age) {
		ServerPlayer player = run.source;
		// Stops when this run was replaced or its player died, changed level or disconnected; the
		// two-argument remove deletes only this run, never a newer one under the same UUID.
		if (ACTIVE_RUNS.get(player.getUUID()) != run || !player.isAlive() || player.level() != level || player.hasDisconnected()) {
			ACTIVE_RUNS.remove(player.getUUID(), run);
			return;
		}
		// Collisions are checked before the duration test, so the final step at age 200 still
		// damages targets thrown earlier; pushes happen on ages 0 to 199.
		checkBlockCollisions(level, run);
		if (age >= DURATION_TICKS) {
			ACTIVE_RUNS.remove(player.getUUID(), run);
			return;
		}
		for (Entity target : level.getEntities(player, player.getBoundingBox().inflate(RANGE),
				candidate -> candidate.isAlive() && !candidate.isSpectator())) {
			// Per-target cooldown: a target first hit at age 0 is next eligible at age 5, then 10,
			// and so on, while it stays inside the 8-block box.
			int nextAffectTick = run.nextAffectTick.getOrDefault(target.getUUID(), 0);
			if (age < nextAffectTick)
				continue;
			run.nextAffectTick.put(target.getUUID(), age + REAPPLY_INTERVAL_TICKS);
			affect(level, run, target);
		}
		// Chains the next step with age + 1 instead of looping; the run lives only as long as this
		// chain.
		KamenRiderZzzMod.queueServerWork(1, () -> tick(level, run, age + 1));
	}

	private static void affect(ServerLevel level, PushRun run, Entity target) {
		if (isNightmareBoss(target)) {
			// Bosses are not pushed, and any earlier tracking is dropped so they take no collision
			// damage.
			run.thrown.remove(target.getUUID());
			return;
		}
		Vec3 outward = outwardDirection(run.source, target);
		Vec3 motion;
		if (target instanceof Projectile projectile) {
			motion = projectile.getDeltaMovement();
			// A projectile keeps its speed; it is launched outward only if nearly still, and
			// reversed if it was heading toward the player.
			if (motion.lengthSqr() < 1.0E-4D)
				motion = outward.scale(run.pushSpeed);
			else if (motion.dot(outward) < 0D)
				motion = motion.scale(-1D);
			projectile.setOwner(run.source);
		} else {
			// Non-projectiles are tracked so a later block collision can deal damage.
			motion = outward.scale(run.pushSpeed);
			// Clearing ground state and fall distance lets the push lift the target and keeps fall
			// distance gathered before the push from counting toward its landing.
			target.setOnGround(false);
			target.fallDistance = 0F;
			// Re-pushing an already tracked target only refreshes its motion; its check age is
			// kept, so it gets no fresh grace tick.
			ThrownTarget thrown = run.thrown.get(target.getUUID());
			if (thrown == null)
				run.thrown.put(target.getUUID(), new ThrownTarget(target, motion));
			else
				thrown.lastMotion = motion;
		}
		target.setDeltaMovement(motion);
		// These flags plus the motion packet send the new velocity to tracking clients right away,
		// and to the pushed entity itself if it is a player.
		target.hasImpulse = true;
		target.hurtMarked = true;
		level.getChunkSource().broadcastAndSend(target, new ClientboundSetEntityMotionPacket(target));
		// Pitch varies from 0.92 to just under 1.08 on each push.
		level.playSound(null, target.getX(), target.getY(), target.getZ(),
				BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.breeze.wind_burst")),
				SoundSource.PLAYERS, 1.25F, 0.92F + run.source.getRandom().nextFloat() * 0.16F);
		Vec3 visualDirection = motion.lengthSqr() < 1.0E-4D ? outward : motion.normalize();
		PacketDistributor.sendToPlayersTrackingEntityAndSelf(target,
				new AirflowPacket(target.getId(), visualDirection.x, visualDirection.y, visualDirection.z,
						AIRFLOW_TICKS, run.source.getRandom().nextLong()));
	}

	private static Vec3 outwardDirection(ServerPlayer source, Entity target) {
		Vec3 offset = target.getBoundingBox().getCenter().subtract(source.getBoundingBox().getCenter());
		// Keeps the horizontal offset and replaces height with an upward lift of 0.22 nudged by
		// relative height: a target 5 blocks above gives 0.22 + min(0.2, 0.16) = 0.38, and one far
		// below gives 0.14.
		Vec3 direction = new Vec3(offset.x, 0.22D + Mth.clamp(offset.y * 0.04D, -0.08D, 0.16D), offset.z);
		if (direction.lengthSqr() < 1.0E-4D) {
			Vec3 look = source.getLookAngle();
			direction = new Vec3(look.x, 0.22D, look.z);
		}
		return direction.normalize();
	}

	private static boolean isNightmareBoss(Entity entity) {
		return CatanightmareBossResistance.applies(entity) || PhantomnightmareBossResistance.applies(entity)
				|| ForgetnightmareBossResistance.applies(entity);
	}

	private static void checkBlockCollisions(ServerLevel level, PushRun run) {
		Iterator<ThrownTarget> iterator = run.thrown.values().iterator();
		while (iterator.hasNext()) {
			ThrownTarget thrown = iterator.next();
			Entity target = thrown.entity;
			// Entries whose entity is gone, dead or in another level are dropped without damage.
			if (target.isRemoved() || !target.isAlive() || target.level() != level) {
				iterator.remove();
				continue;
			}
			boolean collided = false;
			// The first check after a target is tracked (age 0) is skipped, so contact that
			// existed at launch does not count.
			if (thrown.age >= 1) {
				// && binds before ||: a hit is any sideways contact, vertical contact while last
				// moving faster than 0.12 vertically (so a gentle landing is ignored), or a block
				// within one tick of the last motion.
				collided = target.horizontalCollision || target.verticalCollision && Math.abs(thrown.lastMotion.y) > 0.12D
						|| hasBlockAhead(level, target, thrown.lastMotion);
			}
			if (collided) {
				// Only living targets take damage, credited to the player as a player attack;
				// every colliding target is stopped and untracked, so each throw deals damage at
				// most once.
				if (target instanceof LivingEntity living)
					living.hurt(run.source.damageSources().playerAttack(run.source), run.collisionDamage);
				target.setDeltaMovement(Vec3.ZERO);
				target.hasImpulse = true;
				target.hurtMarked = true;
				level.getChunkSource().broadcastAndSend(target, new ClientboundSetEntityMotionPacket(target));
				iterator.remove();
			} else {
				// Stores the current velocity so the next check aims its ray along where the
				// target is actually moving.
				thrown.lastMotion = target.getDeltaMovement();
				thrown.age++;
			}
		}
	}

	private static boolean hasBlockAhead(ServerLevel level, Entity entity, Vec3 motion) {
		// Below 0.05 blocks per tick (0.05² = 0.0025) the ray is skipped.
		if (motion.lengthSqr() < 0.0025D)
			return false;
		Vec3 start = entity.getBoundingBox().getCenter();
		// Casts from the box center one tick's travel ahead, hitting block collision shapes and
		// ignoring fluids.
		BlockHitResult hit = level.clip(new ClipContext(start, start.add(motion), ClipContext.Block.COLLIDER,
				ClipContext.Fluid.NONE, entity));
		return hit.getType() == HitResult.Type.BLOCK;
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		// Dropping the run also halts its chained ticks, which find no matching entry on their
		// next step.
		ACTIVE_RUNS.remove(event.getEntity().getUUID());
	}

	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		// Clears all runs so none carry over to a later server started in the same process.
		ACTIVE_RUNS.clear();
	}

	private static final class PushRun {
		private final ServerPlayer source;
		private final double pushSpeed;
		private final float collisionDamage;
		/**
		 * Values are run ages, keyed by target UUID.
		 */
		private final Map<UUID, Integer> nextAffectTick = new HashMap<>();
		/**
		 * Holds targets waiting for a block hit; affect fills it and checkBlockCollisions drains
		 * it.
		 */
		private final Map<UUID, ThrownTarget> thrown = new HashMap<>();

		private PushRun(ServerPlayer source, double pushSpeed, float collisionDamage) {
			this.source = source;
			this.pushSpeed = pushSpeed;
			this.collisionDamage = collisionDamage;
		}
	}

	private static final class ThrownTarget {
		private final Entity entity;
		private Vec3 lastMotion;
		/**
		 * Counts collision checks made since the target was first tracked; it is not reset when
		 * the target is pushed again.
		 */
		private int age;

		private ThrownTarget(Entity entity, Vec3 lastMotion) {
			this.entity = entity;
			this.lastMotion = lastMotion;
		}
	}

	/**
	 * Carries the airflow visual state to the clients tracking the pushed entity.
	 */
	public record AirflowPacket(int entityId, double directionX, double directionY, double directionZ, int durationTicks,
			long seed) implements CustomPacketPayload {
		public static final CustomPacketPayload.Type<AirflowPacket> TYPE = new CustomPacketPayload.Type<>(
				ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "stream_push_airflow"));
		public static final StreamCodec<RegistryFriendlyByteBuf, AirflowPacket> STREAM_CODEC = StreamCodec.of(
				(buffer, packet) -> {
					// The write order must match the read order in the decoder below.
					buffer.writeInt(packet.entityId());
					buffer.writeDouble(packet.directionX());
					buffer.writeDouble(packet.directionY());
					buffer.writeDouble(packet.directionZ());
					buffer.writeInt(packet.durationTicks());
					buffer.writeLong(packet.seed());
				},
				buffer -> new AirflowPacket(buffer.readInt(), buffer.readDouble(), buffer.readDouble(),
						buffer.readDouble(), buffer.readInt(), buffer.readLong()));

		@Override
		public CustomPacketPayload.Type<AirflowPacket> type() {
			return TYPE;
		}

		private static void handle(AirflowPacket packet, IPayloadContext context) {
			// Ignores anything not sent to a physical client, then defers the start to the main
			// thread.
			if (context.flow() != PacketFlow.CLIENTBOUND || FMLEnvironment.dist != Dist.CLIENT)
				return;
			context.enqueueWork(() -> StreamPushClient.start(packet));
		}

		@EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
		public static final class Registration {
			private Registration() {}

			@SubscribeEvent
			public static void register(FMLCommonSetupEvent event) {
				KamenRiderZzzMod.addNetworkMessage(TYPE, STREAM_CODEC, AirflowPacket::handle);
			}
		}
	}
}
