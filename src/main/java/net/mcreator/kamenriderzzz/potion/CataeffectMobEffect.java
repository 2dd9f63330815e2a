/*
 * A neutral mob effect that overrides nothing, so it carries only category and colour.
 */
package net.mcreator.kamenriderzzz.potion;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class CataeffectMobEffect extends MobEffect {
	public CataeffectMobEffect() {
		super(MobEffectCategory.NEUTRAL, -6750055);
	}
}
