package net.mcreator.kamenriderzzz.item;

import net.minecraft.world.item.Item;

/**
 * Blue Rose: brewed into the memory poison and held at the capsule machine for the Impact Heart capsule.
 */
public class BlueroseItem extends Item {
	/**
	 * A plain item with default properties and no behaviour of its own.
	 */
	public BlueroseItem() {
		super(new Item.Properties());
	}
}
