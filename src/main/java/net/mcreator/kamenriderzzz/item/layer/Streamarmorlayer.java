package net.mcreator.kamenriderzzz.item.layer;

import net.mcreator.kamenriderzzz.item.StreamarmorItem;

import software.bernie.geckolib.renderer.GeoRenderer;

public class Streamarmorlayer extends EmissiveArmorlayer<StreamarmorItem> {
	public Streamarmorlayer(GeoRenderer<StreamarmorItem> renderer) {
		// Needs textures/item/zzzstream_e.png and zzzstream_r.png under kamen_rider_zzz.
		super(renderer, "zzzstream");
	}
}
