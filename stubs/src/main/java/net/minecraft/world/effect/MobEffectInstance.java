// Stand-in for Minecraft's MobEffectInstance: not its code.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;

/**
 * An effect on an entity whose duration counts down one per tick and which saves to a tag and
 * loads back by registry id.
 */
public class MobEffectInstance {
	private final Holder<MobEffect> effect;
	private int duration;
	private final int amplifier;
	private final boolean ambient;
	private final boolean visible;

	public MobEffectInstance(Holder<MobEffect> effect) {
		this(effect, 0, 0);
	}

	public MobEffectInstance(Holder<MobEffect> effect, int duration) {
		this(effect, duration, 0);
	}

	public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
		this(effect, duration, amplifier, false, true);
	}

	public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
		this(effect, duration, amplifier, ambient, visible, visible);
	}

	/**
	 * showIcon is dropped here; the game's instance keeps it and saves it.
	 */
	public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
		this.effect = effect;
		this.duration = duration;
		this.amplifier = amplifier;
		this.ambient = ambient;
		this.visible = visible;
	}

	public MobEffectInstance(MobEffectInstance other) {
		this(other.effect, other.duration, other.amplifier, other.ambient, other.visible);
	}

	public Holder<MobEffect> getEffect() {
		return effect;
	}

	public int getDuration() {
		return duration;
	}

	public int getAmplifier() {
		return amplifier;
	}

	public boolean isAmbient() {
		return ambient;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean endsWithin(int ticks) {
		return duration <= ticks;
	}

	/** One tick of the effect: runs its tick work and counts down; false once it is over. */
	public boolean tick(LivingEntity entity) {
		if (duration > 0) {
			if (effect.value().shouldApplyEffectTickThisTick(duration, amplifier) && !effect.value().applyEffectTick(entity, amplifier))
				return false;
			duration--;
		}
		return duration > 0;
	}

	@Override
	public String toString() {
		return effect.unwrapKey().map(k -> k.location().toString()).orElse("effect") + " x" + (amplifier + 1) + " " + duration + "t";
	}

	/** The effect's id, duration and amplifier; an unregistered effect saves nothing useful. */
	public net.minecraft.nbt.Tag save() {
		net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
		tag.putString("id", effect.unwrapKey().map(k -> k.location().toString()).orElse(""));
		tag.putInt("duration", duration);
		tag.putInt("amplifier", amplifier);
		tag.putBoolean("ambient", ambient);
		tag.putBoolean("show_particles", visible);
		return tag;
	}

	public static MobEffectInstance load(net.minecraft.nbt.CompoundTag tag) {
		net.minecraft.resources.ResourceLocation id = net.minecraft.resources.ResourceLocation.tryParse(tag.getString("id"));
		return id == null ? null : net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.getHolder(id)
				.map(h -> new MobEffectInstance(h, tag.getInt("duration"), tag.getInt("amplifier"), tag.getBoolean("ambient"), tag.getBoolean("show_particles"))).orElse(null);
	}
}
