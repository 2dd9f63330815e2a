// Stand-in for Minecraft's SoundInstance: not its code.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
	boolean isLooping();

	enum Attenuation {
		NONE,
		LINEAR
	}
}
