/*
 * Game-event listeners that tie the ability to the world, keeping all state in ExdreamBackManager.
 * While any domain is open, its owner takes no damage, cannot be attacked or interacted with, and
 * is dropped as a mob's target. The death of a player wearing the exdream helmet, chestplate and
 * boots is cancelled when they already own a domain or have records, and in the second case a
 * death domain opens. While any records exist, block breaks, placements and fluid placements
 * report each block's earlier state to the manager. Logout, dimension change and server stop close
 * domains and drop records.
 */
package net.mcreator.kamenriderzzz.skills.exdream.exdreamback;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class ExdreamBackProtectionHandler {
    private ExdreamBackProtectionHandler() {
    }

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // When no domain is open, the owner lookup is skipped.
        if (!ExdreamBackManager.hasOpenDomains()) {
            return;
        }
        if (ExdreamBackManager.isDomainOwner(event.getEntity())) {
            // All damage to an owner is cancelled, whatever its source; if the source entity is a
            // mob targeting the owner, it also loses that target.
            event.setCanceled(true);
            clearAttackerTarget(event.getSource().getEntity(), event.getEntity());
        }
    }

    /**
     * HIGHEST priority lets this cancel the death before normal-priority listeners handle it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // A death the manager has flagged as forced proceeds normally, even in full armor.
        if (ExdreamBackManager.consumeForcedDeath(player)) {
            return;
        }
        if (!isWearingExdreamArmor(player)) {
            return;
        }
        boolean alreadyInDomain = ExdreamBackManager.isDomainOwner(player);
        // Cases: an owner of an open domain has the death cancelled only; a player with records
        // but no domain has it cancelled and a death domain opened; anyone else dies normally.
        if (alreadyInDomain || ExdreamBackManager.hasRecords(player)) {
            event.setCanceled(true);
            // The player is put back on at least 1 health before the domain opens.
            keepPlayerAlive(player);
            if (!alreadyInDomain) {
                ExdreamBackManager.openDeathDomain(player);
            }
        }
    }

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        if (!ExdreamBackManager.hasOpenDomains()) {
            return;
        }
        if (ExdreamBackManager.isDomainOwner(event.getTarget())) {
            event.setCanceled(true);
            clearAttackerTarget(event.getEntity(), event.getTarget());
        }
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        cancelIfTargetIsDomainOwner(event.getTarget(), event);
    }

    @SubscribeEvent
    public static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        cancelIfTargetIsDomainOwner(event.getTarget(), event);
    }

    @SubscribeEvent
    public static void onBreakBlock(BlockEvent.BreakEvent event) {
        // The no-argument check is global: one player's records make every block change in every
        // level get remembered.
        if (!ExdreamBackManager.hasRecords()) {
            return;
        }
        ExdreamBackManager.rememberBlockBeforeChange(event.getLevel(), event.getPos(), event.getState());
    }

    @SubscribeEvent
    public static void onPlaceBlock(BlockEvent.EntityPlaceEvent event) {
        if (!ExdreamBackManager.hasRecords()) {
            return;
        }
        // Multi-place events are also EntityPlaceEvent instances and reach this listener too;
        // onPlaceMultiBlock records them, so they are skipped here to avoid double entries.
        if (event instanceof BlockEvent.EntityMultiPlaceEvent) {
            return;
        }
        BlockSnapshot snapshot = event.getBlockSnapshot();
        // The snapshot holds the block as it was before the placement.
        ExdreamBackManager.rememberBlockBeforeChange(snapshot.getLevel(), snapshot.getPos(), snapshot.getState());
    }

    @SubscribeEvent
    public static void onPlaceMultiBlock(BlockEvent.EntityMultiPlaceEvent event) {
        if (!ExdreamBackManager.hasRecords()) {
            return;
        }
        // Each block the multi-placement replaces is remembered separately.
        for (BlockSnapshot snapshot : event.getReplacedBlockSnapshots()) {
            ExdreamBackManager.rememberBlockBeforeChange(snapshot.getLevel(), snapshot.getPos(), snapshot.getState());
        }
    }

    @SubscribeEvent
    public static void onFluidPlaceBlock(BlockEvent.FluidPlaceBlockEvent event) {
        if (!ExdreamBackManager.hasRecords()) {
            return;
        }
        // getOriginalState is the block before the fluid replaced it.
        ExdreamBackManager.rememberBlockBeforeChange(event.getLevel(), event.getPos(), event.getOriginalState());
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Pre event) {
        if (!ExdreamBackManager.hasOpenDomains()) {
            return;
        }
        // Runs for every mob each tick, catching mobs that keep targeting an owner without
        // attacking.
        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }
        LivingEntity target = mob.getTarget();
        if (target != null && ExdreamBackManager.isDomainOwner(target)) {
            mob.setTarget(null);
            mob.getNavigation().stop();
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        boolean hasOpenDomains = ExdreamBackManager.hasOpenDomains();
        if (!ExdreamBackManager.hasRecords(player) && !hasOpenDomains) {
            return;
        }
        if (hasOpenDomains && ExdreamBackManager.isDomainOwner(player)) {
            return;
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Logout closes the domain first, then drops that player's records.
        ExdreamBackManager.closeDomain(player);
        ExdreamBackManager.clearRecords(player);
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // A dimension change closes the domain but keeps the player's records.
        ExdreamBackManager.closeDomain(player);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        ExdreamBackManager.clearDomains();
        ExdreamBackManager.clearAllRecords();
    }

    /**
     * Only player interactions arrive here, so clearAttackerTarget gets null and does nothing;
     * cancelling the event is the whole effect.
     */
    private static void cancelIfTargetIsDomainOwner(Entity target, ICancellableEvent event) {
        if (!ExdreamBackManager.hasOpenDomains()) {
            return;
        }
        if (ExdreamBackManager.isDomainOwner(target)) {
            event.setCanceled(true);
            clearAttackerTarget(null, target);
        }
    }

    private static void clearAttackerTarget(Entity attacker, Entity protectedTarget) {
        // Only Mob attackers are adjusted; players and other sources are left alone.
        if (!(attacker instanceof Mob mob)) {
            return;
        }
        // Targets are compared by UUID, so the target is dropped only if it is exactly the
        // protected entity.
        if (mob.getTarget() != null && protectedTarget != null && mob.getTarget().getUUID().equals(protectedTarget.getUUID())) {
            mob.setTarget(null);
            mob.getNavigation().stop();
        }
    }

    private static void keepPlayerAlive(ServerPlayer player) {
        // Health is raised to at least 1 and never lowered: 0 becomes 1, 5 stays 5. Motion, fall
        // distance and fire are cleared as well.
        player.setHealth(Math.max(1.0F, player.getHealth()));
        player.setDeltaMovement(Vec3.ZERO);
        player.fallDistance = 0.0F;
        player.clearFire();
    }

    /**
     * Only helmet, chestplate and boots are checked; the legs slot is not.
     */
    private static boolean isWearingExdreamArmor(ServerPlayer player) {
        return player.getItemBySlot(EquipmentSlot.HEAD).is(KamenRiderZzzModItems.EXDREAMARMOR_HELMET.get())
                && player.getItemBySlot(EquipmentSlot.CHEST).is(KamenRiderZzzModItems.EXDREAMARMOR_CHESTPLATE.get())
                && player.getItemBySlot(EquipmentSlot.FEET).is(KamenRiderZzzModItems.EXDREAMARMOR_BOOTS.get());
    }
}
