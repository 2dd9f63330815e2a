/*
 * Extra GeckoLib armor render layer that draws an animated glowing swirl over a player's armor
 * while color flame modes are active. render handles the whole-model effects, with rainbow taking
 * priority over full red and both fading with camera distance. renderForBone handles partial red
 * modes by redrawing only the bones under the arm, boot or body branches the renderer exposes.
 * Both read the player and those bones through ColorFlameGeoArmorRendererAccess and the shared
 * ColorFlameArmorRenderState, and they draw nothing for non-player wearers or for renderers
 * lacking that interface.
 */
package net.mcreator.kamenriderzzz.client.renderer.colorflame;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.kamenriderzzz.network.IndependentPlayerVariablesBroadcastPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoArmorRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class ColorFlameGeoArmorLayer<T extends Item & GeoItem> extends GeoRenderLayer<T> {
	private static final ResourceLocation ENERGY_TEXTURE = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "textures/effect/color_flame_swirl_full_static.png");
	private static final ResourceLocation RED_ENERGY_TEXTURE = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "textures/effect/color_flame_red_swirl_static.png");
	private static final int LIGHT = 15728880;
	/**
	 * These are squared distances compared against squared camera distances: the full-model glow
	 * is opaque up to 28 blocks and gone by 42, and per-bone red glow is drawn up to 48.
	 */
	private static final double FULL_FLAME_FADE_START_SQR = 28.0D * 28.0D;
	private static final double FULL_FLAME_RENDER_DISTANCE_SQR = 42.0D * 42.0D;
	private static final double DIRECT_FLAME_RENDER_DISTANCE_SQR = 48.0D * 48.0D;

	public ColorFlameGeoArmorLayer(GeoArmorRenderer<T> renderer) {
		super(renderer);
	}

	@Override
	public void render(PoseStack poseStack, T animatable, BakedGeoModel bakedModel, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
		Entity currentEntity = getCurrentEntity();
		Player player = currentEntity instanceof Player currentPlayer ? currentPlayer : null;
		if (player == null)
			return;

		// Rainbow wins over red, so a player in both modes is drawn with the rainbow texture only.
		boolean rainbowArmorMode = isRainbowArmorMode(player);
		boolean redArmorMode = !rainbowArmorMode && ColorFlameArmorRenderState.hasFullRed(player);
		if (!redArmorMode && !rainbowArmorMode)
			return;
		float distanceAlpha = fullFlameDistanceAlpha(player);
		if (distanceAlpha <= 0.0F)
			return;

		ResourceLocation texture = redArmorMode ? RED_ENERGY_TEXTURE : ENERGY_TEXTURE;
		RenderType glowType = getGlowType(texture, player, partialTick);
		VertexConsumer glowBuffer = bufferSource.getBuffer(glowType);
		// Only the red texture is wrapped in ColorFlamePositionUvVertexConsumer, fed the same
		// tick-plus-partial time that drives the scroll.
		if (redArmorMode)
			glowBuffer = new ColorFlamePositionUvVertexConsumer(glowBuffer, player.tickCount + partialTick);
		// Alpha is 150 for red and 92 for rainbow, scaled by the distance fade; for example, red
		// at 35 blocks gives 150 * 0.55 = 82.
		getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable, glowType, glowBuffer, partialTick, LIGHT, OverlayTexture.NO_OVERLAY, color((int) ((redArmorMode ? 150 : 92) * distanceAlpha), 255, 255, 255));
	}

	@Override
	public void renderForBone(PoseStack poseStack, T animatable, GeoBone bone, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
		Entity currentEntity = getCurrentEntity();
		Player player = currentEntity instanceof Player currentPlayer ? currentPlayer : null;
		if (player == null)
			return;

		// Partial red modes only; full red is drawn over the whole model in render()
		if (!ColorFlameArmorRenderState.hasAnyRed(player) || ColorFlameArmorRenderState.hasFullRed(player))
			return;
		// Partial red bones use a plain cutoff at 48 blocks, with no fade.
		if (!isNearEnough(player, DIRECT_FLAME_RENDER_DISTANCE_SQR))
			return;
		if (!isTargetDirectRedBone(player, bone))
			return;

		RenderType glowType = getGlowType(RED_ENERGY_TEXTURE, player, partialTick);
		VertexConsumer glowBuffer = new ColorFlamePositionUvVertexConsumer(bufferSource.getBuffer(glowType), player.tickCount + partialTick);
		int tint = color(150, 255, 255, 255);
		renderBoneLayer(poseStack, bone, glowBuffer, tint);
	}

	private void renderBoneLayer(PoseStack poseStack, GeoBone bone, VertexConsumer buffer, int tint) {
		getRenderer().renderCubesOfBone(poseStack, bone, buffer, LIGHT, OverlayTexture.NO_OVERLAY, tint);
	}

	private Entity getCurrentEntity() {
		Entity entity = null;
		if (getRenderer() instanceof ColorFlameGeoArmorRendererAccess access) {
			entity = access.kamenriderzzz$getCurrentEntity();
		}
		return entity;
	}

	/**
	 * Besides the rainbow mode from the packet state, the player's flame-on flag combined with a
	 * flame value within 0.001 of zero also selects rainbow.
	 */
	private static boolean isRainbowArmorMode(Player player) {
		return ColorFlameArmorRenderState.hasFullRainbow(player) || IndependentPlayerVariablesBroadcastPacket.getPlayerFlameon(player) && Math.abs(IndependentPlayerVariablesBroadcastPacket.getPlayerFlame(player)) < 0.001;
	}

	/**
	 * Checks each partial mode against its branches; MODE_BODY_ARMS_RED satisfies both targetsArms
	 * and targetsBody, so arms and body glow together.
	 */
	private boolean isTargetDirectRedBone(Player player, GeoBone bone) {
		if (getRenderer() instanceof ColorFlameGeoArmorRendererAccess access) {
			if (ColorFlameArmorRenderState.targetsAllBones(player)) {
				return true;
			}
			if (ColorFlameArmorRenderState.targetsArms(player)
					&& (isBoneInBranch(bone, access.kamenriderzzz$getRightArm()) || isBoneInBranch(bone, access.kamenriderzzz$getLeftArm()))) {
				return true;
			}
			if (ColorFlameArmorRenderState.targetsBoots(player)
					&& (isBoneInBranch(bone, access.kamenriderzzz$getRightBoot()) || isBoneInBranch(bone, access.kamenriderzzz$getLeftBoot()))) {
				return true;
			}
			if (ColorFlameArmorRenderState.targetsBody(player) && isBoneInBranch(bone, access.kamenriderzzz$getBody())) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Walks up from bone through its parents, so root itself or any of its descendants matches; a
	 * null root never matches, because the walk stops at null before comparing.
	 */
	private static boolean isBoneInBranch(GeoBone bone, GeoBone root) {
		for (GeoBone current = bone; current != null; current = current.getParent()) {
			if (current == root)
				return true;
		}
		return false;
	}

	/**
	 * Both offsets wrap into [0, 1) at 0.03 per tick, completing one scroll about every 33 ticks;
	 * for example, time 50 gives 1.5, so 0.5.
	 */
	private static RenderType getGlowType(ResourceLocation texture, Player player, float partialTick) {
		float time = player.tickCount + partialTick;
		float xScroll = fract(time * 0.03F);
		float yScroll = fract(time * 0.03F);
		return ColorFlameRenderTypes.armorEnergySwirl(texture, xScroll, yScroll);
	}

	/**
	 * Packs the clamped channels as ARGB; for example, color(150, 255, 255, 255) is 0x96FFFFFF.
	 */
	private static int color(int alpha, int red, int green, int blue) {
		return Mth.clamp(alpha, 0, 255) << 24 | Mth.clamp(red, 0, 255) << 16 | Mth.clamp(green, 0, 255) << 8 | Mth.clamp(blue, 0, 255);
	}

	private static float fract(float value) {
		return value - (float) Math.floor(value);
	}

	/**
	 * The local player always gets full alpha. Between the two radii the fade is linear in squared
	 * distance: at 35 blocks, 1225 lies 441 into the 980 span from 784 to 1764, giving 1 - 441/980
	 * = 0.55.
	 */
	private static float fullFlameDistanceAlpha(Player player) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.player == player)
			return 1.0F;

		double distanceSqr = distanceToCameraSqr(player);
		if (distanceSqr >= FULL_FLAME_RENDER_DISTANCE_SQR)
			return 0.0F;
		if (distanceSqr <= FULL_FLAME_FADE_START_SQR)
			return 1.0F;

		double fadeRange = FULL_FLAME_RENDER_DISTANCE_SQR - FULL_FLAME_FADE_START_SQR;
		return (float) Mth.clamp(1.0D - (distanceSqr - FULL_FLAME_FADE_START_SQR) / fadeRange, 0.0D, 1.0D);
	}

	private static boolean isNearEnough(Player player, double maxDistanceSqr) {
		Minecraft minecraft = Minecraft.getInstance();
		return minecraft.player == player || distanceToCameraSqr(player) <= maxDistanceSqr;
	}

	/**
	 * Measures to the middle of the player's bounding box; without a game renderer it returns 0,
	 * which counts as in range.
	 */
	private static double distanceToCameraSqr(Player player) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.gameRenderer == null)
			return 0.0D;
		Vec3 cameraPosition = minecraft.gameRenderer.getMainCamera().getPosition();
		double x = player.getX() - cameraPosition.x;
		double y = player.getY() + player.getBbHeight() * 0.5D - cameraPosition.y;
		double z = player.getZ() - cameraPosition.z;
		return x * x + y * y + z * z;
	}
}
