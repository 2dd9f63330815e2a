package net.mcreator.kamenriderzzz.item.model;

import net.mcreator.kamenriderzzz.item.WingarmorItem;

public class WingarmorModel extends ZzzGeoModel<WingarmorItem> {
	public WingarmorModel() {
		// Loads the geo, animation and texture files named zzzwing.
		super("zzzwing");
	}
}
