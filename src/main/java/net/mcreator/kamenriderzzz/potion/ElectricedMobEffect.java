/*
 * A harmful mob effect that overrides nothing; it carries only category and colour.
 */
package net.mcreator.kamenriderzzz.potion;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class ElectricedMobEffect extends MobEffect {
	public ElectricedMobEffect() {
		super(MobEffectCategory.HARMFUL, -256);
	}
}
