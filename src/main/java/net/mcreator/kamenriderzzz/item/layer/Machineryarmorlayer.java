package net.mcreator.kamenriderzzz.item.layer;

import net.mcreator.kamenriderzzz.item.MachineryarmorItem;

import software.bernie.geckolib.renderer.GeoRenderer;

public class Machineryarmorlayer extends EmissiveArmorlayer<MachineryarmorItem> {
	public Machineryarmorlayer(GeoRenderer<MachineryarmorItem> renderer) {
		// Needs textures/item/zzzmachinery_e.png and zzzmachinery_r.png under kamen_rider_zzz.
		super(renderer, "zzzmachinery");
	}
}
