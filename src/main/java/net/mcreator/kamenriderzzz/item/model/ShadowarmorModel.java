package net.mcreator.kamenriderzzz.item.model;

import net.mcreator.kamenriderzzz.item.ShadowarmorItem;

public class ShadowarmorModel extends ZzzGeoModel<ShadowarmorItem> {
	public ShadowarmorModel() {
		// The files are named nox, the same name ShadowarmorItem passes to material().
		super("nox");
	}
}
