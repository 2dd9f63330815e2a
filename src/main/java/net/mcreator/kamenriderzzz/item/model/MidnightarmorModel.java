package net.mcreator.kamenriderzzz.item.model;

import net.mcreator.kamenriderzzz.item.MidnightarmorItem;

public class MidnightarmorModel extends ZzzGeoModel<MidnightarmorItem> {
	public MidnightarmorModel() {
		// The files are named noxmidnight, which does not follow the class name.
		super("noxmidnight");
	}
}
