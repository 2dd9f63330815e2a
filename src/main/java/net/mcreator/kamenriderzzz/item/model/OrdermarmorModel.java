package net.mcreator.kamenriderzzz.item.model;

import net.mcreator.kamenriderzzz.item.OrdermarmorItem;

public class OrdermarmorModel extends ZzzGeoModel<OrdermarmorItem> {
	public OrdermarmorModel() {
		// Loads the geo, animation and texture files named zzzorderm.
		super("zzzorderm");
	}
}
