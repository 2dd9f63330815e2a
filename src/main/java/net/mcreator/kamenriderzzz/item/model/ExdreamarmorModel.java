package net.mcreator.kamenriderzzz.item.model;

import net.mcreator.kamenriderzzz.item.ExdreamarmorItem;

public class ExdreamarmorModel extends ZzzGeoModel<ExdreamarmorItem> {
	public ExdreamarmorModel() {
		// Loads the geo, animation and texture files named zzzexdream.
		super("zzzexdream");
	}
}
