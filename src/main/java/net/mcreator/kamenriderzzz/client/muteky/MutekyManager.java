/*
 * Keeps a static, concurrent set of entity UUIDs that are made invulnerable: begin adds one, end
 * removes it, and endAfterDelay removes it after a queued server delay, while calls from a
 * client-side entity are ignored. Event handlers then cancel incoming damage and player attacks on
 * listed entities, make every mob targeting one drop it on each tick, remove a player when they
 * log out or change dimension, and empty the set when the server stops.
 */
package net.mcreator.kamenriderzzz.client.muteky;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class MutekyManager {
    /**
     * Keyed by UUID, so entries hold no entity reference; being a set, repeated begin calls
     * collapse into one entry and a single end undoes them all.
     */
    private static final Set<UUID> INVULNERABLE_ENTITIES = ConcurrentHashMap.newKeySet();

    private MutekyManager() {
    }

    public static void begin(Entity entity) {
        if (entity == null || entity.level().isClientSide()) {
            return;
        }
        INVULNERABLE_ENTITIES.add(entity.getUUID());
    }

    public static void end(Entity entity) {
        if (entity == null || entity.level().isClientSide()) {
            return;
        }
        INVULNERABLE_ENTITIES.remove(entity.getUUID());
    }

    /**
     * The UUID is captured now so the delayed task does not need the entity; a negative delay is
     * clamped to 0, and a begin made before the task runs is still removed when it fires.
     */
    public static void endAfterDelay(Entity entity, int delayTicks) {
        if (entity == null || entity.level().isClientSide()) {
            return;
        }

        UUID uuid = entity.getUUID();
        KamenRiderZzzMod.queueServerWork(Math.max(0, delayTicks), () -> INVULNERABLE_ENTITIES.remove(uuid));
    }

    /**
     * No client-side guard here, unlike begin and end; a null entity gives false.
     */
    public static boolean isInvulnerable(Entity entity) {
        return entity != null && INVULNERABLE_ENTITIES.contains(entity.getUUID());
    }

    // Отменяем любой входящий урон для неуязвимых сущностей
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (isInvulnerable(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    /**
     * Cancels a player's attack on a listed target, on top of the damage cancel above.
     */
    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        if (isInvulnerable(event.getTarget())) {
            event.setCanceled(true);
        }
    }

    /**
     * Runs before each entity tick, so a mob that regains a listed target on any tick loses it
     * again and its path is halted.
     */
    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Pre event) {
        if (!(event.getEntity() instanceof Mob mob)) return;
        LivingEntity target = mob.getTarget();
        if (target == null || !isInvulnerable(target)) return;
        mob.setTarget(null);
        mob.getNavigation().stop();
    }

    /**
     * Only players are removed on these events; other listed entities stay until end or server
     * stop.
     */
    @SubscribeEvent
    public static void onPlayerLogout(net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
        // При выходе игрока снимаем флаг неуязвимости
        INVULNERABLE_ENTITIES.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent event) {
        // При смене измерения тоже сбрасываем
        INVULNERABLE_ENTITIES.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onServerStopped(net.neoforged.neoforge.event.server.ServerStoppedEvent event) {
        // При остановке сервера чистим весь стейт
        INVULNERABLE_ENTITIES.clear();
    }
}
