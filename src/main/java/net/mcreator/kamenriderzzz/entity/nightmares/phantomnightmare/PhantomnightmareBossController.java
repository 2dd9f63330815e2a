/*
 * Runs the server-side combat of the phantom nightmare boss and its temporary clones, keeping
 * per-entity state in two WeakHashMaps so an entry can be dropped once its entity is no longer
 * referenced. tickBoss does one step per call. It first advances the boss's energy balls. It then
 * either plays the active skill's timeline, or counts down the melee swing and skill cooldown and
 * starts the next skill in the 1, 2, 3 rotation once a valid target is within 16 blocks. Melee
 * swings are started from outside through the tryStart methods and deal their damage later in
 * tickBoss or tickClone. Client effects go out as packets to every player in the boss's dimension.
 */
package net.mcreator.kamenriderzzz.entity.nightmares.phantomnightmare;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.entity.PhantomfenshenEntity;
import net.mcreator.kamenriderzzz.entity.PhantomnightmareEntity;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModSounds;
import net.mcreator.kamenriderzzz.skills.cata.catagun.CataGunEnergyBallPacket;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamback.ExdreamBackManager;
import net.mcreator.kamenriderzzz.skills.orderm.ordermfullcontrol.OrdermFullControlManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public final class PhantomnightmareBossController {
    /**
     * Horizontal melee reach, measured between bounding-box centres and extended by half the
     * target's width in frontTargets.
     */
    public static final double MELEE_RANGE = 2.0;
    private static final double SKILL_TRIGGER_RANGE = 16.0;
    /**
     * Minimum dot product between the facing and a target's direction, which gives a forward cone
     * 70 degrees to each side (140 degrees in total).
     */
    private static final double CONE_COS = Math.cos(Math.toRadians(70.0));
    /**
     * Tick counts: a swing deals its damage on tick 8 and resets once its counter passes 15. Every
     * finished or cancelled skill sets the cooldown to 400 ticks.
     */
    private static final int ATTACK_HIT_TICK = 8, ATTACK_LENGTH = 15, SKILL_COOLDOWN = 400;
    /**
     * Skill 1 idles until tick 20, then circles and pulses until tick 90. Skill 2 fires and ends
     * on tick 40.
     */
    private static final int SKILL1_START = 20, SKILL1_END = 90, SKILL2_END = 40;
    private static final float ENERGY_BALL_RADIUS = 1.0F;
    private static final double ENERGY_BALL_SPEED = 0.93;
    /**
     * Shared by all bosses and decremented on each use, so ball ids run -1, -2, -3 and are never
     * positive.
     */
    private static final AtomicInteger NEXT_BALL_ID = new AtomicInteger(-1);
    /**
     * The state maps are keyed weakly by entity. A missing entry is created on demand by the tick
     * and tryStart methods, while the query and cancel methods treat it as idle.
     */
    private static final WeakHashMap<PhantomnightmareEntity, BossState> BOSSES = new WeakHashMap<>();
    private static final WeakHashMap<PhantomfenshenEntity, CloneState> CLONES = new WeakHashMap<>();

    private PhantomnightmareBossController() {
    }

    /**
     * Counters assume exactly one call per game tick. Melee progress and the cooldown freeze while
     * a skill runs, because that branch returns early.
     */
    public static void tickBoss(PhantomnightmareEntity boss) {
        BossState s = BOSSES.computeIfAbsent(boss, ignored -> new BossState());
        // Balls are advanced before the alive check so that tickBalls can retire them when the
        // boss dies.
        tickBalls(boss, s);
        // A dead or removed boss loses its skill, target and balls, but keeps its cooldown and
        // swing counter.
        if (!boss.isAlive() || boss.isRemoved()) {
            stopVisuals(boss, s);
            return;
        }
        
        // skillTick is incremented before dispatch, so the first tick a skill handler sees is 1,
        // not 0.
        if (s.skill != Skill.NONE) {
            s.skillTick++;
            // Skill 1 positions the boss itself each tick, so only skills 2 and 3 stop its
            // horizontal movement.
            if (s.skill != Skill.SKILL1) freeze(boss);
            switch (s.skill) {
                case SKILL1 -> tickSkill1(boss, s);
                case SKILL2 -> tickSkill2(boss, s);
                case SKILL3 -> tickSkill3(boss, s);
            }
            return;
        }

        // A swing started at 1 reaches 8 seven calls later and deals its damage. It is cleared
        // when it reaches 16.
        if (s.attackTick > 0) {
            s.attackTick++;
            if (s.attackTick == ATTACK_HIT_TICK) basicHit(boss, false);
            if (s.attackTick > ATTACK_LENGTH) s.attackTick = 0;
        }
        if (s.cooldown > 0) s.cooldown--;
        // Under direct control, the swing and cooldown still advance, but no skill starts on its
        // own. A missing key reads as false.
        if (boss.getPersistentData().getBoolean("OrdermFullDirectControl")) return;

        LivingEntity target = boss.getTarget();
        // A skill never interrupts a swing; it waits until attackTick is back to 0 and the
        // cooldown has fully run out.
        if (s.cooldown <= 0 && s.attackTick == 0 && validTarget(boss, target)
                && boss.distanceTo(target) <= SKILL_TRIGGER_RANGE) {
            int skill = s.nextSkill;
            // Rotation step: 1 becomes 2, 2 becomes 3, and 3 wraps back to 1.
            s.nextSkill = s.nextSkill % 3 + 1;
            startSkill(boss, s, skill, target);
        }
    }

    /**
     * Unlike the boss, a clone has no skills and no cooldown; only its expiry and its swing
     * counter are handled.
     */
    public static void tickClone(PhantomfenshenEntity clone) {
        // The state entry is created before the alive check, so even a dead clone gets an entry.
        CloneState c = CLONES.computeIfAbsent(clone, ignored -> new CloneState());
        if (!clone.isAlive() || clone.isRemoved()) {
            return;
        }
        // An expire time of zero or less means the clone never expires. Otherwise, at or after
        // that game time, it vanishes in 42 smoke particles at mid-body height.
        if (clone.getExpireGameTime() > 0 && clone.level().getGameTime() >= clone.getExpireGameTime()) {
            if (clone.level() instanceof ServerLevel level) {
                smokeBurst(level, clone.position().add(0, clone.getBbHeight() * 0.5, 0), 42);
            }
            clone.discard();
            return;
        }
        // The clone flag passed to basicHit scales the damage down and uses the weaker knockback
        // and effects.
        if (c.attackTick > 0) {
            c.attackTick++;
            if (c.attackTick == ATTACK_HIT_TICK) {
                basicHit(clone, true);
            }
            if (c.attackTick > ATTACK_LENGTH) {
                c.attackTick = 0;
            }
        }
    }

    /**
     * A boss that has never been ticked has no state and counts as not using a skill.
     */
    public static boolean isUsingSkill(PhantomnightmareEntity boss) {
        BossState s = BOSSES.get(boss);
        return s != null && s.skill != Skill.NONE;
    }

    /**
     * Does nothing for a boss without state. The skill rotation position is kept, so the next
     * skill continues where the rotation left off.
     */
    public static void cancelCombat(PhantomnightmareEntity boss) {
        BossState s = BOSSES.get(boss);
        if (s == null) return;
        stopVisuals(boss, s);
        s.skillTick = 0;
        s.skillTarget = null;
        s.skillAim = null;
        s.attackTick = 0;
        // The full cooldown here stops tickBoss from starting a skill on the very next tick.
        s.cooldown = SKILL_COOLDOWN;
        boss.getNavigation().stop();
    }

    public static void tryStartBossAttack(PhantomnightmareEntity boss) {
        BossState s = BOSSES.computeIfAbsent(boss, ignored -> new BossState());
        // Melee only while the skill is on cooldown; otherwise tickBoss starts a skill.
        if (s.skill != Skill.NONE || s.attackTick != 0 || s.cooldown <= 0) {
            return;
        }
        // The counter starts at 1 so that tickBoss keeps advancing it. Damage lands seven ticks
        // later.
        s.attackTick = 1;
        // Alternates between the two attack animations; the hit lands in tickBoss.
        s.secondAttack = !s.secondAttack;
        boss.setAnimation(s.secondAttack ? "attack2" : "attack1");
    }

    /**
     * Unlike tryStartBossAttack, this ignores the cooldown and returns false only while a skill or
     * swing is active. A null or dead target leaves the current target unchanged.
     */
    public static boolean tryStartControlledAttack(PhantomnightmareEntity boss, LivingEntity target) {
        BossState s = BOSSES.computeIfAbsent(boss, ignored -> new BossState());
        if (s.skill != Skill.NONE || s.attackTick != 0) {
            return false;
        }
        if (target != null && target.isAlive()) {
            boss.setTarget(target);
        }
        s.attackTick = 1;
        s.secondAttack = !s.secondAttack;
        boss.setAnimation(s.secondAttack ? "attack2" : "attack1");
        return true;
    }

    /**
     * Bypasses both the cooldown and the 16-block range check, but advances the same rotation.
     * With a null or invalid target, startSkill aims 16 blocks ahead of the boss.
     */
    public static boolean tryStartControlledSkill(PhantomnightmareEntity boss, LivingEntity target) {
        BossState s = BOSSES.computeIfAbsent(boss, ignored -> new BossState());
        if (s.skill != Skill.NONE || s.attackTick != 0) {
            return false;
        }
        int skill = s.nextSkill;
        s.nextSkill = s.nextSkill % 3 + 1;
        if (target != null && target.isAlive()) {
            boss.setTarget(target);
        }
        startSkill(boss, s, skill, target);
        return true;
    }

    public static void tryStartCloneAttack(PhantomfenshenEntity clone) {
        CloneState c = CLONES.computeIfAbsent(clone, ignored -> new CloneState());
        if (c.attackTick != 0) {
            return;
        }
        c.attackTick = 1;
        // Clones alternate the same two attack animations but have no skill state.
        c.secondAttack = !c.secondAttack;
        clone.setAnimation(c.secondAttack ? "attack2" : "attack1");
    }

    /**
     * Returns true only when the boss was actually moved. Kill damage, client-side calls, skill 2,
     * damage with no attacker or with the boss as attacker, and a failed 60% roll all return
     * false.
     */
    public static boolean tryDodge(PhantomnightmareEntity boss, DamageSource source) {
        if (source.is(DamageTypes.GENERIC_KILL) || !(boss.level() instanceof ServerLevel level)) {
            return false;
        }
        BossState s = BOSSES.get(boss);
        if (s != null && s.skill == Skill.SKILL2) {
            return false;
        }
        Entity attacker = source.getEntity();
        // nextFloat is in [0, 1), so values from 0.6 upward, about 40% of rolls, cancel the dodge.
        if (attacker == null || attacker == boss || boss.getRandom().nextFloat() >= 0.6F) {
            return false;
        }
        Vec3 old = boss.position();
        // A distance of 1 gives a search radius of min(1.5, 0.6) = 0.6. The dodge fails when no
        // safe floor spot exists near the point one block behind the attacker.
        if (!teleportBehind(level, boss, attacker, 1.0)) {
            return false;
        }
        // Sounds play at both the old and new spots, but the smoke column only at the departure
        // point.
        teleportDepartureEffect(level, old);
        playTeleport(level, old);
        playTeleport(level, boss.position());
        return true;
    }

    /**
     * Cancels any running swing. The skill handlers read skillTarget and skillAim each tick until
     * finishSkill or stopVisuals clears them.
     */
    private static void startSkill(PhantomnightmareEntity boss, BossState s, int number, LivingEntity target) {
        s.attackTick = 0;
        s.skillTick = 0;
        s.skillTarget = target;
        // With no valid target, the aim is the point 16 blocks ahead along the boss's horizontal
        // facing. Skills 1 and 2 fall back to this point.
        s.skillAim = validTarget(boss, target)
                ? target.position()
                : boss.position().add(horizontalLook(boss).scale(SKILL_TRIGGER_RANGE));
        // Any number other than 1 or 2 maps to skill 3.
        s.skill = number == 1 ? Skill.SKILL1 : number == 2 ? Skill.SKILL2 : Skill.SKILL3;
        boss.setSkillActive(true);
        boss.getNavigation().stop();
        if (boss.level() instanceof ServerLevel level) {
            level.playSound(null, boss.blockPosition(),
                    KamenRiderZzzModSounds.PHANTOMSKILL.get(), SoundSource.HOSTILE, 2.0F, 1.0F);
        }
        boss.setAnimation("skill" + number);
    }

    /**
     * Sends the same kind-4 visual that stopVisuals uses. It also starts the full 400-tick
     * cooldown, which stopVisuals leaves unchanged.
     */
    private static void finishSkill(PhantomnightmareEntity boss, BossState s) {
        if (boss.level() instanceof ServerLevel level) {
            sendVisual(level, 4, boss.getId(), 0, boss.position(), Vec3.ZERO, 0, 0);
        }
        s.skill = Skill.NONE;
        s.skillTick = 0;
        s.skillTarget = null;
        s.skillAim = null;
        s.cooldown = SKILL_COOLDOWN;
        boss.setSkillActive(false);
    }

    /**
     * The target is re-checked every tick. If it becomes invalid, the circle centre jumps back to
     * skillAim, which is where the target stood when the skill began.
     */
    private static void tickSkill1(PhantomnightmareEntity boss, BossState s) {
        if (!(boss.level() instanceof ServerLevel level)) return;
        LivingEntity target = validTarget(boss, s.skillTarget) ? s.skillTarget : null;
        Vec3 center = target != null ? target.position() : s.skillAim;
        // Handles the case where neither a target nor an aim point is available, so the skill ends
        // at once.
        if (center == null) {
            finishSkill(boss, s);
            return;
        }
        // The area visual lasts 70 ticks and follows the target when there is one.
        if (s.skillTick == SKILL1_START) {
            sendVisual(level, 3, boss.getId(),
                    target != null ? target.getId() : boss.getId(), center, Vec3.ZERO, 4.0F, 70);
        }
        if (s.skillTick >= SKILL1_START) {
            // The step is about pi/10 radians per tick, so one lap takes 20 ticks. Over the 70
            // ticks from 20 to 90 the boss makes 3.5 laps, 4 blocks from the centre and 1.5 blocks
            // above it.
            double angle = (s.skillTick - SKILL1_START) * 0.3141592741012573;
            Vec3 desired = center.add(Math.cos(angle) * 4.0, 1.5, Math.sin(angle) * 4.0);
            // The boss keeps its position when the wanted point and all eight offsets around it
            // (0.55 blocks away) are blocked or in fluid.
            safeMoveInAir(level, boss, desired, 0.55);
            // Zeroing motion and fall distance each tick keeps the boss hovering without gravity
            // drift or fall damage collected during the circle.
            boss.setDeltaMovement(Vec3.ZERO);
            boss.fallDistance = 0;
            if (target != null) faceTarget(boss, target);
            else facePoint(boss, center);
            // Slowness and nausea apply every tick. Damage pulses only on ticks 40, 60 and 80,
            // because tick 20 is excluded and tick 90 is 70 ticks in, which is not a multiple of
            // 20.
            affectSkill1(level, boss, center, s.skillTick > SKILL1_START && (s.skillTick - SKILL1_START) % 20 == 0);
        }
        // Finishing on tick 90 means the pulse check never runs on tick 90.
        if (s.skillTick >= SKILL1_END) finishSkill(boss, s);
    }

    /**
     * The box query is an 8 by 5 by 8 prefilter. The squared-distance check then narrows it to a
     * vertical cylinder of radius 4 around the centre.
     */
    private static void affectSkill1(ServerLevel level, PhantomnightmareEntity boss, Vec3 center, boolean hit) {
        AABB box = new AABB(center, center).inflate(4.0, 2.5, 4.0);
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, box,
                entity -> validTarget(boss, entity) && !(entity instanceof PhantomnightmareEntity) && !(entity instanceof PhantomfenshenEntity))) {
            Vec3 flat = new Vec3(entity.getX() - center.x, 0, entity.getZ() - center.z);
            // Only horizontal distance counts; height is limited by the box's 2.5-block
            // half-height.
            if (flat.lengthSqr() > 16.0) {
                continue;
            }
            // Reapplied every tick at 30 ticks each, so the effects last while inside the circle
            // plus 1.5 seconds after leaving. Slowness amplifier 2 is level III.
            entity.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 30, 0, false, true, true));
            entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 30, 2, false, true, true));
            if (hit) {
                // Clearing invulnerability frames means each pulse is not absorbed by a recent hit
                // from another source.
                entity.invulnerableTime = 0;
                entity.hurt(boss.damageSources().mobAttack(boss),
                        configuredDamage(entity, "nightmare.phantom.skill1.flat",
                                "nightmare.phantom.skill1.percent"));
            }
        }
    }

    /**
     * Dodging is disabled for this skill in tryDodge. Teleporting happens on tick 20, firing on
     * tick 40, and the skill ends on that same tick.
     */
    private static void tickSkill2(PhantomnightmareEntity boss, BossState s) {
        if (!(boss.level() instanceof ServerLevel level)) return;
        // A distance of 8 gives a search radius of min(1.5, 2.7) = 1.5. If that teleport fails,
        // the else branch does not run and the boss fires from where it stands.
        if (s.skillTick == 20 && validTarget(boss, s.skillTarget)) {
            Vec3 old = boss.position();
            if (teleportBehind(level, boss, s.skillTarget, 8.0)) {
                teleportDepartureEffect(level, old);
                playTeleport(level, old);
                playTeleport(level, boss.position());
            }
        } else if (s.skillTick == 20 && s.skillAim != null) {
            Vec3 old = boss.position();
            Vec3 wanted = s.skillAim.subtract(horizontalLook(boss).scale(8.0));
            Vec3 safe = findSafePosition(level, boss, wanted, 1.5);
            if (safe != null) {
                boss.teleportTo(safe.x, safe.y, safe.z);
                facePoint(boss, s.skillAim);
                teleportDepartureEffect(level, old);
                playTeleport(level, old);
                playTeleport(level, boss.position());
            }
        }
        // Without a valid target the ball is aimed at half the boss's height above skillAim. It is
        // not fired if skillAim is also null.
        if (s.skillTick == 40) {
            if (validTarget(boss, s.skillTarget)) spawnBall(level, boss, s, s.skillTarget);
            else if (s.skillAim != null) spawnBallToward(level, boss, s, s.skillAim.add(0, boss.getBbHeight() * 0.5, 0));
        }
        if (s.skillTick >= SKILL2_END) finishSkill(boss, s);
    }

    /**
     * Two clones on one side at tick 15 and two on the other at tick 40, up to four per cast, and
     * the skill ends on tick 50.
     */
    private static void tickSkill3(PhantomnightmareEntity boss, BossState s) {
        if (!(boss.level() instanceof ServerLevel level)) return;
        if (s.skillTick == 15) spawnCloneSide(level, boss, true);
        if (s.skillTick == 40) spawnCloneSide(level, boss, false);
        if (s.skillTick >= 50) finishSkill(boss, s);
    }

    /**
     * Runs on the hit tick of a swing, for both boss and clone. It damages and knocks back every
     * target in the forward cone, then sends the slash visual, smoke and sound even when nothing
     * was hit.
     */
    private static void basicHit(LivingEntity attacker, boolean clone) {
        if (!(attacker.level() instanceof ServerLevel level)) {
            return;
        }
        LivingEntity primaryTarget = attacker instanceof Mob mob ? mob.getTarget() : null;
        // Turn toward the current target before collecting targets in the forward cone.
        if (primaryTarget != null) {
            faceTarget(attacker, primaryTarget);
        }
        for (LivingEntity target : frontTargets(attacker)) {
            // For example, with flat 10, percent 5 and a target with 40 max health, damage is 10 +
            // 2 = 12. A clone percent of 50 then halves it to 6.
            float damage = configuredDamage(target, "nightmare.phantom.normal.flat",
                    "nightmare.phantom.normal.percent");
            if (clone) {
                damage *= (float) (ZzzSettingsConfig.get("nightmare.phantom.clone.percent") / 100.0);
            }
            target.invulnerableTime = 0;
            if (target.hurt(attacker.damageSources().mobAttack(attacker), damage)) {
                // Knockback is pushed away from the attacker and only applies when hurt reports
                // that damage was taken.
                target.knockback(clone ? 0.55 : 1.15, attacker.getX() - target.getX(), attacker.getZ() - target.getZ());
                // Sends the new motion at once so clients near the target see the knockback
                // without waiting for the regular motion sync.
                level.getChunkSource().broadcastAndSend(target, new ClientboundSetEntityMotionPacket(target));
            }
        }
        Vec3 forward = horizontalLook(attacker);
        Vec3 center = attacker.position().add(0, attacker.getBbHeight() * 0.55, 0)
                .add(forward.scale(1.0));
        // The visual is centred one block in front at 55% of the attacker's height. Its radius is
        // larger for the boss than for a clone, and it lasts as long as the wind-up.
        sendVisual(level, 1, attacker.getId(), 0, center, forward,
                clone ? 1.45F : 2.35F, ATTACK_HIT_TICK);
        // Pink smoke accompanies the strike, smaller for clones.
        smokeBurst(level, center, clone ? 15 : 30);
        level.playSound(null, center.x, center.y, center.z,
                SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE,
                clone ? 0.8F : 1.5F, 1.05F + level.random.nextFloat() * 0.15F);
    }

    /**
     * Returns an empty list on the client. No boss or clone is ever included, so clones cannot
     * hurt each other or the boss.
     */
    private static List<LivingEntity> frontTargets(LivingEntity attacker) {
        if (!(attacker.level() instanceof ServerLevel level)) {
            return List.of();
        }
        Vec3 forward = horizontalLook(attacker);
        LivingEntity primaryTarget = attacker instanceof Mob mob ? mob.getTarget() : null;
        // The box only pre-filters candidates; the precise reach and cone tests follow.
        AABB area = attacker.getBoundingBox().inflate(MELEE_RANGE, 2.0, MELEE_RANGE);
        List<LivingEntity> result = new ArrayList<>();
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, area,
                entity -> validTarget(attacker, entity) && entity != attacker
                        && !(entity instanceof PhantomnightmareEntity) && !(entity instanceof PhantomfenshenEntity))) {
            Vec3 offset = entity.getBoundingBox().getCenter().subtract(attacker.getBoundingBox().getCenter());
            Vec3 horizontal = new Vec3(offset.x, 0, offset.z);
            // A target 0.6 wide is reached up to 2.3 blocks away. Entities almost exactly level
            // with the attacker's centre are skipped because their direction is undefined. The
            // current target is hit anywhere within reach, while other entities must lie inside
            // the cone.
            if (horizontal.length() <= MELEE_RANGE + entity.getBbWidth() * 0.5 && horizontal.lengthSqr() > 1.0E-3
                    && (entity == primaryTarget || horizontal.normalize().dot(forward) >= CONE_COS)) {
                result.add(entity);
            }
        }
        return result;
    }

    private static void spawnBall(ServerLevel level, PhantomnightmareEntity boss, BossState s, LivingEntity target) {
        spawnBallToward(level, boss, s, target.getEyePosition());
    }

    /**
     * Creates a ball that belongs to the boss's state. From then on, only tickBalls moves it,
     * damages with it and removes it.
     */
    private static void spawnBallToward(ServerLevel level, PhantomnightmareEntity boss,
            BossState s, Vec3 target) {
        // The ball starts 0.9 blocks in front of the eyes, along the horizontal facing.
        Vec3 start = boss.getEyePosition().add(horizontalLook(boss).scale(0.9));
        Vec3 direction = target.subtract(start);
        // A target almost at the start point gives no usable direction, so the boss's view vector
        // is used instead.
        if (direction.lengthSqr() < 1.0E-3) direction = boss.getViewVector(1.0F);
        else direction = direction.normalize();
        EnergyBall ball = new EnergyBall(NEXT_BALL_ID.getAndDecrement(), start, direction);
        s.balls.add(ball);
        sendBall(level, ball, true);
    }

    /**
     * Each ball moves 0.93 blocks per tick in a straight line and pierces. It can hit each entity
     * only once, and it is retired after 120 moves or as soon as the boss dies.
     */
    private static void tickBalls(PhantomnightmareEntity boss, BossState s) {
        if (!(boss.level() instanceof ServerLevel level)) return;
        Iterator<EnergyBall> it = s.balls.iterator();
        while (it.hasNext()) {
            EnergyBall ball = it.next();
            // The age is post-incremented, so a new ball moves on 120 calls and is removed on the
            // 121st, about 111.6 blocks from its start.
            if (!boss.isAlive() || ball.age++ >= 120) {
                sendBall(level, ball, false);
                it.remove();
                continue;
            }
            Vec3 start = ball.position;
            Vec3 end = start.add(ball.direction.scale(ENERGY_BALL_SPEED));
            // The search box covers the whole step, so fast movement does not skip over entities
            // between two positions.
            AABB search = new AABB(start, end).inflate(1.6F);
            for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, search,
                    target -> validTarget(boss, target) && target != boss
                            && !(target instanceof PhantomnightmareEntity) && !(target instanceof PhantomfenshenEntity) && !ball.hit.contains(target.getId()))) {
                // Both the search box and each entity's box are grown by 1.6, so the hit test
                // behaves like a sphere of that radius swept along the step. A ball starting
                // inside the grown box hits at its start point.
                AABB target = entity.getBoundingBox().inflate(1.6F);
                Vec3 hit = target.contains(start) ? start : target.clip(start, end).orElse(null);
                // Set.add returns false for an entity already in the set, which keeps a piercing
                // ball from damaging the same entity twice.
                if (hit != null && ball.hit.add(entity.getId())) {
                    entity.invulnerableTime = 0;
                    entity.hurt(boss.damageSources().mobAttack(boss),
                            configuredDamage(entity, "nightmare.phantom.skill3.flat",
                                    "nightmare.phantom.skill3.percent"));
                    if (entity instanceof ServerPlayer player) {
                        // Stuns the hit player for 200 ticks.
                        PhantomStunManager.apply(player, 200);
                    }
                    smokeBurst(level, hit, 22);
                }
            }
            // The new position is announced after the hits, so clients see the position the next
            // hit check will start from.
            ball.position = end;
            sendBall(level, ball, true);
        }
    }

    /**
     * The sideways vector is perpendicular to the horizontal facing. The flag only chooses which
     * side it points to.
     */
    private static void spawnCloneSide(ServerLevel level, PhantomnightmareEntity boss, boolean right) {
        Vec3 forward = horizontalLook(boss);
        // Two clones per side; skill 3 calls this once for each side.
        Vec3 right90 = new Vec3(-forward.z, 0.0, forward.x).normalize();
        double sign = right ? 1.0 : -1.0;
        // The inner clone stands 1.25 blocks out and slightly ahead, the outer one 2.5 blocks out
        // and slightly behind.
        spawnClone(level, boss, boss.position().add(right90.scale(1.25 * sign)).add(forward.scale(0.35)));
        spawnClone(level, boss, boss.position().add(right90.scale(2.5 * sign)).add(forward.scale(-0.15)));
    }

    /**
     * The search radius is 0.75. With no safe floor spot, this clone is silently skipped and no
     * effects are sent.
     */
    private static void spawnClone(ServerLevel level, PhantomnightmareEntity boss, Vec3 wanted) {
        Vec3 position = findSafePosition(level, boss, wanted, 0.75);
        if (position == null) return;
        smokeBurst(level, position.add(0, 0.9, 0), 35);
        sendVisual(level, 2, boss.getId(), 0, position.add(0, 0.9, 0), Vec3.ZERO, 1.35F, 7);
        PhantomfenshenEntity clone = KamenRiderZzzModEntities.PHANTOMFENSHEN.get().create(level);
        if (clone == null) return;
        clone.moveTo(position.x, position.y, position.z, boss.getYRot(), boss.getXRot());
        clone.finalizeSpawn(level, level.getCurrentDifficultyAt(clone.blockPosition()), MobSpawnType.MOB_SUMMONED, null);
        // The clone starts with the boss body/head orientation.
        clone.setYRot(boss.getYRot());
        clone.setXRot(boss.getXRot());
        clone.yBodyRot = boss.getYRot();
        clone.yHeadRot = boss.getYRot();
        // The clone copies the boss's current target, which may be null.
        clone.setSummonedBy(boss, 200);
        clone.setTarget(boss.getTarget());
        level.addFreshEntity(clone);
    }

    /**
     * Behind means opposite to the target's horizontal facing, not away from the mover. The search
     * radius grows as 0.3 per block plus 0.3, capped at 1.5.
     */
    private static boolean teleportBehind(ServerLevel level, LivingEntity entity, Entity target, double distance) {
        Vec3 forward = horizontalLook(target);
        Vec3 wanted = target.position().subtract(forward.scale(distance));
        Vec3 safe = findSafePosition(level, entity, wanted, Math.min(1.5, distance * 0.3 + 0.3));
        if (safe == null) return false;
        entity.teleportTo(safe.x, safe.y, safe.z);
        faceTarget(entity, target);
        return true;
    }

    /**
     * A boss also gets its look control aimed at the target. Other entities are only rotated.
     */
    private static void faceTarget(LivingEntity entity, Entity target) {
        facePoint(entity, target.position());
        if (entity instanceof PhantomnightmareEntity boss) boss.getLookControl().setLookAt(target, 180, 180);
    }

    /**
     * Skips targets within 0.001 blocks horizontally, where the angle would be undefined.
     */
    private static void facePoint(LivingEntity entity, Vec3 target) {
        double dx = target.x - entity.getX(), dz = target.z - entity.getZ();
        if (dx * dx + dz * dz < 1.0E-6) return;
        // Converts to Minecraft yaw, where 0 faces +Z. For example, dx = 0 and dz = 1 gives atan2
        // = 90 degrees, so the yaw is 0.
        float yaw = (float) (Mth.atan2(dz, dx) * 57.2957763671875) - 90.0F;
        entity.setYRot(yaw);
        // The previous-tick values are set too, so rendering does not interpolate a spin from the
        // old angle.
        entity.yRotO = yaw;
        entity.yBodyRot = yaw;
        entity.yBodyRotO = yaw;
        entity.yHeadRot = yaw;
        entity.yHeadRotO = yaw;
    }

    /**
     * Tries the wanted point, then four straight and four diagonal offsets at the same height. It
     * needs only free space and no fluid, with no floor, so the boss can hover.
     */
    private static void safeMoveInAir(ServerLevel level, LivingEntity entity, Vec3 wanted, double search) {
        double[][] offsets = {{0, 0}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}, {0.7, 0.7}, {-0.7, 0.7}, {0.7, -0.7}, {-0.7, -0.7}};
        for (double[] offset : offsets) {
            Vec3 pos = wanted.add(offset[0] * search, 0.0, offset[1] * search);
            AABB moved = entity.getBoundingBox().move(pos.subtract(entity.position()));
            if (level.noCollision(entity, moved) && level.getFluidState(BlockPos.containing(pos)).isEmpty()) {
                entity.teleportTo(pos.x, pos.y, pos.z);
                return;
            }
        }
    }

    /**
     * Tries 5 heights times 9 horizontal offsets, 45 candidates, preferring the wanted height,
     * then one block up, one down, and so on. It returns the first spot with room, no fluid at the
     * feet and a solid floor, or null.
     */
    private static Vec3 findSafePosition(ServerLevel level, LivingEntity entity, Vec3 wanted, double search) {
        double[] vertical = {0, 1, -1, 2, -2};
        double[][] offsets = {{0, 0}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}, {0.7, 0.7}, {-0.7, 0.7}, {0.7, -0.7}, {-0.7, -0.7}};
        for (double y : vertical) {
            for (double[] offset : offsets) {
                Vec3 pos = wanted.add(offset[0] * search, y, offset[1] * search);
                AABB moved = entity.getBoundingBox().move(pos.subtract(entity.position()));
                // The floor is the block 0.08 below the feet. It must have a non-empty collision
                // shape, which rules out air and non-solid blocks.
                BlockPos floor = BlockPos.containing(pos.x, pos.y - 0.08, pos.z);
                if (level.noCollision(entity, moved) && level.getFluidState(BlockPos.containing(pos)).isEmpty()
                        && !level.getBlockState(floor).getCollisionShape(level, floor).isEmpty()) return pos;
            }
        }
        return null;
    }

    private static void teleportDepartureEffect(ServerLevel level, Vec3 pos) {
        Vec3 fixedCenter = new Vec3(pos.x, pos.y + 1.0, pos.z);
        // Fixed departure visual held for ten ticks, plus a rising column of smoke.
        sendVisual(level, 5, 0, 0, fixedCenter, Vec3.ZERO, 2.5F, 10);
        // Thirteen layers spaced 0.2 apart form a column about 2.4 blocks tall, with 8 particles
        // per layer.
        for (int i = 0; i <= 12; i++) {
            level.sendParticles(ParticleTypes.LARGE_SMOKE, pos.x, pos.y + i * 0.2, pos.z,
                    8, 0.36, 0.09, 0.36, 0.035);
        }
    }

    /**
     * Public so that other code can reuse the pink smoke. A count of 0 sends no particles.
     */
    public static void smokeBurst(ServerLevel level, Vec3 pos, int count) {
        level.sendParticles(KamenRiderZzzModParticleTypes.PINKSMOKE.get(), pos.x, pos.y, pos.z,
                count, 0.65, 0.65, 0.65, 0.10);
    }

    private static void playTeleport(ServerLevel level, Vec3 pos) {
        level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 1.2F, 1.0F);
    }

    /**
     * Reaches every player in the level's dimension, regardless of distance. The kinds in use are
     * 1 slash, 2 clone summon, 3 skill 1 area, 4 end of the owner's visuals and 5 teleport
     * departure.
     */
    private static void sendVisual(ServerLevel level, int kind, int owner, int target, Vec3 position, Vec3 direction, float radius, int duration) {
        PacketDistributor.sendToPlayersInDimension(level, new PhantomVisualPacket(kind, owner, target, position.x, position.y, position.z, direction.x, direction.y, direction.z, radius, duration));
    }

    /**
     * Reuses the energy ball packet from another skill. An inactive packet tells clients to drop
     * the ball with that id.
     */
    private static void sendBall(ServerLevel level, EnergyBall ball, boolean active) {
        PacketDistributor.sendToPlayersInDimension(level, new CataGunEnergyBallPacket(ball.id, active,
                ball.position.x, ball.position.y, ball.position.z,
                ball.direction.x, ball.direction.y, ball.direction.z, ENERGY_BALL_RADIUS, 64));
    }

    /**
     * Clients are told to drop every ball before the list is cleared. The cooldown and skillTick
     * are left to the caller.
     */
    private static void stopVisuals(PhantomnightmareEntity boss, BossState s) {
        if (!(boss.level() instanceof ServerLevel level)) return;
        sendVisual(level, 4, boss.getId(), 0, boss.position(), Vec3.ZERO, 0, 0);
        for (EnergyBall ball : s.balls) {
            sendBall(level, ball, false);
        }
        s.balls.clear();
        s.skill = Skill.NONE;
        s.skillTarget = null;
        s.skillAim = null;
        boss.setSkillActive(false);
    }

    /**
     * Vertical motion is kept, so the boss still falls while a skill holds it in place.
     */
    private static void freeze(PhantomnightmareEntity boss) {
        boss.getNavigation().stop();
        Vec3 motion = boss.getDeltaMovement();
        boss.setDeltaMovement(0.0, motion.y, 0.0);
    }

    /**
     * When the entity looks almost straight up or down, the flattened view is too short to
     * normalize reliably, so the yaw alone gives the direction.
     */
    private static Vec3 horizontalLook(Entity entity) {
        Vec3 look = entity.getViewVector(1.0F);
        Vec3 flat = new Vec3(look.x, 0, look.z);
        return flat.lengthSqr() < 1.0E-3
                ? Vec3.directionFromRotation(0, entity.getYRot()).normalize()
                : flat.normalize();
    }

    /**
     * Excludes spectators, players with invulnerable abilities and domain owners, in addition to
     * dead or removed entities.
     */
    private static boolean validTarget(LivingEntity target) {
        return target != null && target.isAlive() && !target.isRemoved() && !target.isSpectator()
                && (!(target instanceof Player player) || !player.getAbilities().invulnerable)
                && !ExdreamBackManager.isDomainOwner(target);
    }

    /**
     * Adds the attacker-specific friendly check on top of the general checks.
     */
    private static boolean validTarget(LivingEntity attacker, LivingEntity target) {
        return validTarget(target) && !OrdermFullControlManager.isFullControlFriendly(attacker, target);
    }

    /**
     * skillTarget and skillAim are set only between startSkill and finishSkill or stopVisuals.
     */
    private static final class BossState {
        Skill skill = Skill.NONE;
        int skillTick, attackTick, cooldown;
        /**
         * Next skill in the rotation, always 1, 2 or 3.
         */
        int nextSkill = 1;
        boolean secondAttack;
        LivingEntity skillTarget;
        Vec3 skillAim;
        final List<EnergyBall> balls = new ArrayList<>();
    }

    private static final class CloneState {
        int attackTick;
        boolean secondAttack;
    }

    private enum Skill { NONE, SKILL1, SKILL2, SKILL3 }

    /**
     * The damage is a flat config value plus a configured percentage of the target's max health.
     * For example, a flat of 4 and a percent of 10 against 30 max health give 7.
     */
    private static float configuredDamage(LivingEntity target, String flatKey, String percentKey) {
        return (float) (ZzzSettingsConfig.get(flatKey)
                + target.getMaxHealth() * ZzzSettingsConfig.get(percentKey) / 100.0);
    }

    private static final class EnergyBall {
        final int id;
        Vec3 position;
        final Vec3 direction;
        int age;
        /**
         * Holds the ids of entities this ball has already damaged.
         */
        final Set<Integer> hit = new HashSet<>();
        EnergyBall(int id, Vec3 position, Vec3 direction) {
            this.id = id;
            this.position = position;
            this.direction = direction;
        }
    }
}
