package net.mcreator.kamenriderzzz.item.model;

import net.mcreator.kamenriderzzz.item.NoxbeltItem;

public class NoxbeltModel extends ZzzGeoModel<NoxbeltItem> {
	public NoxbeltModel() {
		// Loads the geo, animation and texture files named noxbelt.
		super("noxbelt");
	}
}
