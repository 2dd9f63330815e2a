package net.mcreator.kamenriderzzz.item.model;

import net.mcreator.kamenriderzzz.item.RecoveryarmorItem;

public class RecoveryarmorModel extends ZzzGeoModel<RecoveryarmorItem> {
	public RecoveryarmorModel() {
		// Loads the geo, animation and texture files named zzzrecovery.
		super("zzzrecovery");
	}
}
