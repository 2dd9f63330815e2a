// Stand-in for Minecraft's MobEffects: not its code.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffects {
	public static final Holder<MobEffect> MOVEMENT_SPEED = effect(MobEffectCategory.BENEFICIAL);
	public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = effect(MobEffectCategory.HARMFUL);
	public static final Holder<MobEffect> DIG_SPEED = effect(MobEffectCategory.BENEFICIAL);
	public static final Holder<MobEffect> DAMAGE_BOOST = effect(MobEffectCategory.BENEFICIAL);
	public static final Holder<MobEffect> JUMP = effect(MobEffectCategory.BENEFICIAL);
	public static final Holder<MobEffect> CONFUSION = effect(MobEffectCategory.HARMFUL);
	public static final Holder<MobEffect> REGENERATION = effect(MobEffectCategory.BENEFICIAL);
	public static final Holder<MobEffect> DAMAGE_RESISTANCE = effect(MobEffectCategory.BENEFICIAL);
	public static final Holder<MobEffect> FIRE_RESISTANCE = effect(MobEffectCategory.BENEFICIAL);
	public static final Holder<MobEffect> INVISIBILITY = effect(MobEffectCategory.BENEFICIAL);
	public static final Holder<MobEffect> BLINDNESS = effect(MobEffectCategory.HARMFUL);
	public static final Holder<MobEffect> NIGHT_VISION = effect(MobEffectCategory.BENEFICIAL);
	public static final Holder<MobEffect> WEAKNESS = effect(MobEffectCategory.HARMFUL);
	public static final Holder<MobEffect> ABSORPTION = effect(MobEffectCategory.BENEFICIAL);

	private static Holder<MobEffect> effect(MobEffectCategory category) {
		return Holder.direct(new MobEffect(category, 0) {
		});
	}
}
