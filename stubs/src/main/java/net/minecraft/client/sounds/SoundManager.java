// Stand-in for Minecraft's SoundManager: not its code. Keeps the sounds playing.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
	private final List<SoundInstance> playing = new ArrayList<>();

	public void play(SoundInstance sound) {
		// This stub only records the sound, while Minecraft's play hands it to the sound engine.
		playing.add(sound);
	}

	public void stop(SoundInstance sound) {
		playing.remove(sound);
	}

	public boolean isActive(SoundInstance sound) {
		return playing.contains(sound);
	}

}
