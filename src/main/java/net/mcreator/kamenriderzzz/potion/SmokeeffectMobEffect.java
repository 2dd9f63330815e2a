/*
 * A neutral mob effect that overrides nothing, so it carries only category and colour.
 */
package net.mcreator.kamenriderzzz.potion;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class SmokeeffectMobEffect extends MobEffect {
	public SmokeeffectMobEffect() {
		super(MobEffectCategory.NEUTRAL, -10066330);
	}
}
