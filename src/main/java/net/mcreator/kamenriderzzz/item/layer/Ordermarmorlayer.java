package net.mcreator.kamenriderzzz.item.layer;

import net.mcreator.kamenriderzzz.item.OrdermarmorItem;

import software.bernie.geckolib.renderer.GeoRenderer;

public class Ordermarmorlayer extends EmissiveArmorlayer<OrdermarmorItem> {
	public Ordermarmorlayer(GeoRenderer<OrdermarmorItem> renderer) {
		// Needs textures/item/zzzorderm_e.png and zzzorderm_r.png under kamen_rider_zzz.
		super(renderer, "zzzorderm");
	}
}
