package net.mcreator.kamenriderzzz.item.model;

import net.mcreator.kamenriderzzz.item.CataarmorItem;

public class CataarmorModel extends ZzzGeoModel<CataarmorItem> {
	public CataarmorModel() {
		// Loads the geo, animation and texture files named zzzcata.
		super("zzzcata");
	}
}
