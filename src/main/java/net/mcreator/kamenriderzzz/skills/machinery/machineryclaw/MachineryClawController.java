/*
 * Runs the server-side life of a grappling claw. launch spawns a claw entity at the player's left
 * hand, and a per-entity tick handler moves it through four modes. While flying, the claw sweeps
 * its path against blocks and living entities. Hitting an entity deals damage scaled to that
 * entity's current health and then pulls it toward the owner. Hitting a block anchors the claw
 * there and pulls the owner toward it. Each of these ends in returning, which flies the claw back
 * to the hand and discards it. Per-claw launch values live in the claw's persistent data.
 * ACTIVE_CLAWS holds one claw id per player.
 */
package net.mcreator.kamenriderzzz.skills.machinery.machineryclaw;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.entity.MachineryclawEntity;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class MachineryClawController {
	/**
	 * Mode codes stored on the claw with setClawMode; in the tick switch, any code other than the
	 * first three is handled as returning.
	 */
	public static final int MODE_FLYING = 0;
	public static final int MODE_PULL_OWNER = 1;
	public static final int MODE_PULL_TARGET = 2;
	public static final int MODE_RETURNING = 3;

	/**
	 * Outbound reach is 10 blocks plus 10 per star, so a player with 2 stars reaches 30 blocks
	 * from the launch point.
	 */
	private static final double BASE_RANGE = 10.0;
	private static final double RANGE_PER_STAR = 10.0;
	private static final double BASE_CURRENT_HEALTH_DAMAGE_SCALE = 0.10;
	private static final double CURRENT_HEALTH_DAMAGE_SCALE_PER_STAR = 0.05;
	/**
	 * Speeds are in blocks per tick, applied directly as position steps or as velocities.
	 */
	private static final double OUTBOUND_SPEED = 1.65;
	private static final double RETURN_SPEED = 2.0;
	private static final double PULL_SPEED = 1.15;
	private static final double FORWARD_EXIT_SPEED = 1.35;
	private static final double HIGH_EXIT_FORWARD_SPEED = 0.28;
	private static final double HIGH_EXIT_UPWARD_SPEED = 0.68;
	private static final double HIGH_ANCHOR_THRESHOLD = 0.35;
	/**
	 * 240 ticks, or 12 seconds at 20 ticks per second; past this the claw is finished whatever its
	 * mode.
	 */
	private static final int MAX_LIFE_TICKS = 20 * 12;

	/**
	 * Maps each player's UUID to the network entity id of that player's current claw. Entries are
	 * added in launch and removed in launch or finish.
	 */
	private static final Map<UUID, Integer> ACTIVE_CLAWS = new HashMap<>();

	private MachineryClawController() {
	}

	public static void launch(Entity source) {
		if (!(source instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level))
			return;

		// Any earlier claw is removed from the map and discarded before the new one spawns, so a
		// player keeps at most one tracked claw.
		Integer oldClawId = ACTIVE_CLAWS.remove(player.getUUID());
		if (oldClawId != null) {
			Entity oldClaw = level.getEntity(oldClawId);
			if (oldClaw instanceof MachineryclawEntity)
				oldClaw.discard();
		}

		double stars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars;
		// A NaN, infinite or negative star count is treated as 0, so the range and damage scale
		// cannot become non-finite or shrink below their base values.
		if (!Double.isFinite(stars) || stars < 0.0)
			stars = 0.0;
		Vec3 direction = player.getViewVector(1.0F);
		// If the view vector is degenerate, the direction is rebuilt from the player's pitch and
		// yaw.
		if (direction.lengthSqr() < 1.0e-6)
			direction = Vec3.directionFromRotation(player.getXRot(), player.getYRot());
		direction = direction.normalize();
		Vec3 start = leftHandPosition(player, 1.0F);

		MachineryclawEntity claw = new MachineryclawEntity(KamenRiderZzzModEntities.MACHINERYCLAW.get(), level);
		claw.setPos(start.x, start.y, start.z);
		claw.setOwnerId(player.getId());
		claw.setClawMode(MODE_FLYING);
		// The entity's own velocity stays zero. Each tick moves the claw by position using the
		// stored motion, so vanilla physics never drives it.
		claw.setDeltaMovement(Vec3.ZERO);
		claw.getPersistentData().putDouble("MachineryClawMotionX", direction.x * OUTBOUND_SPEED);
		claw.getPersistentData().putDouble("MachineryClawMotionY", direction.y * OUTBOUND_SPEED);
		claw.getPersistentData().putDouble("MachineryClawMotionZ", direction.z * OUTBOUND_SPEED);
		claw.getPersistentData().putDouble("MachineryClawStartX", start.x);
		claw.getPersistentData().putDouble("MachineryClawStartY", start.y);
		claw.getPersistentData().putDouble("MachineryClawStartZ", start.z);
		// The owner's feet height at launch is kept to decide later whether the block the claw
		// hits counts as raised.
		claw.getPersistentData().putDouble("MachineryClawOwnerStartY", player.getY());
		claw.getPersistentData().putDouble("MachineryClawRange", BASE_RANGE + stars * RANGE_PER_STAR);
		// Damage fraction is the configured percent plus percent per star, divided by 100. For
		// example, settings of 10 and 5 with 2 stars give 0.10 + 0.10 = 0.20 of the target's
		// current health.
		claw.getPersistentData().putDouble("MachineryClawDamageScale",
				ZzzSettingsConfig.get("machinery.skill1.percent") / 100.0
						+ stars * ZzzSettingsConfig.get("machinery.skill1.percent_star") / 100.0);
		faceMotion(claw, direction);
		// faceMotion has just pointed the claw along its flight, and that rotation is recorded as
		// the launch rotation.
		claw.setLaunchRotation(claw.getYRot(), claw.getXRot());
		level.addFreshEntity(claw);
		// The entity id is read after addFreshEntity, once the claw is in the level.
		ACTIVE_CLAWS.put(player.getUUID(), claw.getId());
	}

	@SubscribeEvent
	public static void onClawTick(EntityTickEvent.Pre event) {
		// Claws are only driven on the server, before their own tick. A claw is finished if its
		// owner is missing, is not a server player, is dead, is in another level, or the claw has
		// outlived MAX_LIFE_TICKS.
		if (!(event.getEntity() instanceof MachineryclawEntity claw) || claw.level().isClientSide())
			return;
		if (!(claw.level() instanceof ServerLevel level)) {
			claw.discard();
			return;
		}
		Entity ownerEntity = level.getEntity(claw.getOwnerId());
		if (!(ownerEntity instanceof ServerPlayer owner) || !owner.isAlive()
				|| owner.level() != claw.level() || claw.tickCount > MAX_LIFE_TICKS) {
			// The owner is passed only when it is still a player, so finish can clear that
			// player's map entry.
			finish(claw, ownerEntity instanceof Player player ? player : null);
			return;
		}

		switch (claw.getClawMode()) {
			case MODE_FLYING -> tickFlying(level, owner, claw);
			case MODE_PULL_OWNER -> tickPullOwner(level, owner, claw);
			case MODE_PULL_TARGET -> tickPullTarget(level, owner, claw);
			default -> tickReturning(owner, claw);
		}
	}

	private static void tickFlying(ServerLevel level, ServerPlayer owner, MachineryclawEntity claw) {
		Vec3 motion = new Vec3(
				claw.getPersistentData().getDouble("MachineryClawMotionX"),
				claw.getPersistentData().getDouble("MachineryClawMotionY"),
				claw.getPersistentData().getDouble("MachineryClawMotionZ"));
		// Zero stored motion, as when the data keys are absent, sends the claw straight into
		// returning.
		if (motion.lengthSqr() < 1.0e-6) {
			beginReturn(claw);
			return;
		}

		Vec3 from = claw.position();
		Vec3 to = from.add(motion);
		// Raycasts this tick's step against block collision shapes, ignoring fluids, with the claw
		// excluded as the source entity.
		BlockHitResult blockHit = level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER,
				ClipContext.Fluid.NONE, claw));
		// Squared distance to the block hit, or MAX_VALUE on a miss, so any entity hit then wins
		// the comparison below.
		double blockDistance = blockHit.getType() == HitResult.Type.MISS ? Double.MAX_VALUE
				: from.distanceToSqr(blockHit.getLocation());

		// Candidates come from the claw's box stretched along the step and grown by 0.35. Each
		// must also have its own box, grown by 0.30, crossed by the step's segment. The candidate
		// nearest the step's start is chosen; the owner and dead or spectating entities are
		// excluded.
		AABB sweptBox = claw.getBoundingBox().expandTowards(motion).inflate(0.35);
		LivingEntity hitEntity = level.getEntitiesOfClass(LivingEntity.class, sweptBox,
						target -> target != owner && target != claw && target.isAlive() && !target.isSpectator()).stream()
				.filter(target -> target.getBoundingBox().inflate(0.30).clip(from, to).isPresent())
				.min(Comparator.comparingDouble(target -> target.distanceToSqr(from)))
				.orElse(null);

		// Compares the squared distance to the entity's feet against the block's squared distance
		// plus 1. For example, a block hit 1.2 blocks away (1.44) still loses to an entity whose
		// feet are 1.5 blocks away (2.25 ≤ 2.44).
		if (hitEntity != null && from.distanceToSqr(hitEntity.position()) <= blockDistance + 1.0) {
			double damageScale = claw.getPersistentData().getDouble("MachineryClawDamageScale");
			// Damage is current health times the scale, so a 40-health target with scale 0.20
			// takes 8.
			float damage = (float) (hitEntity.getHealth() * damageScale);
			hitEntity.hurt(owner.damageSources().playerAttack(owner), damage);
			claw.setTargetId(hitEntity.getId());
			claw.setClawMode(MODE_PULL_TARGET);
			claw.setDeltaMovement(Vec3.ZERO);
			// The claw snaps to 55% of the target's height, and tickPullTarget keeps it there
			// while pulling.
			claw.setPos(hitEntity.getX(), hitEntity.getY() + hitEntity.getBbHeight() * 0.55, hitEntity.getZ());
			return;
		}

		if (blockHit.getType() != HitResult.Type.MISS) {
			// The anchor is moved back 0.08 blocks along the flight, so the claw rests just
			// outside the block face instead of inside it.
			Vec3 anchor = blockHit.getLocation().subtract(motion.normalize().scale(0.08));
			double launchY = claw.getPersistentData().getDouble("MachineryClawStartY");
			double ownerStartY = claw.getPersistentData().getDouble("MachineryClawOwnerStartY");
			// A hit counts as high when the struck block sits at least one block above the owner's
			// starting foot block, or when the anchor is more than 0.35 above the launch point.
			// For example, an owner standing at y 64.0 makes any block at y 65 or higher count as
			// raised.
			boolean hitRaisedBlock = blockHit.getBlockPos().getY() >= Mth.floor(ownerStartY) + 1;
			claw.getPersistentData().putBoolean("MachineryClawHighAnchor",
					hitRaisedBlock || anchor.y > launchY + HIGH_ANCHOR_THRESHOLD);
			claw.setPos(anchor.x, anchor.y, anchor.z);
			claw.setDeltaMovement(Vec3.ZERO);
			claw.setClawMode(MODE_PULL_OWNER);
			return;
		}

		// With no hit the claw takes the full step and starts returning once it is at least
		// maxRange from the launch point; squared values are compared to avoid a square root.
		claw.setPos(to.x, to.y, to.z);
		Vec3 start = new Vec3(
				claw.getPersistentData().getDouble("MachineryClawStartX"),
				claw.getPersistentData().getDouble("MachineryClawStartY"),
				claw.getPersistentData().getDouble("MachineryClawStartZ"));
		double maxRange = claw.getPersistentData().getDouble("MachineryClawRange");
		if (claw.position().distanceToSqr(start) >= maxRange * maxRange)
			beginReturn(claw);
	}

	private static void tickPullOwner(ServerLevel level, ServerPlayer owner, MachineryclawEntity claw) {
		// Measured from a point 45% up the owner's body; within 1.35 blocks the pull ends with the
		// exit boost and the claw returns.
		Vec3 toHook = claw.position().subtract(owner.position().add(0, owner.getBbHeight() * 0.45, 0));
		double distance = toHook.length();
		if (distance < 1.35) {
			applyBlockHookExitMotion(level, owner, claw);
			beginReturn(claw);
			return;
		}

		// Speed is 0.22 + 0.12 × distance, capped at 1.15. At 5 blocks that gives 0.82; from about
		// 7.75 blocks onward the cap applies.
		Vec3 pull = toHook.normalize().scale(Math.min(PULL_SPEED, 0.22 + distance * 0.12));
		owner.setDeltaMovement(pull);
		// Clearing fall distance keeps the pull from building fall damage. Marking hurtMarked and
		// sending the motion packet makes the client apply the server's velocity to the player.
		owner.fallDistance = 0.0F;
		owner.hurtMarked = true;
		level.getChunkSource().broadcastAndSend(owner, new ClientboundSetEntityMotionPacket(owner));
	}

	private static void applyBlockHookExitMotion(ServerLevel level, ServerPlayer owner, MachineryclawEntity claw) {
		// The exit direction is the horizontal part of the launch motion, falling back to the look
		// direction. If both are vertical, there is no horizontal push at all.
		Vec3 launchHorizontal = new Vec3(
				claw.getPersistentData().getDouble("MachineryClawMotionX"),
				0.0,
				claw.getPersistentData().getDouble("MachineryClawMotionZ"));
		if (launchHorizontal.lengthSqr() < 1.0e-6) {
			Vec3 look = owner.getLookAngle();
			launchHorizontal = new Vec3(look.x, 0.0, look.z);
		}
		if (launchHorizontal.lengthSqr() > 1.0e-6)
			launchHorizontal = launchHorizontal.normalize();
		else
			launchHorizontal = Vec3.ZERO;

		Vec3 exitMotion;
		// A high anchor gives a small forward push of 0.28 with an upward lift of 0.68, to carry
		// the player onto the ledge. Otherwise the player is flung forward at 1.35 with no lift.
		if (claw.getPersistentData().getBoolean("MachineryClawHighAnchor"))
			exitMotion = launchHorizontal.scale(HIGH_EXIT_FORWARD_SPEED).add(0, HIGH_EXIT_UPWARD_SPEED, 0);
		else
			exitMotion = launchHorizontal.scale(FORWARD_EXIT_SPEED);

		owner.setDeltaMovement(exitMotion);
		owner.fallDistance = 0.0F;
		owner.hurtMarked = true;
		level.getChunkSource().broadcastAndSend(owner, new ClientboundSetEntityMotionPacket(owner));
	}

	private static void tickPullTarget(ServerLevel level, ServerPlayer owner, MachineryclawEntity claw) {
		Entity targetEntity = level.getEntity(claw.getTargetId());
		// The pull stops and the claw returns if the target is no longer a loaded, living entity
		// in the owner's level.
		if (!(targetEntity instanceof LivingEntity target) || !target.isAlive()
				|| target.level() != owner.level()) {
			beginReturn(claw);
			return;
		}

		Vec3 destination = owner.position().add(0, owner.getBbHeight() * 0.45, 0);
		Vec3 pull = destination.subtract(target.position().add(0, target.getBbHeight() * 0.45, 0));
		double distance = pull.length();
		// Within 1.6 blocks the target's velocity is cut to a quarter and it is released, so it
		// stops near the owner instead of overshooting.
		if (distance < 1.6) {
			target.setDeltaMovement(target.getDeltaMovement().scale(0.25));
			target.hurtMarked = true;
			beginReturn(claw);
			return;
		}

		// Speed is 0.20 + 0.11 × distance, capped at 1.15. At 6 blocks that gives 0.86; from about
		// 8.64 blocks the cap applies.
		target.setDeltaMovement(pull.normalize().scale(Math.min(PULL_SPEED, 0.20 + distance * 0.11)));
		target.fallDistance = 0.0F;
		target.hurtMarked = true;
		level.getChunkSource().broadcastAndSend(target, new ClientboundSetEntityMotionPacket(target));
		// The claw is moved onto the target each tick, so the client line follows the pulled
		// entity.
		claw.setPos(target.getX(), target.getY() + target.getBbHeight() * 0.55, target.getZ());
	}

	private static void tickReturning(ServerPlayer owner, MachineryclawEntity claw) {
		Vec3 hand = leftHandPosition(owner, 1.0F);
		Vec3 returnVector = hand.subtract(claw.position());
		// The claw is finished once it is within 0.55 blocks of the hand. Otherwise it steps at
		// most 2.0 blocks toward the hand and never overshoots, because the step is capped at the
		// remaining distance.
		if (returnVector.lengthSqr() < 0.55 * 0.55) {
			finish(claw, owner);
			return;
		}
		Vec3 step = returnVector.normalize().scale(Math.min(RETURN_SPEED, returnVector.length()));
		claw.setDeltaMovement(Vec3.ZERO);
		claw.setPos(claw.getX() + step.x, claw.getY() + step.y, claw.getZ() + step.z);
	}

	private static void beginReturn(MachineryclawEntity claw) {
		// Clearing the target id to -1 means a later tick cannot resolve a stale target.
		claw.setTargetId(-1);
		claw.setClawMode(MODE_RETURNING);
		claw.setDeltaMovement(Vec3.ZERO);
	}

	/**
	 * The two-argument remove only deletes the entry while it still maps to this claw, so a newer
	 * claw's entry is left in place. The claw is discarded either way.
	 */
	private static void finish(MachineryclawEntity claw, Player owner) {
		if (owner != null)
			ACTIVE_CLAWS.remove(owner.getUUID(), claw.getId());
		claw.discard();
	}

	/**
	 * Starts from the interpolated feet position at eye height minus 0.55, then moves 0.32 blocks
	 * along the view and 0.52 blocks sideways. The sideways vector, (-cos yaw, 0, -sin yaw) scaled
	 * by -0.52, gives +0.52 on X when yaw is 0 and the player faces +Z, which is the player's
	 * left. The server and client renderer share this point.
	 */
	public static Vec3 leftHandPosition(Player player, float partialTick) {
		double x = Mth.lerp(partialTick, player.xOld, player.getX());
		double y = Mth.lerp(partialTick, player.yOld, player.getY());
		double z = Mth.lerp(partialTick, player.zOld, player.getZ());
		float yaw = Mth.lerp(partialTick, player.yRotO, player.getYRot()) * ((float) Math.PI / 180.0F);
		Vec3 look = player.getViewVector(partialTick).normalize();
		Vec3 right = new Vec3(-Mth.cos(yaw), 0.0, -Mth.sin(yaw));
		return new Vec3(x, y + player.getEyeHeight() - 0.55, z)
				.add(look.scale(0.32))
				.add(right.scale(-0.52));
	}

	/**
	 * 57.2957763671875 converts radians to degrees. Yaw uses atan2(-x, z) to match Minecraft's
	 * facing, and pitch is negated so upward motion gives a negative pitch. Copying both into the
	 * previous-rotation fields stops the client from interpolating from the default angle on the
	 * first frame.
	 */
	private static void faceMotion(MachineryclawEntity claw, Vec3 motion) {
		if (motion.lengthSqr() < 1.0e-6)
			return;
		double horizontal = Math.sqrt(motion.x * motion.x + motion.z * motion.z);
		claw.setYRot((float) (Mth.atan2(-motion.x, motion.z) * 57.2957763671875));
		claw.setXRot((float) (Mth.atan2(motion.y, horizontal) * -57.2957763671875));
		claw.yRotO = claw.getYRot();
		claw.xRotO = claw.getXRot();
	}
}
