/*
 * A neutral mob effect that overrides nothing, so it carries only category and colour.
 */
package net.mcreator.kamenriderzzz.potion;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class MemoryeffectMobEffect extends MobEffect {
	public MemoryeffectMobEffect() {
		super(MobEffectCategory.NEUTRAL, -3355393);
	}
}
