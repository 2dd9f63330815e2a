package net.mcreator.kamenriderzzz.item.model;

import net.mcreator.kamenriderzzz.item.MachineryarmorItem;

public class MachineryarmorModel extends ZzzGeoModel<MachineryarmorItem> {
	public MachineryarmorModel() {
		// Loads the geo, animation and texture files named zzzmachinery.
		super("zzzmachinery");
	}
}
