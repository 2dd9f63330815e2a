/*
 * A harmful mob effect that overrides nothing, so it carries only category and colour.
 */
package net.mcreator.kamenriderzzz.potion;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class PlasmaeffectMobEffect extends MobEffect {
	public PlasmaeffectMobEffect() {
		super(MobEffectCategory.HARMFUL, -16724737);
	}
}
