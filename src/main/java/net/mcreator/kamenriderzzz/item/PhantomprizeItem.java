package net.mcreator.kamenriderzzz.item;

import net.minecraft.world.item.Item;

/**
 * Phantom medal: the reward for beating the Phantom nightmare battle.
 */
public class PhantomprizeItem extends Item {
	public PhantomprizeItem() {
		// Plain item with default properties: stacks to 64 and has no use action.
		super(new Item.Properties());
	}
}
