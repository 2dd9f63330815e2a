// Stand-in for Minecraft's AbstractSoundInstance: not its code. Holds the sound and where and how it plays.
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.valueproviders.ConstantFloat;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
	protected final ResourceLocation location;
	protected Sound sound;
	protected final SoundSource source;
	protected float volume = 1.0F;
	protected float pitch = 1.0F;
	protected double x, y, z;
	protected boolean looping;
	protected int delay;
	protected SoundInstance.Attenuation attenuation = SoundInstance.Attenuation.LINEAR;
	protected boolean relative;

	protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
		this(sound.getLocation(), source, random);
	}

	protected AbstractSoundInstance(ResourceLocation location, SoundSource source, RandomSource random) {
		this.location = location;
		this.source = source;
	}

	public ResourceLocation getLocation() {
		return location;
	}

	/** Picks the sound to play: the one its sound event names. */
	public WeighedSoundEvents resolve(SoundManager soundManager) {
		// Ignores the manager here; Minecraft picks a weighted sound from the location's
		// registered events.
		sound = new Sound(location, ConstantFloat.of(volume), ConstantFloat.of(pitch), 1, Sound.Type.SOUND_EVENT, false, false, 16);
		return new WeighedSoundEvents(location, null);
	}

	public Sound getSound() {
		return sound;
	}

	@Override
	public boolean isLooping() {
		return looping;
	}

	/**
	 * Minecraft scales this by a sample of the sound's own volume.
	 */
	public float getVolume() {
		return volume;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}
}
