/*
 * Runs a boss entity's combat on the server as a small state machine: a two-hit melee swing
 * (ATTACK1), then a jumping retreat (RETREAT), then a travelling wave projectile (ATTACK2).
 * tickBoss must be called once per tick for each boss. It first advances that boss's waves, then
 * the current action, with all progress kept in a per-boss BossState. The tryStart methods only
 * begin an action from IDLE, and cancelCombat forces IDLE. Every wave is announced to clients with
 * a kind-1 CatnightmareVisualPacket when spawned and a kind-2 packet when it hits, expires or is
 * dropped.
 */
package net.mcreator.kamenriderzzz.entity.nightmares.catnightmare;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.entity.CatnightmareEntity;
import net.mcreator.kamenriderzzz.skills.orderm.ordermfullcontrol.OrdermFullControlManager;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public final class CatnightmareBossController {
    public static final double MELEE_RANGE = 2.0D;
    /**
     * About 0.342; an extra melee target counts only if it lies within 70 degrees of the boss's
     * horizontal look.
     */
    private static final double MELEE_CONE_COS = Math.cos(Math.toRadians(70.0D));
    /**
     * Ticks are counted from 1 after the action starts, so hits land on ticks 8 and 14 and ATTACK1
     * ends on tick 23, the first tick past 22.
     */
    private static final int FIRST_HIT_TICK = 8;
    private static final int SECOND_HIT_TICK = 14;
    private static final int ATTACK1_LENGTH = 22;
    private static final int RETREAT_TICKS = 14;
    /**
     * The wave fires on tick 25 and ATTACK2 ends on tick 31.
     */
    private static final int ATTACK2_FIRE_TICK = 25;
    private static final int ATTACK2_LENGTH = 30;
    /**
     * Used both for server-side expiry and as the duration sent to clients, so both sides drop a
     * missed wave after the same number of ticks.
     */
    private static final int WAVE_LIFETIME = 80;
    /**
     * At 1.5 blocks per tick for 80 ticks, an unblocked wave travels 120 blocks; the client draws
     * with its own speed constant of the same value.
     */
    private static final double WAVE_SPEED = 1.50D;
    /**
     * Keys are held weakly, so a boss that is never ticked dead still loses its entry once the
     * entity is collected.
     */
    private static final Map<CatnightmareEntity, BossState> STATES = new WeakHashMap<>();
    /**
     * Ids are shared by all bosses, so client maps keyed by id do not mix up waves from different
     * bosses.
     */
    private static final AtomicInteger NEXT_WAVE_ID = new AtomicInteger(1);

    private CatnightmareBossController() {
    }

    public static void tickBoss(CatnightmareEntity boss) {
        BossState state = STATES.computeIfAbsent(boss, ignored -> new BossState());
        // A dead or removed boss first sends removal packets for its live waves so clients stop
        // drawing them, then drops its state.
        if (!boss.isAlive() || boss.isRemoved()) {
            stopAllWaves(boss, state);
            STATES.remove(boss);
            return;
        }

        // Waves advance before the action, so a wave spawned by this tick's ATTACK2 first moves on
        // the next tick.
        tickWaves(boss, state);
        switch (state.action) {
            case ATTACK1 -> tickAttack1(boss, state);
            case RETREAT -> tickRetreat(boss, state);
            case ATTACK2 -> tickAttack2(boss, state);
            default -> {
            }
        }
    }

    /**
     * Never creates state, so a boss that was never started reports not busy.
     */
    public static boolean isBusy(CatnightmareEntity boss) {
        BossState state = STATES.get(boss);
        return state != null && state.action != Action.IDLE;
    }

    /**
     * Refuses while any action is running. If the given target is invalid, the boss's current
     * target is used instead, which may itself be null or invalid; faceTarget and the melee hit
     * check validity again each tick.
     */
    public static boolean tryStartBasicAttack(CatnightmareEntity boss, LivingEntity target) {
        BossState state = STATES.computeIfAbsent(boss, ignored -> new BossState());
        if (state.action != Action.IDLE) {
            return false;
        }
        if (validTarget(boss, target)) {
            boss.setTarget(target);
        }
        state.action = Action.ATTACK1;
        state.tick = 0;
        state.actionTarget = validTarget(boss, target) ? target : boss.getTarget();
        boss.setCombatActive(true);
        boss.getNavigation().stop();
        boss.setAnimation("attack1");
        return true;
    }

    /**
     * Direct control uses the same melee start as the AI.
     */
    public static boolean tryStartControlledAttack(CatnightmareEntity boss, LivingEntity target) {
        return tryStartBasicAttack(boss, target);
    }

    /**
     * Skips the melee and goes straight to retreat followed by the wave attack; with no valid
     * target the boss jumps backward from its look direction.
     */
    public static boolean tryStartControlledSkill(CatnightmareEntity boss, LivingEntity target) {
        BossState state = STATES.computeIfAbsent(boss, ignored -> new BossState());
        if (state.action != Action.IDLE) {
            return false;
        }
        if (validTarget(boss, target)) {
            boss.setTarget(target);
        }
        startRetreat(boss, state, validTarget(boss, target) ? target : null);
        return true;
    }

    /**
     * Wave projectiles already in flight keep moving, and completedAttacks keeps its count.
     */
    public static void cancelCombat(CatnightmareEntity boss) {
        BossState state = STATES.get(boss);
        if (state == null) {
            return;
        }
        state.action = Action.IDLE;
        state.tick = 0;
        state.actionTarget = null;
        state.retreatStart = null;
        state.retreatEnd = null;
        boss.setCombatActive(false);
        boss.getNavigation().stop();
    }

    private static void tickAttack1(CatnightmareEntity boss, BossState state) {
        state.tick++;
        freezeHorizontal(boss);
        // While the boss is directly controlled, its facing is left to the controller.
        if (!OrdermFullControlManager.isDirectlyControlled(boss)) {
            faceTarget(boss, state.actionTarget);
        }

        if (state.tick == FIRST_HIT_TICK || state.tick == SECOND_HIT_TICK) {
            performMeleeHit(boss, state.actionTarget);
        }
        if (state.tick <= ATTACK1_LENGTH) {
            return;
        }

        state.completedAttacks++;
        // Every fourth finished swing chains into retreat, but only with a valid target; otherwise
        // the count stays above 4. Example: count 4 with a dead target finishes normally, and the
        // next swing reaches 5 with a valid target, retreats and resets to 0.
        if (state.completedAttacks >= 4 && validTarget(boss, state.actionTarget)) {
            state.completedAttacks = 0;
            startRetreat(boss, state, state.actionTarget);
            return;
        }

        finishAction(boss, state);
    }

    /**
     * The retreat direction points horizontally away from the target, or opposite the look
     * direction when there is no target or the boss and target stand in the same place.
     */
    private static void startRetreat(CatnightmareEntity boss, BossState state, LivingEntity target) {
        Vec3 away;
        if (target != null) {
            away = boss.position().subtract(target.position()).multiply(1.0D, 0.0D, 1.0D);
        } else {
            away = horizontalLook(boss).scale(-1.0D);
        }
        if (away.lengthSqr() < 1.0E-6D) {
            away = horizontalLook(boss).scale(-1.0D);
        }

        state.retreatStart = boss.position();
        state.retreatEnd = findSafeRetreat(boss, away.normalize());
        state.action = Action.RETREAT;
        state.tick = 0;
        state.actionTarget = target;
        boss.setCombatActive(true);
        boss.getNavigation().stop();
        boss.setAnimation("jump");
    }

    /**
     * Moves along a straight line from start to end over 14 ticks, with a sine hop that peaks 2
     * blocks up at tick 7. The boss is teleported each tick with zero velocity, and hurtMarked
     * flags the position change for client sync.
     */
    private static void tickRetreat(CatnightmareEntity boss, BossState state) {
        state.tick++;
        faceTarget(boss, state.actionTarget);
        double progress = Mth.clamp(state.tick / (double) RETREAT_TICKS, 0.0D, 1.0D);
        Vec3 base = state.retreatStart.lerp(state.retreatEnd, progress);
        double arc = Math.sin(progress * Math.PI) * 2.0D;
        boss.teleportTo(base.x, base.y + arc, base.z);
        boss.setDeltaMovement(Vec3.ZERO);
        boss.hurtMarked = true;

        // The final teleport snaps exactly onto the end point, removing any float residue left
        // from the arc.
        if (state.tick >= RETREAT_TICKS) {
            boss.teleportTo(state.retreatEnd.x, state.retreatEnd.y, state.retreatEnd.z);
            startAttack2(boss, state, state.actionTarget);
        }
    }

    /**
     * Clears the retreat points; tickRetreat reads them and would fail if it ran with them null.
     */
    private static void startAttack2(CatnightmareEntity boss, BossState state, LivingEntity target) {
        state.action = Action.ATTACK2;
        state.tick = 0;
        state.actionTarget = target;
        state.retreatStart = null;
        state.retreatEnd = null;
        boss.setCombatActive(true);
        boss.getNavigation().stop();
        if (target != null) {
            faceTarget(boss, target);
        }
        boss.setAnimation("attack2");
    }

    private static void tickAttack2(CatnightmareEntity boss, BossState state) {
        state.tick++;
        freezeHorizontal(boss);
        if (!OrdermFullControlManager.isDirectlyControlled(boss)) {
            faceTarget(boss, state.actionTarget);
        }
        if (state.tick == ATTACK2_FIRE_TICK) {
            spawnWave(boss, state);
        }
        if (state.tick > ATTACK2_LENGTH) {
            finishAction(boss, state);
        }
    }

    /**
     * Navigation and in-flight waves are left alone, and completedAttacks keeps counting across
     * attacks.
     */
    private static void finishAction(CatnightmareEntity boss, BossState state) {
        state.action = Action.IDLE;
        state.tick = 0;
        state.actionTarget = null;
        boss.setCombatActive(false);
    }

    /**
     * Gathers candidates in a box 2 blocks wider on each side, then applies an exact horizontal
     * check: distance at most 2 plus half the target's width. Example: a width of 0.6 gives range
     * 2.3, so the squared distance must be at most 5.29. The primary target is hit from any angle,
     * while others must sit inside the 70-degree cone.
     */
    private static void performMeleeHit(CatnightmareEntity boss, LivingEntity primaryTarget) {
        Vec3 look = horizontalLook(boss);
        AABB area = boss.getBoundingBox().inflate(MELEE_RANGE, 1.5D, MELEE_RANGE);
        for (LivingEntity target : boss.level().getEntitiesOfClass(LivingEntity.class, area,
                candidate -> validTarget(boss, candidate))) {
            Vec3 offset = target.position().subtract(boss.position()).multiply(1.0D, 0.0D, 1.0D);
            double range = MELEE_RANGE + target.getBbWidth() * 0.5D;
            if (offset.lengthSqr() < 1.0E-6D || offset.lengthSqr() > range * range) {
                continue;
            }
            if (target != primaryTarget && look.dot(offset.normalize()) < MELEE_CONE_COS) {
                continue;
            }
            // Damage is a configured flat amount plus a percentage of the target's max health; for
            // example, flat 4 and 5 percent against 20 max health gives 5. Vulnerability is
            // applied only when hurt reports the damage as taken.
            if (target.hurt(boss.damageSources().mobAttack(boss),
                    (float) (ZzzSettingsConfig.get("nightmare.cat.normal.flat")
                            + target.getMaxHealth() * ZzzSettingsConfig.get("nightmare.cat.normal.percent") / 100.0D))) {
                CatnightmareVulnerability.apply(target, 100);
            }
        }
    }

    /**
     * Uses the full view vector including pitch, so the wave can travel up or down. It starts at
     * 55% of the boss's height, pushed ahead by 0.65 of its width plus 0.4.
     */
    private static void spawnWave(CatnightmareEntity boss, BossState state) {
        Vec3 direction = boss.getViewVector(1.0F).normalize();
        if (direction.lengthSqr() < 1.0E-6D) {
            direction = horizontalLook(boss);
        }
        Vec3 start = boss.position()
                .add(0.0D, boss.getBbHeight() * 0.55D, 0.0D)
                .add(direction.scale(boss.getBbWidth() * 0.65D + 0.40D));
        Wave wave = new Wave(NEXT_WAVE_ID.getAndIncrement(), start, direction);
        state.waves.add(wave);
        sendWavePacket(boss, 1, wave);
    }

    /**
     * Each wave moves 1.5 blocks per tick along its fixed direction. The first living hit damages
     * that target and ends the wave, and otherwise the wave expires at age 80. Hits are tested
     * over the whole segment swept this tick, so a wave cannot skip a thin target between two
     * positions.
     */
    private static void tickWaves(CatnightmareEntity boss, BossState state) {
        Iterator<Wave> iterator = state.waves.iterator();
        while (iterator.hasNext()) {
            Wave wave = iterator.next();
            Vec3 previous = wave.position;
            Vec3 next = previous.add(wave.direction.scale(WAVE_SPEED));
            wave.age++;

            // brokeLayer is set only once some breakable block was found, so a wave keeps scanning
            // until it first meets solid blocks.
            if (!wave.brokeLayer) {
                breakFirstLayer(boss, wave, previous, next);
            }

            LivingEntity hit = findWaveHit(boss, previous, next);
            wave.position = next;
            if (hit != null) {
                if (hit.hurt(boss.damageSources().mobAttack(boss),
                        (float) (ZzzSettingsConfig.get("nightmare.cat.skill1.flat")
                                + hit.getMaxHealth() * ZzzSettingsConfig.get("nightmare.cat.skill1.percent") / 100.0D))) {
                    CatnightmareVulnerability.apply(hit, 100);
                }
                sendWavePacket(boss, 2, wave);
                iterator.remove();
                continue;
            }

            if (wave.age >= WAVE_LIFETIME) {
                sendWavePacket(boss, 2, wave);
                iterator.remove();
            }
        }
    }

    /**
     * The box is only a broad pass; a candidate counts when its bounding-box centre lies within
     * 1.5 plus half its width of the swept segment. Among several, the one closest to the segment
     * start wins.
     */
    private static LivingEntity findWaveHit(CatnightmareEntity boss, Vec3 from, Vec3 to) {
        AABB area = new AABB(from, to).inflate(1.5D, 1.0D, 1.5D);
        return boss.level().getEntitiesOfClass(LivingEntity.class, area, candidate -> validTarget(boss, candidate))
                .stream()
                .filter(candidate -> segmentDistanceSqr(from, to, candidate.getBoundingBox().getCenter())
                        <= Math.pow(1.5D + candidate.getBbWidth() * 0.5D, 2.0D))
                .min(Comparator.comparingDouble(candidate -> from.distanceToSqr(candidate.getBoundingBox().getCenter())))
                .orElse(null);
    }

    /**
     * Collects solid, breakable blocks (destroy speed not negative) near the segment whose centre
     * projects between -0.75 and 3.25 along the wave direction. It then destroys, with drops, only
     * those within 1.05 of the nearest one, giving a front layer about one block thick. Example:
     * with the nearest at 0.4, blocks up to 1.45 are broken.
     */
    private static void breakFirstLayer(CatnightmareEntity boss, Wave wave, Vec3 from, Vec3 to) {
        if (!(boss.level() instanceof ServerLevel level)) {
            return;
        }
        AABB box = new AABB(from, to).inflate(1.5D, 1.0D, 1.5D);
        List<BlockPos> blocks = new ArrayList<>();
        double nearest = Double.MAX_VALUE;
        for (BlockPos pos : BlockPos.betweenClosed(
                BlockPos.containing(box.minX, box.minY, box.minZ),
                BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            BlockState state = level.getBlockState(pos);
            if (state.isAir() || state.getCollisionShape(level, pos).isEmpty()) {
                continue;
            }
            double projection = Vec3.atCenterOf(pos).subtract(from).dot(wave.direction);
            if (projection < -0.75D || projection > 3.25D) {
                continue;
            }
            if (state.getDestroySpeed(level, pos) < 0.0F) {
                continue;
            }
            nearest = Math.min(nearest, projection);
            blocks.add(pos.immutable());
        }
        if (blocks.isEmpty()) {
            return;
        }
        double front = nearest;
        blocks.stream()
                .filter(pos -> Vec3.atCenterOf(pos).subtract(from).dot(wave.direction) <= front + 1.05D)
                .forEach(pos -> level.destroyBlock(pos, true, boss));
        wave.brokeLayer = true;
    }

    /**
     * Tries distances from 8 down to 0.5 in steps of 0.5, and at each tries height offsets 0, +1,
     * -1, +2, -2, +3, -3. The first spot accepted has a collision-free box, no fluid at the feet
     * and a solid block 0.08 below; if none qualifies, or the level is not a server level, the
     * boss stays where it is.
     */
    private static Vec3 findSafeRetreat(CatnightmareEntity boss, Vec3 away) {
        if (!(boss.level() instanceof ServerLevel level)) {
            return boss.position();
        }
        for (double distance = 8.0D; distance >= 0.5D; distance -= 0.5D) {
            Vec3 wanted = boss.position().add(away.scale(distance));
            for (int dy : new int[] { 0, 1, -1, 2, -2, 3, -3 }) {
                Vec3 candidate = new Vec3(wanted.x, boss.getY() + dy, wanted.z);
                AABB moved = boss.getBoundingBox().move(candidate.subtract(boss.position()));
                BlockPos floor = BlockPos.containing(candidate.x, candidate.y - 0.08D, candidate.z);
                if (level.noCollision(boss, moved)
                        && level.getFluidState(BlockPos.containing(candidate)).isEmpty()
                        && !level.getBlockState(floor).getCollisionShape(level, floor).isEmpty()) {
                    return candidate;
                }
            }
        }
        return boss.position();
    }

    private static void stopAllWaves(CatnightmareEntity boss, BossState state) {
        for (Wave wave : state.waves) {
            sendWavePacket(boss, 2, wave);
        }
        state.waves.clear();
    }

    /**
     * Sends the wave's start, not its current position, because clients extrapolate the position
     * from start, direction and age; off a server level nothing is sent.
     */
    private static void sendWavePacket(CatnightmareEntity boss, int kind, Wave wave) {
        if (boss.level() instanceof ServerLevel level) {
            PacketDistributor.sendToPlayersInDimension(level, new CatnightmareVisualPacket(kind, wave.id,
                    wave.start.x, wave.start.y, wave.start.z,
                    wave.direction.x, wave.direction.y, wave.direction.z, WAVE_LIFETIME));
        }
    }

    /**
     * Vertical velocity is kept so gravity and falling still apply while the boss stands in place.
     */
    private static void freezeHorizontal(CatnightmareEntity boss) {
        boss.getNavigation().stop();
        boss.setDeltaMovement(0.0D, boss.getDeltaMovement().y, 0.0D);
    }

    /**
     * Yaw follows the game's convention: atan2 in degrees minus 90, so a target due +Z gives
     * atan2(1,0)=90 and yaw 0. Setting the previous-tick rotations too stops the model
     * interpolating a visible turn.
     */
    private static void faceTarget(CatnightmareEntity boss, LivingEntity target) {
        if (!validTarget(boss, target)) {
            return;
        }
        double dx = target.getX() - boss.getX();
        double dz = target.getZ() - boss.getZ();
        if (dx * dx + dz * dz < 1.0E-6D) {
            return;
        }
        float yaw = (float) (Mth.atan2(dz, dx) * Mth.RAD_TO_DEG) - 90.0F;
        boss.setYRot(yaw);
        boss.yRotO = yaw;
        boss.setYBodyRot(yaw);
        boss.yBodyRotO = yaw;
        boss.setYHeadRot(yaw);
        boss.yHeadRotO = yaw;
    }

    /**
     * Flattens the view vector; when the boss looks straight up or down, it falls back to the yaw
     * direction at zero pitch.
     */
    private static Vec3 horizontalLook(Entity entity) {
        Vec3 look = entity.getViewVector(1.0F).multiply(1.0D, 0.0D, 1.0D);
        return look.lengthSqr() < 1.0E-6D
                ? Vec3.directionFromRotation(0.0F, entity.getYRot()).normalize()
                : look.normalize();
    }

    /**
     * Also excludes spectators and players with invulnerable abilities.
     */
    private static boolean validTarget(CatnightmareEntity boss, LivingEntity target) {
        return target != null
                && target != boss
                && target.isAlive()
                && !target.isRemoved()
                && target.level() == boss.level()
                && !target.isSpectator()
                && boss.canAttack(target)
                && !(target instanceof Player player && player.getAbilities().invulnerable);
    }

    /**
     * Projects the point onto segment a to b, clamps t to the range 0 to 1, and uses a when the
     * segment has almost no length. Example: a=(0,0,0), b=(2,0,0), point=(3,1,0) gives t=1.5,
     * clamped to 1, so the closest point is (2,0,0) and the squared distance is 2.
     */
    private static double segmentDistanceSqr(Vec3 a, Vec3 b, Vec3 point) {
        Vec3 ab = b.subtract(a);
        double length = ab.lengthSqr();
        if (length < 1.0E-8D) {
            return point.distanceToSqr(a);
        }
        double t = Mth.clamp(point.subtract(a).dot(ab) / length, 0.0D, 1.0D);
        return point.distanceToSqr(a.add(ab.scale(t)));
    }

    private enum Action {
        IDLE,
        ATTACK1,
        RETREAT,
        ATTACK2
    }

    /**
     * tick counts within the current action only; retreatStart and retreatEnd are non-null only
     * while RETREAT runs; waves belong to this boss and survive action changes.
     */
    private static final class BossState {
        Action action = Action.IDLE;
        int tick;
        int completedAttacks;
        LivingEntity actionTarget;
        Vec3 retreatStart;
        Vec3 retreatEnd;
        final List<Wave> waves = new ArrayList<>();
    }

    /**
     * position advances each tick, while start stays fixed because it is what the packets send;
     * direction is normalized here.
     */
    private static final class Wave {
        final int id;
        final Vec3 start;
        final Vec3 direction;
        Vec3 position;
        int age;
        boolean brokeLayer;

        Wave(int id, Vec3 start, Vec3 direction) {
            this.id = id;
            this.start = start;
            this.position = start;
            this.direction = direction.normalize();
        }
    }
}
