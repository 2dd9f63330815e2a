/*
 * Runs a server-side rope skill: each player may cast one rope that grows along a curved path from
 * their look direction until it meets a block, reaches its range or catches a living entity. A
 * caught entity is pinned in place, blinded, stripped of its held items and, if it is a mob, has
 * its AI switched off for a star-scaled number of ticks. Each server tick advances every rope in
 * ROPES and re-sends its state to the whole dimension as a ShadowRopePacket. The same map backs
 * locked(), which the event handlers use to cancel attacks, interactions and damage caused by held
 * entities. Ropes end on timeout, fade-out, death, dimension change, logout or server stop, and
 * release restores a mob's earlier no-AI flag.
 */
package net.mcreator.kamenriderzzz.skills.shadow.shadowrope;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.settings.ShadowMidnightSettings;
import net.mcreator.kamenriderzzz.entity.CatanightmareEntity;
import net.mcreator.kamenriderzzz.entity.ForgetnightmareEntity;
import net.mcreator.kamenriderzzz.entity.GunnightmareEntity;
import net.mcreator.kamenriderzzz.entity.PhantomnightmareEntity;
import net.mcreator.kamenriderzzz.entity.ShadownightmareEntity;
import net.mcreator.kamenriderzzz.entity.nightmares.catanightmare.CatanightmareBossController;
import net.mcreator.kamenriderzzz.entity.nightmares.forgetnightmare.ForgetnightmareBossController;
import net.mcreator.kamenriderzzz.entity.nightmares.gunnightmare.GunnightmareBossController;
import net.mcreator.kamenriderzzz.entity.nightmares.phantomnightmare.PhantomnightmareBossController;
import net.mcreator.kamenriderzzz.entity.nightmares.shadownightmare.ShadownightmareBossController;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.midnight.midnightfinal.MidnightFinalManager;
import net.mcreator.kamenriderzzz.skills.midnight.midnightrope.MidnightRopeManager;
import net.mcreator.kamenriderzzz.skills.shadow.shadowfinal.ShadowFinalManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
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
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class ShadowRopeManager {
    /**
     * Keyed by owner UUID, so each player has at most one rope; start refuses a second cast while
     * one exists.
     */
    private static final Map<UUID, Rope> ROPES = new HashMap<>();
    /**
     * Length of the fade phase after the rope stops growing; it also caps fade while a target is
     * held.
     */
    public static final int FADE_TICKS = 24;

    /**
     * Only living, non-spectating server players with no rope who are not held by any skill can
     * cast. Stars scale range and duration; a NaN or infinite value becomes 0 and negatives clamp
     * to 0. The first sync sends remaining 1, which marks a live rope with no target.
     */
    public static void start(Entity entity) {
        if (!(entity instanceof ServerPlayer owner) || !owner.isAlive() || owner.isSpectator()
                || ROPES.containsKey(owner.getUUID()) || locked(owner))
            return;
        double stars = owner.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars;
        if (!Double.isFinite(stars)) stars = 0;
        Rope rope = new Rope(owner, Math.max(0, stars));
        ROPES.put(owner.getUUID(), rope);
        sync(rope, 1);
    }

    /**
     * Only targets are locked, never owners; this also reports entities held by the midnight rope,
     * midnight final and shadow final skills. Ropes are scanned one by one on every call.
     */
    public static boolean locked(Entity entity) {
        if (MidnightFinalManager.locked(entity)) return true;
        if (MidnightRopeManager.locked(entity)) return true;
        if (ShadowFinalManager.locked(entity)) return true;
        for (Rope rope : ROPES.values()) if (rope.target != null && rope.target == entity) return true;
        return false;
    }

    /**
     * Frees the entity from the other two skills and cuts any shadow rope holding it to at most 15
     * ticks: 80 remaining becomes 15, while 10 stays 10. Calls on the client side are ignored.
     */
    public static void onPlasmaSkill3Released(LivingEntity entity) {
        if (entity == null || entity.level().isClientSide()) return;
        MidnightRopeManager.escape(entity);
        ShadowFinalManager.escape(entity);
        for (Rope rope : ROPES.values()) if (rope.target == entity) rope.remaining = Math.min(rope.remaining, 15);
    }

    @SubscribeEvent
    public static void tick(ServerTickEvent.Post event) {
        // The iterator allows ropes to be removed mid-loop; each exit removes the rope before
        // calling release.
        var iterator = ROPES.values().iterator();
        while (iterator.hasNext()) {
            Rope rope = iterator.next();
            // Level is compared with the one captured at cast, so a dimension change by owner or
            // target ends the rope.
            if (!rope.owner.isAlive() || rope.owner.isRemoved() || rope.owner.level() != rope.level
                    || (rope.target != null && (!rope.target.isAlive() || rope.target.isRemoved() || rope.target.level() != rope.level))) {
                iterator.remove();
                release(rope);
                continue;
            }
            // Age feeds the curve shape in ShadowRopePath.point and is sent to clients.
            rope.age++;
            // Three phases: a held target counts down, a rope with fade of 0 or more fades out,
            // and fade -1 means the rope is still extending.
            if (rope.target != null) {
                rope.remaining--;
                if (rope.remaining <= 0) {
                    iterator.remove();
                    release(rope);
                    continue;
                }
                // Teleporting back to the bind point every tick undoes knockback and movement; AI
                // is cleared again each tick in case something re-enabled it.
                hold(rope.target, rope.targetPos);
                if (rope.target instanceof Mob mob) {
                    mob.setNoAi(true);
                    mob.getNavigation().stop();
                    mob.setTarget(null);
                }
                // A two-tick blindness renewed each tick lasts only while the entity is held.
                rope.target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 2, 0, false, false), rope.owner);
                rope.fade = Math.min(FADE_TICKS, rope.fade + 1);
            } else if (rope.fade >= 0) {
                // Pre-increment ends the rope on the tick fade reaches 25, so the packets sent
                // during the fade carry fade values 1 to 24.
                if (++rope.fade > FADE_TICKS) {
                    iterator.remove();
                    release(rope);
                    continue;
                }
            } else {
                extend(rope);
            }
            // An unbound rope sends 1 so that 0 stays reserved for the release packet.
            sync(rope, rope.target == null ? 1 : rope.remaining);
        }
    }

    // Grows the rope along its curved path, stopping at the first block or living entity it meets.
    private static void extend(Rope rope) {
        // The start is re-anchored to the owner at 65% of body height each tick, while the
        // direction stays fixed at the cast angle.
        rope.start = rope.owner.position().add(0, rope.owner.getBbHeight() * 0.65, 0);
        // Grows 0.45 blocks per tick up to range; a range of 9 takes 20 ticks.
        rope.length = Math.min(rope.range, rope.length + 0.45);
        Vec3 desired = rope.start.add(rope.direction.scale(rope.length));
        Vec3 previous = rope.start;
        // At least 24 segments, otherwise 8 per block: a length of 2 gives 24 pieces, and a length
        // of 5 gives 40.
        int pieces = Math.max(24, (int)Math.ceil(rope.length * 8.0));
        for (int i = 1; i <= pieces; i++) {
            Vec3 next = ShadowRopePath.point(rope.start, desired, i / (double)pieces, rope.age);
            BlockHitResult block = rope.level.clip(new ClipContext(previous, next, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, rope.owner));
            Vec3 limit = block.getType() == HitResult.Type.MISS ? next : block.getLocation();
            LivingEntity best = null;
            Vec3 bestPoint = limit;
            // Seeding with the segment length plus a small epsilon accepts only entities at or
            // before the block hit, including one touching it exactly.
            double bestDistance = previous.distanceToSqr(limit) + 1.0E-8;
            // The owner and already-locked entities are excluded, so a rope cannot grab something
            // another skill already holds.
            for (Entity candidate : rope.level.getEntities(rope.owner, new AABB(previous, limit).inflate(0.16),
                    entity -> entity instanceof LivingEntity living && living.isAlive() && !living.isSpectator() && !locked(living))) {
                // An entity whose padded box already contains the segment start counts as hit at
                // distance zero; otherwise the hit is where the segment crosses its box.
                var point = candidate.getBoundingBox().inflate(0.12).contains(previous)
                        ? Optional.of(previous) : candidate.getBoundingBox().inflate(0.12).clip(previous, limit);
                if (point.isPresent() && previous.distanceToSqr(point.get()) < bestDistance) {
                    bestDistance = previous.distanceToSqr(point.get());
                    best = (LivingEntity) candidate;
                    bestPoint = point.get();
                }
            }
            // Entities are checked before the block result, so a target standing in front of a
            // wall is still caught.
            if (best != null) {
                rope.end = bestPoint;
                bind(rope, best);
                return;
            }
            // The rope stops at the block and begins fading without binding.
            if (block.getType() != HitResult.Type.MISS) {
                rope.end = limit;
                rope.fade = 0;
                return;
            }
            previous = next;
        }
        // Reached only when every segment was clear; fading starts once the full range has been
        // reached.
        rope.end = desired;
        if (rope.length >= rope.range) rope.fade = 0;
    }

    /**
     * Sets remaining to the full duration and fade to 0. The prior no-AI flag is saved before it
     * is forced on, so release can restore it.
     */
    private static void bind(Rope rope, LivingEntity target) {
        rope.target = target;
        rope.targetPos = target.position();
        rope.fade = 0;
        rope.remaining = rope.duration;
        target.stopRiding();
        target.stopUsingItem();
        rope.oldNoAi = target instanceof Mob mob && mob.isNoAi();
        if (target instanceof Mob mob) {
            mob.getNavigation().stop();
            mob.setTarget(null);
            mob.setNoAi(true);
        }
        cancelCombat(target);
        // Each held item is dropped as a copy, and its slot is cleared only when the drop returns
        // an entity, so a failed drop leaves the item in hand.
        for (var slot : new EquipmentSlot[] { EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND }) {
            var stack = target.getItemBySlot(slot);
            if (stack.isEmpty()) continue;
            var copy = stack.copy();
            var item = target instanceof Player player
                    ? player.drop(copy, true, false)
                    : target.spawnAtLocation(copy);
            if (item != null) target.setItemSlot(slot, ItemStack.EMPTY);
        }
        // Pushes the emptied hand slots to the held player's client.
        if (target instanceof ServerPlayer player) {
            player.containerMenu.broadcastChanges();
        }
        hold(target, rope.targetPos);
        target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 2, 0, false, false), rope.owner);
    }

    /**
     * Zeroing fallDistance keeps a mid-air hold from adding fall damage; hurtMarked makes the
     * server resend the cleared velocity. Players are moved through their connection with their
     * current rotation; other entities use teleportTo.
     */
    private static void hold(LivingEntity entity, Vec3 pos) {
        entity.stopUsingItem();
        entity.setDeltaMovement(Vec3.ZERO);
        entity.fallDistance = 0;
        entity.hurtMarked = true;
        if (entity instanceof ServerPlayer player) player.connection.teleport(pos.x, pos.y, pos.z, player.getYRot(), player.getXRot());
        else entity.teleportTo(pos.x, pos.y, pos.z);
    }

    /**
     * Boss nightmare entities hand off to their own controller to abort combat; other entities are
     * left unchanged.
     */
    public static void cancelCombat(LivingEntity target) {
        if (target instanceof CatanightmareEntity catanightmare) CatanightmareBossController.cancelCombat(catanightmare);
        else if (target instanceof PhantomnightmareEntity phantomnightmare) PhantomnightmareBossController.cancelCombat(phantomnightmare);
        else if (target instanceof ForgetnightmareEntity forgetnightmare) ForgetnightmareBossController.cancelCombat(forgetnightmare);
        else if (target instanceof GunnightmareEntity gunnightmare) GunnightmareBossController.cancelCombat(gunnightmare);
        else if (target instanceof ShadownightmareEntity shadownightmare) ShadownightmareBossController.cancelCombat(shadownightmare);
    }

    /**
     * Callers remove the rope from ROPES first; the 0 sent here tells clients the rope is gone.
     */
    private static void release(Rope rope) {
        if (rope.target instanceof Mob mob) mob.setNoAi(rope.oldNoAi);
        sync(rope, 0);
    }

    private static void sync(Rope rope, int remaining) {
        // Entity network ids are sent, with -1 when no target is held.
        PacketDistributor.sendToPlayersInDimension(rope.level, new ShadowRopePacket(rope.owner.getId(), rope.target == null ? -1 : rope.target.getId(), rope.start, rope.end, rope.age, rope.fade, remaining));
    }

    /**
     * getEntity is the responsible entity, so damage from projectiles a held entity shot earlier
     * is cancelled too.
     */
    @SubscribeEvent public static void damage(LivingIncomingDamageEvent event) { if (event.getSource().getEntity() != null && locked(event.getSource().getEntity())) event.setCanceled(true); }
    /**
     * A held player cannot attack, use items, or interact with blocks or entities.
     */
    @SubscribeEvent public static void attack(AttackEntityEvent event) { if (locked(event.getEntity())) event.setCanceled(true); }
    @SubscribeEvent public static void rightItem(PlayerInteractEvent.RightClickItem event) { if (locked(event.getEntity())) event.setCanceled(true); }
    @SubscribeEvent public static void rightBlock(PlayerInteractEvent.RightClickBlock event) { if (locked(event.getEntity())) event.setCanceled(true); }
    @SubscribeEvent public static void leftBlock(PlayerInteractEvent.LeftClickBlock event) { if (locked(event.getEntity())) event.setCanceled(true); }
    @SubscribeEvent public static void interact(PlayerInteractEvent.EntityInteract event) { if (locked(event.getEntity())) event.setCanceled(true); }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Ends every rope the leaving player owns or is held by.
        var iterator = ROPES.values().iterator();
        while (iterator.hasNext()) {
            Rope rope = iterator.next();
            if (rope.owner == event.getEntity() || rope.target == event.getEntity()) {
                iterator.remove();
                release(rope);
            }
        }
    }

    /**
     * Releasing every rope on stop gives mobs back their saved AI flag before the worlds are saved
     * and the map is emptied.
     */
    @SubscribeEvent public static void shutdown(ServerStoppingEvent event) { ROPES.values().forEach(ShadowRopeManager::release); ROPES.clear(); }
    private ShadowRopeManager() {}

    /**
     * Owner, level, direction, range and duration are fixed at cast. Fade -1 marks extension, and
     * remaining only matters once a target is bound.
     */
    private static final class Rope {
        final ServerPlayer owner; final ServerLevel level; final Vec3 direction; final double range; final int duration;
        Vec3 start; Vec3 end; Vec3 targetPos; LivingEntity target; boolean oldNoAi;
        double length; int age; int fade = -1; int remaining;
        /**
         * Range and duration come from the settings keys scaled by stars; direction is the
         * normalized look vector.
         */
        Rope(ServerPlayer owner, double stars) { this.owner = owner; this.level = owner.serverLevel(); this.direction = owner.getLookAngle().normalize(); this.range = ShadowMidnightSettings.scaled("shadow.skill3.range", stars); this.duration = ShadowMidnightSettings.ticks("shadow.skill3.seconds", stars); this.start = owner.position().add(0, owner.getBbHeight() * 0.65, 0); this.end = start; }
    }

    /**
     * Registers the packet type, codec and handler during mod-bus common setup.
     */
    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static class Registration {
        @SubscribeEvent
        public static void setup(FMLCommonSetupEvent event) { KamenRiderZzzMod.addNetworkMessage(ShadowRopePacket.TYPE, ShadowRopePacket.CODEC, ShadowRopePacket::handle); }
    }
}
