/*
 * Runs the server-side combat loop for the Kingnightmare boss, keeping one state record per boss
 * entity in a weak map so the record can be dropped once the entity itself is no longer
 * referenced. The entity is expected to call tickBoss every tick; each call first advances any
 * tornadoes, lightning beams and wall-impact checks still alive, then advances the current skill
 * or basic attack, and finally may pick the next skill from a fixed 1→2→3 rotation. External
 * callers start basic attacks or directly controlled actions through the tryStart methods, which
 * share the same state, combo order and skill rotation as the automatic path. Visual effects are
 * pushed to clients as KingVisualPacket messages, and damage amounts come from settings keys.
 */
package net.mcreator.kamenriderzzz.entity.nightmares.kingnightmare;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import net.mcreator.kamenriderzzz.client.lighting.lightingbody.ElectricedEntitySyncPacket;
import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.entity.KingnightmareEntity;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModMobEffects;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModSounds;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public final class KingnightmareBossController {
	/**
	 * Melee reach before adding half the victim's width; a 0.6-wide target is hit out to 2.3
	 * blocks.
	 */
	public static final double MELEE_RANGE = 2.0D;

	private static final double SKILL_RANGE = 16.0D;
	/**
	 * Cosine of 70°, about 0.342, so the melee cone spans 140° around the boss's flat facing.
	 */
	private static final double MELEE_CONE_COS = Math.cos(Math.toRadians(70.0D));
	/**
	 * Tick numbers below are counted from the start of the attack or skill. For example, the skill
	 * 1 tornado spawns on tick 10 and the skill ends on tick 50.
	 */
	private static final int ATTACK_HIT_TICK = 8;
	private static final int ATTACK_LENGTH = 20;
	private static final int SKILL_COOLDOWN = 300;
	private static final int SKILL1_LAUNCH = 10;
	private static final int SKILL1_END = 50;
	private static final int SKILL2_HIT = 20;
	private static final int SKILL2_END = 46;
	private static final int SKILL3_LAUNCH = 15;
	private static final int SKILL3_END = 75;
	private static final int TORNADO_LIFE = 40;
	private static final int LIGHTNING_LIFE = 60;
	private static final int CONTINUOUS_HIT_INTERVAL = 5;
	private static final double TORNADO_SPEED = 0.75D;
	private static final double LIGHTNING_SPEED = 1.50D;

	/**
	 * Weak keys let a removed boss's state be collected without explicit cleanup.
	 */
	private static final WeakHashMap<KingnightmareEntity, BossState> BOSSES = new WeakHashMap<>();

	private KingnightmareBossController() {
	}

	public static void tickBoss(KingnightmareEntity boss) {
		// Client-side copies of the entity never run combat logic.
		if (!(boss.level() instanceof ServerLevel level)) return;

		BossState state = BOSSES.computeIfAbsent(boss, ignored -> new BossState());

		// Projectiles and wall checks are advanced before the death check, so effects already
		// launched still travel and deal damage after the boss dies.
		tickTornadoes(level, boss, state);
		tickLightningBeams(level, boss, state);
		tickWallImpacts(level, boss, state);

		if (!boss.isAlive() || boss.isRemoved()) {
			boss.setCombatActive(false);
			return;
		}

		// While a skill runs, the method returns early, so the cooldown does not count down and no
		// basic attack advances.
		if (state.skill != Skill.NONE) {
			state.skillTick++;
			freeze(boss);

			if (state.skill == Skill.SKILL1 && state.skillTick == SKILL1_LAUNCH) launchTornado(level, boss, state);
			if (state.skill == Skill.SKILL2 && state.skillTick == SKILL2_HIT) strikeAll(level, boss);
			if (state.skill == Skill.SKILL3 && state.skillTick == SKILL3_LAUNCH) launchLightning(level, boss, state);

			// Picks the final tick for the running skill: 50 for skill 1, 46 for skill 2 and 75
			// for skill 3.
			int end = state.skill == Skill.SKILL1 ? SKILL1_END : (state.skill == Skill.SKILL2 ? SKILL2_END : SKILL3_END);
			if (state.skillTick >= end) finishSkill(boss, state);
			return;
		}

		// An attackTick of -1 means idle. Otherwise the swing lands on tick 8 and the attack is
		// cleared once the count passes 20, on tick 21.
		if (state.attackTick >= 0) {
			state.attackTick++;
			if (state.attackTick == ATTACK_HIT_TICK) basicHit(level, boss, state.attackTarget);
			if (state.attackTick > ATTACK_LENGTH) {
				state.attackTick = -1;
				state.attackTarget = null;
				boss.setCombatActive(false);
			}
		}

		// The countdown also runs during a basic attack, but a new skill can only start once the
		// swing has finished.
		if (state.cooldown > 0) state.cooldown--;

		// ORDERM 완전 수동 조종 중에는 자동 스킬 사용을 억제한다.
		if (boss.getPersistentData().getBoolean("OrdermFullDirectControl")) return;

		LivingEntity target = boss.getTarget();
		if (state.cooldown <= 0 && state.attackTick < 0 && validTarget(boss, target) && boss.distanceTo(target) <= SKILL_RANGE) {
			// The rotation 1→2→3→1 comes from n % 3 + 1; for example, 3 % 3 + 1 = 1.
			int skill = state.nextSkill;
			state.nextSkill = state.nextSkill % 3 + 1;
			startSkill(boss, state, skill, target);
		}
	}

	public static boolean isUsingSkill(KingnightmareEntity boss) {
		BossState state = BOSSES.get(boss);
		return state != null && state.skill != Skill.NONE;
	}

	/**
	 * Clears all pending projectiles and wall checks and applies a full 300-tick cooldown, so the
	 * boss cannot use a skill right after being cancelled.
	 */
	public static void cancelCombat(KingnightmareEntity boss) {
		BossState state = BOSSES.get(boss);
		if (state == null) return;
		state.skill = Skill.NONE;
		state.skillTick = 0;
		state.attackTick = -1;
		state.attackTarget = null;
		state.tornadoes.clear();
		state.beams.clear();
		state.wallImpacts.clear();
		state.cooldown = SKILL_COOLDOWN;
		boss.setCombatActive(false);
		boss.getNavigation().stop();
	}

	/**
	 * Rejects the request when cooldown is 0 or below. Basic swings therefore only happen while
	 * the skill cooldown is still running; once it reaches zero, tickBoss starts a skill instead.
	 */
	public static void tryStartBasicAttack(KingnightmareEntity boss) {
		BossState state = BOSSES.computeIfAbsent(boss, ignored -> new BossState());
		LivingEntity target = boss.getTarget();
		if (state.skill != Skill.NONE || state.attackTick >= 0 || state.cooldown <= 0 || !validTarget(boss, target))
			return;
		startBasic(boss, state, target);
	}

	/**
	 * Unlike the AI path, this ignores the cooldown and starts the swing even when the target is
	 * invalid or null. basicHit then simply hits whatever is inside the cone.
	 */
	public static boolean tryStartControlledAttack(KingnightmareEntity boss, LivingEntity target) {
		BossState state = BOSSES.computeIfAbsent(boss, ignored -> new BossState());
		if (state.skill != Skill.NONE || state.attackTick >= 0) return false;

		if (validTarget(boss, target)) boss.setTarget(target);
		startBasic(boss, state, target); // 콤보 순서를 그대로 사용
		return true;
	}

	public static boolean tryStartControlledSkill(KingnightmareEntity boss, LivingEntity target) {
		BossState state = BOSSES.computeIfAbsent(boss, ignored -> new BossState());
		if (state.skill != Skill.NONE || state.attackTick >= 0) return false;

		if (validTarget(boss, target)) boss.setTarget(target);
		int skill = state.nextSkill;
		state.nextSkill = state.nextSkill % 3 + 1; // ORDERM과 AI가 같은 스킬 순환을 공유
		startSkill(boss, state, skill, target);
		return true;
	}

	/**
	 * Alternates between attack1 and attack2 animations on each call.
	 */
	private static void startBasic(KingnightmareEntity boss, BossState state, LivingEntity target) {
		state.attackTick = 1;
		state.attackTarget = target;
		boss.setCombatActive(true);
		boss.setAnimation(state.nextAttack2 ? "attack2" : "attack1");
		state.nextAttack2 = !state.nextAttack2;
	}

	/**
	 * Starting a skill cancels any basic swing in progress. skillTarget keeps the aim point that
	 * the tornado and lightning launches read later.
	 */
	private static void startSkill(KingnightmareEntity boss, BossState state, int number, LivingEntity target) {
		state.attackTick = -1;
		state.attackTarget = null;
		state.skillTick = 0;
		state.skill = number == 1 ? Skill.SKILL1 : number == 2 ? Skill.SKILL2 : Skill.SKILL3;
		state.skillTarget = target;
		if (target != null && target.isAlive()) boss.lookAt(EntityAnchorArgument.Anchor.EYES, target.getEyePosition());
		boss.getNavigation().stop();
		boss.setCombatActive(true);
		boss.setAnimation("skill" + number);
	}

	private static void finishSkill(KingnightmareEntity boss, BossState state) {
		state.skill = Skill.NONE;
		state.skillTick = 0;
		state.skillTarget = null;
		state.cooldown = SKILL_COOLDOWN;
		boss.setCombatActive(false);
	}

	/**
	 * The locked target only makes the boss turn toward it when in reach. Every valid entity
	 * within reach is hit, but entities other than the locked one must also lie inside the facing
	 * cone, which is measured after that turn.
	 */
	private static void basicHit(ServerLevel level, KingnightmareEntity boss, LivingEntity locked) {
		if (validTarget(boss, locked) && boss.distanceTo(locked) <= MELEE_RANGE + locked.getBbWidth() * 0.5D)
			boss.lookAt(EntityAnchorArgument.Anchor.EYES, locked.getEyePosition());
		Vec3 forward = horizontalLook(boss);
		// The search box is padded 0.8 past melee reach so wide targets whose centres lie outside
		// it are still found; the exact distance check follows.
		AABB area = boss.getBoundingBox().inflate(MELEE_RANGE + 0.8D, 1.5D, MELEE_RANGE + 0.8D);
		for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area, e -> validTarget(boss, e))) {
			if (boss.distanceTo(target) > MELEE_RANGE + target.getBbWidth() * 0.5D) continue;
			if (target != locked && !inCone(boss.position(), forward, target.position(), MELEE_CONE_COS)) continue;
			// Resetting invulnerability frames lets this hit land even if the target was just
			// damaged by another source.
			target.invulnerableTime = 0;
			if (!target.hurt(boss.damageSources().mobAttack(boss),
					configuredDamage(target, "nightmare.king.normal.flat", "nightmare.king.normal.percent"))) continue;
			applyRedElectriced(target, 100);
			// Vanilla knockback pushes away from the given offset, so passing boss-minus-target
			// drives the victim away from the boss with strength 1.1.
			target.knockback(0.55D * 2.0D, boss.getX() - target.getX(), boss.getZ() - target.getZ());
			syncMotion(target);
			level.sendParticles((SimpleParticleType) KamenRiderZzzModParticleTypes.REDPARTICLE.get(), target.getX(),
					target.getY() + target.getBbHeight() * 0.5D, target.getZ(), 45, 0.5D, 0.7D, 0.5D, 0.08D);
		}
	}

	private static void launchTornado(ServerLevel level, KingnightmareEntity boss, BossState state) {
		level.playSound(null, boss.blockPosition(),
				(SoundEvent) KamenRiderZzzModSounds.KINGNIGHTMARESKILL1.get(),
				SoundSource.HOSTILE, 2.0F, 1.0F);
		// The tornado is aimed horizontally only, starting at about half the boss's height.
		Vec3 direction = aimedDirection(boss, state.skillTarget, false);
		Vec3 origin = boss.position().add(0.0D, boss.getBbHeight() * 0.52D, 0.0D);
		state.tornadoes.add(new Tornado(origin, direction));
		sendVisual(level, 3, boss.getId(), origin, origin, 3);
	}

	private static void tickTornadoes(ServerLevel level, KingnightmareEntity boss, BossState state) {
		Iterator<Tornado> it = state.tornadoes.iterator();
		while (it.hasNext()) {
			Tornado tornado = it.next();
			// The age is incremented as part of the check, so a tornado makes 40 movement steps.
			// At 0.75 blocks per step it can reach about 30 blocks unless a block stops it.
			if (tornado.age++ >= TORNADO_LIFE) {
				it.remove();
				continue;
			}

			if (!tornado.stopped) {
				Vec3 segmentStart = tornado.position;
				Vec3 desired = segmentStart.add(tornado.direction.scale(TORNADO_SPEED));
				BlockHitResult block = level.clip(new ClipContext(segmentStart, desired,
						ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, boss));
				// On a block hit, the tip stops at the impact point and stays there. It keeps
				// dealing damage until its life runs out.
				Vec3 segmentEnd = block.getType() == HitResult.Type.MISS ? desired : block.getLocation();
				tornado.position = segmentEnd;
				if (block.getType() != HitResult.Type.MISS) tornado.stopped = true;
			}

			// Damage pulses on age 1 and every 5th age, which gives ages 1, 5, 10 … 40: nine
			// pulses at most.
			if (tornado.age == 1 || tornado.age % CONTINUOUS_HIT_INTERVAL == 0)
				damageInsideTornado(level, boss, state, tornado);
			// Resent every tick with the fixed origin and the current tip, so clients draw the
			// full length grown so far.
			sendVisual(level, 3, boss.getId(), tornado.origin, tornado.position, 3);
		}
	}

	private static void damageInsideTornado(ServerLevel level, KingnightmareEntity boss, BossState state,
			Tornado tornado) {
		Vec3 axis = tornado.position.subtract(tornado.origin);
		double lengthSqr = axis.lengthSqr();
		// Skips the pulse when the tip has not yet moved away from the origin, which also avoids
		// dividing by zero.
		if (lengthSqr < 0.001D) return;
		AABB area = new AABB(tornado.origin, tornado.position).inflate(1.7D);
		for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area, e -> validTarget(boss, e))) {
			Vec3 center = target.getBoundingBox().getCenter();
			// Projects the target centre onto the origin-to-tip axis and clamps the result to 0..1
			// to find the nearest point on the segment.
			double progress = Mth.clamp(center.subtract(tornado.origin).dot(axis) / lengthSqr, 0.0D, 1.0D);
			Vec3 closest = tornado.origin.add(axis.scale(progress));
			// The hit radius widens from 0.18 at the origin to 1.5 at the tip, plus half the
			// target's width. For example, at progress 0.5 a 0.6-wide mob is hit within 0.84 + 0.3
			// = 1.14 blocks of the axis.
			double radius = Mth.lerp(progress, 0.18D, 1.5D) + target.getBbWidth() * 0.5D;
			if (center.distanceToSqr(closest) > radius * radius) continue;

			target.invulnerableTime = 0;
			if (!target.hurt(boss.damageSources().mobAttack(boss),
					configuredDamage(target, "nightmare.king.skill1.flat", "nightmare.king.skill1.percent"))) continue;
			target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 200, 1, false, true));
			// Sets the launch velocity outright instead of adding to it. hurtMarked and syncMotion
			// make sure clients apply it.
			target.setDeltaMovement(tornado.direction.x * 1.65D, 0.32D, tornado.direction.z * 1.65D);
			target.hurtMarked = true;
			syncMotion(target);
			// Keeps at most one pending wall impact per target; a new hit restarts its 20-tick
			// window.
			state.wallImpacts.removeIf(impact -> impact.target == target);
			state.wallImpacts.add(new WallImpact(target, level.getGameTime(), level.getGameTime() + 20L));
		}
	}

	private static void strikeAll(ServerLevel level, KingnightmareEntity boss) {
		// Chooses victims with its own filter instead of validTarget, so canAttack and the
		// creative-invulnerability check are not applied here.
		AABB area = boss.getBoundingBox().inflate(16.0D);
		for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area,
				e -> e != boss && e.isAlive() && !e.isRemoved() && boss.distanceTo(e) <= 16.0D)) {
			Vec3 end = target.position().add(0.0D, target.getBbHeight() * 0.5D, 0.0D);
			// The bolt visual runs from 9 blocks above the victim's mid-body down to it.
			Vec3 start = end.add(0.0D, 9.0D, 0.0D);
			sendVisual(level, 1, target.getId(), start, end, 10);
			level.playSound(null, target.blockPosition(), SoundEvents.LIGHTNING_BOLT_THUNDER,
					SoundSource.HOSTILE, 1.8F, 1.0F);
			level.playSound(null, target.blockPosition(), SoundEvents.LIGHTNING_BOLT_IMPACT,
					SoundSource.HOSTILE, 1.2F, 1.0F);
			level.sendParticles(ParticleTypes.EXPLOSION, end.x, end.y, end.z, 18, 0.7D, 0.8D, 0.7D, 0.08D);
			target.invulnerableTime = 0;
			if (target.hurt(boss.damageSources().mobAttack(boss),
					configuredDamage(target, "nightmare.king.skill2.flat", "nightmare.king.skill2.percent")))
				applyRedElectriced(target, 160);
		}
	}

	private static void launchLightning(ServerLevel level, KingnightmareEntity boss, BossState state) {
		level.playSound(null, boss.blockPosition(),
				(SoundEvent) KamenRiderZzzModSounds.KINGNIGHTMARESKILL3.get(),
				SoundSource.HOSTILE, 2.0F, 1.0F);
		Vec3 direction = aimedDirection(boss, state.skillTarget, true);
		// Horizontal perpendicular to the aim, used to space three beams 1.5 blocks apart to the
		// left, centre and right. A straight-up aim gives a zero vector, so it falls back to the X
		// axis.
		Vec3 right = new Vec3(-direction.z, 0.0D, direction.x);
		if (right.lengthSqr() < 0.001D) right = new Vec3(1.0D, 0.0D, 0.0D);
		else right = right.normalize();
		Vec3 center = boss.position().add(0.0D, boss.getBbHeight() * 0.58D, 0.0D);
		// One pulse counter is shared by all beams and restarts with every launch.
		state.lightningDamageTick = 0;
		for (int i = -1; i <= 1; i++)
			state.beams.add(new LightningBeam(center.add(right.scale(i * 1.5D)), direction, boss.getRandom().nextLong()));
	}

	private static void tickLightningBeams(ServerLevel level, KingnightmareEntity boss, BossState state) {
		Iterator<LightningBeam> it = state.beams.iterator();
		while (it.hasNext()) {
			LightningBeam beam = it.next();
			if (beam.age++ >= LIGHTNING_LIFE) {
				it.remove();
				continue;
			}
			// Each beam travels 1.5 blocks per tick and may bounce up to 4 times within that
			// distance. A step shorter than 0.03 blocks is dropped.
			double remaining = LIGHTNING_SPEED;
			int reflections = 0;
			while (remaining > 0.03D && reflections < 4) {
				Vec3 start = beam.position;
				Vec3 desired = start.add(beam.direction.scale(remaining));
				BlockHitResult block = level.clip(new ClipContext(start, desired,
						ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, boss));
				Vec3 end = block.getType() == HitResult.Type.MISS ? desired : block.getLocation();
				// Every segment is kept for the beam's whole life, so damage pulses test the full
				// bouncing trail and not just the newest step.
				beam.path.add(new PathSegment(start, end));
				// Each segment gets a new visual id from the seed and age, and it lasts for the
				// beam's remaining life plus 3 ticks.
				sendVisual(level, 2, (int) (beam.seed ^ beam.age), start, end, LIGHTNING_LIFE - beam.age + 3);
				double travelled = start.distanceTo(end);
				beam.position = end;
				remaining -= travelled;
				if (block.getType() == HitResult.Type.MISS) break;
				beam.direction = reflectedDirection(boss, beam.direction, block.getDirection());
				// Moving 0.04 off the surface stops the next clip from hitting the same face again
				// at distance zero.
				beam.position = end.add(beam.direction.scale(0.04D));
				remaining = Math.max(0.0D, remaining - 0.04D);
				reflections++;
			}
		}
		if (!state.beams.isEmpty()) {
			state.lightningDamageTick++;
			if (state.lightningDamageTick == 1 || state.lightningDamageTick % CONTINUOUS_HIT_INTERVAL == 0)
				damageInsideLightning(level, boss, state);
		}
	}

	private static void damageInsideLightning(ServerLevel level, KingnightmareEntity boss, BossState state) {
		// Entity ids collected here make sure overlapping beams or segments damage a target only
		// once per pulse.
		Set<Integer> hitThisPulse = new HashSet<>();
		for (LightningBeam beam : state.beams) for (PathSegment segment : beam.path) {
			AABB area = new AABB(segment.start, segment.end).inflate(0.65D);
			for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area, e -> validTarget(boss, e))) {
				if (hitThisPulse.contains(target.getId())) continue;
				// Tests the segment against the target's box, grown by 0.45, and skips targets the
				// line does not actually cross.
				if (target.getBoundingBox().inflate(0.45D).clip(segment.start, segment.end).isEmpty()) continue;
				hitThisPulse.add(target.getId());
				target.invulnerableTime = 0;
				if (target.hurt(boss.damageSources().mobAttack(boss),
						configuredDamage(target, "nightmare.king.skill3.flat", "nightmare.king.skill3.percent")))
					applyRedElectriced(target, 160);
			}
		}
	}

	private static Vec3 reflectedDirection(KingnightmareEntity boss, Vec3 incoming, Direction face) {
		Vec3 normal = Vec3.atLowerCornerOf(face.getNormal());
		// Mirrors the direction across the face normal using d − 2(d·n)n. For example, (1,0,0)
		// hitting a face with normal (−1,0,0) becomes (−1,0,0).
		Vec3 specular = incoming.subtract(normal.scale(2.0D * incoming.dot(normal))).normalize();
		// Tries up to 12 random jitters of at most ±0.45 per axis. A candidate is accepted only if
		// it points off the surface and does not turn back sharply toward where it came from;
		// otherwise the plain mirror is used.
		for (int attempt = 0; attempt < 12; attempt++) {
			Vec3 random = new Vec3(boss.getRandom().nextDouble() - 0.5D,
					boss.getRandom().nextDouble() - 0.5D, boss.getRandom().nextDouble() - 0.5D).scale(0.9D);
			Vec3 candidate = specular.add(random).normalize();
			if (candidate.dot(normal) > 0.12D && candidate.dot(incoming) > -0.15D) return candidate;
		}
		return specular;
	}

	private static void tickWallImpacts(ServerLevel level, KingnightmareEntity boss, BossState state) {
		Iterator<WallImpact> it = state.wallImpacts.iterator();
		while (it.hasNext()) {
			WallImpact impact = it.next();
			LivingEntity target = impact.target;
			if (!target.isAlive() || level.getGameTime() > impact.expires) { it.remove(); continue; }
			// Waits 2 ticks after launch so the victim has moved off its starting spot. Any
			// horizontal collision before the window ends then deals the configured wall damage
			// once.
			if (level.getGameTime() >= impact.started + 2L && target.horizontalCollision) {
				target.invulnerableTime = 0;
				target.hurt(boss.damageSources().mobAttack(boss),
						(float) ZzzSettingsConfig.get("nightmare.king.skill1.wall"));
				it.remove();
			}
		}
	}

	/**
	 * Cancels pathing and zeroes velocity each tick of a skill, so the boss stays rooted while it
	 * keeps facing its current target.
	 */
	private static void freeze(KingnightmareEntity boss) {
		boss.getNavigation().stop();
		boss.setDeltaMovement(Vec3.ZERO);
		boss.hurtMarked = true;
		LivingEntity target = boss.getTarget();
		if (validTarget(boss, target)) boss.lookAt(EntityAnchorArgument.Anchor.EYES, target.getEyePosition());
	}

	/**
	 * Rejects the boss itself, dead or removed entities, entities that canAttack refuses, and
	 * players whose abilities mark them invulnerable.
	 */
	private static boolean validTarget(KingnightmareEntity boss, LivingEntity target) {
		return target != null && target != boss && target.isAlive() && !target.isRemoved() && boss.canAttack(target)
				&& !(target instanceof Player player && player.getAbilities().invulnerable);
	}

	private static Vec3 horizontalLook(KingnightmareEntity boss) {
		Vec3 look = boss.getLookAngle();
		Vec3 flat = new Vec3(look.x, 0.0D, look.z);
		// Falls back to +Z when the boss looks almost straight up or down, since flattening would
		// leave a near-zero vector.
		return flat.lengthSqr() < 0.001D ? new Vec3(0.0D, 0.0D, 1.0D) : flat.normalize();
	}

	private static Vec3 aimedDirection(KingnightmareEntity boss, LivingEntity target, boolean allowVertical) {
		Vec3 origin = boss.position().add(0.0D, boss.getBbHeight() * 0.58D, 0.0D);
		// Aims from 0.58 of the boss's height at the target's box centre; with no living target it
		// uses the boss's look direction.
		Vec3 direction = target != null && target.isAlive()
				? target.getBoundingBox().getCenter().subtract(origin) : boss.getLookAngle();
		if (!allowVertical) direction = new Vec3(direction.x, 0.0D, direction.z);
		return direction.lengthSqr() < 0.001D ? horizontalLook(boss) : direction.normalize();
	}

	private static boolean inCone(Vec3 origin, Vec3 forward, Vec3 point, double cosine) {
		Vec3 offset = new Vec3(point.x - origin.x, 0.0D, point.z - origin.z);
		// The cone test is horizontal only. A point directly above or below the boss counts as
		// inside.
		return offset.lengthSqr() < 0.001D || offset.normalize().dot(forward) >= cosine;
	}

	private static void syncMotion(LivingEntity target) {
		// Players move on their own client, so a new velocity reaches them only through an
		// explicit motion packet.
		if (target instanceof ServerPlayer player)
			player.connection.send(new ClientboundSetEntityMotionPacket(target));
	}

	private static void applyRedElectriced(LivingEntity target, int duration) {
		target.addEffect(new MobEffectInstance(KamenRiderZzzModMobEffects.ELECTRICED, duration, 0, false, true));
		ElectricedEntitySyncPacket.markKingRed(target, duration);
	}

	private static void sendVisual(ServerLevel level, int kind, int id, Vec3 start, Vec3 end, int duration) {
		PacketDistributor.sendToPlayersInDimension(level, new KingVisualPacket(kind, id, start.x, start.y, start.z,
				end.x, end.y, end.z, duration));
	}

	private enum Skill {
		NONE, SKILL1, SKILL2, SKILL3
	}

	private static float configuredDamage(LivingEntity target, String flatKey, String percentKey) {
		// Damage is the flat value plus a percentage of the victim's max health. For example, flat
		// 10 and 5% against 40 max health gives 10 + 2 = 12.
		return (float) (ZzzSettingsConfig.get(flatKey)
				+ target.getMaxHealth() * ZzzSettingsConfig.get(percentKey) / 100.0D);
	}

	private static final class BossState {
		Skill skill = Skill.NONE;
		int skillTick;
		int attackTick = -1;
		/**
		 * Starting at the full cooldown makes a new boss wait 300 ticks before its first skill,
		 * while basic swings are allowed during that time.
		 */
		int cooldown = SKILL_COOLDOWN;
		int nextSkill = 1;
		boolean nextAttack2;
		LivingEntity attackTarget;
		LivingEntity skillTarget;
		final List<Tornado> tornadoes = new ArrayList<>();
		final List<LightningBeam> beams = new ArrayList<>();
		final List<WallImpact> wallImpacts = new ArrayList<>();
		/**
		 * Ticks since the last lightning launch while any beam is alive; it drives the
		 * 1-then-every-5 damage pulses.
		 */
		int lightningDamageTick;
	}

	private static final class Tornado {
		final Vec3 origin;
		final Vec3 direction;
		Vec3 position;
		int age;
		/**
		 * Set once the tornado tip hits a block; from then on the tip no longer moves.
		 */
		boolean stopped;

		Tornado(Vec3 origin, Vec3 direction) {
			this.origin = origin;
			this.position = origin;
			this.direction = direction;
		}
	}

	private static final class LightningBeam {
		Vec3 position;
		Vec3 direction;
		int age;
		/**
		 * Random per-beam value, mixed with the age to give each segment a visual id.
		 */
		final long seed;
		final List<PathSegment> path = new ArrayList<>();

		LightningBeam(Vec3 position, Vec3 direction, long seed) {
			this.position = position;
			this.direction = direction;
			this.seed = seed;
		}
	}

	private record PathSegment(Vec3 start, Vec3 end) {
	}

	private static final class WallImpact {
		final LivingEntity target;
		final long started;
		/**
		 * Game time after which the pending wall hit is discarded, 20 ticks after it was started.
		 */
		final long expires;

		WallImpact(LivingEntity target, long started, long expires) {
			this.target = target;
			this.started = started;
			this.expires = expires;
		}
	}
}
