/*
 * Runs the bomb nightmare's two server-side moves, a short melee attack and a wide explosion
 * skill, as per-entity tick counters kept in a weak map. tickBoss must run every tick. It first
 * advances a running skill, which blocks everything else, then a running attack, then counts down
 * the skill cooldown. Unless direct control is flagged, it starts the skill once the cooldown is
 * spent and the target is within 16 blocks. The other entry points only start moves; hits,
 * knockback and endings all happen inside tickBoss.
 */
package net.mcreator.kamenriderzzz.entity.nightmares.bombnightmare;

import java.util.WeakHashMap;

import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.entity.BombnightmareEntity;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class BombnightmareBossController {
	public static final double MELEE_RANGE = 2.0;
	private static final double SKILL_RANGE = 16.0;
	/**
	 * This is cos 70°, about 0.342: a dot product at or above it means a 140-degree frontal cone.
	 */
	private static final double MELEE_CONE_COS = Math.cos(Math.toRadians(70.0));
	/**
	 * The attack counter starts at 1, so the hit lands on the seventh tick and the attack ends
	 * when the counter passes 20.
	 */
	private static final int ATTACK_HIT_TICK = 8;
	private static final int ATTACK_LENGTH = 20;
	/**
	 * The skill counter starts at 0, so the explosion fires on the 45th tick and the skill ends on
	 * the 70th, which starts the 300-tick cooldown.
	 */
	private static final int SKILL_HIT_TICK = 45;
	private static final int SKILL_LENGTH = 69;
	private static final int SKILL_COOLDOWN = 300;
	private static final WeakHashMap<BombnightmareEntity, State> STATES = new WeakHashMap<>();

	private BombnightmareBossController() {}

	public static void tickBoss(BombnightmareEntity boss) {
		if (!(boss.level() instanceof ServerLevel level))
			return;
		State state = STATES.computeIfAbsent(boss, ignored -> new State());
		if (!boss.isAlive() || boss.isRemoved()) {
			boss.setCombatActive(false);
			return;
		}
		// A running skill returns early, so it freezes the boss and pauses the cooldown and the
		// attack logic.
		if (state.skillTick >= 0) {
			state.skillTick++;
			freeze(boss);
			if (state.skillTick == SKILL_HIT_TICK) {
				explodeSkill(level, boss);
			}
			if (state.skillTick > SKILL_LENGTH) {
				state.skillTick = -1;
				state.cooldown = SKILL_COOLDOWN;
				boss.setCombatActive(false);
			}
			return;
		}
		// There is no return here, so the cooldown keeps counting down while an attack plays.
		if (state.attackTick >= 0) {
			state.attackTick++;
			if (state.attackTick == ATTACK_HIT_TICK)
				basicHit(level, boss, state.attackTarget);
			if (state.attackTick > ATTACK_LENGTH) {
				state.attackTick = -1;
				state.attackTarget = null;
				boss.setCombatActive(false);
			}
		}
		if (state.cooldown > 0)
			state.cooldown--;
		if (boss.getPersistentData().getBoolean("OrdermFullDirectControl"))
			return;
		LivingEntity target = boss.getTarget();
		// The attack fields were reset above, so a skill can start on the same tick an attack
		// ends.
		if (state.cooldown <= 0 && state.attackTick < 0 && validTarget(boss, target)
				&& boss.distanceTo(target) <= SKILL_RANGE) {
			startSkill(boss, state, target);
		}
	}

	public static boolean isUsingSkill(BombnightmareEntity boss) {
		State state = STATES.get(boss);
		return state != null && state.skillTick >= 0;
	}

	/**
	 * Does nothing for a boss that has never been ticked. Otherwise it drops both moves and
	 * restarts the full cooldown.
	 */
	public static void cancelCombat(BombnightmareEntity boss) {
		State state = STATES.get(boss);
		if (state == null)
			return;
		state.attackTick = -1;
		state.attackTarget = null;
		state.skillTick = -1;
		state.cooldown = SKILL_COOLDOWN;
		boss.getNavigation().stop();
		boss.setCombatActive(false);
	}

	/**
	 * Basic attacks start only while the cooldown is above zero. Once it reaches zero this
	 * refuses, leaving tickBoss to start the skill.
	 */
	public static void tryStartBasicAttack(BombnightmareEntity boss) {
		State state = STATES.computeIfAbsent(boss, ignored -> new State());
		LivingEntity target = boss.getTarget();
		if (state.skillTick < 0 && state.attackTick < 0 && state.cooldown > 0 && validTarget(boss, target)) {
			startAttack(boss, state, target);
		}
	}

	/**
	 * Ignores the cooldown and refuses only while a move is running. An invalid target is still
	 * stored as attackTarget, and basicHit checks it again on the hit tick.
	 */
	public static boolean tryStartControlledAttack(BombnightmareEntity boss, LivingEntity target) {
		State state = STATES.computeIfAbsent(boss, ignored -> new State());
		if (state.skillTick >= 0 || state.attackTick >= 0)
			return false;
		if (validTarget(boss, target))
			boss.setTarget(target);
		startAttack(boss, state, target);
		return true;
	}

	public static boolean tryStartControlledSkill(BombnightmareEntity boss, LivingEntity target) {
		State state = STATES.computeIfAbsent(boss, ignored -> new State());
		if (state.skillTick >= 0 || state.attackTick >= 0)
			return false;
		if (validTarget(boss, target))
			boss.setTarget(target);
		startSkill(boss, state, target);
		return true;
	}

	private static void startAttack(BombnightmareEntity boss, State state, LivingEntity target) {
		state.attackTick = 1;
		state.attackTarget = target;
		boss.setCombatActive(true);
		boss.setAnimation(state.nextAttack2 ? "attack2" : "attack1");
		state.nextAttack2 = !state.nextAttack2;
	}

	private static void startSkill(BombnightmareEntity boss, State state, LivingEntity target) {
		state.attackTick = -1;
		state.attackTarget = null;
		state.skillTick = 0;
		boss.setCombatActive(true);
		if (target != null && target.isAlive()) {
			boss.lookAt(EntityAnchorArgument.Anchor.EYES, target.getEyePosition());
		}
		boss.getNavigation().stop();
		boss.setAnimation("skill1");
	}

	private static void basicHit(ServerLevel level, BombnightmareEntity boss, LivingEntity locked) {
		// The boss turns to the locked target only if it is in reach, so the cone below follows
		// that facing.
		if (validTarget(boss, locked) && boss.distanceTo(locked) <= MELEE_RANGE + locked.getBbWidth() * 0.5) {
			boss.lookAt(EntityAnchorArgument.Anchor.EYES, locked.getEyePosition());
		}
		Vec3 forward = horizontalLook(boss);
		// The box is only a coarse search. The exact reach is 2 plus half the target's width, for
		// example 2.3 for a 0.6-wide player.
		AABB area = boss.getBoundingBox().inflate(MELEE_RANGE + 0.8, 1.5, MELEE_RANGE + 0.8);
		for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area, e -> validTarget(boss, e))) {
			if (boss.distanceTo(target) > MELEE_RANGE + target.getBbWidth() * 0.5)
				continue;
			// The locked target is always hit; others only inside the frontal cone
			if (target != locked && !inCone(boss.position(), forward, target.position()))
				continue;
			// Clearing invulnerableTime lets this hit land even right after other damage.
			target.invulnerableTime = 0;
			// Damage is the flat value plus a percent of maximum health, so flat 4 and percent 5
			// on a 20-health target give 5. A rejected hit gets no knockback or effects.
			if (!target.hurt(boss.damageSources().mobAttack(boss),
					(float) (ZzzSettingsConfig.get("nightmare.bomb.normal.flat")
							+ target.getMaxHealth() * ZzzSettingsConfig.get("nightmare.bomb.normal.percent") / 100.0)))
				continue;
			Vec3 away = target.position().subtract(boss.position());
			Vec3 flat = new Vec3(away.x, 0.0, away.z);
			if (flat.lengthSqr() < 0.001)
				flat = forward;
			else
				flat = flat.normalize();
			// Half the hits launch the target up and away; the others use ordinary knockback of
			// strength 1.1.
			if (boss.getRandom().nextBoolean()) {
				target.setDeltaMovement(flat.x * 1.45, 0.90, flat.z * 1.45);
			} else {
				target.knockback(1.1, boss.getX() - target.getX(), boss.getZ() - target.getZ());
			}
			target.hurtMarked = true;
			syncMotion(target);
			explosionVisual(level, target.position().add(0.0, target.getBbHeight() * 0.5, 0.0), 18);
			level.playSound(null, target.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE,
					1.5F, 1.0F);
		}
	}

	private static void explodeSkill(ServerLevel level, BombnightmareEntity boss) {
		level.playSound(null, boss.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 3.0F,
				0.85F);
		for (int i = 0; i < 90; i++) {
			double angle = boss.getRandom().nextDouble() * Math.PI * 2.0;
			// The square root spreads the 90 particles evenly over the 16-block disc instead of
			// crowding the centre.
			double radius = Math.sqrt(boss.getRandom().nextDouble()) * SKILL_RANGE;
			double y = boss.getY() + boss.getRandom().nextDouble() * 7.0 - 2.0;
			level.sendParticles(ParticleTypes.EXPLOSION, boss.getX() + Math.cos(angle) * radius, y,
					boss.getZ() + Math.sin(angle) * radius, 1, 0.18, 0.18, 0.18, 0.04);
		}
		AABB area = boss.getBoundingBox().inflate(SKILL_RANGE);
		// This filter is wider than validTarget: it has no canAttack or creative-invulnerability
		// check, so any other living entity within 16 blocks is hit.
		for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area,
				e -> e != boss && e.isAlive() && !e.isRemoved() && boss.distanceTo(e) <= SKILL_RANGE)) {
			target.invulnerableTime = 0;
			target.hurt(boss.damageSources().mobAttack(boss),
					(float) (ZzzSettingsConfig.get("nightmare.bomb.skill1.flat")
							+ target.getMaxHealth() * ZzzSettingsConfig.get("nightmare.bomb.skill1.percent") / 100.0));
		}
	}

	private static void explosionVisual(ServerLevel level, Vec3 center, int count) {
		level.sendParticles(ParticleTypes.EXPLOSION, center.x, center.y, center.z, count, 0.65, 0.75, 0.65, 0.08);
	}

	private static void freeze(BombnightmareEntity boss) {
		// Runs on every skill tick so the boss neither walks nor drifts, while still turning to
		// face a valid target.
		boss.getNavigation().stop();
		boss.setDeltaMovement(Vec3.ZERO);
		boss.hurtMarked = true;
		LivingEntity target = boss.getTarget();
		if (validTarget(boss, target))
			boss.lookAt(EntityAnchorArgument.Anchor.EYES, target.getEyePosition());
	}

	private static boolean validTarget(BombnightmareEntity boss, LivingEntity target) {
		return target != null && target != boss && target.isAlive() && !target.isRemoved() && boss.canAttack(target)
				&& (!(target instanceof Player player) || !player.getAbilities().invulnerable);
	}

	private static Vec3 horizontalLook(BombnightmareEntity boss) {
		Vec3 look = boss.getLookAngle();
		Vec3 flat = new Vec3(look.x, 0.0, look.z);
		return flat.lengthSqr() < 0.001 ? new Vec3(0, 0, 1) : flat.normalize();
	}

	private static boolean inCone(Vec3 origin, Vec3 forward, Vec3 point) {
		Vec3 offset = new Vec3(point.x - origin.x, 0.0, point.z - origin.z);
		return offset.lengthSqr() < 0.001 || offset.normalize().dot(forward) >= MELEE_CONE_COS;
	}

	private static void syncMotion(LivingEntity target) {
		if (target instanceof ServerPlayer player)
			player.connection.send(new ClientboundSetEntityMotionPacket(target));
	}

	/**
	 * A tick value of -1 marks a move as idle. cooldown begins at 300, so a new boss waits that
	 * long before its first skill.
	 */
	private static final class State {
		int attackTick = -1;
		int skillTick = -1;
		int cooldown = SKILL_COOLDOWN;
		boolean nextAttack2;
		LivingEntity attackTarget;
	}
}
