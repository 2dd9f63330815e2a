/*
 * Plays a sound on the players channel that follows one player's position every tick and stops
 * itself once that player entity is removed; PlasmaBowSoundController creates these and stops them
 * through stopSound.
 */
package net.mcreator.kamenriderzzz.client.lighting.lightingbow;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;

final class PlasmaBowChargeSoundInstance extends AbstractTickableSoundInstance {
	private final Player player;

	PlasmaBowChargeSoundInstance(SoundEvent sound, Player player, boolean looping) {
		super(sound, SoundSource.PLAYERS, RandomSource.create());
		this.player = player;
		// The controller passes false for the one-shot boost sound and true for the looping wait
		// sound.
		this.looping = looping;
		this.delay = 0;
		this.volume = 1.0F;
		this.pitch = 1.0F;
		this.attenuation = SoundInstance.Attenuation.LINEAR;
		// Sets the position at construction, so the sound starts at the player before its first
		// tick.
		updatePosition();
	}

	@Override
	public void tick() {
		if (player.isRemoved()) {
			stop();
			return;
		}
		updatePosition();
	}

	/**
	 * Exposes the protected stop() to the controller in this package.
	 */
	void stopSound() {
		stop();
	}

	private void updatePosition() {
		this.x = player.getX();
		this.y = player.getY();
		this.z = player.getZ();
	}
}
