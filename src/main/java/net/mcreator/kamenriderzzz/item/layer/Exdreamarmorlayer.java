package net.mcreator.kamenriderzzz.item.layer;

import net.mcreator.kamenriderzzz.item.ExdreamarmorItem;

import software.bernie.geckolib.renderer.GeoRenderer;

public class Exdreamarmorlayer extends EmissiveArmorlayer<ExdreamarmorItem> {
	public Exdreamarmorlayer(GeoRenderer<ExdreamarmorItem> renderer) {
		// Needs textures/item/zzzexdream_e.png and zzzexdream_r.png under kamen_rider_zzz.
		super(renderer, "zzzexdream");
	}
}
