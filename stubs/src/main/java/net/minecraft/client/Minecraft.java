// Stand-in for Minecraft's Minecraft (the client): not its code. Holds the local player and the client level.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();
	public LocalPlayer player;
	public ClientLevel level;
	public final Options options = new Options();
	public final net.minecraft.client.renderer.GameRenderer gameRenderer = new net.minecraft.client.renderer.GameRenderer();
	private final net.minecraft.client.renderer.RenderBuffers renderBuffers = new net.minecraft.client.renderer.RenderBuffers();
	private final net.minecraft.client.sounds.SoundManager soundManager = new net.minecraft.client.sounds.SoundManager();
	public net.minecraft.world.entity.Entity cameraEntity;
	public final net.minecraft.client.particle.ParticleEngine particleEngine = new net.minecraft.client.particle.ParticleEngine();

	public static Minecraft getInstance() {
		return INSTANCE;
	}

	public net.minecraft.client.sounds.SoundManager getSoundManager() {
		return soundManager;
	}

	public net.minecraft.client.renderer.RenderBuffers renderBuffers() {
		return renderBuffers;
	}

	/** The camera follows the local player unless something set another entity. */
	public net.minecraft.world.entity.Entity getCameraEntity() {
		return cameraEntity != null ? cameraEntity : player;
	}

	public void setCameraEntity(net.minecraft.world.entity.Entity entity) {
		cameraEntity = entity;
	}

	public DeltaTracker getTimer() {
		return DeltaTracker.ONE;
	}

	public boolean isSameThread() {
		return Thread.currentThread().getThreadGroup() == net.neoforged.fml.util.thread.SidedThreadGroups.CLIENT;
	}
}
