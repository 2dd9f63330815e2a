package net.mcreator.kamenriderzzz.item.model;

import net.mcreator.kamenriderzzz.item.WonderarmorItem;

public class WonderarmorModel extends ZzzGeoModel<WonderarmorItem> {
	public WonderarmorModel() {
		// Loads the geo, animation and texture files named zzzwonder.
		super("zzzwonder");
	}
}
