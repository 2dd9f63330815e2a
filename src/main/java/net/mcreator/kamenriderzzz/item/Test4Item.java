package net.mcreator.kamenriderzzz.item;

import net.minecraft.world.item.Item;

/**
 * Test item with no behaviour of its own.
 */
public class Test4Item extends Item {
	public Test4Item() {
		// Default Item.Properties gives a stack of 64, no durability and common rarity.
		super(new Item.Properties());
	}
}
