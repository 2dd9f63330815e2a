/*
 * Makes hostile mobs lose track of players in shadow form. A viewer counts only if it is both a
 * Mob and an Enemy, and such a mob may target the player only within a reduced detection radius. A
 * new target beyond that radius is vetoed, and every entity tick clears an existing target once it
 * is outside. Checks run on the server side only.
 */
package net.mcreator.kamenriderzzz.skills.shadow.shadowdark;

import net.mcreator.kamenriderzzz.client.settings.ShadowMidnightSettings;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Enemy;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class ShadowDarkDetection {
    private ShadowDarkDetection() {
    }

    public static boolean applies(Entity viewer, Entity target) {
        return viewer instanceof Mob && viewer instanceof Enemy && target != null
                && ShadowDarkManager.isActive(target);
    }

    public static double followRange(Mob mob) {
        AttributeInstance attribute = mob.getAttribute(Attributes.FOLLOW_RANGE);
        // 16.0 is used when the mob has no follow range attribute.
        return attribute == null ? 16.0 : attribute.getValue();
    }

    /**
     * Returns true when the target lies beyond the mob's reduced radius. Returns false on the
     * client and for any pair the skill does not cover.
     */
    public static boolean outside(Entity viewer, Entity target) {
        if (!applies(viewer, target) || viewer.level().isClientSide()) return false;
        double range = followRange((Mob) viewer);
        double visibility = target instanceof LivingEntity living ? living.getVisibilityPercent(viewer) : 1.0;
        // The radius is follow range times the vanilla visibility factor, floored at 2, then
        // scaled by the configured percentage. Example: range 16, visibility 1.0 and a setting of
        // 25 give 16 × 25 / 100 = 4, compared against a squared distance of 16.
        double reduced = Math.max(range * visibility, 2.0)
                * ShadowMidnightSettings.value("shadow.skill1.detection_percent") / 100.0;
        return viewer.distanceToSqr(target) > reduced * reduced;
    }

    /**
     * LOWEST priority, so this sees the target chosen by earlier listeners and can veto it.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void target(LivingChangeTargetEvent event) {
        if (outside(event.getEntity(), event.getNewAboutToBeSetTarget())) event.setNewAboutToBeSetTarget(null);
    }

    @SubscribeEvent
    public static void tick(EntityTickEvent.Pre event) {
        if (!(event.getEntity() instanceof Mob mob) || !outside(mob, mob.getTarget())) return;
        // Clears the goal-based target, the revenge target and the brain's attack memory, so
        // neither targeting system keeps the player.
        mob.setTarget(null);
        mob.setAggressive(false);
        mob.getNavigation().stop();
        mob.setLastHurtByMob(null);
        mob.getBrain().eraseMemory(MemoryModuleType.ATTACK_TARGET);
    }
}
