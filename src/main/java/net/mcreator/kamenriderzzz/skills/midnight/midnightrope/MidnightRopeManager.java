/*
 * Lets a server player freeze the creature they aim at in mid-air, and for as long as that hold
 * lasts, copies each projectile they fire through an entrance point two blocks ahead of their eyes
 * into one copy per exit point on a ring around the target, each copy aimed at the target's
 * centre. start records a Cast in CASTS under the owner's UUID. The server tick then pins the
 * target back at its start position, resyncs clients every fourth tick, and releases it when time
 * runs out or either entity dies, is removed or changes level. Projectile ticks spot the crossing
 * and spawn copies tracked in SHOTS, which the impact, damage, tick, logout and server-stop
 * handlers clear.
 */
package net.mcreator.kamenriderzzz.skills.midnight.midnightrope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.settings.ShadowMidnightSettings;
import net.mcreator.kamenriderzzz.entity.nightmares.shadownightmare.ShadowBindingManager;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.shadow.shadowrope.ShadowRopeManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class MidnightRopeManager {
    /**
     * Keyed by the caster's UUID, so a player has at most one cast; start refuses a second while
     * one is in the map.
     */
    private static final Map<UUID, Cast> CASTS = new HashMap<>();
    /**
     * Keyed by the UUID of each spawned copy, not of the projectile that was fired, so originals
     * never appear here.
     */
    private static final Map<UUID, Shot> SHOTS = new HashMap<>();

    private MidnightRopeManager() {}

    public static boolean isPortalShot(Entity entity) {
        // Always false on the client, since only server handlers fill SHOTS.
        return entity != null && !entity.level().isClientSide() && SHOTS.containsKey(entity.getUUID());
    }

    /**
     * Linear scan comparing by identity, true if any active cast is holding this entity.
     */
    public static boolean locked(Entity entity) {
        for (Cast c : CASTS.values()) if (c.target == entity) return true;
        return false;
    }

    /**
     * Caps the remaining ticks at 15 on every cast holding the entity, so a hold with 200 ticks
     * left ends 15 server ticks later, while one with 8 left keeps its 8.
     */
    public static void escape(LivingEntity entity) {
        for (Cast c : CASTS.values()) if (c.target == entity) c.remaining = Math.min(c.remaining, 15);
    }

    /**
     * Returns false and changes nothing unless the caller is a live, non-spectator server player
     * who is not held by the shadow rope and has no cast of their own; only a missing target also
     * shows a message.
     */
    public static boolean start(Entity entity) {
        if (!(entity instanceof ServerPlayer owner) || !owner.isAlive() || owner.isSpectator() || ShadowRopeManager.locked(owner) || CASTS.containsKey(owner.getUUID())) return false;
        LivingEntity target = select(owner);
        if (target == null) {
            owner.displayClientMessage(ZzzText.literal("Aim at a creature to use this skill."), true);
            return false;
        }
        double stars = owner.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars;
        // NaN or infinite stars count as 0 and negatives are clamped to 0 before they scale
        // duration and portal count.
        stars = Double.isFinite(stars) ? Math.max(0, stars) : 0;
        // The constructor snapshots the target's no-AI and no-gravity flags, so it must run before
        // setNoGravity below or release would restore the wrong value.
        Cast c = new Cast(owner, target, stars);
        CASTS.put(owner.getUUID(), c);
        target.stopRiding();
        target.stopUsingItem();
        target.setNoGravity(true);
        ShadowRopeManager.cancelCombat(target);
        // Hold and sync at once so the target is pinned and drawn on the same tick the skill
        // starts.
        hold(c);
        sync(c);
        return true;
    }

    /**
     * Casts a ray from the eye along the look direction for the configured range, cut short at the
     * first block collider, and returns the living entity whose box it enters first, or null. A
     * box that contains the eye counts as a hit at distance 0. Candidates come from the owner's
     * box grown by the range and skip the owner, the dead, spectators and anything already held or
     * bound by the shadow skills.
     */
    private static LivingEntity select(ServerPlayer owner) {
        double range = ShadowMidnightSettings.value("midnight.skill2.range");
        Vec3 eye = owner.getEyePosition();
        Vec3 look = owner.getLookAngle();
        Vec3 end = eye.add(look.scale(range));
        BlockHitResult wall = owner.level().clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner));
        if (wall.getType() != HitResult.Type.MISS) end = wall.getLocation();
        LivingEntity best = null;
        // Squared ray length plus a tiny slack, so a box touched exactly at the ray's end still
        // wins.
        double nearest = eye.distanceToSqr(end) + 1e-8;
        for (LivingEntity candidate : owner.serverLevel().getEntitiesOfClass(LivingEntity.class, owner.getBoundingBox().inflate(range))) {
            if (candidate == owner || !candidate.isAlive() || candidate.isSpectator() || ShadowRopeManager.locked(candidate) || ShadowBindingManager.isBound(candidate)) continue;
            AABB box = candidate.getBoundingBox();
            Optional<Vec3> hit = box.contains(eye) ? Optional.of(eye) : box.clip(eye, end);
            if (hit.isEmpty()) continue;
            double distance = eye.distanceToSqr(hit.get());
            if (distance < nearest) {
                best = candidate;
                nearest = distance;
            }
        }
        return best;
    }

    /**
     * Runs on start and on every tick of the hold. It zeroes motion and fall distance and sets
     * hurtMarked so the zeroed motion is sent to clients. It also switches mob AI, navigation and
     * targeting off and puts the target back at base. Players are teleported through their
     * connection only when they drift more than 0.01 blocks (squared distance 1e-4), avoiding a
     * teleport packet each tick; other entities are moved every tick.
     */
    private static void hold(Cast c) {
        LivingEntity target = c.target;
        target.stopUsingItem();
        target.setDeltaMovement(Vec3.ZERO);
        target.fallDistance = 0;
        target.hurtMarked = true;
        if (target instanceof Mob mob) {
            mob.setNoAi(true);
            mob.getNavigation().stop();
            mob.setTarget(null);
        }
        if (target instanceof ServerPlayer player) {
            if (player.position().distanceToSqr(c.base) > 1e-4) player.connection.teleport(c.base.x, c.base.y, c.base.z, player.getYRot(), player.getXRot());
        } else target.teleportTo(c.base.x, c.base.y, c.base.z);
    }

    @SubscribeEvent
    public static void tick(ServerTickEvent.Post event) {
        // Removal goes through the iterator before release, because release only syncs and must
        // not see the cast still counted as active.
        Iterator<Cast> it = CASTS.values().iterator();
        while (it.hasNext()) {
            Cast c = it.next();
            c.age++;
            // remaining is decremented before the test, so a cast with 1 tick left ends on this
            // tick.
            if (--c.remaining <= 0 || !c.owner.isAlive() || c.owner.isRemoved() || c.owner.level() != c.level || !c.target.isAlive() || c.target.isRemoved() || c.target.level() != c.level) {
                it.remove();
                release(c);
            } else {
                hold(c);
                if (c.age % 4 == 0) sync(c);
            }
        }
        Iterator<Shot> it1 = SHOTS.values().iterator();
        while (it1.hasNext()) {
            Shot shot = it1.next();
            // A copy is dropped once it is gone, 100 game ticks have passed since it spawned, or
            // an impact has marked it finished.
            if (shot.projectile.isRemoved() || shot.projectile.level().getGameTime() >= shot.expires || shot.finished) {
                shot.projectile.discard();
                it1.remove();
            }
        }
    }

    /**
     * Runs before each entity's tick. It only looks at live server projectiles that are not
     * themselves copies, so copies are never copied again. They must be moving faster than 0.05
     * blocks per tick (0.05² = 0.0025), and their owner must have a cast in the same level.
     */
    @SubscribeEvent
    public static void projectileTick(EntityTickEvent.Pre event) {
        if (!(event.getEntity() instanceof Projectile projectile) || !(projectile.level() instanceof ServerLevel level) || projectile.isRemoved() || SHOTS.containsKey(projectile.getUUID())) return;
        Vec3 motion = projectile.getDeltaMovement();
        if (motion.lengthSqr() < 0.0025) return;
        Entity owner = projectile.getOwner();
        if (owner == null) return;
        Cast c = CASTS.get(owner.getUUID());
        if (c == null || c.level != level) return;
        Vec3 start = projectile.position();
        Vec3 end = start.add(motion);
        // Fraction of this tick's movement at which the projectile passes the entrance portal, negative if it doesn't
        double crossing = MidnightRopeGeometry.crossing(start, end, c.entrance, c.normal, Math.min(0.2, projectile.getBbWidth() * 0.5));
        if (crossing < 0) return;
        BlockHitResult wall = level.clip(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
        // A block struck before the crossing point, with 0.01 of squared-distance slack, blocks
        // the pass, and the original flies on into the wall.
        if (wall.getType() != HitResult.Type.MISS && start.distanceToSqr(wall.getLocation()) + 0.01 < start.distanceToSqr(start.lerp(end, crossing))) return;
        // Only when every copy spawned is the original cancelled and discarded; otherwise it keeps
        // flying as normal.
        if (duplicate(c, projectile)) {
            event.setCanceled(true);
            projectile.discard();
        }
    }

    /**
     * All-or-nothing: the original is saved once without its identity and riding tags and with its
     * ground, damage, life and shake state reset. Every exit then gets a copy loaded from that
     * tag, with a fresh UUID, the caster as owner and the original's synced data. Each copy is
     * placed 0.18 blocks from its exit toward the target's centre and shot there at the original's
     * speed with no spread. Any failure discards the copies built so far and returns false.
     */
    private static boolean duplicate(Cast c, Projectile original) {
        CompoundTag saved = new CompoundTag();
        original.saveWithoutId(saved);
        saved.remove("UUID");
        saved.remove("Passengers");
        saved.remove("RootVehicle");
        saved.putBoolean("inGround", false);
        saved.putBoolean("DealtDamage", false);
        saved.putShort("life", (short) 0);
        saved.putByte("shake", (byte) 0);
        saved.putBoolean("LeftOwner", true);
        List<Projectile> copies = new ArrayList<>();
        try {
            for (Vec3 exit : c.exits) {
                // create may return null or a non-projectile, and both cancel the whole copy.
                Entity entity = original.getType().create(c.level);
                if (!(entity instanceof Projectile copy)) {
                    if (entity != null) entity.discard();
                    for (Projectile p : copies) p.discard();
                    return false;
                }
                // Each copy loads its own copy of the tag, so no two copies share one compound.
                copy.load(saved.copy());
                copy.setUUID(UUID.randomUUID());
                copy.setOwner(c.owner);
                copy.tickCount = 0;
                var data = original.getEntityData().getNonDefaultValues();
                if (data != null) copy.getEntityData().assignValues(data);
                Vec3 aim = c.target.getBoundingBox().getCenter();
                Vec3 direction = aim.subtract(exit).normalize();
                Vec3 spawn = exit.add(direction.scale(0.18));
                copy.moveTo(spawn.x, spawn.y, spawn.z, original.getYRot(), original.getXRot());
                // Speed is the original's motion length, so motion (0, 0, 3) sends each copy
                // toward the target at 3 blocks per tick.
                copy.shoot(direction.x, direction.y, direction.z, (float) original.getDeltaMovement().length(), 0F);
                if (copy instanceof AbstractArrow arrow) arrow.pickup = AbstractArrow.Pickup.DISALLOWED;
                copies.add(copy);
            }
        } catch (RuntimeException exception) {
            for (Projectile p : copies) p.discard();
            KamenRiderZzzMod.LOGGER.warn("Could not copy projectile {} through midnight portal", original.getType(), exception);
            return false;
        }
        // Copies join the world only after all of them were built. If the level refuses one, every
        // copy, including those already added, is discarded and removed from SHOTS.
        for (Projectile copy : copies) {
            if (!c.level.addFreshEntity(copy)) {
                for (Projectile p : copies) {
                    p.discard();
                    SHOTS.remove(p.getUUID());
                }
                return false;
            }
            SHOTS.put(copy.getUUID(), new Shot(copy, c.target.getUUID(), c.owner.getUUID(), c.level.getGameTime() + 100));
        }
        return true;
    }

    /**
     * Lowest priority, so it runs after other handlers. When a portal copy hits the target it was
     * aimed at, the target's invulnerableTime is cleared, so the next copy arriving soon after
     * isn't blocked by the hurt cooldown. The copy is found either from the original projectile
     * exposed by MidnightRopeDamageAccess or from the direct entity.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void incoming(LivingIncomingDamageEvent event) {
        Entity direct = event.getSource() instanceof MidnightRopeDamageAccess access ? access.midnightRope$originalProjectile() : event.getSource().getDirectEntity();
        if (direct == null || event.getEntity().level().isClientSide()) return;
        Shot shot = SHOTS.get(direct.getUUID());
        if (shot != null && shot.target.equals(event.getEntity().getUUID())) event.getEntity().invulnerableTime = 0;
    }

    /**
     * Only marks the shot finished; the copy is discarded after its tick in projectileEnd, or by
     * the server tick sweep.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void impact(ProjectileImpactEvent event) {
        if (event.getProjectile().level().isClientSide()) return;
        Shot shot = SHOTS.get(event.getProjectile().getUUID());
        if (shot != null) shot.finished = true;
    }

    /**
     * Runs after the entity's tick, so a copy that hit something this tick finishes its impact
     * before it is discarded.
     */
    @SubscribeEvent
    public static void projectileEnd(EntityTickEvent.Post event) {
        if (event.getEntity().level().isClientSide()) return;
        Shot shot = SHOTS.get(event.getEntity().getUUID());
        if (shot != null && shot.finished) {
            shot.projectile.discard();
            SHOTS.remove(shot.projectile.getUUID());
        }
    }

    /**
     * Restores the saved gravity and AI flags but leaves the target where it was held. It then
     * sends a last sync with remaining 0 so clients can end the effect.
     */
    private static void release(Cast c) {
        c.target.setNoGravity(c.oldGravity);
        if (c.target instanceof Mob mob) mob.setNoAi(c.oldAi);
        c.remaining = 0;
        sync(c);
    }

    /**
     * Sent to every player in the cast's level, with entities identified by their network ids.
     */
    private static void sync(Cast c) {
        PacketDistributor.sendToPlayersInDimension(c.level,
            new MidnightRopePacket(c.owner.getId(), c.target.getId(), c.base, c.entrance, c.normal, c.target.getBbWidth(), c.target.getBbHeight(), c.age, c.remaining, c.exits));
    }

    /**
     * Releases casts owned by or holding the departing player and discards copies that player
     * fired; copies of other players stay.
     */
    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        Iterator<Cast> it = CASTS.values().iterator();
        while (it.hasNext()) {
            Cast c = it.next();
            if (c.owner == event.getEntity() || c.target == event.getEntity()) {
                it.remove();
                release(c);
            }
        }
        SHOTS.values().removeIf(s -> {
            if (s.owner.equals(event.getEntity().getUUID())) {
                s.projectile.discard();
                return true;
            }
            return false;
        });
    }

    @SubscribeEvent
    public static void stopping(ServerStoppingEvent event) {
        // Released before the worlds are saved, so a held mob is saved with its own gravity and AI.
        for (Cast c : CASTS.values()) release(c);
        CASTS.clear();
    }

    @SubscribeEvent
    public static void stop(ServerStoppedEvent event) {
        // Runs after the worlds are saved and discards any copies still tracked.
        for (Shot s : SHOTS.values()) s.projectile.discard();
        SHOTS.clear();
    }

    /**
     * Snapshot taken at start. normal is the caster's look direction, entrance lies two blocks
     * along it from the eyes, and base is the target's position. Duration comes from the
     * star-scaled settings.
     */
    private static final class Cast {
        final ServerPlayer owner;
        final LivingEntity target;
        final ServerLevel level;
        final Vec3 base;
        final Vec3 entrance;
        final Vec3 normal;
        final java.util.List<Vec3> exits;
        final boolean oldAi;
        final boolean oldGravity;
        int age;
        int remaining;

        Cast(ServerPlayer owner, LivingEntity target, double stars) {
            this.owner = owner;
            this.target = target;
            level = owner.serverLevel();
            base = target.position();
            normal = owner.getLookAngle().normalize();
            entrance = owner.getEyePosition().add(normal.scale(2));
            oldAi = target instanceof Mob mob && mob.isNoAi();
            oldGravity = target.isNoGravity();
            remaining = ShadowMidnightSettings.ticks("midnight.skill2.seconds", stars);
            // The star-scaled portal count is floored and clamped to 1..64, so 3.7 gives 3, 0
            // gives 1 and 100 gives 64.
            int count = (int) Math.max(1, Math.min(64, Math.floor(ShadowMidnightSettings.scaled("midnight.skill2.portals", stars))));
            List<Vec3> portals = new ArrayList<>();
            Vec3 center = target.getBoundingBox().getCenter();
            // Ring radius is half the target width plus 1.8, but never under 2.4; a target 2
            // blocks wide gets 2.8.
            double radius = Math.max(2.4, target.getBbWidth() * 0.5 + 1.8);
            // Exit portals in a horizontal ring around the target, pulled in front of any wall in the way
            for (int i = 0; i < count; i++) {
                // Evenly spaced, so 4 portals sit at 0, 90, 180 and 270 degrees.
                double angle = Math.PI * 2 * i / count;
                Vec3 outward = new Vec3(Math.cos(angle), 0, Math.sin(angle));
                Vec3 desired = center.add(outward.scale(radius));
                BlockHitResult hit = level.clip(new ClipContext(center, desired, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, target));
                // A blocked exit sits 0.25 blocks back from the wall hit toward the target.
                portals.add(hit.getType() == HitResult.Type.MISS ? desired : hit.getLocation().subtract(outward.scale(0.25)));
            }
            exits = java.util.List.copyOf(portals);
        }
    }

    private static final class Shot {
        final Projectile projectile;
        /**
         * Target and owner are kept as UUIDs, compared against damaged entities and logging-out
         * players.
         */
        final UUID target;
        final UUID owner;
        final long expires;
        boolean finished;

        Shot(Projectile p, UUID target, UUID owner, long expires) {
            projectile = p;
            this.target = target;
            this.owner = owner;
            this.expires = expires;
        }
    }

    /**
     * Registers the packet's type, codec and handler during common setup, on the mod bus.
     */
    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static class Registration {
        @SubscribeEvent
        public static void setup(FMLCommonSetupEvent event) {
            KamenRiderZzzMod.addNetworkMessage(MidnightRopePacket.TYPE, MidnightRopePacket.CODEC, MidnightRopePacket::handle);
        }
    }
}
