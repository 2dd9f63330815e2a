package net.mcreator.kamenriderzzz.item.layer;

import net.mcreator.kamenriderzzz.item.ProjectionarmorItem;

import software.bernie.geckolib.renderer.GeoRenderer;

public class Projectionarmorlayer extends EmissiveArmorlayer<ProjectionarmorItem> {
	public Projectionarmorlayer(GeoRenderer<ProjectionarmorItem> renderer) {
		// Needs textures/item/zzzprojection_e.png and zzzprojection_r.png under kamen_rider_zzz.
		super(renderer, "zzzprojection");
	}
}
