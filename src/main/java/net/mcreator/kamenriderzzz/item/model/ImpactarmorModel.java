package net.mcreator.kamenriderzzz.item.model;

import net.mcreator.kamenriderzzz.item.ImpactarmorItem;

public class ImpactarmorModel extends ZzzGeoModel<ImpactarmorItem> {
	public ImpactarmorModel() {
		// Loads the geo, animation and texture files named zzzimpact.
		super("zzzimpact");
	}
}
