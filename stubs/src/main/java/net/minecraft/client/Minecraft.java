// Stand-in for Minecraft's Minecraft (the client): not its code. Holds the local player and the client level.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();
	public LocalPlayer player;
	public ClientLevel level;
	public final net.minecraft.client.particle.ParticleEngine particleEngine = new net.minecraft.client.particle.ParticleEngine();

	public static Minecraft getInstance() {
		return INSTANCE;
	}

	public boolean isSameThread() {
		return Thread.currentThread().getThreadGroup() == net.neoforged.fml.util.thread.SidedThreadGroups.CLIENT;
	}
}
