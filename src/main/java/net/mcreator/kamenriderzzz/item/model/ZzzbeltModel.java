package net.mcreator.kamenriderzzz.item.model;

import net.mcreator.kamenriderzzz.item.ZzzbeltItem;

public class ZzzbeltModel extends ZzzGeoModel<ZzzbeltItem> {
	public ZzzbeltModel() {
		// Loads the geo, animation and texture files named zzzbelt.
		super("zzzbelt");
	}
}
