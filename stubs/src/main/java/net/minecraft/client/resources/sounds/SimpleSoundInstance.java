// Stand-in for Minecraft's SimpleSoundInstance: not its code.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance extends AbstractSoundInstance {
	public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, RandomSource random, double x, double y, double z) {
		super(sound, source, random);
		this.volume = volume;
		this.pitch = pitch;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
		// Passes a null random; Minecraft's forUI gives a fresh unseeded one.
		SimpleSoundInstance instance = new SimpleSoundInstance(sound, SoundSource.MASTER, volume, pitch, null, 0, 0, 0);
		instance.relative = true;
		return instance;
	}
}
