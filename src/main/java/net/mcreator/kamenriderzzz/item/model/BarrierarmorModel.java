package net.mcreator.kamenriderzzz.item.model;

import net.mcreator.kamenriderzzz.item.BarrierarmorItem;

public class BarrierarmorModel extends ZzzGeoModel<BarrierarmorItem> {
	public BarrierarmorModel() {
		// Loads the geo, animation and texture files named zzzbarrier.
		super("zzzbarrier");
	}
}
