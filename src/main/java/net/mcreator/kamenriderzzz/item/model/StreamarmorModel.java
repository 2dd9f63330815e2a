package net.mcreator.kamenriderzzz.item.model;

import net.mcreator.kamenriderzzz.item.StreamarmorItem;

public class StreamarmorModel extends ZzzGeoModel<StreamarmorItem> {
	public StreamarmorModel() {
		// Loads the geo, animation and texture files named zzzstream.
		super("zzzstream");
	}
}
