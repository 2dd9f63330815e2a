/*
 * Runs a server-side grab skill: start picks a living entity along or near the player's gaze,
 * takes its held items, freezes it in place and records a Cast keyed by the owner's UUID in a
 * shared map. Each post server tick advances every cast's age and holds the target still. From age
 * 70 it pulls the target toward the owner, and at age 95 it deals the hit. The cast then stays in
 * the map for 28 more ticks so clients can finish the effect. Every state change is broadcast
 * through sync as a ShadowFinalPacket. Release restores the gravity and AI flags saved when the
 * cast began, and logout, server stop and failed checks all end casts through the same
 * release-then-sync pair.
 */
package net.mcreator.kamenriderzzz.skills.shadow.shadowfinal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.settings.ShadowMidnightSettings;
import net.mcreator.kamenriderzzz.damage.FinalTrueDamage;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.shadow.shadowrope.ShadowRopeManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/** Binds the aimed-at target, pulls it in front of the owner and deals the final hit. */
@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class ShadowFinalManager {
    /**
     * Age at which the pull begins; a cast starts at age 15, so the target hangs in place for 55
     * ticks first.
     */
    public static final int PULL_START_TICK = 70;
    /**
     * Age of the hit; the pull spans 95 - 70 = 25 ticks, matching the divisor used for progress in
     * tick.
     */
    public static final int IMPACT_TICK = 95;
    /**
     * Active casts keyed by owner UUID, so a player can run at most one cast at a time.
     */
    private static final Map<UUID, Cast> CASTS = new HashMap<>();

    private ShadowFinalManager() {
    }

    /** Whether the entity is held by a cast that has not been released yet. */
    public static boolean locked(Entity entity) {
        // Linear scan, because the map is keyed by owner and not by target.
        for (Cast cast : CASTS.values()) {
            if (cast.target == entity && !cast.released) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs a living, non-spectating server player with no cast of its own who is not held by a
     * shadow rope; does nothing when no candidate qualifies.
     */
    public static void start(Entity entity) {
        if (!(entity instanceof ServerPlayer owner) || !owner.isAlive() || owner.isSpectator()
                || CASTS.containsKey(owner.getUUID()) || ShadowRopeManager.locked(owner)) {
            return;
        }
        // Best candidate so far: candidates the gaze ray actually crosses beat cone-only
        // candidates, then a closer hit or better alignment decides.
        LivingEntity target = null;
        double nearest = Double.POSITIVE_INFINITY, bestDot = -1;
        boolean bestLineOfSight = false;
        double radius = ShadowMidnightSettings.value("shadow.final.range");
        Vec3 eye = owner.getEyePosition();
        Vec3 look = owner.getLookAngle().normalize();
        // End of the look ray, range blocks from the eye, used to test which boxes the gaze
        // crosses.
        Vec3 end = eye.add(look.scale(radius));
        // The search box is the owner's box grown by the range; the ray, cone and visibility
        // checks below narrow it down.
        for (LivingEntity candidate : owner.serverLevel().getEntitiesOfClass(LivingEntity.class, owner.getBoundingBox().inflate(radius))) {
            if (candidate == owner || !candidate.isAlive() || candidate.isSpectator() || ShadowRopeManager.locked(candidate))
                continue;
            Vec3 offset = candidate.getBoundingBox().getCenter().subtract(eye);
            double distance = offset.lengthSqr();
            double dot = offset.normalize().dot(look);
            AABB entityBox = candidate.getBoundingBox();
            // An eye already inside the box counts as a hit at distance zero.
            Optional<Vec3> hit = entityBox.contains(eye) ? Optional.of(eye) : entityBox.clip(eye, end);
            boolean lineOfSight = hit.isPresent();
            // Candidates the ray misses must lie within range and within 45 degrees of the gaze
            // (cos about 0.707). Because && binds tighter than ||, the unblocked line-of-sight
            // check applies to ray hits as well.
            if (!lineOfSight && (distance > radius * radius || dot < Math.cos(Math.PI / 4))
                    || !owner.hasLineOfSight(candidate)) {
                continue;
            }
            // Ray hits rank by distance to where the ray enters the box, and the rest by squared
            // distance to the box centre.
            double rankedDistance = lineOfSight ? eye.distanceToSqr(hit.get()) : distance;
            // Example: a cone-only target at dot 0.9 is replaced by any ray hit. Between cone-only
            // targets at dots 0.9 and 0.95 the second wins, and dots within 1e-6 of each other
            // fall back to the nearer one.
            boolean replace = target == null || lineOfSight && !bestLineOfSight;
            if (lineOfSight == bestLineOfSight) {
                replace |= lineOfSight
                        ? rankedDistance < nearest
                        : dot > bestDot + 1.0E-6
                        || Math.abs(dot - bestDot) <= 1.0E-6 && rankedDistance < nearest;
            }
            if (replace) {
                target = candidate;
                nearest = rankedDistance;
                bestDot = dot;
                bestLineOfSight = lineOfSight;
            }
        }
        if (target == null)
            return;
        // Stars feed the damage formula; NaN, infinite or negative values become 0.
        double stars = ((KamenRiderZzzModVariables.PlayerVariables) owner
                .getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars;
        // The Cast constructor captures the gravity and AI flags here, before they are changed
        // below, so release can restore them.
        Cast cast = new Cast(owner, target, Double.isFinite(stars) ? Math.max(0, stars) : 0);
        CASTS.put(owner.getUUID(), cast);
        // Disarms and freezes the target: it leaves any vehicle, stops item use, floats, has rope
        // combat cancelled and, for mobs, loses AI and its current target.
        target.stopRiding();
        target.stopUsingItem();
        target.setNoGravity(true);
        ShadowRopeManager.cancelCombat(target);
        if (target instanceof Mob mob) {
            mob.getNavigation().stop();
            mob.setTarget(null);
            mob.setNoAi(true);
        }
        // Both hands are dropped as copies, and a slot is emptied only when a drop entity was
        // created, so a failed drop leaves the item in hand.
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND}) {
            ItemStack stack = target.getItemBySlot(slot);
            if (!stack.isEmpty()) {
                ItemEntity dropped = target instanceof Player player
                        ? player.drop(stack.copy(), true, false)
                        : target.spawnAtLocation(stack.copy());
                if (dropped != null) {
                    target.setItemSlot(slot, ItemStack.EMPTY);
                }
            }
        }
        // Pushes the emptied hand slots to the victim's client.
        if (target instanceof ServerPlayer targetPlayer) {
            targetPlayer.containerMenu.broadcastChanges();
        }
        // Pins the target at its start position at once and announces the cast before the first
        // tick runs.
        hold(cast, cast.origin);
        sync(cast, true);
    }

    /** Lets the held entity break free at most 15 ticks from now. */
    public static void escape(LivingEntity entity) {
        // Only ever shortens the deadline, so repeated calls cannot postpone an escape that is
        // already due.
        for (Cast cast : CASTS.values()) {
            if (cast.target == entity && !cast.released) {
                cast.escapeAt = Math.min(cast.escapeAt, cast.age + 15);
            }
        }
    }

    /**
     * A cast ends early when either entity is removed or leaves the cast's level, the owner dies,
     * the target dies before the hit, the escape deadline arrives, or age passes 123 (95 + 28).
     */
    @SubscribeEvent
    public static void tick(ServerTickEvent.Post event) {
        for (Iterator<Cast> iterator = CASTS.values().iterator(); iterator.hasNext(); ) {
            Cast cast = iterator.next();
            cast.age++;
            if (!cast.owner.isAlive() || cast.owner.isRemoved() || cast.owner.level() != cast.level
                    || cast.target.isRemoved() || cast.target.level() != cast.level
                    || (!cast.target.isAlive() && !cast.impacted)
                    || cast.age >= cast.escapeAt || cast.age > IMPACT_TICK + 28) {
                // Removing through the iterator avoids a concurrent modification error while
                // looping.
                iterator.remove();
                release(cast);
                sync(cast, false);
                continue;
            }
            // Released casts skip the hold and only keep syncing until the 123-tick cutoff.
            if (!cast.released) {
                if (cast.age == PULL_START_TICK) {
                    // The pull end is 1.6 blocks in front of the owner on the horizontal plane.
                    // When the owner looks straight up or down, the flattened look is near zero,
                    // so the direction from the owner back toward the target's start is used
                    // instead.
                    Vec3 around = cast.owner.getLookAngle().multiply(1, 0, 1).normalize();
                    if (around.lengthSqr() < 1.0E-3) {
                        around = cast.axis.scale(-1);
                    }
                    Vec3 wanted = cast.owner.position().add(around.scale(1.6));
                    // Casts a ray from start to goal half a block up, ignoring fluids and the
                    // target itself. On a wall hit, the end is set at the hit point backed toward
                    // the start by half the target width plus 0.1, for example 0.4 blocks for a
                    // 0.6-wide target.
                    BlockHitResult block = cast.level.clip(new ClipContext(cast.origin.add(0, 0.5, 0),
                            wanted.add(0, 0.5, 0), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, cast.target));
                    cast.pullEnd = block.getType() == HitResult.Type.MISS
                            ? wanted
                            : block.getLocation().subtract(0, 0.5, 0).add(cast.origin.subtract(wanted).normalize()
                            .scale(cast.target.getBbWidth() * 0.5 + 0.1));
                }
                // Smoothstep easing over 25 ticks: at age 80 raw progress is 0.4 and eased
                // progress is 0.16 × 2.2 = 0.352. Before age 70 it clamps to 0, which keeps the
                // target at its start.
                double progress = Math.max(0, Math.min(1, (cast.age - PULL_START_TICK) / 25.0));
                progress = progress * progress * (3 - 2 * progress);
                Vec3 desired = cast.origin.lerp(cast.pullEnd, progress);
                // Once the pull starts, the target moves with collision-checked movement, and the
                // hold pins it where it actually ended up rather than at the ideal point.
                if (cast.age > PULL_START_TICK) {
                    Vec3 step = desired.subtract(cast.target.position());
                    cast.target.move(MoverType.SELF, step);
                    desired = cast.target.position();
                }
                hold(cast, desired);
                // The impact runs once, because release marks the cast released and later ticks
                // skip this block.
                if (cast.age >= IMPACT_TICK) {
                    cast.impacted = true;
                    cast.impact = cast.target.getBoundingBox().getCenter();
                    double damage = ShadowMidnightSettings.damage("shadow.final", cast.stars, cast.target.getMaxHealth());
                    // Invulnerability frames are cleared so recent damage cannot swallow the hit.
                    // They are then set to the larger of the old and new values, even if hurt
                    // throws.
                    int previousIFrames = cast.target.invulnerableTime;
                    cast.target.invulnerableTime = 0;
                    try {
                        // Clamping keeps the float conversion finite for very large damage values.
                        cast.target.hurt(FinalTrueDamage.source(cast.level, cast.owner), (float) Math.min(Float.MAX_VALUE, damage));
                    } finally {
                        cast.target.invulnerableTime = Math.max(previousIFrames, cast.target.invulnerableTime);
                    }
                    cast.level.playSound(null, cast.impact.x, cast.impact.y, cast.impact.z,
                            SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 3, 0.85f);
                    release(cast);
                }
            }
            // Active casts sync every tick, including the post-impact ticks that report bound as
            // false.
            sync(cast, true);
        }
    }

    /**
     * Pins the target at a point: zero velocity and fall distance, no item use, mob AI silenced
     * again and 2 ticks of blindness. Players move through a connection teleport so their client
     * follows, while other entities use setPos.
     */
    private static void hold(Cast cast, Vec3 world) {
        LivingEntity target = cast.target;
        target.stopUsingItem();
        target.setDeltaMovement(Vec3.ZERO);
        target.fallDistance = 0;
        if (target instanceof ServerPlayer player) {
            player.connection.teleport(world.x, world.y, world.z, player.getYRot(), player.getXRot());
        } else {
            target.setPos(world);
        }
        // Flags the entity so its zeroed velocity is sent to clients.
        target.hurtMarked = true;
        if (target instanceof Mob mob) {
            mob.setNoAi(true);
            mob.getNavigation().stop();
            mob.setTarget(null);
        }
        // Short blindness, reapplied on every hold.
        target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 2, 0, false, false), cast.owner);
    }

    /**
     * The released flag makes this idempotent, so tick, logout and shutdown can all call it
     * without restoring the flags twice.
     */
    private static void release(Cast cast) {
        if (cast.released)
            return;
        cast.released = true;
        cast.target.setNoGravity(cast.oldGravity);
        cast.target.setDeltaMovement(Vec3.ZERO);
        if (cast.target instanceof Mob mob)
            mob.setNoAi(cast.oldAi);
    }

    /**
     * Sends to every player in the cast's level, and sends a direct copy to a target player who is
     * now in another level so its client can end the effect.
     */
    private static void sync(Cast cast, boolean active) {
        ShadowFinalPacket packet = new ShadowFinalPacket(cast.owner.getId(), cast.target.getId(), cast.origin, cast.axis,
                cast.owner.position(), cast.target.position(), cast.impact,
                cast.target.getBbWidth(), cast.target.getBbHeight(), cast.age, active, !cast.released, cast.impacted);
        PacketDistributor.sendToPlayersInDimension(cast.level, packet);
        if (cast.target instanceof ServerPlayer targetPlayer && targetPlayer.level() != cast.level) {
            PacketDistributor.sendToPlayer(targetPlayer, packet);
        }
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Ends every cast whose owner or target is the leaving player, undoing the frozen state
        // first.
        for (Iterator<Cast> iterator = CASTS.values().iterator(); iterator.hasNext(); ) {
            Cast cast = iterator.next();
            if (cast.owner == event.getEntity() || cast.target == event.getEntity()) {
                iterator.remove();
                release(cast);
                sync(cast, false);
            }
        }
    }

    @SubscribeEvent
    public static void shutdown(ServerStoppedEvent event) {
        // Releases and notifies every cast, then clears the map, so a server started again in the
        // same process begins with no casts.
        for (Cast cast : CASTS.values()) {
            release(cast);
            sync(cast, false);
        }
        CASTS.clear();
    }

    /**
     * Per-cast state: the final fields are fixed at start, while pullEnd, impact, age, escapeAt
     * and the two flags change during tick.
     */
    private static final class Cast {
        final ServerPlayer owner;
        final LivingEntity target;
        final ServerLevel level;
        final Vec3 origin;
        final Vec3 axis;
        final double stars;
        final boolean oldGravity, oldAi;
        Vec3 pullEnd, impact;
        /**
         * Age starts at 15 and reaches the pull at 70 after 55 ticks; escapeAt stays unbounded
         * until escape is called.
         */
        int age = PULL_START_TICK - 55, escapeAt = Integer.MAX_VALUE;
        boolean released, impacted;

        Cast(ServerPlayer owner, LivingEntity target, double stars) {
            this.owner = owner;
            this.target = target;
            this.stars = stars;
            level = owner.serverLevel();
            origin = target.position();
            // Axis is the horizontal direction from the target's start toward the owner, or +Z
            // when both stand on the same vertical line.
            Vec3 away = owner.position().subtract(origin).multiply(1, 0, 1).normalize();
            axis = away.lengthSqr() < 1.0E-3 ? new Vec3(0, 0, 1) : away;
            pullEnd = origin;
            impact = origin;
            oldGravity = target.isNoGravity();
            // Only mobs have AI to restore; other entities record false.
            oldAi = target instanceof Mob mob && mob.isNoAi();
        }
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static class Registration {
        /**
         * Registers the packet during common setup so both sides know its type, codec and handler.
         */
        @SubscribeEvent
        public static void setup(FMLCommonSetupEvent event) {
            KamenRiderZzzMod.addNetworkMessage(ShadowFinalPacket.TYPE, ShadowFinalPacket.CODEC, ShadowFinalPacket::handle);
        }
    }
}
