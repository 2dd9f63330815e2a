package net.mcreator.kamenriderzzz.item.model;

import net.mcreator.kamenriderzzz.item.TransformarmorItem;

public class TransformarmorModel extends ZzzGeoModel<TransformarmorItem> {
	public TransformarmorModel() {
		// Loads the geo, animation and texture files named zzztransform.
		super("zzztransform");
	}
}
