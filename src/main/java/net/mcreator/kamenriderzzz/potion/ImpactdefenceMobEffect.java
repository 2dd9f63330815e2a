/*
 * A beneficial mob effect that overrides nothing, so it carries only category and colour.
 */
package net.mcreator.kamenriderzzz.potion;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class ImpactdefenceMobEffect extends MobEffect {
	public ImpactdefenceMobEffect() {
		super(MobEffectCategory.BENEFICIAL, -26368);
	}
}
