/*
 * Hands the entity to CataFinalManager.trigger, but only when it is a living entity wearing the
 * CATAARMOR_HELMET item in its head slot.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.skills.cata.catafinal.CataFinalManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;

public class CatafinalProcedure {
    public static void execute(LevelAccessor world, Entity entity) {
        if (entity == null) return;

        // Helmet Check
        if ((entity instanceof LivingEntity _ent ? _ent.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.CATAARMOR_HELMET.get()) {

            // --- CALL EXTERNAL MANAGER ---
            CataFinalManager.trigger(entity);
        }
    }
}
