// Stand-in for Minecraft's AbstractSoundInstance: not its code. Holds the sound and where and how it plays.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
	protected final SoundEvent sound;
	protected final SoundSource source;
	protected float volume = 1.0F;
	protected float pitch = 1.0F;
	protected double x, y, z;
	protected boolean looping;
	protected int delay;
	protected SoundInstance.Attenuation attenuation = SoundInstance.Attenuation.LINEAR;
	protected boolean relative;

	protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
		this.sound = sound;
		this.source = source;
	}

	@Override
	public boolean isLooping() {
		return looping;
	}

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
