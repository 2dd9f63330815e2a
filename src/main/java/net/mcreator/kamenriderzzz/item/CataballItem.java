package net.mcreator.kamenriderzzz.item;

import net.mcreator.kamenriderzzz.procedures.CataballsettingsProcedure;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Twin Nightmares capsule, Catastrom side: sneak-right-click turns it into the Orderm side.
 */
public class CataballItem extends BallItem {
	@Override
	public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
		// When the procedure handles the click, the held item is returned as a success and
		// BallItem's use, including onUse, is skipped. Otherwise the normal capsule use runs.
		if (CataballsettingsProcedure.execute(world, entity, hand))
			return InteractionResultHolder.sidedSuccess(entity.getItemInHand(hand), world.isClientSide());
		return super.use(world, entity, hand);
	}

	@Override
	protected String tooltip(ItemStack itemstack) {
		// The English line is what LocalizedTooltipHandler swaps for its translation.
		return "Sneak-right-click to switch";
	}
}
