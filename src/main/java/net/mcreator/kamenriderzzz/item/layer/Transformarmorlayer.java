package net.mcreator.kamenriderzzz.item.layer;

import net.mcreator.kamenriderzzz.item.TransformarmorItem;

import software.bernie.geckolib.renderer.GeoRenderer;

public class Transformarmorlayer extends EmissiveArmorlayer<TransformarmorItem> {
	public Transformarmorlayer(GeoRenderer<TransformarmorItem> renderer) {
		// Needs textures/item/zzztransform_e.png and zzztransform_r.png under kamen_rider_zzz.
		super(renderer, "zzztransform");
	}
}
