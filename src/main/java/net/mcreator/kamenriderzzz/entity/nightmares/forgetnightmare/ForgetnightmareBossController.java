/*
 * Runs server-side combat for each boss entity. A per-boss BossState lives in a weak map and is
 * advanced once per call to tickBoss. That state drives alternating basic swings and a fixed
 * rotation of three skills: a travelling cone wave, a close-range blast that can slam targets into
 * walls, and eight tendrils that strike after a delay. Outside code can start swings and skills
 * through the tryStart methods or stop everything with cancelCombat. Visual effects reach clients
 * through ForgetVisualPacket, and sounds and particles are played at the same moments.
 */
package net.mcreator.kamenriderzzz.entity.nightmares.forgetnightmare;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.entity.ForgetnightmareEntity;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModMobEffects;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModSounds;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamback.ExdreamBackManager;
import net.mcreator.kamenriderzzz.skills.orderm.ordermfullcontrol.OrdermFullControlManager;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ForgetnightmareBossController {
	/**
	 * Used both as the reach of basic swings and as the range at which skill 2 is chosen
	 * automatically.
	 */
	public static final double MELEE_RANGE = 2.0;
	private static final double RANGED_SKILL_TRIGGER_RANGE = 16.0;
	private static final double SKILL3_BREAK_RANGE = 20.0;
	/**
	 * The cone constants are compared against the dot product of unit horizontal vectors, so a
	 * target passes when it lies within 70 degrees of the facing direction on either side.
	 */
	private static final double MELEE_CONE_COS = Math.cos(Math.toRadians(70.0D));
	private static final double SKILL2_CONE_COS = Math.cos(Math.toRadians(75.0D));
	private static final double WAVE_CONE_COS = Math.cos(Math.toRadians(50.0D));
	/**
	 * attackTick counts from 0 and resets to -1 once it exceeds 14, so one swing occupies 15
	 * ticks.
	 */
	private static final int ATTACK_LENGTH = 14;
	/**
	 * Set whenever a skill ends or combat is cancelled. It counts down only on ticks with no skill
	 * running.
	 */
	private static final int SKILL_COOLDOWN = 300;
	private static final int SKILL1_CHARGE_END = 35;
	/**
	 * The charge visual lasts 35 ticks, and the wave is released 5 ticks later at skillTick 40.
	 */
	private static final int SKILL1_WAVE_START = 40;
	private static final int SKILL2_HIT = 20;
	private static final int SKILL2_END = 28;
	private static final int SKILL3_START = 20;
	private static final int SKILL3_HIT = 50;
	private static final int SKILL3_END = 60;
	/**
	 * At 0.3 blocks per tick over 80 ticks, the wave front ends at (79+1)*0.3 = 24 blocks from its
	 * origin.
	 */
	private static final int WAVE_LIFE = 80;
	private static final double WAVE_SPEED = 0.3;
	/**
	 * Keys are weakly held, so a boss's state can disappear once nothing else references the
	 * entity.
	 */
	private static final WeakHashMap<ForgetnightmareEntity, BossState> BOSSES = new WeakHashMap<>();

	private ForgetnightmareBossController() {
	}

	public static void tickBoss(ForgetnightmareEntity boss) {
		// The state is created before the server check, so even a client-side call registers the
		// boss in the map.
		BossState state = BOSSES.computeIfAbsent(boss, ignored -> new BossState());
		if (!(boss.level() instanceof ServerLevel level))
			return;
		// This runs before the alive check, so pending wall impacts still resolve on ticks when
		// the boss is dead or removed.
		tickWallImpacts(level, boss, state);
		if (!boss.isAlive() || boss.isRemoved()) {
			boss.setSkillActive(false);
			return;
		}
		// The wave advances independently of skills and swings, so it keeps moving after skill 1
		// has finished.
		if (state.wave != null) {
			tickWave(level, boss, state.wave);
			if (state.wave.age >= WAVE_LIFE)
				state.wave = null;
		}
		// skillTick is incremented before dispatch, so the first skill tick handled is 1. The
		// early return skips swings, the cooldown countdown and skill selection for as long as a
		// skill runs.
		if (state.skill != Skill.NONE) {
			state.skillTick++;
			freeze(boss);
			switch (state.skill) {
				case SKILL1 -> tickSkill1(level, boss, state);
				case SKILL2 -> tickSkill2(level, boss, state);
				case SKILL3 -> tickSkill3(level, boss, state);
				default -> {
				}
			}
			return;
		}
		// An attackTick of -1 means idle. Damage lands exactly once, on attackHitTick (3 or 4).
		if (state.attackTick >= 0) {
			state.attackTick++;
			if (state.attackTick == state.attackHitTick)
				basicHit(level, boss);
			if (state.attackTick > ATTACK_LENGTH)
				state.attackTick = -1;
		}
		if (state.cooldown > 0)
			state.cooldown--;
		// Under direct control, automatic skill choice is skipped and the tryStartControlled
		// methods drive the boss instead.
		if (boss.getPersistentData().getBoolean("OrdermFullDirectControl"))
			return;
		LivingEntity target = boss.getTarget();
		int next = state.nextSkill;
		// Skill 2 is a short blast, so it waits until the target is within 2 blocks; skills 1 and
		// 3 fire within 16 blocks.
		double skillTriggerRange = next == 2 ? MELEE_RANGE : RANGED_SKILL_TRIGGER_RANGE;
		if (state.cooldown <= 0 && state.attackTick < 0 && validTarget(boss, target) && boss.distanceTo(target) <= skillTriggerRange) {
			// The rotation goes 1→2→3→1 (for example, 3 % 3 + 1 = 1). It advances only when a
			// skill actually starts, so a pending skill 2 holds the rotation until the target
			// comes close.
			state.nextSkill = state.nextSkill % 3 + 1;
			startSkill(level, boss, state, next, target);
		}
	}

	/**
	 * This returns false for a boss that has never been ticked, because no state exists for it
	 * yet.
	 */
	public static boolean isUsingSkill(ForgetnightmareEntity boss) {
		BossState state = BOSSES.get(boss);
		return state != null && state.skill != Skill.NONE;
	}

	/**
	 * Each live tendril gets a kind 6 visual so clients drop it. Setting the cooldown stops
	 * tickBoss from choosing a new skill right away. Any travelling wave is left untouched.
	 */
	public static void cancelCombat(ForgetnightmareEntity boss) {
		BossState state = BOSSES.get(boss);
		if (state == null)
			return;
		if (boss.level() instanceof ServerLevel level) {
			for (TendrilAssignment assignment : state.tendrils)
				sendVisual(level, 6, boss.getId(), assignment.target().getId(), assignment.index(), boss.position(), Vec3.ZERO, 0.0F, 1);
		}
		state.skill = Skill.NONE;
		state.skillTick = 0;
		state.skillTarget = null;
		state.tendrils.clear();
		state.wallImpacts.clear();
		state.attackTick = -1;
		state.cooldown = SKILL_COOLDOWN;
		boss.setSkillActive(false);
		boss.getNavigation().stop();
	}

	/**
	 * A swing starts only while the skill cooldown is running. At zero the method returns, leaving
	 * tickBoss to pick a skill instead.
	 */
	public static void tryStartAttack(ForgetnightmareEntity boss) {
		BossState state = BOSSES.computeIfAbsent(boss, ignored -> new BossState());
		if (state.skill != Skill.NONE || state.attackTick >= 0 || state.cooldown <= 0)
			return;
		// Swings alternate between attack1 (hit on tick 3) and attack2 (hit on tick 4). The first
		// swing is attack1 because nextAttack2 starts false.
		boolean attack2 = state.nextAttack2;
		state.nextAttack2 = !state.nextAttack2;
		state.attackTick = 0;
		state.attackHitTick = attack2 ? 4 : 3;
		boss.setAnimation(attack2 ? "attack2" : "attack1");
	}

	/**
	 * Unlike tryStartAttack, this ignores the cooldown and reports false only when a skill or
	 * swing is already running.
	 */
	public static boolean tryStartControlledAttack(ForgetnightmareEntity boss, LivingEntity target) {
		BossState state = BOSSES.computeIfAbsent(boss, ignored -> new BossState());
		if (state.skill != Skill.NONE || state.attackTick >= 0)
			return false;
		if (target != null && target.isAlive())
			boss.setTarget(target);
		boolean attack2 = state.nextAttack2;
		state.nextAttack2 = !state.nextAttack2;
		state.attackTick = 0;
		state.attackHitTick = attack2 ? 4 : 3;
		boss.setAnimation(attack2 ? "attack2" : "attack1");
		return true;
	}

	/**
	 * This bypasses both the cooldown and the range check but still advances the shared rotation.
	 * A null target is stored as skillTarget.
	 */
	public static boolean tryStartControlledSkill(ForgetnightmareEntity boss, LivingEntity target) {
		BossState state = BOSSES.computeIfAbsent(boss, ignored -> new BossState());
		if (state.skill != Skill.NONE || state.attackTick >= 0 || !(boss.level() instanceof ServerLevel level))
			return false;
		int number = state.nextSkill;
		state.nextSkill = state.nextSkill % 3 + 1;
		if (target != null && target.isAlive())
			boss.setTarget(target);
		startSkill(level, boss, state, number, target);
		return true;
	}

	/**
	 * Any number other than 1 or 2 maps to SKILL3. Any swing in progress is discarded.
	 */
	private static void startSkill(ServerLevel level, ForgetnightmareEntity boss, BossState state, int number, LivingEntity target) {
		state.attackTick = -1;
		state.skillTick = 0;
		state.skillTarget = target;
		state.skill = number == 1 ? Skill.SKILL1 : number == 2 ? Skill.SKILL2 : Skill.SKILL3;
		state.tendrils.clear();
		boss.setSkillActive(true);
		boss.getNavigation().stop();
		boss.setAnimation("skill" + number);
		// The skill 1 sound comes from the mod's registry holder; the others are looked up by an
		// id built from the skill number.
		level.playSound(null, boss.blockPosition(),
				number == 1 ? KamenRiderZzzModSounds.FORGETNIGHTMARESKILL1.get() :
						BuiltInRegistries.SOUND_EVENT.get(
								ResourceLocation.fromNamespaceAndPath(
										"kamen_rider_zzz",
										"forgetnightmareskill" + number)
						),
				SoundSource.HOSTILE, 2.0F, 1.0F);
		// Only skill 1 sends a charge visual, with radius 3.2, lasting until SKILL1_CHARGE_END.
		if (number == 1)
			sendVisual(level, 2, boss.getId(), 0, 0, boss.position(), Vec3.ZERO, 3.2F, SKILL1_CHARGE_END);
	}

	/**
	 * The wave and pending wall impacts are not cleared here, so both outlive the skill that
	 * created them.
	 */
	private static void finishSkill(ForgetnightmareEntity boss, BossState state) {
		state.skill = Skill.NONE;
		state.skillTick = 0;
		state.skillTarget = null;
		state.tendrils.clear();
		state.cooldown = SKILL_COOLDOWN;
		boss.setSkillActive(false);
	}

	private static void tickSkill1(ServerLevel level, ForgetnightmareEntity boss, BossState state) {
		if (state.skillTick == SKILL1_WAVE_START) {
			Vec3 direction = horizontalLook(boss);
			// The wave starts at 52% of the boss's height and 0.7 blocks ahead. The skill ends on
			// the same tick, freeing the boss while the wave travels.
			Vec3 origin = boss.position().add(0.0, boss.getBbHeight() * 0.52, 0.0).add(direction.scale(0.7));
			state.wave = new Wave(origin, direction);
			sendVisual(level, 3, 0, 0, 0, origin, direction, 100.0F, WAVE_LIFE);
			finishSkill(boss, state);
		}
	}

	private static void tickWave(ServerLevel level, ForgetnightmareEntity boss, Wave wave) {
		if (wave.age >= WAVE_LIFE)
			return;
		// The front grows linearly with age; for example, at age 9 it sits at 3.0 blocks. The
		// search box widens with it and extends 4 blocks up and down.
		double front = (wave.age + 1) * WAVE_SPEED;
		AABB area = new AABB(wave.origin, wave.origin).inflate(front + 2.5, 4.0, front + 2.5);
		for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area, entity -> entity != boss && validTarget(boss, entity) && !wave.hit.contains(entity.getId()))) {
			Vec3 offset = target.getBoundingBox().getCenter().subtract(wave.origin);
			Vec3 flat = new Vec3(offset.x, 0.0, offset.z);
			double distance = flat.length();
			// Targets almost exactly on the origin are skipped before normalizing. Anything more
			// than 50 degrees off the wave's direction is ignored.
			if (distance < 0.05 || flat.normalize().dot(wave.direction) < WAVE_CONE_COS)
				continue;
			boolean crossed = false;
			// Three bands trail the front at 0.72-block steps. At front 3.0 they sit at 3.0, 2.28
			// and 1.56, and a 0.6-wide target is caught at a horizontal distance within 1.02 of
			// any band.
			for (int band = 0; band < 3; band++) {
				double bandDistance = front - band * 0.72;
				if (bandDistance >= 0.0 && Math.abs(distance - bandDistance) <= 0.72 + target.getBbWidth() * 0.5) {
					crossed = true;
					break;
				}
			}
			// Each entity id can be hit at most once per wave; add returns false for an id already
			// recorded.
			if (!crossed || !wave.hit.add(target.getId()))
				continue;
			level.playSound(null, target.blockPosition(), KamenRiderZzzModSounds.FORGETDISAPPEAR.get(), SoundSource.HOSTILE, 2.0F, 1.0F);
			// Clearing invulnerableTime lets this hit land even right after other damage. Every
			// damage site in this class does the same.
			target.invulnerableTime = 0;
			target.hurt(boss.damageSources().mobAttack(boss), memoryAdjustedDamage(target, configuredDamage(target, "nightmare.forget.skill1.flat",
					"nightmare.forget.skill1.percent")));
			// Players without the memory effect also lose their inventory and progress.
			if (target instanceof ServerPlayer player && !hasMemoryEffect(player))
				erasePlayer(level, player);
		}
		++wave.age;
	}

	private static void erasePlayer(ServerLevel level, ServerPlayer player) {
		// Armor slot 1 is copied before clearContent empties it, then put back, so only that piece
		// survives.
		ItemStack leggings = player.getInventory().armor.get(1).copy();
		player.getInventory().clearContent();
		player.getInventory().armor.set(1, leggings);
		player.getInventory().setChanged();
		// These player variables are zeroed and then synced so the client sees the reset.
		KamenRiderZzzModVariables.PlayerVariables vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
		vars.stars = 0.0;
		vars.boards = 0.0;
		vars.balls = 0.0;
		vars.henshin = false;
		vars.syncPlayerVariables(player);
		// Six particle bursts are spread from the feet (i = 0) to the top of the hitbox (i = 5).
		for (int i = 0; i < 6; i++)
			level.sendParticles(ParticleTypes.FIREWORK, player.getX(), player.getY() + player.getBbHeight() * i / 5.0, player.getZ(), 22, 0.46, 0.18, 0.46, 0.12);
		sendVisual(level, 5, player.getId(), 0, 0, player.position(), Vec3.ZERO, 2.5F, 18);
	}

	private static void tickSkill2(ServerLevel level, ForgetnightmareEntity boss, BossState state) {
		if (state.skillTick == SKILL2_HIT)
			skill2Hit(level, boss, state);
		// This check uses >= rather than ==, so the skill ends on tick 28 even if ticks are
		// skipped.
		if (state.skillTick >= SKILL2_END)
			finishSkill(boss, state);
	}

	private static void skill2Hit(ServerLevel level, ForgetnightmareEntity boss, BossState state) {
		Vec3 forward = horizontalLook(boss);
		for (LivingEntity target : coneTargets(level, boss, 4.0, SKILL2_CONE_COS)) {
			target.invulnerableTime = 0;
			// Knockback and the wall-impact window apply only if hurt succeeded. Erasure below
			// runs either way.
			if (target.hurt(boss.damageSources().mobAttack(boss), memoryAdjustedDamage(target,
					configuredDamage(target, "nightmare.forget.skill2.flat", "nightmare.forget.skill2.percent")))) {
				// The direction passed is from the target toward the boss, which knockback turns
				// into a push away from the boss. The motion packet makes clients see the push
				// immediately.
				target.knockback(2.0, boss.getX() - target.getX(), boss.getZ() - target.getZ());
				level.getChunkSource().broadcastAndSend(target, new ClientboundSetEntityMotionPacket(target));
				// The target has 20 game ticks to hit a wall and take the extra damage.
				state.wallImpacts.add(new WallImpact(target, level.getGameTime() + 20L));
			}
			if (target instanceof ServerPlayer player && !hasMemoryEffect(player))
				erasePlayer(level, player);
		}
		Vec3 center = boss.position().add(0.0, boss.getBbHeight() * 0.55, 0.0).add(forward.scale(1.3));
		sendVisual(level, 1, 0, 0, 0, center, forward, 4.7F, 10);
		fireworkBurst(level, center, 65);
		explodeSound(level, center, 1.8F);
	}

	private static void tickWallImpacts(ServerLevel level, ForgetnightmareEntity boss, BossState state) {
		for (var iterator = state.wallImpacts.iterator(); iterator.hasNext(); ) {
			WallImpact impact = iterator.next();
			LivingEntity target = impact.target;
			// Impacts are dropped when the target dies or the window passes. A collision applies
			// the wall damage once and then drops the entry.
			if (!target.isAlive() || target.isRemoved() || level.getGameTime() > impact.expireTime) {
				iterator.remove();
				continue;
			}
			if (target.horizontalCollision) {
				target.invulnerableTime = 0;
				target.hurt(boss.damageSources().mobAttack(boss), memoryAdjustedDamage(target, (float) ZzzSettingsConfig.get("nightmare.forget.skill2.wall")));
				iterator.remove();
			}
		}
	}

	private static void tickSkill3(ServerLevel level, ForgetnightmareEntity boss, BossState state) {
		// Skill 3 timeline: tendrils attach at tick 20, are pruned each tick through 50, strike at
		// 50, and the skill ends at 60.
		if (state.skillTick == SKILL3_START)
			startTendrils(level, boss, state);
		if (state.skillTick >= SKILL3_START && state.skillTick <= SKILL3_HIT)
			pruneEscapedTendrils(level, boss, state);
		if (state.skillTick == SKILL3_HIT)
			hitTendrils(level, boss, state);
		if (state.skillTick >= SKILL3_END)
			finishSkill(boss, state);
	}

	private static void pruneEscapedTendrils(ServerLevel level, ForgetnightmareEntity boss, BossState state) {
		for (var iterator = state.tendrils.iterator(); iterator.hasNext(); ) {
			TendrilAssignment assignment = iterator.next();
			LivingEntity target = assignment.target();
			// Only players can escape by moving beyond 20 blocks; other entities are dropped only
			// when they stop being valid.
			boolean escaped = target instanceof Player && boss.distanceToSqr(target) > SKILL3_BREAK_RANGE * SKILL3_BREAK_RANGE;
			if (!validTarget(boss, target) || escaped) {
				sendVisual(level, 6, boss.getId(), target.getId(), assignment.index(), boss.position(), Vec3.ZERO, 0.0F, 1);
				iterator.remove();
			}
		}
	}

	private static void startTendrils(ServerLevel level, ForgetnightmareEntity boss, BossState state) {
		List<LivingEntity> targets = new ArrayList<>();
		// Under direct control, any valid living entity within 16 blocks (256 = 16 squared) is
		// eligible. Otherwise only players are, and in both cases the list is sorted nearest
		// first.
		if (boss.getPersistentData().getBoolean("OrdermFullDirectControl")) {
			targets.addAll(level.getEntitiesOfClass(LivingEntity.class, boss.getBoundingBox().inflate(16.0),
					candidate -> candidate != boss && validTarget(boss, candidate) && candidate.distanceToSqr(boss) <= 256.0));
			targets.sort(Comparator.comparingDouble(boss::distanceToSqr));
		} else {
			level.getPlayers(player -> validTarget(boss, player) && player.distanceToSqr(boss) <= 256.0)
					.stream().sorted(Comparator.comparingDouble(boss::distanceToSqr)).forEach(targets::add);
		}
		// If nobody is nearby, the skill's original target is used as a fallback. With no targets
		// at all, no tendrils are created.
		if (targets.isEmpty() && validTarget(boss, state.skillTarget))
			targets.add(state.skillTarget);
		if (targets.isEmpty())
			return;
		// Eight tendrils are dealt out round-robin. With targets A, B and C the order is A B C A B
		// C A B, so A and B get three each and C gets two.
		for (int index = 0; index < 8; index++) {
			LivingEntity target = targets.get(index % targets.size());
			state.tendrils.add(new TendrilAssignment(index, target));
			sendVisual(level, 4, boss.getId(), target.getId(), index, boss.position(), Vec3.ZERO, 0.0F, 30);
		}
	}

	private static void hitTendrils(ServerLevel level, ForgetnightmareEntity boss, BossState state) {
		// Tendrils on the same target are summed, so each target is damaged once.
		Map<LivingEntity, Integer> counts = new HashMap<>();
		for (TendrilAssignment assignment : state.tendrils) {
			if (validTarget(boss, assignment.target))
				counts.merge(assignment.target, 1, Integer::sum);
		}
		for (Map.Entry<LivingEntity, Integer> entry : counts.entrySet()) {
			LivingEntity target = entry.getKey();
			target.invulnerableTime = 0;
			// Damage is count × tendril value plus a percentage of max health. For example, 3
			// tendrils at 4 on a 20-health target with 10 percent gives 12 + 2 = 14 before the
			// memory adjustment. The percentage part does not scale with the count.
			target.hurt(boss.damageSources().mobAttack(boss), memoryAdjustedDamage(target, (float) (entry.getValue() * ZzzSettingsConfig.get("nightmare.forget.skill3.tendril")
					+ target.getMaxHealth() * ZzzSettingsConfig.get("nightmare.forget.skill3.percent") / 100.0)));
			Vec3 center = target.getBoundingBox().getCenter();
			level.sendParticles(ParticleTypes.EXPLOSION, center.x, center.y, center.z, 18, 0.72, 0.72, 0.72, 0.12);
			explodeSound(level, center, 1.5F);
		}
	}

	private static void basicHit(ServerLevel level, ForgetnightmareEntity boss) {
		// Turning to face the target first aligns the cone with it.
		faceTarget(boss, boss.getTarget());
		// With guaranteeLockedTarget set, the current target skips the angle check but still has
		// to be in range.
		for (LivingEntity target : coneTargets(level, boss, MELEE_RANGE, MELEE_CONE_COS, true)) {
			target.invulnerableTime = 0;
			if (target.hurt(boss.damageSources().mobAttack(boss),
					memoryAdjustedDamage(target, configuredDamage(target, "nightmare.forget.normal.flat", "nightmare.forget.normal.percent")))) {
				target.knockback(1.15, boss.getX() - target.getX(), boss.getZ() - target.getZ());
				level.getChunkSource().broadcastAndSend(target, new ClientboundSetEntityMotionPacket(target));
			}
		}
		Vec3 forward = horizontalLook(boss);
		Vec3 center = boss.position().add(0.0, boss.getBbHeight() * 0.55, 0.0).add(forward.scale(1.0));
		sendVisual(level, 1, 0, 0, 0, center, forward, 2.35F, 8);
		fireworkBurst(level, center, 34);
		explodeSound(level, center, 1.45F);
	}

	private static List<LivingEntity> coneTargets(ServerLevel level, ForgetnightmareEntity boss, double range, double coneCos) {
		return coneTargets(level, boss, range, coneCos, false);
	}

	private static List<LivingEntity> coneTargets(ServerLevel level, ForgetnightmareEntity boss, double range, double coneCos, boolean guaranteeLockedTarget) {
		Vec3 forward = horizontalLook(boss);
		// The box is inflated by range horizontally and 2.5 vertically. The precise check below
		// uses horizontal centre distance.
		AABB area = boss.getBoundingBox().inflate(range, 2.5, range);
		List<LivingEntity> result = new ArrayList<>();
		for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area, entity -> entity != boss && validTarget(boss, entity))) {
			Vec3 offset = target.getBoundingBox().getCenter().subtract(boss.getBoundingBox().getCenter());
			Vec3 flat = new Vec3(offset.x, 0.0, offset.z);
			boolean lockedTarget = guaranteeLockedTarget && target == boss.getTarget();
			// Range is measured between horizontal centres and allows half the target's width; for
			// example, a 0.6-wide target at 2.3 blocks still counts for a range of 2.0.
			if (flat.lengthSqr() <= 0.001 || flat.length() > range + target.getBbWidth() * 0.5)
				continue;
			if (lockedTarget || flat.normalize().dot(forward) >= coneCos)
				result.add(target);
		}
		return result;
	}

	private static void faceTarget(ForgetnightmareEntity boss, LivingEntity target) {
		if (!validTarget(boss, target))
			return;
		double dx = target.getX() - boss.getX();
		double dz = target.getZ() - boss.getZ();
		// Targets almost directly above or below are skipped so atan2 gets no degenerate input.
		if (dx * dx + dz * dz < 1.0E-6)
			return;
		// Subtracting 90 converts the atan2 angle to Minecraft's yaw, which measures from +Z.
		// Setting the previous-tick values too avoids an interpolated turn.
		float yaw = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
		boss.setYRot(yaw);
		boss.yRotO = yaw;
		boss.setYBodyRot(yaw);
		boss.yBodyRotO = yaw;
		boss.setYHeadRot(yaw);
		boss.yHeadRotO = yaw;
		boss.getLookControl().setLookAt(target, 180.0F, 180.0F);
	}

	/**
	 * Spectators, invulnerable players and domain owners are never valid targets.
	 */
	private static boolean validTarget(LivingEntity target) {
		return target != null && target.isAlive() && !target.isRemoved() && !target.isSpectator()
				&& !(target instanceof net.minecraft.world.entity.player.Player player && player.getAbilities().invulnerable)
				&& !ExdreamBackManager.isDomainOwner(target);
	}

	/**
	 * This also excludes entities that the full-control manager treats as friendly to the
	 * attacker.
	 */
	private static boolean validTarget(LivingEntity attacker, LivingEntity target) {
		return validTarget(target) && !OrdermFullControlManager.isFullControlFriendly(attacker, target);
	}

	private static boolean hasMemoryEffect(Player player) {
		return player.hasEffect(KamenRiderZzzModMobEffects.MEMORYEFFECT);
	}

	/**
	 * The multiplier is configured as a percentage; a value of 50 halves the damage for players
	 * with the memory effect.
	 */
	private static float memoryAdjustedDamage(LivingEntity target, float damage) {
		return target instanceof Player player && hasMemoryEffect(player)
				? damage * (float) (ZzzSettingsConfig.get("nightmare.forget.memory_multiplier") / 100.0)
				: damage;
	}

	/**
	 * Flat damage plus a share of max health; for example, flat 6 and 5 percent against 40 max
	 * health gives 6 + 2 = 8.
	 */
	private static float configuredDamage(LivingEntity target, String flatKey, String percentKey) {
		return (float) (ZzzSettingsConfig.get(flatKey)
				+ target.getMaxHealth() * ZzzSettingsConfig.get(percentKey) / 100.0);
	}

	private static void freeze(ForgetnightmareEntity boss) {
		boss.getNavigation().stop();
		Vec3 motion = boss.getDeltaMovement();
		// Vertical motion is kept so gravity and falling still act while the boss is frozen.
		boss.setDeltaMovement(0.0, motion.y, 0.0);
	}

	private static Vec3 horizontalLook(LivingEntity entity) {
		Vec3 look = entity.getViewVector(1.0F);
		Vec3 flat = new Vec3(look.x, 0.0, look.z);
		// When looking almost straight up or down, the flattened view vector is too short to
		// normalize, so the direction is rebuilt from yaw alone.
		return flat.lengthSqr() < 0.001
				? Vec3.directionFromRotation(0.0F, entity.getYRot()).normalize()
				: flat.normalize();
	}

	private static void fireworkBurst(ServerLevel level, Vec3 center, int count) {
		level.sendParticles(ParticleTypes.FIREWORK, center.x, center.y, center.z, count, 0.72, 0.62, 0.72, 0.13);
	}

	private static void explodeSound(ServerLevel level, Vec3 center, float volume) {
		level.playSound(null, center.x, center.y, center.z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, volume, 1.0F + level.random.nextFloat() * 0.12F);
	}

	/**
	 * The packet goes to every player in the dimension. The kinds used here are 1 for swing and
	 * blast bursts, 2 for the skill 1 charge, 3 for the wave, 4 for attaching a tendril, 5 for
	 * erasing a player and 6 for releasing a tendril.
	 */
	private static void sendVisual(ServerLevel level, int kind, int entityId, int targetId, int index, Vec3 position, Vec3 direction, float radius, int duration) {
		PacketDistributor.sendToPlayersInDimension(level, new ForgetVisualPacket(kind, entityId, targetId, index, position.x, position.y, position.z, direction.x, direction.y, direction.z, radius, duration));
	}

	private enum Skill {
		NONE, SKILL1, SKILL2, SKILL3
	}

	/**
	 * cooldown starts at 0, so a newly tracked boss may use its first skill, always skill 1, as
	 * soon as a valid target is in range.
	 */
	private static final class BossState {
		Skill skill = Skill.NONE;
		int skillTick;
		int cooldown;
		int nextSkill = 1;
		int attackTick = -1;
		int attackHitTick;
		boolean nextAttack2;
		LivingEntity skillTarget;
		Wave wave;
		final List<TendrilAssignment> tendrils = new ArrayList<>();
		final List<WallImpact> wallImpacts = new ArrayList<>();
	}

	private static final class Wave {
		final Vec3 origin;
		final Vec3 direction;
		/**
		 * Entity ids of everything this wave has already damaged, so each is hit at most once.
		 */
		final Set<Integer> hit = new HashSet<>();
		int age;

		Wave(Vec3 origin, Vec3 direction) {
			this.origin = origin;
			this.direction = direction;
		}
	}

	private record TendrilAssignment(int index, LivingEntity target) {
	}

	/**
	 * expireTime is an absolute game time; the entry is discarded once the level's game time
	 * exceeds it.
	 */
	private record WallImpact(LivingEntity target, long expireTime) {
	}
}
