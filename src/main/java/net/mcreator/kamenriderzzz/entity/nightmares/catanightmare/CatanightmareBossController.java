/*
 * Runs a custom boss's combat on the server: each call to tick from the entity advances either a
 * two-animation melee swing or one of three skills taken in turn, namely a grab-and-slam, a pull
 * followed by expanding damage rings, and an upward launch. Per-boss progress lives in a
 * weak-keyed map of BossState. Static sets track players who are grabbed, whose attacks and
 * interactions the event handlers cancel, and players forced prone after a slam. Damage is a
 * configured flat value plus a percentage of the target's max health, raised by bonuses read from
 * nearby players, who also set the boss's virtual health and damage reduction every tick. Server
 * tick, logout and shutdown handlers release and clear that shared state.
 */
package net.mcreator.kamenriderzzz.entity.nightmares.catanightmare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.mcreator.kamenriderzzz.client.armorhealth.ArmorSetDamageReductionManager;
import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.entity.CatanightmareEntity;
import net.mcreator.kamenriderzzz.fracture.GroundFracture;
import net.mcreator.kamenriderzzz.skills.cata.catapunch.CatapunchShockwavePacket;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamrainbow.ExdreamRainbowManager;
import net.mcreator.kamenriderzzz.skills.orderm.ordermfullcontrol.OrdermFullControlManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class CatanightmareBossController {
    /**
     * Horizontal reach of the basic hit, measured between bounding-box centers and widened in
     * frontTargets by half the target's width.
     */
    public static final double MELEE_RANGE = 2.0D;
    private static final double SKILL13_RANGE = 5.0D;
    private static final double SKILL2_RANGE = 16.0D;
    private static final double ADAPTIVE_RANGE = 16.0D;
    /**
     * cos 70° is about 0.342, so the dot-product test in frontTargets accepts targets within 70°
     * either side of the facing, a 140° cone.
     */
    private static final double BASIC_CONE_COS = Math.cos(Math.toRadians(70.0D));
    private static final double SKILL_CONE_COS = Math.cos(Math.toRadians(70.0D));
    /**
     * Ticks between skills, and also the starting cooldown of a new BossState, so a fresh boss
     * waits 300 ticks before its first skill.
     */
    private static final int SKILL_COOLDOWN = 300;
    /**
     * attackTick starts at 1 and is incremented before this check, so the hit lands on the 8th
     * tick after the swing starts; once it passes 21 it resets to 0.
     */
    private static final int ATTACK_HIT_TICK = 9;
    private static final int ATTACK_LENGTH = 21;

    /**
     * Weak keys let a boss's state be dropped once nothing else references the entity.
     */
    private static final Map<CatanightmareEntity, BossState> STATES = new WeakHashMap<>();
    /**
     * UUIDs of players currently grabbed by skill 1; every action event handler below cancels for
     * them.
     */
    private static final Set<UUID> LOCKED_PLAYERS = new HashSet<>();
    /**
     * Players kept in the swimming pose after a slam, counted down in onServerTick.
     */
    private static final Map<UUID, ProneState> PRONE_PLAYERS = new HashMap<>();

    private CatanightmareBossController() {
    }

    /**
     * Order matters here: stats and residual waves update first, so rings keep expanding after
     * skill 2 ends. A running skill then returns early, so the swing timer and the cooldown both
     * pause while it runs. Only an idle boss counts down its cooldown and may start the next
     * skill.
     */
    public static void tick(CatanightmareEntity boss) {
        BossState state = STATES.computeIfAbsent(boss, value -> new BossState());
        // A dead or removed boss lets go of held targets without making them prone, so none stay
        // weightless, AI-less or locked.
        if (!boss.isAlive() || boss.isRemoved()) {
            stopSkill2Sound(boss, state);
            releaseHeld(boss, state, false);
            state.skill = Skill.NONE;
            return;
        }
        updateAdaptiveStats(boss, state);
        tickResidualWaves(boss, state);
        if (state.skill != Skill.NONE) {
            // Called on every skill tick so the boss keeps its horizontal position for the whole
            // skill.
            freezeBoss(boss);
            state.skillTick++;
            switch (state.skill) {
                case SKILL1 -> tickSkill1(boss, state);
                case SKILL2 -> tickSkill2(boss, state);
                case SKILL3 -> tickSkill3(boss, state);
                default -> {
                }
            }
            return;
        }

        if (state.attackTick > 0) {
            state.attackTick++;
            if (state.attackTick == ATTACK_HIT_TICK) {
                performBasicHit(boss);
            }
            if (state.attackTick > ATTACK_LENGTH) {
                state.attackTick = 0;
            }
        }
        if (state.cooldown > 0) {
            state.cooldown--;
        }
        // Under this flag the AI never starts skills; tryStartControlledAttack and
        // tryStartControlledSkill start actions instead.
        if (boss.getPersistentData().getBoolean("OrdermFullDirectControl")) {
            return;
        }

        LivingEntity target = boss.getTarget();
        int next = state.nextSkill;
        // Skill 2 triggers from 16 blocks away, while skills 1 and 3 need the target within 5.
        double skillTriggerRange = next == 2 ? SKILL2_RANGE : SKILL13_RANGE;
        if (state.cooldown <= 0 && state.attackTick == 0 && target != null && target.isAlive() && boss.distanceTo(target) <= skillTriggerRange) {
            // Rotates 1→2→3→1 (for example 3 % 3 + 1 = 1). It only advances when a skill actually
            // starts, so a target out of range leaves the same skill pending.
            state.nextSkill = state.nextSkill % 3 + 1;
            startSkill(boss, state, next);
        }
    }

    /**
     * False for a boss that has never ticked, because no state exists for it yet.
     */
    public static boolean isUsingSkill(CatanightmareEntity boss) {
        BossState state = STATES.get(boss);
        return state != null && state.skill != Skill.NONE;
    }

    /**
     * Drops held targets, in-flight rings and stacked hit counts, and puts skills on a full
     * cooldown. It does nothing for a boss without state.
     */
    public static void cancelCombat(CatanightmareEntity boss) {
        BossState state = STATES.get(boss);
        if (state == null) {
            return;
        }
        stopSkill2Sound(boss, state);
        releaseHeld(boss, state, false);
        state.skill = Skill.NONE;
        state.skillTick = 0;
        state.attackTick = 0;
        state.waves.clear();
        state.skill2Hits.clear();
        state.cooldown = SKILL_COOLDOWN;
    }

    public static boolean isSkill2Charging(CatanightmareEntity boss) {
        BossState state = STATES.get(boss);
        // Ticks 10 through 119 of skill 2, the same window in which modifyIncomingDamage halves
        // damage.
        return state != null && state.skill == Skill.SKILL2 && state.skillTick >= 10 && state.skillTick < 120;
    }

    public static void tryStartBasicAttack(CatanightmareEntity boss) {
        BossState state = STATES.computeIfAbsent(boss, value -> new BossState());
        // A swing is refused while a skill or swing runs, and also when a skill is ready and a
        // target exists, which leaves that case to tick. Basic swings therefore fill the cooldown
        // or the time without a target.
        if (state.skill != Skill.NONE || state.attackTick != 0 || (state.cooldown <= 0 && boss.getTarget() != null)) {
            return;
        }
        state.attackTick = 1;
        // secondAttack starts true, so the first swing flips it to false and plays attack1, then
        // the swings alternate.
        state.secondAttack = !state.secondAttack;
        boss.setAnimation(state.secondAttack ? "attack2" : "attack1");
    }

    /**
     * Ignores cooldown and target so a controller can swing at will; returns whether the swing
     * started. A dead or null target does not replace the current one.
     */
    public static boolean tryStartControlledAttack(CatanightmareEntity boss, LivingEntity target) {
        BossState state = STATES.computeIfAbsent(boss, value -> new BossState());
        if (state.skill != Skill.NONE || state.attackTick != 0) {
            return false;
        }
        if (target != null && target.isAlive()) {
            boss.setTarget(target);
        }
        state.attackTick = 1;
        state.secondAttack = !state.secondAttack;
        boss.setAnimation(state.secondAttack ? "attack2" : "attack1");
        return true;
    }

    /**
     * Starts the pending skill whatever the cooldown or distance, and advances the rotation just
     * as tick does; the cooldown is set later by finishSkill.
     */
    public static boolean tryStartControlledSkill(CatanightmareEntity boss, LivingEntity target) {
        BossState state = STATES.computeIfAbsent(boss, value -> new BossState());
        if (state.skill != Skill.NONE || state.attackTick != 0) {
            return false;
        }
        int number = state.nextSkill;
        state.nextSkill = state.nextSkill % 3 + 1;
        if (target != null && target.isAlive()) {
            boss.setTarget(target);
        }
        startSkill(boss, state, number);
        return true;
    }

    // Halves incoming damage while skill 2 is charging.
    public static float modifyIncomingDamage(CatanightmareEntity boss, DamageSource source, float amount) {
        BossState state = STATES.get(boss);
        // Generic-kill damage always passes through whole, so the halving cannot block that kind
        // of kill.
        if (state == null || state.skill != Skill.SKILL2 || state.skillTick < 10 || state.skillTick >= 120 || source.is(DamageTypes.GENERIC_KILL)) {
            return amount;
        }
        return amount * 0.5F;
    }

    /**
     * Clearing attackTick drops any swing in progress. skillTick is incremented before dispatch,
     * so the first skill tick seen is 1. Any number other than 1 or 2 maps to SKILL3, and the
     * animation is named after the number.
     */
    private static void startSkill(CatanightmareEntity boss, BossState state, int number) {
        state.attackTick = 0;
        state.skillTick = 0;
        state.skill = number == 1 ? Skill.SKILL1 : number == 2 ? Skill.SKILL2 : Skill.SKILL3;
        boss.getNavigation().stop();
        boss.setAnimation("skill" + number);
    }

    /**
     * Stops the charge sound and frees held targets before the skill is cleared, then starts the
     * 300-tick cooldown.
     */
    private static void finishSkill(CatanightmareEntity boss, BossState state) {
        stopSkill2Sound(boss, state);
        releaseHeld(boss, state, false);
        state.skill = Skill.NONE;
        state.skillTick = 0;
        state.cooldown = SKILL_COOLDOWN;
    }

    private static void freezeBoss(CatanightmareEntity boss) {
        boss.getNavigation().stop();
        Vec3 motion = boss.getDeltaMovement();
        // Vertical motion is kept so the boss can still fall or land during a skill.
        boss.setDeltaMovement(0.0D, motion.y, 0.0D);
    }

    private static void performBasicHit(CatanightmareEntity boss) {
        if (!(boss.level() instanceof ServerLevel level)) {
            return;
        }
        // Turning toward the target first makes the cone test use the target's direction.
        faceTarget(boss, boss.getTarget());
        // Passing true lets the current target be hit even outside the cone, as long as it is
        // within reach.
        for (LivingEntity target : frontTargets(boss, MELEE_RANGE, BASIC_CONE_COS, true)) {
            float damage = addAdaptiveDamage(boss, target, configuredDamage(target, "nightmare.cata.normal.flat", "nightmare.cata.normal.percent"));
            // Zeroing invulnerableTime lets this hit land even if the target was damaged moments
            // ago.
            target.invulnerableTime = 0;
            if (target.hurt(target.damageSources().mobAttack(boss), damage)) {
                // knockback pushes against the given vector, which points from the target to the
                // boss, so the target is sent away from the boss at strength 1.35.
                target.knockback(1.35D, boss.getX() - target.getX(), boss.getZ() - target.getZ());
                syncMotion(level, target);
            }
        }
        Vec3 forward = horizontalLook(boss);
        // The shockwave and explosion sit one block ahead of the boss at 55% of its height.
        Vec3 center = boss.position().add(0.0D, boss.getBbHeight() * 0.55D, 0.0D).add(forward.scale(1.0D));
        PacketDistributor.sendToPlayersInDimension(level, new CatapunchShockwavePacket(center.x, center.y, center.z, forward.x, forward.y, forward.z, 2.35F, 8));
        explosion(level, center, 1.6F);
    }

    /**
     * Skill 1 timeline: at tick 10 targets in the front cone are captured. Ticks 15–25 lift them
     * from their capture point to overhead, they hold there until tick 34, ticks 35–40 bring them
     * down onto the slam point, and at tick 40 they are slammed and the skill ends. For example,
     * at tick 20 progress is 0.5 and smooth(0.5) gives the halfway point.
     */
    private static void tickSkill1(CatanightmareEntity boss, BossState state) {
        if (!(boss.level() instanceof ServerLevel level)) {
            return;
        }
        if (state.skillTick == 10) {
            for (LivingEntity target : frontTargets(boss, SKILL13_RANGE, SKILL_CONE_COS, false)) {
                capture(level, boss, state, target);
            }
        }

        // Lift captured targets overhead, then bring them down onto the slam point.
        Iterator<HeldTarget> iterator = state.heldTargets.iterator();
        // A target that died or was removed mid-grab is restored and unlocked without going prone,
        // and leaves the list so the slam skips it.
        while (iterator.hasNext()) {
            HeldTarget held = iterator.next();
            LivingEntity target = held.target;
            if (!target.isAlive() || target.isRemoved()) {
                restoreHeld(held);
                releasePlayerLock(level, target, false);
                iterator.remove();
                continue;
            }
            if (state.skillTick < 35) {
                // Before tick 15 progress clamps to 0, so captured targets stay at their start
                // point; the overhead point is recomputed each tick and follows the boss's facing.
                double progress = clamp((state.skillTick - 15) / 10.0D);
                moveHeld(level, boss, held, held.start.lerp(overheadPosition(boss), smooth(progress)));
            } else if (state.skillTick <= 40) {
                double progress = clamp((state.skillTick - 35) / 5.0D);
                moveHeld(level, boss, held, overheadPosition(boss).lerp(slamPosition(level, boss), smooth(progress)));
            }
        }

        // The slam and finishSkill run on the same tick; slamHeld empties the list first, so the
        // releaseHeld inside finishSkill finds nothing left to release.
        if (state.skillTick == 40) {
            slamHeld(level, boss, state);
        }
        if (state.skillTick >= 40) {
            finishSkill(boss, state);
        }
    }

    private static void capture(ServerLevel level, CatanightmareEntity boss, BossState state, LivingEntity target) {
        // Dismounting first keeps the following teleports from fighting a vehicle.
        target.stopRiding();
        // Saves the target's own gravity, physics and AI flags so restoreHeld can give back
        // exactly those values.
        HeldTarget held = new HeldTarget(target, target.position(), target.isNoGravity(), target.noPhysics, target instanceof Mob mob && mob.isNoAi());
        state.heldTargets.add(held);
        target.setNoGravity(true);
        target.noPhysics = true;
        if (target instanceof Mob mob) {
            mob.setNoAi(true);
        }
        if (target instanceof ServerPlayer player) {
            LOCKED_PLAYERS.add(player.getUUID());
            // Locks the player's actions and sends effect code 3 for 30 ticks.
            sendEffect(level, 3, player.getId(), target.position(), 0.0F, 30);
        }
    }

    private static void moveHeld(ServerLevel level, CatanightmareEntity boss, HeldTarget held, Vec3 position) {
        LivingEntity target = held.target;
        // Teleported every tick instead of pushed, with velocity and fall distance zeroed so the
        // drop causes no fall damage.
        target.teleportTo(position.x, position.y, position.z);
        target.setDeltaMovement(Vec3.ZERO);
        target.fallDistance = 0.0F;
        target.setYRot(boss.getYRot());
        target.setYHeadRot(boss.getYRot());
        target.hurtMarked = true;
        // Both packets go to the entity's watchers and, for a player, to the player itself, so its
        // own client sees the forced position.
        level.getChunkSource().broadcastAndSend(target, new ClientboundTeleportEntityPacket(target));
        level.getChunkSource().broadcastAndSend(target, new ClientboundSetEntityMotionPacket(target));
    }

    private static void slamHeld(ServerLevel level, CatanightmareEntity boss, BossState state) {
        if (state.heldTargets.isEmpty()) {
            return;
        }
        // Iterates a copy while state is restored and damage is dealt. Each target is restored
        // before being hurt, so it falls and reacts normally after the slam.
        for (HeldTarget held : List.copyOf(state.heldTargets)) {
            LivingEntity target = held.target;
            Vec3 impact = target.position();
            restoreHeld(held);
            // Slammed players are unlocked and then forced prone instead of receiving effect code
            // 5.
            releasePlayerLock(level, target, true);
            target.invulnerableTime = 0;
            target.hurt(target.damageSources().mobAttack(boss), addAdaptiveDamage(boss, target, configuredDamage(target, "nightmare.cata.skill1.flat", "nightmare.cata.skill1.percent")));
            // Each explosion and ground fracture is placed where that target landed, so several
            // captured targets give several impacts.
            explosion(level, impact, 3.0F);
            GroundFracture.spawn(level, BlockPos.containing(impact), 8, 1, 80);
        }
        state.heldTargets.clear();
    }

    /**
     * The prone flag chooses between a prone timer and effect code 5 for released players.
     */
    private static void releaseHeld(CatanightmareEntity boss, BossState state, boolean prone) {
        if (state.heldTargets.isEmpty()) {
            return;
        }
        for (HeldTarget held : List.copyOf(state.heldTargets)) {
            restoreHeld(held);
            if (held.target.level() instanceof ServerLevel level) {
                releasePlayerLock(level, held.target, prone);
            }
        }
        state.heldTargets.clear();
    }

    /**
     * Removing the UUID is what ends the cancellation of that player's actions in the event
     * handlers.
     */
    private static void releasePlayerLock(ServerLevel level, LivingEntity target, boolean prone) {
        if (target instanceof ServerPlayer player) {
            LOCKED_PLAYERS.remove(player.getUUID());
            if (prone) {
                startProne(level, player);
            } else {
                sendEffect(level, 5, player.getId(), player.position(), 0.0F, 0);
            }
        }
    }

    private static void restoreHeld(HeldTarget held) {
        LivingEntity target = held.target;
        // A removed entity is left alone because it is no longer in the world.
        if (target.isRemoved()) {
            return;
        }
        target.setNoGravity(held.oldNoGravity);
        target.noPhysics = held.oldNoPhysics;
        if (target instanceof Mob mob) {
            mob.setNoAi(held.oldNoAi);
        }
        target.setDeltaMovement(Vec3.ZERO);
        target.fallDistance = 0.0F;
        // hurtMarked makes the zeroed velocity go out to clients.
        target.hurtMarked = true;
    }

    private static void startProne(ServerLevel level, ServerPlayer player) {
        // put replaces any earlier entry for the same player, so a second slam restarts the
        // 20-tick timer and keeps the newer pose as the one to return to.
        PRONE_PLAYERS.put(player.getUUID(), new ProneState(player, player.getPose(), 20));
        player.setPose(Pose.SWIMMING);
        sendEffect(level, 4, player.getId(), player.position(), 0.0F, 20);
    }

    /**
     * Skill 2 timeline: ticks 10–119 pull targets in every tick and send effect code 1 every 12
     * ticks (10, 22, … 118). The charge sound stops at 120. Waves are released at 120, 140, 160,
     * 180 and 200, five in all, and the skill finishes at 200. Those waves keep expanding through
     * tickResidualWaves after the skill ends.
     */
    private static void tickSkill2(CatanightmareEntity boss, BossState state) {
        if (!(boss.level() instanceof ServerLevel level)) {
            return;
        }
        if (state.skillTick >= 10 && state.skillTick < 120) {
            if (state.skillTick == 10) {
                startSkill2Sound(level, boss, state);
            }
            attract(level, boss);
            if ((state.skillTick - 10) % 12 == 0) {
                sendEffect(level, 1, boss.getId(), boss.position(), (float) SKILL2_RANGE, 12);
            }
        }
        if (state.skillTick == 120) {
            stopSkill2Sound(boss, state);
        }
        if (state.skillTick >= 120 && state.skillTick <= 200 && state.skillTick % 20 == 0) {
            Vec3 center = boss.position().add(0.0D, boss.getBbHeight() * 0.5D, 0.0D);
            state.waves.add(new DamageWave(center));
            sendEffect(level, 2, boss.getId(), center, (float) SKILL2_RANGE, 20);
            explosion(level, center, 3.0F);
        }
        if (state.skillTick >= 200) {
            finishSkill(boss, state);
        }
    }

    private static void attract(ServerLevel level, CatanightmareEntity boss) {
        AABB area = boss.getBoundingBox().inflate(SKILL2_RANGE);
        Vec3 center = boss.position().add(0.0D, boss.getBbHeight() * 0.5D, 0.0D);
        // The box gives a quick candidate list; the squared-distance check then trims it to a
        // 16-block sphere around the boss's feet.
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area, value -> value != boss && value.isAlive() && !OrdermFullControlManager.isFullControlFriendly(boss, value) && value.distanceToSqr(boss) <= SKILL2_RANGE * SKILL2_RANGE)) {
            Vec3 pull = center.subtract(target.getBoundingBox().getCenter());
            // Distance is floored at 0.5 only for the strength formula, which then tops out near
            // 0.117.
            double distance = Math.max(0.5D, pull.length());
            // The pull runs from 0.025 at 16 blocks to about 0.12 point-blank; at 8 blocks it is
            // 0.025 + 0.095 × 0.5 = 0.0725 per tick.
            double strength = 0.025D + 0.095D * (1.0D - Math.min(1.0D, distance / SKILL2_RANGE));
            // Damping the old velocity by 0.88 each tick lets the pull win over the target's own
            // movement.
            target.setDeltaMovement(target.getDeltaMovement().scale(0.88D).add(pull.normalize().scale(strength)));
            target.hurtMarked = true;
            syncMotion(level, target);
        }
    }

    /**
     * Each wave's ring grows 0.8 blocks per tick, 16/20, so at age a it covers the shell from
     * 0.8(a−1) to 0.8a. A target counts when its center distance, plus or minus half its width (at
     * least 0.45), overlaps that shell. For example, at age 5 the shell is 3.2–4.0, and a target
     * 4.3 away with width 0.6 gives 4.3 − 0.45 = 3.85, so it is hit.
     */
    private static void tickResidualWaves(CatanightmareEntity boss, BossState state) {
        if (!(boss.level() instanceof ServerLevel level)) {
            return;
        }
        Iterator<DamageWave> iterator = state.waves.iterator();
        while (iterator.hasNext()) {
            DamageWave wave = iterator.next();
            wave.age++;
            double previous = SKILL2_RANGE * (wave.age - 1) / 20.0D;
            double current = SKILL2_RANGE * wave.age / 20.0D;
            // The search box reaches 2 blocks past the current radius so wide targets at the edge
            // are found.
            AABB area = new AABB(wave.center, wave.center).inflate(current + 2.0D);
            for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area, value -> value != boss && value.isAlive() && !OrdermFullControlManager.isFullControlFriendly(boss, value) && !wave.hit.contains(value.getUUID()))) {
                double distance = target.getBoundingBox().getCenter().distanceTo(wave.center);
                double allowance = Math.max(0.45D, target.getBbWidth() * 0.5D);
                if (distance + allowance < previous || distance - allowance > current) {
                    continue;
                }
                // Marked as hit before the wall check, so each wave tests a target once; a target
                // shielded at that moment is not retried by the same wave.
                wave.hit.add(target.getUUID());
                if (blockedByTwoBlocks(level, wave.center, target.getEyePosition())) {
                    continue;
                }
                // Each earlier successful hit from this cast adds the configured repeat amount, so
                // the fifth wave on a target adds four times that amount.
                int priorHits = state.skill2Hits.getOrDefault(target.getUUID(), 0);
                float damage = addAdaptiveDamage(boss, target, configuredDamage(target, "nightmare.cata.skill2.flat", "nightmare.cata.skill2.percent") + priorHits * (float) ZzzSettingsConfig.get("nightmare.cata.skill2.repeat"));
                target.invulnerableTime = 0;
                if (target.hurt(target.damageSources().mobAttack(boss), damage)) {
                    state.skill2Hits.put(target.getUUID(), priorHits + 1);
                }
            }
            // At age 20 the ring has reached 16 blocks, the skill 2 range, and the wave is
            // dropped.
            if (wave.age >= 20) {
                iterator.remove();
            }
        }
        // Hit counts survive between waves and are cleared only once the boss is idle and no wave
        // is left.
        if (state.skill == Skill.NONE && state.waves.isEmpty()) {
            state.skill2Hits.clear();
        }
    }

    // True when at least two distinct full blocks lie on the line between the points.
    private static boolean blockedByTwoBlocks(ServerLevel level, Vec3 start, Vec3 end) {
        Vec3 delta = end.subtract(start);
        // Samples four points per block of distance and skips both endpoints; a 10-block line
        // gives 40 steps and samples i = 1..39. The set keeps one block sampled several times from
        // counting twice.
        int steps = Math.max(1, (int) Math.ceil(delta.length() * 4.0D));
        Set<BlockPos> blockers = new HashSet<>();
        for (int i = 1; i < steps; i++) {
            Vec3 sample = start.add(delta.scale((double) i / (double) steps));
            BlockPos pos = BlockPos.containing(sample);
            BlockState blockState = level.getBlockState(pos);
            if (!blockState.isAir() && blockState.isCollisionShapeFullBlock(level, pos)) {
                blockers.add(pos.immutable());
                if (blockers.size() >= 2) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Skill 3 strikes once, at tick 30, and ends at tick 40. The explosion plays even when no
     * target is hit.
     */
    private static void tickSkill3(CatanightmareEntity boss, BossState state) {
        if (!(boss.level() instanceof ServerLevel level)) {
            return;
        }
        if (state.skillTick == 30) {
            for (LivingEntity target : frontTargets(boss, SKILL13_RANGE, SKILL_CONE_COS, false)) {
                target.invulnerableTime = 0;
                if (target.hurt(target.damageSources().mobAttack(boss), addAdaptiveDamage(boss, target, configuredDamage(target, "nightmare.cata.skill3.flat", "nightmare.cata.skill3.percent")))) {
                    Vec3 motion = target.getDeltaMovement();
                    // A successful hit keeps 25% of horizontal motion and sets upward speed to at
                    // least 1.2, launching the target.
                    target.setDeltaMovement(motion.x * 0.25D, Math.max(1.2D, motion.y + 1.2D), motion.z * 0.25D);
                    target.hurtMarked = true;
                    syncMotion(level, target);
                }
            }
            Vec3 center = boss.position().add(horizontalLook(boss).scale(1.0D)).add(0.0D, boss.getBbHeight() * 0.5D, 0.0D);
            explosion(level, center, 3.0F);
        }
        if (state.skillTick >= 40) {
            finishSkill(boss, state);
        }
    }

    private static List<LivingEntity> frontTargets(CatanightmareEntity boss, double range, double coneCos, boolean guaranteeLockedTarget) {
        if (!(boss.level() instanceof ServerLevel level)) {
            return List.of();
        }
        Vec3 forward = horizontalLook(boss);
        // Vertical reach is at least 2 blocks, or the boss's height if that is taller.
        AABB area = boss.getBoundingBox().inflate(range, Math.max(2.0D, boss.getBbHeight()), range);
        List<LivingEntity> result = new ArrayList<>();
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area, value -> value != boss && value.isAlive() && !OrdermFullControlManager.isFullControlFriendly(boss, value))) {
            Vec3 offset = target.getBoundingBox().getCenter().subtract(boss.getBoundingBox().getCenter());
            Vec3 horizontal = new Vec3(offset.x, 0.0D, offset.z);
            boolean lockedTarget = guaranteeLockedTarget && target == boss.getTarget();
            // Targets almost exactly above or below the boss (horizontal offset squared under
            // 0.0001) have no direction and are skipped, even the locked target.
            if (horizontal.length() <= range + target.getBbWidth() * 0.5D && horizontal.lengthSqr() > 0.0001D && (lockedTarget || horizontal.normalize().dot(forward) >= coneCos)) {
                result.add(target);
            }
        }
        return result;
    }

    private static void faceTarget(CatanightmareEntity boss, LivingEntity target) {
        if (target == null || !target.isAlive() || target.isRemoved()) {
            return;
        }
        double dx = target.getX() - boss.getX();
        double dz = target.getZ() - boss.getZ();
        // A target standing on the boss's position has no usable direction, so facing is left
        // unchanged.
        if (dx * dx + dz * dz < 1.0E-6D) {
            return;
        }
        // atan2 gives the angle from +X; subtracting 90 converts it to a yaw where 0 faces +Z. A
        // target at dx = 0, dz = 1 gives 90 − 90 = 0.
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0D);
        boss.setYRot(yaw);
        // Writing the previous-tick rotations too keeps clients from interpolating a turn.
        boss.yRotO = yaw;
        boss.setYBodyRot(yaw);
        boss.yBodyRotO = yaw;
        boss.setYHeadRot(yaw);
        boss.yHeadRotO = yaw;
        boss.getLookControl().setLookAt(target, 180.0F, 180.0F);
    }

    private static Vec3 horizontalLook(CatanightmareEntity boss) {
        Vec3 look = boss.getLookAngle();
        Vec3 horizontal = new Vec3(look.x, 0.0D, look.z);
        // When the boss looks straight up or down the look vector has no horizontal part, so the
        // body yaw gives the direction instead.
        return horizontal.lengthSqr() < 1.0E-4D ? Vec3.directionFromRotation(0.0F, boss.getYRot()).normalize() : horizontal.normalize();
    }

    private static Vec3 overheadPosition(CatanightmareEntity boss) {
        // The overhead point is 0.25 blocks ahead and 0.55 blocks above the boss's top.
        return boss.position().add(horizontalLook(boss).scale(0.25D)).add(0.0D, boss.getBbHeight() + 0.55D, 0.0D);
    }

    /**
     * Checks six blocks, from one above the boss's feet down to four below, for a full block, and
     * returns the top of the first one found. With none found it falls back to the boss's own feet
     * height.
     */
    private static Vec3 slamPosition(ServerLevel level, CatanightmareEntity boss) {
        Vec3 guess = boss.position().add(horizontalLook(boss).scale(0.85D));
        BlockPos start = BlockPos.containing(guess.x, boss.getY() + 1.0D, guess.z);
        for (int down = 0; down <= 5; down++) {
            BlockPos floor = start.below(down);
            if (level.getBlockState(floor).isCollisionShapeFullBlock(level, floor)) {
                return new Vec3(guess.x, floor.getY() + 1.0D, guess.z);
            }
        }
        return new Vec3(guess.x, boss.getY(), guess.z);
    }

    private static void explosion(ServerLevel level, Vec3 center, float volume) {
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, center.x, center.y, center.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.sendParticles(ParticleTypes.EXPLOSION, center.x, center.y, center.z, 18, 0.8D, 0.8D, 0.8D, 0.12D);
        // Pitch varies randomly between 0.9 and 1.1 so repeated blasts sound less uniform.
        level.playSound(null, center.x, center.y, center.z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, volume, 0.9F + level.random.nextFloat() * 0.2F);
    }

    private static void syncMotion(ServerLevel level, LivingEntity target) {
        level.getChunkSource().broadcastAndSend(target, new ClientboundSetEntityMotionPacket(target));
    }

    private static void sendEffect(ServerLevel level, int effect, int entityId, Vec3 position, float radius, int ticks) {
        // Every player in the dimension receives the effect, whatever their distance.
        PacketDistributor.sendToPlayersInDimension(level, new CatanightmareEffectPacket(effect, entityId, position.x, position.y, position.z, radius, ticks));
    }

    // Scales the boss to the strongest nearby player.
    private static void updateAdaptiveStats(CatanightmareEntity boss, BossState state) {
        if (!(boss.level() instanceof ServerLevel level)) {
            return;
        }
        // Each stat is the maximum over alive, non-spectator players within 16 blocks, so
        // different players can set different stats. With nobody near, only the configured values
        // apply.
        double highestHealth = 0.0D;
        double highestDamageReduction = 0.0D;
        double highestArmorValue = 0.0D;
        int highestStrengthLevel = 0;
        int highestRainbowPunchExtraStacks = 0;
        double rangeSqr = ADAPTIVE_RANGE * ADAPTIVE_RANGE;
        for (ServerPlayer player : level.players()) {
            if (!player.isAlive() || player.isSpectator() || player.distanceToSqr(boss) > rangeSqr) {
                continue;
            }
            highestHealth = Math.max(highestHealth, player.getMaxHealth());
            highestDamageReduction = Math.max(highestDamageReduction, ArmorSetDamageReductionManager.getCurrentReductionPercent(player) / 100.0D);
            highestArmorValue = Math.max(highestArmorValue, player.getArmorValue());
            MobEffectInstance strength = player.getEffect(MobEffects.DAMAGE_BOOST);
            if (strength != null) {
                highestStrengthLevel = Math.max(highestStrengthLevel, strength.getAmplifier() + 1);
            }
            highestRainbowPunchExtraStacks = Math.max(highestRainbowPunchExtraStacks, ExdreamRainbowManager.getPunchExtraStacks(player));
        }

        // The armor-set reduction wins whenever one is active; otherwise armor maps through armor
        // / (100 + armor), so 20 armor gives about 0.167.
        double adaptiveReduction = highestDamageReduction > 0.0D ? highestDamageReduction : highestArmorValue / (100.0D + highestArmorValue);
        double configuredArmor = ZzzSettingsConfig.get("nightmare.cata.defense");
        double configuredReduction = configuredArmor / (100.0D + configuredArmor);
        // Health is the configured base plus the highest player max health. Reduction is the
        // larger of the configured-defense and player-derived values, so configured defense 50
        // (0.333) outweighs 20 armor (0.167).
        boss.setVirtualStatsWithReduction(ZzzSettingsConfig.get("nightmare.cata.health") + highestHealth, Math.max(configuredReduction, adaptiveReduction));
        // Strength II (amplifier 1) counts as level 2 and adds 40 damage to every hit.
        state.adaptiveDamageBonus = highestStrengthLevel * 20.0F;
        state.rainbowPunchExtraStacks = highestRainbowPunchExtraStacks;
    }

    /**
     * Adds the strength bonus and the rainbow-stack bonus scaled by the target's max health; a
     * boss without state deals the base damage unchanged.
     */
    private static float addAdaptiveDamage(CatanightmareEntity boss, LivingEntity target, float damage) {
        BossState state = STATES.get(boss);
        if (state == null) {
            return damage;
        }
        float rainbowStackBonus = ExdreamRainbowManager.getPunchStackDamageBonus(state.rainbowPunchExtraStacks, target.getMaxHealth());
        return damage + state.adaptiveDamageBonus + rainbowStackBonus;
    }

    /**
     * For example, flat 10 and percent 5 against a 40-health target give 10 + 40 × 5 / 100 = 12.
     */
    private static float configuredDamage(LivingEntity target, String flatKey, String percentKey) {
        return (float) (ZzzSettingsConfig.get(flatKey) + (target.getMaxHealth()) * ZzzSettingsConfig.get(percentKey) / 100.0D);
    }

    private static void startSkill2Sound(ServerLevel level, CatanightmareEntity boss, BossState state) {
        // The flag keeps effect code 6 from being sent twice for one charge.
        if (state.skill2SoundActive) {
            return;
        }
        state.skill2SoundActive = true;
        sendEffect(level, 6, boss.getId(), boss.position(), 0.0F, 0);
    }

    private static void stopSkill2Sound(CatanightmareEntity boss, BossState state) {
        // The flag makes stopping idempotent, so the several callers of stopSkill2Sound send
        // effect code 7 at most once per charge.
        if (!state.skill2SoundActive || !(boss.level() instanceof ServerLevel level)) {
            return;
        }
        state.skill2SoundActive = false;
        sendEffect(level, 7, boss.getId(), boss.position(), 0.0F, 0);
    }

    /**
     * Limits interpolation progress to the range 0–1.
     */
    private static double clamp(double value) {
        return Math.max(0.0D, Math.min(1.0D, value));
    }

    private static double smooth(double value) {
        // Smoothstep, 3v² − 2v³: maps 0→0, 0.5→0.5 and 1→1 with zero slope at both ends, so motion
        // eases in and out; 0.2 maps to 0.104.
        return value * value * (3.0D - 2.0D * value);
    }

    private static boolean isLocked(Player player) {
        return LOCKED_PLAYERS.contains(player.getUUID());
    }

    /**
     * These handlers cancel attacks, block clicks, item use and entity interaction for as long as
     * a player is in LOCKED_PLAYERS.
     */
    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        if (isLocked(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLeft(PlayerInteractEvent.LeftClickBlock event) {
        if (isLocked(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRight(PlayerInteractEvent.RightClickBlock event) {
        if (isLocked(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onItem(PlayerInteractEvent.RightClickItem event) {
        if (isLocked(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onEntity(PlayerInteractEvent.EntityInteract event) {
        if (isLocked(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        if (isLocked(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onUse(LivingEntityUseItemEvent.Start event) {
        // The use event fires for any living entity, so only players are checked.
        if (event.getEntity() instanceof Player player && isLocked(player)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Drops locks and prone timers so a player who logs out mid-grab does not stay blocked or
        // prone when they rejoin, and gives a held player its flags back before it is saved.
        LOCKED_PLAYERS.remove(event.getEntity().getUUID());
        PRONE_PLAYERS.remove(event.getEntity().getUUID());
        for (BossState state : STATES.values())
            state.heldTargets.stream().filter(held -> held.target == event.getEntity()).forEach(CatanightmareBossController::restoreHeld);
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Starting from 20, the pre-decrement reasserts the swimming pose for 19 ticks and
        // restores the old pose on the 20th. Death or removal ends the timer early, and a removed
        // player's pose is not touched.
        Iterator<ProneState> iterator = PRONE_PLAYERS.values().iterator();
        while (iterator.hasNext()) {
            ProneState prone = iterator.next();
            ServerPlayer player = prone.player;
            if (player.isAlive() && !player.isRemoved() && --prone.ticks > 0) {
                player.setPose(Pose.SWIMMING);
                continue;
            }
            if (!player.isRemoved()) {
                player.setPose(prone.oldPose);
            }
            if (player.level() instanceof ServerLevel level) {
                // Effect code 5 is sent as the player leaves the prone state.
                sendEffect(level, 5, player.getId(), player.position(), 0.0F, 0);
            }
            iterator.remove();
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Held targets get their own flags back before the worlds are saved.
        for (BossState state : STATES.values())
            state.heldTargets.forEach(CatanightmareBossController::restoreHeld);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Clearing all static state keeps locks, prone timers and boss states from carrying into a
        // later server in the same process.
        LOCKED_PLAYERS.clear();
        PRONE_PLAYERS.clear();
        STATES.clear();
    }

    /**
     * SKILL1 to SKILL3 match the numbers 1–3 held in nextSkill.
     */
    private enum Skill {
        NONE,
        SKILL1,
        SKILL2,
        SKILL3
    }

    /**
     * Per-boss mutable state, touched only by this controller's static methods. skillTick counts
     * ticks inside a skill, attackTick counts swing ticks (0 means idle), and nextSkill holds 1–3.
     */
    private static final class BossState {
        Skill skill = Skill.NONE;
        int skillTick;
        int cooldown = SKILL_COOLDOWN;
        int attackTick;
        int nextSkill = 1;
        boolean secondAttack = true;
        boolean skill2SoundActive;
        float adaptiveDamageBonus;
        int rainbowPunchExtraStacks;
        final List<HeldTarget> heldTargets = new ArrayList<>();
        final List<DamageWave> waves = new ArrayList<>();
        final Map<UUID, Integer> skill2Hits = new HashMap<>();
    }

    /**
     * Snapshot taken at capture: the target's starting position for the lift, and its own flags
     * for restoreHeld.
     */
    private static final class HeldTarget {
        final LivingEntity target;
        final Vec3 start;
        final boolean oldNoGravity;
        final boolean oldNoPhysics;
        final boolean oldNoAi;

        HeldTarget(LivingEntity target, Vec3 start, boolean oldNoGravity, boolean oldNoPhysics, boolean oldNoAi) {
            this.target = target;
            this.start = start;
            this.oldNoGravity = oldNoGravity;
            this.oldNoPhysics = oldNoPhysics;
            this.oldNoAi = oldNoAi;
        }
    }

    /**
     * A ring fixed at the boss's center when released. Its own hit set lets each wave damage a
     * target at most once, while skill2Hits counts across waves.
     */
    private static final class DamageWave {
        final Vec3 center;
        final Set<UUID> hit = new HashSet<>();
        int age;

        DamageWave(Vec3 center) {
            this.center = center;
        }
    }

    /**
     * The player's pose before the slam, and the ticks left before it is restored.
     */
    private static final class ProneState {
        final ServerPlayer player;
        final Pose oldPose;
        int ticks;

        ProneState(ServerPlayer player, Pose oldPose, int ticks) {
            this.player = player;
            this.oldPose = oldPose;
            this.ticks = ticks;
        }
    }
}
