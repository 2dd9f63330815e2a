package net.mcreator.kamenriderzzz.item;

import net.mcreator.kamenriderzzz.procedures.BlocktestsettingsProcedure;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Test item: right-click asks the server for a ground fracture.
 */
public class BlocktestItem extends Item {
	public BlocktestItem() {
		super(new Item.Properties());
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
		// The default use result is returned on both sides; the procedure does not change it.
		InteractionResultHolder<ItemStack> ar = super.use(world, entity, hand);
		// The procedure sends a packet to the server, so only the client side runs it.
		if (world.isClientSide())
			BlocktestsettingsProcedure.execute(entity);
		return ar;
	}
}
