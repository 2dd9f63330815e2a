/*
 * Runs the shadow nightmare boss's combat one tick at a time. tickBoss advances a per-boss
 * BossState held in a weak map, and that state drives the timed basic attack, the tendril skill,
 * the skill cooldown and a teleport behind distant targets. The tendril grows toward a target, or
 * along a fixed direction, and strikes the first valid entity on each tick's new segment. That
 * entity is damaged and bound through ShadowBindingManager, and the skill cooldown restarts only
 * after the binding ends. The melee goal and direct control enter through the tryStart methods,
 * and cancelCombat resets everything.
 */
package net.mcreator.kamenriderzzz.entity.nightmares.shadownightmare;

import java.util.Map;
import java.util.WeakHashMap;

import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.entity.ShadownightmareEntity;
import net.mcreator.kamenriderzzz.skills.orderm.ordermfullcontrol.OrdermFullControlManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ShadownightmareBossController {
	public static final double MELEE_RANGE = 2.0D;
	public static final double SKILL_RANGE = 12.0D;

	/**
	 * Cosine of 70 degrees: besides the primary target, only entities within 70 degrees either
	 * side of the boss's horizontal look are hit.
	 */
	private static final double MELEE_CONE_COS = Math.cos(Math.toRadians(70.0D));
	/**
	 * attackTick starts at 1 and is incremented before these checks, so the hit lands on tick 6
	 * and the attack resets once the counter reaches 19.
	 */
	private static final int ATTACK_HIT_TICK = 6;
	private static final int ATTACK_LENGTH_TICKS = 18;
	private static final int SKILL_COOLDOWN_TICKS = 400;
	/**
	 * The tendril appears at skill tick 20 and grows over 40 ticks, so hit checks run on ticks 20
	 * to 60 and a miss finishes on tick 61.
	 */
	private static final int TENDRIL_START_TICK = 20;
	private static final int TENDRIL_EXTEND_TICKS = 40;
	private static final int TELEPORT_COOLDOWN_TICKS = 100;
	private static final double TELEPORT_TRIGGER_DISTANCE = 10.0D;

	/**
	 * Weak keys let a discarded boss drop out, and tickBoss also removes the entry when the boss
	 * dies.
	 */
	private static final Map<ShadownightmareEntity, BossState> STATES = new WeakHashMap<>();

	private ShadownightmareBossController() {
	}

	public static void tickBoss(ShadownightmareEntity boss) {
		BossState state = STATES.computeIfAbsent(boss, ignored -> new BossState());
		// A dead or removed boss frees anything it bound before its state is discarded.
		if (!boss.isAlive() || boss.isRemoved()) {
			ShadowBindingManager.releaseBoundBy(boss);
			STATES.remove(boss);
			return;
		}

		if (state.attackTick > 0) {
			state.attackTick++;
			boss.getNavigation().stop();
			if (!OrdermFullControlManager.isDirectlyControlled(boss))
				faceTarget(boss, boss.getTarget());
			if (state.attackTick == ATTACK_HIT_TICK)
				performBasicHit(boss);
			if (state.attackTick > ATTACK_LENGTH_TICKS) {
				state.attackTick = 0;
				boss.setCombatActive(false);
			}
		}

		// While the skill runs, the boss stays frozen and no cooldown or teleport logic runs.
		if (state.skill != Skill.NONE) {
			freeze(boss);
			tickSkill(boss, state);
			return;
		}

		// The skill cooldown only starts once the bound target has been released
		boolean waitingForBinding = state.bindingCooldownTarget != null;
		boolean bindingJustEnded = false;
		// When the binding ends, the cooldown is refilled, and bindingJustEnded skips the
		// decrement on that tick so the full 400 ticks count from the next one.
		if (waitingForBinding && !ShadowBindingManager.isBoundBy(state.bindingCooldownTarget, boss)) {
			state.bindingCooldownTarget = null;
			state.cooldown = SKILL_COOLDOWN_TICKS;
			waitingForBinding = false;
			bindingJustEnded = true;
		}

		if (!waitingForBinding && !bindingJustEnded && state.cooldown > 0)
			state.cooldown--;
		if (state.teleportCooldown > 0)
			state.teleportCooldown--;
		// Under direct control the timers still run, but no skill or teleport starts on its own.
		if (OrdermFullControlManager.isDirectlyControlled(boss))
			return;

		LivingEntity target = boss.getTarget();
		if (!validTarget(boss, target))
			return;

		// Returning here keeps a teleport from starting in the same tick as the skill.
		if (state.attackTick == 0 && state.bindingCooldownTarget == null && state.cooldown <= 0 && boss.distanceTo(target) <= SKILL_RANGE) {
			startSkill(boss, state, target);
			return;
		}

		// The teleport cooldown is set only on success, so a failed position search is retried on
		// the next tick.
		if (state.attackTick == 0 && state.bindingCooldownTarget == null && state.teleportCooldown <= 0
				&& boss.distanceTo(target) >= TELEPORT_TRIGGER_DISTANCE && teleportBehind(boss, target))
			state.teleportCooldown = TELEPORT_COOLDOWN_TICKS;
	}

	/**
	 * A boss that has never been ticked has no state and reports false.
	 */
	public static boolean isUsingSkill(ShadownightmareEntity boss) {
		BossState state = STATES.get(boss);
		return state != null && state.skill != Skill.NONE;
	}

	/**
	 * Refuses while a skill or attack is running; on success tickBoss advances the attack from
	 * tick 1.
	 */
	public static boolean tryStartBasicAttack(ShadownightmareEntity boss) {
		BossState state = STATES.computeIfAbsent(boss, ignored -> new BossState());
		if (state.skill != Skill.NONE || state.attackTick != 0)
			return false;

		state.attackTick = 1;
		// Alternate between the two attack animations
		boolean attack2 = state.secondAttack;
		state.secondAttack = !state.secondAttack;
		boss.setCombatActive(true);
		boss.setAnimation(attack2 ? "attack2" : "attack1");
		return true;
	}

	/**
	 * An invalid target is ignored, and the attack goes ahead against the current target.
	 */
	public static boolean tryStartControlledAttack(ShadownightmareEntity boss, LivingEntity target) {
		if (target != null && validTarget(boss, target))
			boss.setTarget(target);
		return tryStartBasicAttack(boss);
	}

	/**
	 * Unlike the AI path, this ignores cooldown and range; with no valid target the tendril goes
	 * straight along the look direction.
	 */
	public static boolean tryStartControlledSkill(ShadownightmareEntity boss, LivingEntity target) {
		BossState state = STATES.computeIfAbsent(boss, ignored -> new BossState());
		if (state.skill != Skill.NONE || state.attackTick != 0 || state.bindingCooldownTarget != null)
			return false;

		if (validTarget(boss, target))
			startSkill(boss, state, target);
		else
			startForwardSkill(boss, state);
		return true;
	}

	/**
	 * Only the two cooldown counters are reset; a running attack, skill or binding is left as it
	 * is.
	 */
	public static void prepareDirectControl(ShadownightmareEntity boss) {
		BossState state = STATES.computeIfAbsent(boss, ignored -> new BossState());
		state.cooldown = 0;
		state.teleportCooldown = 0;
	}

	public static void cancelCombat(ShadownightmareEntity boss) {
		BossState state = STATES.get(boss);
		if (state == null)
			return;

		// Cancelling during a skill or a binding still costs the full cooldown, while cancelling a
		// plain attack does not.
		boolean interruptedSkill = state.skill != Skill.NONE || state.bindingCooldownTarget != null;
		// The stop visual is sent before skillTarget is cleared, so the packet still carries the
		// target id.
		stopExtensionVisual(boss, state);
		ShadowBindingManager.releaseBoundBy(boss);
		state.skill = Skill.NONE;
		state.skillTick = 0;
		state.skillTarget = null;
		state.skillDirection = null;
		state.bindingCooldownTarget = null;
		state.attackTick = 0;
		if (interruptedSkill)
			state.cooldown = SKILL_COOLDOWN_TICKS;
		boss.setCombatActive(false);
		boss.getNavigation().stop();
	}

	private static void startSkill(ShadownightmareEntity boss, BossState state, LivingEntity target) {
		state.skill = Skill.EXTENDING;
		state.skillTick = 0;
		state.skillTarget = target;
		state.skillDirection = null;
		// Clearing attackTick aborts any swing that has not yet hit.
		state.attackTick = 0;
		boss.setCombatActive(true);
		boss.getNavigation().stop();
		faceTarget(boss, target);
		boss.setAnimation("skill1");
	}

	private static void startForwardSkill(ShadownightmareEntity boss, BossState state) {
		// If the look vector normalizes to zero, it falls back to the horizontal facing.
		Vec3 direction = boss.getLookAngle().normalize();
		if (direction.lengthSqr() < 1.0E-6D)
			direction = horizontalLook(boss);

		state.skill = Skill.EXTENDING;
		state.skillTick = 0;
		state.skillTarget = null;
		state.skillDirection = direction;
		state.attackTick = 0;
		boss.setCombatActive(true);
		boss.getNavigation().stop();
		boss.setAnimation("skill1");
	}

	private static void tickSkill(ShadownightmareEntity boss, BossState state) {
		state.skillTick++;
		LivingEntity target = state.skillTarget;
		// && binds tighter than ||, so the skill ends when its target turns invalid or when it has
		// neither a target nor a direction.
		if (target != null && !validTarget(boss, target) || target == null && state.skillDirection == null) {
			finishSkill(boss, state);
			return;
		}

		if (target != null)
			faceTarget(boss, target);
		// The extend visual is sent once and lasts 40 ticks; a forward skill sends target id 0.
		if (state.skillTick == TENDRIL_START_TICK)
			sendVisual(boss, target, 1, TENDRIL_EXTEND_TICKS);

		if (state.skillTick >= TENDRIL_START_TICK && state.skillTick <= TENDRIL_START_TICK + TENDRIL_EXTEND_TICKS) {
			LivingEntity hit = findTendrilHit(boss, target, state.skillDirection, state.skillTick - TENDRIL_START_TICK);
			if (hit != null) {
				stopExtensionVisual(boss, state);
				// Damage is flat plus a percent of max health, for example flat 4, percent 5 and
				// max health 40 give 4 + 2 = 6.
				hit.hurt(boss.damageSources().mobAttack(boss),
						(float) (ZzzSettingsConfig.get("nightmare.shadow.skill1.flat") + hit.getMaxHealth() * ZzzSettingsConfig.get("nightmare.shadow.skill1.percent") / 100.0D));
				ShadowBindingManager.bind(boss, hit);
				state.skill = Skill.NONE;
				state.skillTick = 0;
				state.skillTarget = null;
				state.skillDirection = null;
				// The cooldown is not set here; tickBoss sets it once ShadowBindingManager no
				// longer reports the entity as bound.
				state.bindingCooldownTarget = hit;
				boss.setCombatActive(false);
				return;
			}
		}

		if (state.skillTick > TENDRIL_START_TICK + TENDRIL_EXTEND_TICKS)
			finishSkill(boss, state);
	}

	// Checks only the segment the tendril grew during this tick and returns the closest entity on it
	private static LivingEntity findTendrilHit(ShadownightmareEntity boss, LivingEntity intended, Vec3 fixedDirection, int extendTick) {
		Vec3 start = tendrilStart(boss);
		// The end is recomputed each tick, so the tendril follows a moving target; a forward skill
		// aims 12 blocks ahead.
		Vec3 end = intended != null ? intended.getBoundingBox().getCenter() : start.add(fixedDirection.normalize().scale(SKILL_RANGE));
		Vec3 delta = end.subtract(start);
		double totalLength = Math.min(SKILL_RANGE, delta.length());
		// A target almost at the start point counts as hit at once.
		if (totalLength < 0.01D)
			return intended;

		Vec3 direction = delta.normalize();
		// Example: length 12, extendTick 10 gives previous 12*9/40 = 2.7 and current 3.0, so only
		// 2.7 to 3.0 is tested; at extendTick 0 both clamp to 0.
		double previousLength = totalLength * Mth.clamp((extendTick - 1) / (double) TENDRIL_EXTEND_TICKS, 0.0D, 1.0D);
		double currentLength = totalLength * Mth.clamp(extendTick / (double) TENDRIL_EXTEND_TICKS, 0.0D, 1.0D);
		Vec3 from = start.add(direction.scale(previousLength));
		Vec3 to = start.add(direction.scale(currentLength));
		// The box inflated by 0.75 is only a coarse filter before the exact segment distance test.
		net.minecraft.world.phys.AABB area = new net.minecraft.world.phys.AABB(from, to).inflate(0.75D);

		// A candidate qualifies when its center lies within 0.48 plus half its width of the
		// segment (0.78 for width 0.6), and the one nearest the segment start wins.
		return boss.level().getEntitiesOfClass(LivingEntity.class, area, candidate -> validTarget(boss, candidate)).stream()
				.filter(candidate -> segmentDistanceSqr(from, to, candidate.getBoundingBox().getCenter()) <= Math.pow(0.48D + candidate.getBbWidth() * 0.5D, 2.0D))
				.min(java.util.Comparator.comparingDouble(candidate -> from.distanceToSqr(candidate.getBoundingBox().getCenter())))
				.orElse(null);
	}

	private static double segmentDistanceSqr(Vec3 a, Vec3 b, Vec3 point) {
		Vec3 ab = b.subtract(a);
		double lengthSqr = ab.lengthSqr();
		if (lengthSqr < 1.0E-8D)
			return point.distanceToSqr(a);

		// Projects the point onto ab and clamps t to the segment, for example a=(0,0,0),
		// b=(2,0,0), point (3,1,0) gives t=1.5 clamped to 1 and a result of 1.
		double t = Mth.clamp(point.subtract(a).dot(ab) / lengthSqr, 0.0D, 1.0D);
		return point.distanceToSqr(a.add(ab.scale(t)));
	}

	/**
	 * A miss or a lost target ends here and always costs the full cooldown.
	 */
	private static void finishSkill(ShadownightmareEntity boss, BossState state) {
		stopExtensionVisual(boss, state);
		state.skill = Skill.NONE;
		state.skillTick = 0;
		state.skillTarget = null;
		state.skillDirection = null;
		state.cooldown = SKILL_COOLDOWN_TICKS;
		boss.setCombatActive(false);
	}

	private static void stopExtensionVisual(ShadownightmareEntity boss, BossState state) {
		// Kind 2 with duration 0 tells clients to stop the extension visual.
		sendVisual(boss, state.skillTarget, 2, 0);
	}

	private static void performBasicHit(ShadownightmareEntity boss) {
		LivingEntity primaryTarget = boss.getTarget();
		if (!OrdermFullControlManager.isDirectlyControlled(boss))
			faceTarget(boss, primaryTarget);
		Vec3 look = horizontalLook(boss);
		net.minecraft.world.phys.AABB area = boss.getBoundingBox().inflate(MELEE_RANGE, 1.5D, MELEE_RANGE);

		for (LivingEntity target : boss.level().getEntitiesOfClass(LivingEntity.class, area, candidate -> validTarget(boss, candidate))) {
			// Only the horizontal offset counts; height is limited by the 1.5 vertical inflation
			// of the box.
			Vec3 offset = target.position().subtract(boss.position()).multiply(1.0D, 0.0D, 1.0D);
			// Reach grows with the target's width, for example 2 + 0.6/2 = 2.3.
			double range = MELEE_RANGE + target.getBbWidth() * 0.5D;
			// A zero offset is skipped because it has no direction for the cone test or the
			// knockback.
			if (offset.lengthSqr() < 1.0E-6D || offset.lengthSqr() > range * range)
				continue;
			// The primary target is always hit; others only inside the frontal cone
			if (target != primaryTarget && look.dot(offset.normalize()) < MELEE_CONE_COS)
				continue;

			// Blindness and knockback apply only when hurt reports that the damage landed.
			if (!target.hurt(boss.damageSources().mobAttack(boss),
					(float) (ZzzSettingsConfig.get("nightmare.shadow.normal.flat") + target.getMaxHealth() * ZzzSettingsConfig.get("nightmare.shadow.normal.percent") / 100.0D)))
				continue;

			if (!ShadowBindingManager.isBlindnessImmune(target))
				target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 60, 0, false, false));
			Vec3 knockback = offset.normalize().scale(1.15D);
			target.push(knockback.x, 0.22D, knockback.z);
			// hurtMarked makes the pushed velocity reach the client.
			target.hurtMarked = true;
		}
	}

	private static boolean teleportBehind(ShadownightmareEntity boss, LivingEntity target) {
		if (!(boss.level() instanceof ServerLevel level))
			return false;

		Vec3 old = boss.position();
		// The wanted spot is one block behind where the target faces horizontally.
		Vec3 wanted = target.position().subtract(horizontalLook(target));
		Vec3 safe = findSafePosition(level, boss, wanted, 0.6D);
		if (safe == null)
			return false;

		for (int i = 0; i <= 10; i++)
			level.sendParticles(ParticleTypes.LARGE_SMOKE, old.x, old.y + i * 0.2D, old.z, 9, 0.34D, 0.1D, 0.34D, 0.035D);
		level.playSound(null, old.x, old.y, old.z, SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 1.2F, 1.0F);
		boss.teleportTo(safe.x, safe.y, safe.z);
		faceTarget(boss, target);
		level.playSound(null, safe.x, safe.y, safe.z, SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 1.2F, 1.0F);
		return true;
	}

	// Tries nearby spots around the wanted position that are free of blocks and fluids and have solid ground below
	private static Vec3 findSafePosition(ServerLevel level, LivingEntity entity, Vec3 wanted, double search) {
		// Tries 5 heights times 9 offsets, 45 spots in order, preferring the same height and then
		// alternately above and below; the diagonals at 0.7 are about one step out, scaled by
		// search.
		double[] vertical = {0.0D, 1.0D, -1.0D, 2.0D, -2.0D};
		double[][] offsets = {{0.0D, 0.0D}, {1.0D, 0.0D}, {-1.0D, 0.0D}, {0.0D, 1.0D}, {0.0D, -1.0D}, {0.7D, 0.7D}, {-0.7D, 0.7D},
				{0.7D, -0.7D}, {-0.7D, -0.7D}};

		for (double y : vertical) {
			for (double[] offset : offsets) {
				Vec3 pos = wanted.add(offset[0] * search, y, offset[1] * search);
				net.minecraft.world.phys.AABB moved = entity.getBoundingBox().move(pos.subtract(entity.position()));
				// Ground is checked just below the feet, so the spot must stand on a block with a
				// collision shape.
				BlockPos floor = BlockPos.containing(pos.x, pos.y - 0.08D, pos.z);
				if (level.noCollision(entity, moved) && level.getFluidState(BlockPos.containing(pos)).isEmpty()
						&& !level.getBlockState(floor).getCollisionShape(level, floor).isEmpty())
					return pos;
			}
		}
		return null;
	}

	private static Vec3 tendrilStart(ShadownightmareEntity boss) {
		Vec3 forward = horizontalLook(boss);
		// The forward vector turned 90 degrees gives the boss's right side; the tendril starts at
		// 58 percent of its height, 0.62 to that side.
		Vec3 right = new Vec3(-forward.z, 0.0D, forward.x).normalize();
		return boss.position().add(0.0D, boss.getBbHeight() * 0.58D, 0.0D).add(right.scale(0.62D));
	}

	private static void freeze(ShadownightmareEntity boss) {
		boss.getNavigation().stop();
		// Vertical velocity is kept so the boss still falls while frozen.
		boss.setDeltaMovement(0.0D, boss.getDeltaMovement().y, 0.0D);
		boss.setCombatActive(true);
	}

	private static void faceTarget(ShadownightmareEntity boss, LivingEntity target) {
		if (!validTarget(boss, target))
			return;
		double dx = target.getX() - boss.getX();
		double dz = target.getZ() - boss.getZ();
		// A target straight above or below has no horizontal direction, so the facing is left
		// unchanged.
		if (dx * dx + dz * dz < 1.0E-6D)
			return;

		// Converts radians to degrees and subtracts 90 because Minecraft yaw 0 faces +Z; the
		// previous-rotation fields are set too, so clients do not interpolate a turn.
		float yaw = (float) (Mth.atan2(dz, dx) * 57.2957763671875D) - 90.0F;
		boss.setYRot(yaw);
		boss.yRotO = yaw;
		boss.setYBodyRot(yaw);
		boss.yBodyRotO = yaw;
		boss.setYHeadRot(yaw);
		boss.yHeadRotO = yaw;
		boss.getLookControl().setLookAt(target, 180.0F, 180.0F);
	}

	private static Vec3 horizontalLook(Entity entity) {
		Vec3 look = entity.getViewVector(1.0F).multiply(1.0D, 0.0D, 1.0D);
		// When the view is nearly vertical, the horizontal direction is rebuilt from yaw alone.
		return look.lengthSqr() < 1.0E-6D ? Vec3.directionFromRotation(0.0F, entity.getYRot()).normalize() : look.normalize();
	}

	private static boolean validTarget(ShadownightmareEntity boss, LivingEntity target) {
		// Players whose abilities mark them invulnerable are excluded.
		return target != null && target != boss && target.isAlive() && !target.isRemoved() && target.level() == boss.level() && !target.isSpectator()
				&& boss.canAttack(target) && !(target instanceof Player player && player.getAbilities().invulnerable);
	}

	private static void sendVisual(ShadownightmareEntity boss, LivingEntity target, int kind, int duration) {
		if (!(boss.level() instanceof ServerLevel level))
			return;
		PacketDistributor.sendToPlayersInDimension(level, new ShadowVisualPacket(kind, boss.getId(), target == null ? 0 : target.getId(), duration));
	}

	private enum Skill {
		NONE, EXTENDING
	}

	private static final class BossState {
		/**
		 * 0 means idle; otherwise this is the current tick of the basic attack.
		 */
		int attackTick;
		int cooldown;
		int teleportCooldown;
		int skillTick;
		boolean secondAttack;
		Skill skill = Skill.NONE;
		LivingEntity skillTarget;
		Vec3 skillDirection;
		/**
		 * Non-null while an entity bound by the skill is still held; it blocks new skills and
		 * teleports.
		 */
		LivingEntity bindingCooldownTarget;
	}
}
