package net.mcreator.kamenriderzzz.item.model;

import net.mcreator.kamenriderzzz.item.PlasmaarmorItem;

public class PlasmaarmorModel extends ZzzGeoModel<PlasmaarmorItem> {
	public PlasmaarmorModel() {
		// Loads the geo, animation and texture files named zzzplasma.
		super("zzzplasma");
	}
}
