/*
 * Wires the Blank capsule to three procedures: its right-click settings through BallItem.use, a
 * hook on every melee hit, and its tooltip text. The lightning handler is static, so it is
 * subscribed to the game bus without an item instance.
 */
package net.mcreator.kamenriderzzz.item;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.procedures.BlankballcataProcedure;
import net.mcreator.kamenriderzzz.procedures.BlankballcatagetProcedure;
import net.mcreator.kamenriderzzz.procedures.BlankballsettingsProcedure;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityStruckByLightningEvent;

/**
 * Blank capsule: hitting the Catastrom Nightmare with it stores "cata" energy, and a player struck
 * by lightning while holding it in the main hand gets a Plasma capsule in its place.
 */
@EventBusSubscriber(modid = "kamen_rider_zzz")
public class BlankballItem extends BallItem {
	@Override
	protected void onUse(Level world, Player entity, ItemStack itemstack) {
		BlankballsettingsProcedure.execute(world, entity, itemstack);
	}

	@Override
	public boolean hurtEnemy(ItemStack itemstack, LivingEntity entity, LivingEntity sourceentity) {
		// The vanilla result is taken first and returned unchanged, so the procedure cannot alter
		// the outcome of the hit.
		boolean retval = super.hurtEnemy(itemstack, entity, sourceentity);
		BlankballcatagetProcedure.execute(entity, itemstack);
		return retval;
	}

	@Override
	protected String tooltip(ItemStack itemstack) {
		// The whole tooltip comes from the procedure; a null result adds no lines, because
		// BallItem skips null.
		return BlankballcataProcedure.execute(itemstack);
	}

	@SubscribeEvent
	public static void onStruckByLightning(EntityStruckByLightningEvent event) {
		// Acts only on the server and only for the main hand; transmuteCopy keeps the count and
		// data components, so the stored tags carry over to the Plasma capsule.
		if (event.getEntity() instanceof Player player && !player.level().isClientSide() && player.getMainHandItem().getItem() instanceof BlankballItem)
			player.setItemInHand(InteractionHand.MAIN_HAND, player.getMainHandItem().transmuteCopy(KamenRiderZzzModItems.PLASMABALL.get(), player.getMainHandItem().getCount()));
	}
}
