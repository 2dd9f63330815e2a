// Stand-in for Minecraft's MobEffects: not its code. Each effect is in the effect registry under its minecraft: id.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Registers the effects the program uses and keeps their holders; only regeneration does anything
 * when ticked.
 */
public class MobEffects {
	public static final Holder<MobEffect> MOVEMENT_SPEED = effect("speed", MobEffectCategory.BENEFICIAL);
	public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = effect("slowness", MobEffectCategory.HARMFUL);
	public static final Holder<MobEffect> DIG_SPEED = effect("haste", MobEffectCategory.BENEFICIAL);
	public static final Holder<MobEffect> DAMAGE_BOOST = effect("strength", MobEffectCategory.BENEFICIAL);
	public static final Holder<MobEffect> JUMP = effect("jump_boost", MobEffectCategory.BENEFICIAL);
	public static final Holder<MobEffect> CONFUSION = effect("nausea", MobEffectCategory.HARMFUL);
	public static final Holder<MobEffect> REGENERATION = register("regeneration", new MobEffect(MobEffectCategory.BENEFICIAL, 0) {
		/** Heals one point every 50 ticks, twice as often per amplifier level. */
		@Override
		public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
			int interval = 50 >> amplifier;
			return interval <= 0 || duration % interval == 0;
		}

		@Override
		public boolean applyEffectTick(LivingEntity entity, int amplifier) {
			if (entity.getHealth() < entity.getMaxHealth())
				entity.heal(1.0F);
			return true;
		}
	});
	public static final Holder<MobEffect> DAMAGE_RESISTANCE = effect("resistance", MobEffectCategory.BENEFICIAL);
	public static final Holder<MobEffect> FIRE_RESISTANCE = effect("fire_resistance", MobEffectCategory.BENEFICIAL);
	public static final Holder<MobEffect> INVISIBILITY = effect("invisibility", MobEffectCategory.BENEFICIAL);
	public static final Holder<MobEffect> BLINDNESS = effect("blindness", MobEffectCategory.HARMFUL);
	public static final Holder<MobEffect> NIGHT_VISION = effect("night_vision", MobEffectCategory.BENEFICIAL);
	public static final Holder<MobEffect> WEAKNESS = effect("weakness", MobEffectCategory.HARMFUL);
	public static final Holder<MobEffect> ABSORPTION = effect("absorption", MobEffectCategory.BENEFICIAL);
	/** The effect the armour effects screen adds by default. */
	public static final Holder<MobEffect> LUCK = effect("luck", MobEffectCategory.BENEFICIAL);

	/**
	 * Each effect made here has colour 0 and no attribute modifiers or tick work, unlike the
	 * game's, such as speed and strength, which change attributes.
	 */
	private static Holder<MobEffect> effect(String name, MobEffectCategory category) {
		return register(name, new MobEffect(category, 0) {
		});
	}

	private static Holder<MobEffect> register(String name, MobEffect effect) {
		Registry.register(BuiltInRegistries.MOB_EFFECT, ResourceLocation.withDefaultNamespace(name), effect);
		return BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect);
	}
}
