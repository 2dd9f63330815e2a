package net.mcreator.kamenriderzzz.item.layer;

import net.mcreator.kamenriderzzz.item.GravityarmorItem;

import software.bernie.geckolib.renderer.GeoRenderer;

public class Gravityarmorlayer extends EmissiveArmorlayer<GravityarmorItem> {
	public Gravityarmorlayer(GeoRenderer<GravityarmorItem> renderer) {
		// Needs textures/item/zzzgravity_e.png and zzzgravity_r.png under kamen_rider_zzz.
		super(renderer, "zzzgravity");
	}
}
