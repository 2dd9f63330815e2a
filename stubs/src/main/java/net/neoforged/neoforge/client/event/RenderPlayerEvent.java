// Stand-in for NeoForge's RenderPlayerEvent: not its code.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public abstract class RenderPlayerEvent extends PlayerEvent {
	private final float partialTick;
	private final PoseStack poseStack;
	private final MultiBufferSource multiBufferSource;

	protected RenderPlayerEvent(Player player, float partialTick, PoseStack poseStack, MultiBufferSource multiBufferSource) {
		super(player);
		this.partialTick = partialTick;
		this.poseStack = poseStack;
		this.multiBufferSource = multiBufferSource;
	}

	public float getPartialTick() {
		return partialTick;
	}

	public PoseStack getPoseStack() {
		return poseStack;
	}

	public MultiBufferSource getMultiBufferSource() {
		return multiBufferSource;
	}

	/** Full brightness: the stand-in world has no light map. */
	public int getPackedLight() {
		// NeoForge gives the light passed in; this is fixed.
		return 15728880;
	}

	public static class Post extends RenderPlayerEvent {
		public Post(Player player, float partialTick, PoseStack poseStack, MultiBufferSource multiBufferSource) {
			super(player, partialTick, poseStack, multiBufferSource);
		}
	}

	public static class Pre extends RenderPlayerEvent implements net.neoforged.bus.api.ICancellableEvent {
		public Pre(Player player, float partialTick, PoseStack poseStack, MultiBufferSource multiBufferSource) {
			super(player, partialTick, poseStack, multiBufferSource);
		}
	}

	private net.minecraft.client.renderer.entity.player.PlayerRenderer renderer;

	public net.minecraft.client.renderer.entity.player.PlayerRenderer getRenderer() {
		// NeoForge returns the renderer in use; this builds one with a null context on first call,
		// then reuses it.
		if (renderer == null)
			renderer = new net.minecraft.client.renderer.entity.player.PlayerRenderer(null, false);
		return renderer;
	}
}
