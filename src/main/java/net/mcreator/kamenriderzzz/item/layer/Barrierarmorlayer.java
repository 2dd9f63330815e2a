package net.mcreator.kamenriderzzz.item.layer;

import net.mcreator.kamenriderzzz.item.BarrierarmorItem;

import software.bernie.geckolib.renderer.GeoRenderer;

public class Barrierarmorlayer extends EmissiveArmorlayer<BarrierarmorItem> {
	public Barrierarmorlayer(GeoRenderer<BarrierarmorItem> renderer) {
		// Needs textures/item/zzzbarrier_e.png and zzzbarrier_r.png under kamen_rider_zzz.
		super(renderer, "zzzbarrier");
	}
}
