/*
 * Runs a player skill in which a point starts in front of a pinned, gravity-free body and moves
 * each server tick along the player's aim, sent by input packets. Living entities it passes are
 * hurt by a share of their current health and then carried along. After a grace period, hitting a
 * wall sets off a burst that deals impact damage, releases the captives and ends the rush a few
 * ticks later. Shared state is the owner-keyed ACTIVE map and the captive-to-owner CARRIED map,
 * which keep an entity from being both an owner and a captive. Each tick sends the state to
 * clients, and finish hands back the flags that were saved.
 */
package net.mcreator.kamenriderzzz.skills.shadow.shadowrush;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.settings.ShadowMidnightSettings;
import net.mcreator.kamenriderzzz.gui.lunpan.MidnightShadowWheel;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class ShadowRushManager {
    /**
     * Distance by which target boxes and the sweep area are grown, so a target counts as touched
     * within this range of the rush path.
     */
    public static final double RADIUS = 1.45;
    /**
     * Read from settings on every call; while the rush's age is at most this many ticks, a wall
     * stops the step instead of setting off a burst.
     */
    private static int wallProtectionTicks() {
        return net.mcreator.kamenriderzzz.client.settings.ShadowMidnightSettings.ticks("shadow.skill4.wall_protection");
    }
    /**
     * Keyed by owner UUID; entries are removed only in tick, logout and shutdown.
     */
    private static final Map<UUID, Rush> ACTIVE = new HashMap<>();
    /**
     * Captive UUID to owner UUID; an entity listed here can neither start a rush nor be grabbed by
     * a second one.
     */
    private static final Map<UUID, UUID> CARRIED = new HashMap<>();

    private ShadowRushManager() {
    }

    public static void start(Entity entity) {
        if (!(entity instanceof ServerPlayer p) || !p.isAlive() || p.isSpectator() || ACTIVE.containsKey(p.getUUID()) || CARRIED.containsKey(p.getUUID()))
            return;
        // NaN or infinite stars become 0, and the max on the next line turns negative values into
        // 0, because stars scale duration and damage.
        double stars = p.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars;
        if (!Double.isFinite(stars))
            stars = 0.0;
        Rush r = new Rush(p, Math.max(0.0, stars));
        ACTIVE.put(p.getUUID(), r);
        // Riding, item use and gravity are stopped so the held body stays put; the Rush
        // constructor has already saved the old gravity flag for finish.
        p.stopRiding();
        p.stopUsingItem();
        p.setNoGravity(true);
        r.view.update(r.position);
        sync(r);
    }

    /**
     * tick uses this to skip other rush owners as targets.
     */
    public static boolean controlling(Entity e) {
        return e != null && ACTIVE.containsKey(e.getUUID());
    }

    public static void input(Player p, ShadowRushInputPacket packet) {
        Rush r = ACTIVE.get(p.getUUID());
        // Aim freezes once the burst starts; packets with non-finite angles are dropped so NaN
        // never reaches the direction math.
        if (r == null || r.burst)
            return;
        if (!Float.isFinite(packet.yaw()) || !Float.isFinite(packet.pitch()))
            return;
        r.yaw = Mth.wrapDegrees(packet.yaw());
        // The clamp keeps the path short of straight up or down.
        r.pitch = Mth.clamp(packet.pitch(), -85.0F, 85.0F);
    }

    @SubscribeEvent
    public static void tick(ServerTickEvent.Post e) {
        // An explicit iterator lets finished rushes be removed during the loop.
        for (Iterator<Rush> it = ACTIVE.values().iterator(); it.hasNext(); ) {
            Rush r = it.next();
            // The short-circuit means remaining is decremented only when every other check passes;
            // a rush with 1 tick left ends here before it moves.
            if (!r.owner.isAlive() || r.owner.isRemoved() || r.owner.level() != r.level || r.owner.isSpectator()
                    || !MidnightShadowWheel.supportsShadow(r.owner) || --r.remaining <= 0) {
                it.remove();
                finish(r);
                continue;
            }
            r.age++;
            // During the burst the rush only pins the body and syncs until its 16 ticks run out.
            if (r.burst) {
                holdBody(r);
                sync(r);
                continue;
            }
            Vec3 direction = Vec3.directionFromRotation(r.pitch, r.yaw);
            // Step length is the speed setting in blocks per tick; with pitch 0, yaw 0 and speed
            // 1.5, desired is position plus (0, 0, 1.5).
            Vec3 desired = r.position.add(direction.scale(ShadowMidnightSettings.value("shadow.skill4.speed")));
            r.view.update(desired);
            BlockHitResult wall = r.level.clip(new ClipContext(r.position, desired, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, r.owner));
            Vec3 end = wall.getType() == HitResult.Type.MISS ? desired : wall.getLocation();
            // Inside the grace period the point stops 0.02 short of the wall hit, so the next clip
            // starts outside the block; a 0.7 hit distance gives 0.68 of travel.
            if (wall.getType() != HitResult.Type.MISS && r.age <= wallProtectionTicks()) {
                double travel = Math.max(0.0, r.position.distanceTo(end) - 0.02);
                end = r.position.add(direction.scale(travel));
            }
            // Sweep the whole step so fast movement cannot skip past targets.
            for (Entity entity : r.level.getEntities(r.owner, new AABB(r.position, end).inflate(RADIUS),
                    v -> v instanceof LivingEntity l && l.isAlive() && !l.isSpectator())) {
                LivingEntity target = (LivingEntity) entity;
                // Each entity is hit at most once per rush, and owners and captives of any rush
                // are left alone.
                if (r.hit.contains(target.getUUID()) || controlling(target) || CARRIED.containsKey(target.getUUID()))
                    continue;
                // A target counts if the start point lies in its grown box or the segment from
                // position to end crosses that box.
                if (!target.getBoundingBox().inflate(RADIUS).contains(r.position)
                        && target.getBoundingBox().inflate(RADIUS).clip(r.position, end).isEmpty())
                    continue;
                Vec3 center = target.getBoundingBox().getCenter();
                // Targets behind blocks as seen from the step's end are not taken.
                if (r.level.clip(new ClipContext(end, center, ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.NONE, r.owner)).getType() != HitResult.Type.MISS)
                    continue;
                // Marked before damage, so a hit the game rejects is still not retried.
                r.hit.add(target.getUUID());
                // Health 20 with a scaled contact percent of 25 gives 5 damage; the min keeps the
                // float cast finite.
                double damage = target.getHealth() * (ShadowMidnightSettings
                        .scaled("shadow.skill4.contact_percent", r.stars) / 100.0);
                target.hurt(r.owner.damageSources().playerAttack(r.owner), (float) Math.min(Float.MAX_VALUE, damage));
                if (!target.isAlive())
                    continue;
                // The Captive snapshot of gravity and AI flags must come before they are
                // overwritten below.
                Captive c = new Captive(target);
                r.captives.add(c);
                CARRIED.put(target.getUUID(), r.owner.getUUID());
                target.stopRiding();
                target.stopUsingItem();
                target.setNoGravity(true);
                if (target instanceof Mob mob) {
                    mob.getNavigation().stop();
                    mob.setTarget(null);
                    mob.setNoAi(true);
                }
            }
            // Position moves only after the sweep, which measures from the old position.
            r.position = end;
            for (var ci = r.captives.iterator(); ci.hasNext(); ) {
                Captive c = ci.next();
                LivingEntity target = c.entity;
                if (!target.isAlive() || target.isRemoved() || target.level() != r.level) {
                    ci.remove();
                    release(c);
                    continue;
                }
                // The half-height drop puts the captive's centre at the rush point, spread out by
                // carriedOffset.
                Vec3 goal = r.position.add(carriedOffset(target.getId()))
                        .add(0.0, -target.getBbHeight() * 0.5, 0.0);
                target.setDeltaMovement(Vec3.ZERO);
                Vec3 displacement = goal.subtract(target.position());
                // If the target fits it is placed outright; otherwise it moves with collision so
                // it is not pushed into blocks.
                if (r.level.noCollision(target, target.getBoundingBox().move(displacement)))
                    target.setPos(goal);
                else
                    target.move(MoverType.SELF, displacement);
                target.fallDistance = 0.0F;
                // hurtMarked makes the new motion reach clients; player captives also get a
                // connection teleport because their client owns their position.
                target.hurtMarked = true;
                if (target instanceof ServerPlayer p)
                    p.connection.teleport(target.getX(), target.getY(), target.getZ(), target.getYRot(), target.getXRot());
                if (target instanceof Mob mob) {
                    mob.getNavigation().stop();
                    mob.setNoAi(true);
                }
                // A 2-tick blindness is renewed every tick while the entity is carried.
                target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 2, 0, false, false), r.owner);
                // A captive held back more than 4 blocks, for example by blocks in its way, is let
                // go.
                if (target.getBoundingBox().getCenter().distanceTo(r.position) > 4.0) {
                    ci.remove();
                    release(c);
                }
            }
            holdBody(r);
            // wallBurst sends its own sync, so the sync and bounds check below are skipped.
            if (wall.getType() != HitResult.Type.MISS && r.age > wallProtectionTicks()) {
                wallBurst(r);
                continue;
            }
            sync(r);
            // Ends within one block of the build limits or past the world border.
            if (end.y < r.level.getMinBuildHeight() + 1 || end.y > r.level.getMaxBuildHeight() - 1
                    || !r.level.getWorldBorder().isWithinBounds(BlockPos.containing(end))) {
                it.remove();
                finish(r);
            }
        }
    }

    /**
     * Keeps the owner at the body position saved at start; the connection teleport holds the
     * client there too.
     */
    private static void holdBody(Rush r) {
        r.owner.setDeltaMovement(Vec3.ZERO);
        r.owner.fallDistance = 0.0F;
        r.owner.connection.teleport(r.body.x, r.body.y, r.body.z, r.owner.getYRot(), r.owner.getXRot());
    }

    private static void wallBurst(Rush r) {
        // Guard so the impact is applied once per rush.
        if (r.burst)
            return;
        r.burst = true;
        for (Captive c : r.captives) {
            LivingEntity target = c.entity;
            if (target.isAlive() && !target.isRemoved() && target.level() == r.level) {
                double damage = ShadowMidnightSettings.damage("shadow.skill4.impact", r.stars, target.getMaxHealth());
                int previousInvulnerability = target.invulnerableTime;
                // Hurt cooldown is zeroed so the contact hit's cooldown cannot swallow the impact,
                // then set to the larger of the old and new values.
                target.invulnerableTime = 0;
                try {
                    target.hurt(r.owner.damageSources().playerAttack(r.owner),
                            (float) Math.min(Float.MAX_VALUE, damage));
                } finally {
                    target.invulnerableTime = Math.max(previousInvulnerability, target.invulnerableTime);
                }
                if (target.isAlive())
                    target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS,
                            ShadowMidnightSettings.ticks("shadow.skill4.blind_seconds"), 0, false, false), r.owner);
            }
            // Released whether alive or not, so CARRIED and the flags are always restored.
            release(c);
        }
        r.captives.clear();
        // Gives the burst phase 16 ticks before the ending check in tick removes the rush.
        r.remaining = 16;
        sync(r);
    }

    private static void release(Captive c) {
        CARRIED.remove(c.entity.getUUID());
        // Puts back the gravity and AI flags saved when the entity was caught.
        c.entity.setNoGravity(c.noGravity);
        c.entity.setDeltaMovement(Vec3.ZERO);
        if (c.entity instanceof Mob mob)
            mob.setNoAi(c.noAi);
    }

    private static void finish(Rush r) {
        for (Captive c : r.captives)
            release(c);
        r.captives.clear();
        r.owner.setNoGravity(r.oldGravity);
        r.owner.setDeltaMovement(Vec3.ZERO);
        // A remaining of 0 in the sync tells clients the rush is over before the view closes.
        r.remaining = 0;
        sync(r);
        r.view.close();
    }

    private static void sync(Rush r) {
        // Sent to every player in the rush's level; if the owner has changed dimension, they also
        // get an ending packet with no captives.
        int[] carried = r.captives.stream().mapToInt(c -> c.entity.getId()).toArray();
        PacketDistributor.sendToPlayersInDimension(r.level, new ShadowRushPacket(r.owner.getUUID(), r.position, r.yaw, r.pitch,
                r.remaining, r.age, r.burst, carried));
        if (r.owner.level() != r.level)
            PacketDistributor.sendToPlayer(r.owner, new ShadowRushPacket(r.owner.getUUID(), r.position, r.yaw, r.pitch,
                    0, r.age, r.burst, new int[0]));
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent e) {
        // The owner's rush ends, and the player is removed as a captive from any other rush.
        Rush r = ACTIVE.remove(e.getEntity().getUUID());
        if (r != null)
            finish(r);
        for (Rush other : ACTIVE.values())
            for (Iterator<Captive> it = other.captives.iterator(); it.hasNext(); ) {
                Captive c = it.next();
                if (c.entity == e.getEntity()) {
                    it.remove();
                    release(c);
                }
            }
    }

    @SubscribeEvent
    public static void shutdown(ServerStoppingEvent e) {
        // Static maps outlive a server in the same JVM, so they are emptied when the server stops;
        // carried entities get their flags back before the worlds are saved.
        for (Rush r : ACTIVE.values())
            finish(r);
        ACTIVE.clear();
        CARRIED.clear();
    }

    /**
     * Entity flags saved at capture so release can put them back.
     */
    private static final class Captive {
        final LivingEntity entity;
        final boolean noGravity;
        final boolean noAi;

        Captive(LivingEntity e) {
            entity = e;
            noGravity = e.isNoGravity();
            noAi = e instanceof Mob m && m.isNoAi();
        }
    }

    /**
     * Public so the same spread can be worked out elsewhere; ids are turned 2.399 radians apart on
     * a 0.25 circle, so id 0 gives (0.25, 0, 0).
     */
    public static Vec3 carriedOffset(int entityId) {
        double angle = entityId * 2.399;
        return new Vec3(Math.cos(angle) * 0.25, 0.0, Math.sin(angle) * 0.25);
    }

    private static final class Rush {
        final ServerPlayer owner;
        final ServerLevel level;
        final Vec3 body;
        final boolean oldGravity;
        final double stars;
        final Set<UUID> hit = new HashSet<>();
        final List<Captive> captives = new ArrayList<>();
        final ShadowRushView view;
        Vec3 position;
        float yaw;
        float pitch;
        int remaining;
        int age;
        boolean burst;

        Rush(ServerPlayer p, double s) {
            owner = p;
            level = p.serverLevel();
            body = p.position();
            oldGravity = p.isNoGravity();
            stars = s;
            // The point starts at 0.65 of the player's height above the feet.
            position = body.add(0.0, p.getBbHeight() * 0.65, 0.0);
            yaw = p.getYRot();
            pitch = p.getXRot();
            // Lifetime in ticks, scaled by stars.
            remaining = ShadowMidnightSettings.ticks("shadow.skill4.seconds", s);
            view = new ShadowRushView(p);
        }
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static class Registration {
        @SubscribeEvent
        public static void setup(FMLCommonSetupEvent e) {
            KamenRiderZzzMod.addNetworkMessage(ShadowRushPacket.TYPE, ShadowRushPacket.CODEC, ShadowRushPacket::handle);
            KamenRiderZzzMod.addNetworkMessage(ShadowRushInputPacket.TYPE, ShadowRushInputPacket.CODEC, ShadowRushInputPacket::handle);
        }
    }
}
