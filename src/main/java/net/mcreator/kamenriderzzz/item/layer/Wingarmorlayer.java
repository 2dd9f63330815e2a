package net.mcreator.kamenriderzzz.item.layer;

import net.mcreator.kamenriderzzz.item.WingarmorItem;

import software.bernie.geckolib.renderer.GeoRenderer;

public class Wingarmorlayer extends EmissiveArmorlayer<WingarmorItem> {
	public Wingarmorlayer(GeoRenderer<WingarmorItem> renderer) {
		// Needs textures/item/zzzwing_e.png and zzzwing_r.png under kamen_rider_zzz.
		super(renderer, "zzzwing");
	}
}
