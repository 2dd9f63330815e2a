package net.mcreator.kamenriderzzz.item.model;

import net.mcreator.kamenriderzzz.item.ZzzexdreambeltItem;

public class ZzzexdreambeltModel extends ZzzGeoModel<ZzzexdreambeltItem> {
	public ZzzexdreambeltModel() {
		// Loads the geo, animation and texture files named zzzexdreambelt.
		super("zzzexdreambelt");
	}
}
