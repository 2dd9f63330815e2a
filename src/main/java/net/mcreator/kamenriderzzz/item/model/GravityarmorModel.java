package net.mcreator.kamenriderzzz.item.model;

import net.mcreator.kamenriderzzz.item.GravityarmorItem;

public class GravityarmorModel extends ZzzGeoModel<GravityarmorItem> {
	public GravityarmorModel() {
		// Loads the geo, animation and texture files named zzzgravity.
		super("zzzgravity");
	}
}
