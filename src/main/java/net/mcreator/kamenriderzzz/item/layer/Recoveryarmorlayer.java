package net.mcreator.kamenriderzzz.item.layer;

import net.mcreator.kamenriderzzz.item.RecoveryarmorItem;

import software.bernie.geckolib.renderer.GeoRenderer;

public class Recoveryarmorlayer extends EmissiveArmorlayer<RecoveryarmorItem> {
	public Recoveryarmorlayer(GeoRenderer<RecoveryarmorItem> renderer) {
		// Needs textures/item/zzzrecovery_e.png and zzzrecovery_r.png under kamen_rider_zzz.
		super(renderer, "zzzrecovery");
	}
}
