// Stand-in for Minecraft's TickableSoundInstance: not its code.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
	boolean isStopped();

	void tick();
}
