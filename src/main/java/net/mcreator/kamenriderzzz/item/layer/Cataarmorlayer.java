package net.mcreator.kamenriderzzz.item.layer;

import net.mcreator.kamenriderzzz.item.CataarmorItem;

import software.bernie.geckolib.renderer.GeoRenderer;

public class Cataarmorlayer extends EmissiveArmorlayer<CataarmorItem> {
	public Cataarmorlayer(GeoRenderer<CataarmorItem> renderer) {
		// Needs textures/item/zzzcata_e.png and zzzcata_r.png under kamen_rider_zzz.
		super(renderer, "zzzcata");
	}
}
