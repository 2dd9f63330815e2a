package net.mcreator.kamenriderzzz.item.layer;

import net.mcreator.kamenriderzzz.item.WonderarmorItem;

import software.bernie.geckolib.renderer.GeoRenderer;

public class Wonderarmorlayer extends EmissiveArmorlayer<WonderarmorItem> {
	public Wonderarmorlayer(GeoRenderer<WonderarmorItem> renderer) {
		// Needs textures/item/zzzwonder_e.png and zzzwonder_r.png under kamen_rider_zzz.
		super(renderer, "zzzwonder");
	}
}
