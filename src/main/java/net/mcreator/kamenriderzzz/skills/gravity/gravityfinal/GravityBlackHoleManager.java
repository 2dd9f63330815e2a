/*
 * Runs server-side black holes that pull nearby entities toward a fixed center, hold and hurt
 * living ones inside a growing radius, discard other entities there, and expire after a lifetime
 * scaled by the owner's stars. spawn adds a hole to a static map keyed by a fresh id, so one owner
 * can have several holes at once. The post server tick handler ages each hole, runs its pull step
 * and rebroadcasts its state every 40 ticks. Players held inside any hole are gathered into a
 * per-tick set that is compared against the locked set to send lock and unlock packets. Both
 * static collections are cleared when the server stops.
 */
package net.mcreator.kamenriderzzz.skills.gravity.gravityfinal;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class GravityBlackHoleManager {
    private static final int BASE_DURATION_TICKS = 200;
    private static final int DURATION_TICKS_PER_STAR = 100;
    private static final float BASE_RADIUS = 1.25F;
    private static final float GROWTH_PER_ENTITY = 0.1F;
    private static final double BASE_PULL_RANGE = 48.0D;
    private static final double FAR_PULL_SPEED = 0.075D;
    private static final double NEAR_PULL_SPEED = 0.58D;
    private static final double VELOCITY_BLEND = 0.32D;

    /**
     * Keyed by hole id rather than owner, so a second spawn by the same owner adds a hole instead
     * of replacing one.
     */
    private static final Map<UUID, BlackHoleState> ACTIVE = new HashMap<>();
    /**
     * Players that have been sent a lock packet and not yet an unlock packet; it is only changed
     * by syncPlayerLocks and by the stop handler.
     */
    private static final Set<UUID> LOCKED_PLAYERS = new HashSet<>();

    private GravityBlackHoleManager() {
    }

    public static void spawn(ServerLevel level, Entity owner) {
        if (owner == null) {
            return;
        }
        UUID holeId = UUID.randomUUID();
        Vec3 center = owner.position().add(0.0D, 0.85D, 0.0D);
        // Negative stars are clamped to zero, so the lifetime is never below the base 200 ticks.
        double stars = Math.max(0.0D, ((KamenRiderZzzModVariables.PlayerVariables) owner.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars);
        // For example, 3 stars gives 200 + 3 * 100 = 500 ticks; the min keeps the rounded long
        // within int range before the cast.
        int durationTicks = (int) Math.min(Integer.MAX_VALUE, Math.round(BASE_DURATION_TICKS + stars * DURATION_TICKS_PER_STAR));
        BlackHoleState state = new BlackHoleState(holeId, owner.getUUID(), level.dimension(), center, durationTicks);
        ACTIVE.put(holeId, state);
        // The first active packet lets every client in the dimension start showing the hole right
        // away.
        sync(level, state, true);
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // Rebuilt from scratch each tick, so a player stays locked only while inside some hole's
        // radius during this tick.
        Set<UUID> desiredLocks = new HashSet<>();
        Iterator<BlackHoleState> iterator = ACTIVE.values().iterator();
        while (iterator.hasNext()) {
            BlackHoleState state = iterator.next();
            ServerLevel level = server.getLevel(state.dimension);
            // Age is post-incremented: with a 200-tick duration the check passes for ages 0
            // through 199, and on the next tick the hole is removed. A hole whose dimension is no
            // longer loaded is dropped with no final packet.
            if (level == null || state.ageTicks++ >= state.durationTicks) {
                if (level != null) {
                    sync(level, state, false);
                }
                iterator.remove();
                continue;
            }

            tickHole(level, state, desiredLocks);
            // The periodic resync refreshes the remaining ticks and the radius for clients,
            // including players who entered the dimension after the spawn.
            if (state.ageTicks % 40 == 0) {
                sync(level, state, true);
            }
        }
        // Runs after every hole has ticked, so the desired set is complete before it is compared
        // with the locked set.
        syncPlayerLocks(server, desiredLocks);
    }

    private static void tickHole(ServerLevel level, BlackHoleState state, Set<UUID> desiredLocks) {
        // Growth is how far the radius has grown past its base; each newly consumed entity adds
        // 0.1.
        double growth = Math.max(0.0F, state.radius - BASE_RADIUS);
        // For example, radius 2.25 gives growth 1.0 and a pull range of 50 blocks.
        double pullRange = BASE_PULL_RANGE + growth * 2.0D;
        // The query box is a cube; the distance check below trims it to a sphere.
        AABB area = new AABB(state.center, state.center).inflate(pullRange);
        boolean grew = false;
        for (Entity target : level.getEntities((Entity) null, area, entity -> entity.isAlive() && !entity.getUUID().equals(state.ownerUuid))) {
            Vec3 targetCenter = target.getBoundingBox().getCenter();
            Vec3 delta = state.center.subtract(targetCenter);
            double distance = delta.length();
            if (distance > pullRange) {
                continue;
            }
            boolean insideHorizon = distance <= state.radius;
            if (insideHorizon) {
                // The consumed set makes each entity grow the radius only once per hole, even
                // though it stays held inside for many ticks.
                if (state.consumed.add(target.getUUID())) {
                    state.radius += GROWTH_PER_ENTITY;
                    grew = true;
                }
                // Placing the feet half the entity's height below the center puts its bounding-box
                // center on the hole center.
                target.teleportTo(state.center.x, state.center.y - target.getBbHeight() * 0.5D, state.center.z);
                target.setDeltaMovement(Vec3.ZERO);
                target.fallDistance = 0.0F;
                target.hurtMarked = true;
                if (target instanceof Player player) {
                    desiredLocks.add(player.getUUID());
                }
                // Damage lands every 5 ticks. Resetting invulnerableTime keeps the hit from being
                // ignored by the normal post-hit immunity window. At the base radius each hit is 8
                // + 1.25 * 3 = 11.75.
                if (target instanceof LivingEntity living && state.ageTicks % 5 == 0) {
                    DamageSource source = new DamageSource(level.holderOrThrow(DamageTypes.MAGIC), level.getEntity(state.ownerUuid));
                    living.invulnerableTime = 0;
                    living.hurt(source, 8.0F + state.radius * 3.0F);
                } else if (!(target instanceof LivingEntity)) {
                    target.discard();
                }
                continue;
            }

            if (distance < 0.0001D) {
                continue;
            }
            // Closeness is 0 at the edge of the pull range and 1 at the center. The curve keeps
            // the pull weak far away and makes it grow steeply up close.
            double closeness = Mth.clamp(1.0D - distance / pullRange, 0.0D, 1.0D);
            double proximityCurve = Math.pow(closeness, 2.1D);
            double growthMultiplier = 1.0D + growth * 0.25D;
            // For example, at 24 blocks in a 48-block range with no growth: closeness 0.5, curve
            // about 0.233, speed about 0.075 + 0.58 * 0.233 ≈ 0.21.
            double targetSpeed = (FAR_PULL_SPEED + NEAR_PULL_SPEED * proximityCurve) * growthMultiplier;
            targetSpeed = Math.min(0.9D, targetSpeed);

            Vec3 desiredMotion;
            // When a block stands between the target and the point level with it above or below
            // the center, the target is lifted instead of pulled, so it can rise over walls. The
            // lift is clamped to between 0.10 and 0.24.
            if (hasHorizontalObstacle(level, target, targetCenter, state.center)) {
                double liftSpeed = Math.min(0.24D, Math.max(0.10D, targetSpeed * 0.55D));
                desiredMotion = new Vec3(0.0D, liftSpeed, 0.0D);
            } else {
                desiredMotion = delta.normalize().scale(targetSpeed);
            }
            Vec3 currentMotion = target.getDeltaMovement();
            // Keeps 68% of the current velocity and adds 32% of the desired one, so motion eases
            // toward the pull over several ticks rather than snapping.
            Vec3 motion = currentMotion.scale(1.0D - VELOCITY_BLEND).add(desiredMotion.scale(VELOCITY_BLEND));
            target.setDeltaMovement(motion);
            target.fallDistance = 0.0F;
            target.hurtMarked = true;
            target.hasImpulse = true;
            // Sends the new velocity to clients tracking the target and to the target itself if it
            // is a player, so the client applies it.
            level.getChunkSource().broadcastAndSend(target, new ClientboundSetEntityMotionPacket(target));
        }
        // A grown radius is broadcast immediately instead of waiting for the 40-tick resync.
        if (grew) {
            sync(level, state, true);
        }
    }

    /**
     * Casts a ray horizontally from the target's center to the point at the same height directly
     * above or below the hole center. It returns false when the target is already vertically
     * aligned with the center.
     */
    private static boolean hasHorizontalObstacle(ServerLevel level, Entity target, Vec3 targetCenter, Vec3 blackHoleCenter) {
        Vec3 horizontalTarget = new Vec3(blackHoleCenter.x, targetCenter.y, blackHoleCenter.z);
        if (horizontalTarget.distanceToSqr(targetCenter) < 0.0001D) {
            return false;
        }
        // Only block collision shapes count; fluids never block the ray.
        HitResult obstruction = level.clip(new ClipContext(targetCenter, horizontalTarget, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, target));
        return obstruction.getType() != HitResult.Type.MISS;
    }

    /**
     * The first pass sends a lock packet only to players newly added. The second pass unlocks and
     * removes players who are no longer held. Offline players still change the set but get no
     * packet.
     */
    private static void syncPlayerLocks(MinecraftServer server, Set<UUID> desired) {
        for (UUID uuid : desired) {
            if (LOCKED_PLAYERS.add(uuid)) {
                ServerPlayer player = server.getPlayerList().getPlayer(uuid);
                if (player != null) {
                    PacketDistributor.sendToPlayer(player, new GravityBlackHoleLockPacket(true));
                }
            }
        }

        Iterator<UUID> iterator = LOCKED_PLAYERS.iterator();
        while (iterator.hasNext()) {
            UUID uuid = iterator.next();
            if (!desired.contains(uuid)) {
                ServerPlayer player = server.getPlayerList().getPlayer(uuid);
                if (player != null) {
                    PacketDistributor.sendToPlayer(player, new GravityBlackHoleLockPacket(false));
                }
                iterator.remove();
            }
        }
    }

    private static void sync(ServerLevel level, BlackHoleState state, boolean active) {
        // Remaining ticks are clamped to zero so the final inactive packet never carries a
        // negative count.
        PacketDistributor.sendToPlayersInDimension(level, new GravityBlackHoleStatePacket(state.holeId, active, state.center.x, state.center.y, state.center.z, state.radius, Math.max(0, state.durationTicks - state.ageTicks)));
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Both collections are static, so clearing them keeps holes and locks from carrying over
        // into a later server started in the same process.
        ACTIVE.clear();
        LOCKED_PLAYERS.clear();
    }

    /**
     * Per-hole state. The center is fixed at spawn, the radius only grows, and the age counts
     * ticks since spawn.
     */
    private static final class BlackHoleState {
        private final UUID holeId;
        private final UUID ownerUuid;
        private final ResourceKey<Level> dimension;
        private final Vec3 center;
        private final int durationTicks;
        private final Set<UUID> consumed = new HashSet<>();
        private float radius = BASE_RADIUS;
        private int ageTicks;

        private BlackHoleState(UUID holeId, UUID ownerUuid, ResourceKey<Level> dimension, Vec3 center, int durationTicks) {
            this.holeId = holeId;
            this.ownerUuid = ownerUuid;
            this.dimension = dimension;
            this.center = center;
            this.durationTicks = durationTicks;
        }
    }
}
