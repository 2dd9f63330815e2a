package net.mcreator.kamenriderzzz.item;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Twin Nightmares capsule, Orderm side: sneak-right-click turns it back into the Catastrom side,
 * the way CataballsettingsProcedure turns Catastrom into Orderm (components kept, count 1, server
 * only, handled on both sides).
 */
public class OrdermballItem extends BallItem {
	@Override
	public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
		// Without sneaking, BallItem's normal use applies.
		if (!entity.isShiftKeyDown())
			return super.use(world, entity, hand);
		if (!world.isClientSide()) {
			// transmuteCopy keeps the stack's components and sets the count to 1 on the Catastrom
			// item.
			entity.setItemInHand(hand, entity.getItemInHand(hand).transmuteCopy(KamenRiderZzzModItems.CATABALL.get(), 1));
			entity.getInventory().setChanged();
			// Both menus broadcast, so the client gets the swap whatever menu is open.
			entity.containerMenu.broadcastChanges();
			entity.inventoryMenu.broadcastChanges();
		}
		// Swings on the client and consumes on the server.
		return InteractionResultHolder.sidedSuccess(entity.getItemInHand(hand), world.isClientSide());
	}

	@Override
	protected String tooltip(ItemStack itemstack) {
		// The English line is what LocalizedTooltipHandler swaps for its translation.
		return "Sneak-right-click to switch";
	}
}
