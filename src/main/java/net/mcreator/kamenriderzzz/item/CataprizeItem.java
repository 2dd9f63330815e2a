package net.mcreator.kamenriderzzz.item;

import net.minecraft.world.item.Item;

/**
 * Catastrom medal: the reward for beating the Catastrom nightmare battle.
 */
public class CataprizeItem extends Item {
	/**
	 * A plain item with default properties and no behaviour of its own.
	 */
	public CataprizeItem() {
		super(new Item.Properties());
	}
}
