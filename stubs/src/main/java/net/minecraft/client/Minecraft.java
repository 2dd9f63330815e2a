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

	public final net.minecraft.client.gui.Font font = new net.minecraft.client.gui.Font();
	private final net.minecraft.client.renderer.entity.EntityRenderDispatcher entityRenderDispatcher = new net.minecraft.client.renderer.entity.EntityRenderDispatcher();

	public net.minecraft.client.gui.screens.Screen screen;
	public final net.minecraft.client.multiplayer.MultiPlayerGameMode gameMode = new net.minecraft.client.multiplayer.MultiPlayerGameMode();

	/** The old screen is told it was removed; the new one is laid out at the window's GUI size. */
	/** The screens shown when the game has loaded (called once at client start). */
	public void addInitialScreens(java.util.List<java.util.function.Function<Runnable, net.minecraft.client.gui.screens.Screen>> screens) {
	}

	public void setScreen(net.minecraft.client.gui.screens.Screen next) {
		if (screen != null)
			screen.removed();
		screen = next;
		if (next != null)
			next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
	}

	public net.minecraft.world.phys.HitResult hitResult;
	public final MouseHandler mouseHandler = new MouseHandler();

	public final net.minecraft.client.renderer.LevelRenderer levelRenderer = new net.minecraft.client.renderer.LevelRenderer();

	public boolean isPaused() {
		// Always false in this stub, unlike Minecraft, which reports whether the game is paused.
		return false;
	}

	public net.minecraft.client.renderer.entity.EntityRenderDispatcher getEntityRenderDispatcher() {
		return entityRenderDispatcher;
	}

	private final net.minecraft.client.renderer.block.BlockRenderDispatcher blockRenderer = new net.minecraft.client.renderer.block.BlockRenderDispatcher();

	public net.minecraft.client.renderer.block.BlockRenderDispatcher getBlockRenderer() {
		return blockRenderer;
	}

	private final net.minecraft.client.renderer.entity.ItemRenderer itemRenderer = new net.minecraft.client.renderer.entity.ItemRenderer();

	public net.minecraft.client.renderer.entity.ItemRenderer getItemRenderer() {
		return itemRenderer;
	}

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
		// A fixed tracker whose partial tick and tick delta are both 1, unlike the game's timer,
		// which measures each frame.
		return DeltaTracker.ONE;
	}

	public boolean isSameThread() {
		// Here any thread in the client thread group counts, unlike Minecraft, which compares with
		// its own running thread.
		return Thread.currentThread().getThreadGroup() == net.neoforged.fml.util.thread.SidedThreadGroups.CLIENT;
	}

	private final com.mojang.blaze3d.platform.Window window = new com.mojang.blaze3d.platform.Window(854, 480);
	private final com.mojang.blaze3d.pipeline.RenderTarget mainRenderTarget = new com.mojang.blaze3d.pipeline.TextureTarget(854, 480, true, false);
	private final net.minecraft.client.renderer.texture.TextureManager textureManager = new net.minecraft.client.renderer.texture.TextureManager();

	public com.mojang.blaze3d.platform.Window getWindow() {
		return window;
	}

	public com.mojang.blaze3d.pipeline.RenderTarget getMainRenderTarget() {
		return mainRenderTarget;
	}

	public net.minecraft.client.renderer.texture.TextureManager getTextureManager() {
		return textureManager;
	}

	public net.minecraft.server.packs.resources.ResourceManager getResourceManager() {
		// An empty manager in this stub, not the game's loaded resources.
		return net.minecraft.server.packs.resources.ResourceManager.EMPTY;
	}

	/**
	 * Fixed false here, unlike Minecraft, which sets it from the host operating system.
	 */
	public static final boolean ON_OSX = false;

	private final net.minecraft.client.multiplayer.ClientPacketListener connection = new net.minecraft.client.multiplayer.ClientPacketListener();

	/** Present while the client is in a world. */
	public net.minecraft.client.multiplayer.ClientPacketListener getConnection() {
		return level == null ? null : connection;
	}
}
