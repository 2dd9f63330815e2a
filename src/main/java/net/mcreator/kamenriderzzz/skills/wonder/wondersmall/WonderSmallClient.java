/*
 * Mirrors on the client which entities are shrunk, driven by packets passed to receive and keyed
 * by network entity id, with a tick age per entity. That age feeds a smoothstep from full size
 * down to WonderSmallManager.SMALL_SCALE over SHRINK_TICKS. The result is applied to hitbox
 * dimensions through the size event and to rendering through a pose-stack push in the pre-render
 * event, which the post-render event pops. After that pop, a purple translucent afterimage of the
 * player model is drawn for as long as ghostRenderState returns a state, and the GeckoLib armor
 * layer reads the same state.
 */
package net.mcreator.kamenriderzzz.skills.wonder.wondersmall;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderBlockScreenEffectEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.event.entity.EntityEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class WonderSmallClient {

	private static final ResourceLocation WHITE_TEXTURE =
			ResourceLocation.withDefaultNamespace("textures/misc/white.png");

	private static final int GHOST_LIFETIME_TICKS = 18;
	private static final int PURPLE = 0x00B020F0;

	/**
	 * Keyed by entity id because that is what the packet carries; an entry lives from an active
	 * packet until an inactive packet or logout.
	 */
	private static final Map<Integer, Visual> ACTIVE = new HashMap<>();

	private WonderSmallClient() {
	}

	public static boolean isLocalPlayerSmall() {
		Minecraft minecraft = Minecraft.getInstance();
		return minecraft.player != null && ACTIVE.containsKey(minecraft.player.getId());
	}

	public static boolean isEntitySmall(int entityId) {
		return ACTIVE.containsKey(entityId);
	}

	/**
	 * Putting a new Visual resets age to zero, so a repeated active packet replays both the shrink
	 * and the afterimage; the refreshDimensions call afterwards re-fires the size event so the
	 * hitbox matches at once.
	 */
	static void receive(WonderSmallPacket packet) {
		Minecraft minecraft = Minecraft.getInstance();
		if (packet.active()) {
			ACTIVE.put(packet.entityId(), new Visual());
		} else {
			ACTIVE.remove(packet.entityId());
		}
		if (minecraft.level != null && minecraft.level.getEntity(packet.entityId()) != null) {
			minecraft.level.getEntity(packet.entityId()).refreshDimensions();
		}
	}

	@SubscribeEvent
	public static void onTick(ClientTickEvent.Post event) {
		// Ages advance even while no level is loaded; both the shrink curve and the afterimage
		// timing read this counter.
		ACTIVE.values().forEach(visual -> visual.age++);
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null) {
			return;
		}

		// Forces the standing pose unless the player is swimming, gliding, sleeping or
		// spin-attacking, matching the server's keepStandingPose.
		ACTIVE.forEach((entityId, visual) -> {
			net.minecraft.world.entity.Entity entity = minecraft.level.getEntity(entityId);
			if (entity instanceof AbstractClientPlayer player
					&& !player.isSwimming() && !player.isFallFlying() && !player.isSleeping()
					&& !player.isAutoSpinAttack()) {
				player.setPose(Pose.STANDING);
			}
			// Dimensions are refreshed only during the shrink; once age passes SHRINK_TICKS the
			// scale stays at SMALL_SCALE, so further refreshes would give the same size.
			if (visual.age <= WonderSmallManager.SHRINK_TICKS && entity != null) {
				entity.refreshDimensions();
			}
		});
	}

	@SubscribeEvent
	public static void onEntitySize(EntityEvent.Size event) {
		if (!event.getEntity().level().isClientSide()) {
			return;
		}
		Visual visual = ACTIVE.get(event.getEntity().getId());
		if (visual != null) {
			// Partial tick 0 makes the hitbox follow whole-tick age only.
			event.setNewSize(event.getNewSize().scale(bodyScale(visual, 0.0F)));
		}
	}

	@SubscribeEvent
	public static void onRenderPre(RenderPlayerEvent.Pre event) {
		Visual visual = ACTIVE.get(event.getEntity().getId());
		if (visual == null) {
			return;
		}
		float scale = bodyScale(visual, event.getPartialTick());
		// This push is popped first thing in onRenderPost, which looks up the same ACTIVE entry.
		event.getPoseStack().pushPose();
		event.getPoseStack().scale(scale, scale, scale);
	}

	@SubscribeEvent
	public static void onBlockScreenEffect(RenderBlockScreenEffectEvent event) {
		Minecraft minecraft = Minecraft.getInstance();
		// Only the in-block overlay for the local small player is cancelled; other overlay types
		// still draw.
		if (minecraft.player != null
				&& ACTIVE.containsKey(minecraft.player.getId())
				&& event.getOverlayType() == RenderBlockScreenEffectEvent.OverlayType.BLOCK) {
			event.setCanceled(true);
		}
	}

	@SubscribeEvent
	public static void onRenderPost(RenderPlayerEvent.Post event) {
		Visual visual = ACTIVE.get(event.getEntity().getId());
		if (visual == null) {
			return;
		}
		event.getPoseStack().popPose();
		if (!(event.getEntity() instanceof AbstractClientPlayer)) {
			return;
		}

		GhostRenderState ghost = ghostRenderState(event.getEntity().getId(), event.getPartialTick());
		if (ghost == null) {
			return;
		}

		PoseStack pose = event.getPoseStack();
		PlayerModel<AbstractClientPlayer> model = event.getRenderer().getModel();
		VertexConsumer consumer = event.getMultiBufferSource()
				.getBuffer(RenderType.entityTranslucentEmissive(WHITE_TEXTURE));
		pose.pushPose();
		// After the pop the stack is back at the entity origin, so the body yaw is rebuilt here,
		// and the negative X/Y scale with the -1.501 offset stands the model upright at the feet
		// as the living-entity renderer does.
		float bodyYaw = Mth.rotLerp(event.getPartialTick(), event.getEntity().yBodyRotO, event.getEntity().yBodyRot);
		pose.mulPose(Axis.YP.rotationDegrees(180.0F - bodyYaw));
		pose.scale(-ghost.scale(), -ghost.scale(), ghost.scale());
		pose.translate(0.0F, -1.501F, 0.0F);
		// 15728880 is full packed light; the colour puts alpha in the top byte over PURPLE, whose
		// own top byte is zero.
		model.renderToBuffer(pose, consumer, 15728880, OverlayTexture.NO_OVERLAY, (ghost.alpha() << 24) | PURPLE);
		pose.popPose();
	}

	@SubscribeEvent
	public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		ACTIVE.clear();
	}

	/**
	 * Smoothstep of age over SHRINK_TICKS; for example age 5, partial 0 gives progress 0.5,
	 * smoothed to 0.5, so the scale is 1 + (0.1 - 1) * 0.5 = 0.55. The clamp holds the scale at
	 * SMALL_SCALE after that.
	 */
	private static float bodyScale(Visual visual, float partial) {
		float progress = Mth.clamp((visual.age + partial) / WonderSmallManager.SHRINK_TICKS, 0.0F, 1.0F);
		progress = progress * progress * (3.0F - 2.0F * progress);
		return 1.0F + (WonderSmallManager.SMALL_SCALE - 1.0F) * progress;
	}

	/** Returns the afterimage state shared by the player renderer and the GeckoLib armor layer, or null once faded. */
	public static GhostRenderState ghostRenderState(int entityId, float partial) {
		Visual visual = ACTIVE.get(entityId);
		// Past GHOST_LIFETIME_TICKS the method returns null without computing anything.
		if (visual == null || visual.age > GHOST_LIFETIME_TICKS) {
			return null;
		}
		float age = visual.age + partial;
		float body = bodyScale(visual, partial);
		// The leading scale falls from 1 to 0.18 over 7 ticks, and the larger of it and 1.35 times
		// the body scale is used. At age 0 that gives 1.35, and at age 10 it gives max(0.18,
		// 0.135) = 0.18.
		float progress = Mth.clamp(age / 7.0F, 0.0F, 1.0F);
		progress = progress * progress * (3.0F - 2.0F * progress);
		float leadingScale = 1.0F + (0.18F - 1.0F) * progress;
		float scale = Math.max(leadingScale, body * 1.35F);
		// Fade stays at 1 until age 8, then falls linearly to 0 at age 18; at age 13 alpha is 205
		// * 0.5 = 102.
		float fade = 1.0F - Mth.clamp((age - 10.0F + 2.0F) / 10.0F, 0.0F, 1.0F);
		int alpha = Mth.clamp((int) (205.0F * fade), 0, 205);
		return alpha <= 0 ? null : new GhostRenderState(scale, body, alpha);
	}

	/** Scale and alpha of the afterimage, used by the player model and GeckoLib armor rendering. */
	public record GhostRenderState(float scale, float bodyScale, int alpha) {
	}

	/**
	 * age counts client ticks since the last active packet for this entity.
	 */
	private static final class Visual {
		private int age;
	}
}
