/*
 * Draws a GeckoLib belt on the wearer's body bone in the legs slot, lighting a glow layer from
 * per-player values read through IndependentPlayerVariablesBroadcastPacket. actuallyRender first
 * sets the ball bones from the Balls value and then draws the base cutout pass. If getBoardsColor
 * returns a colour, it hides the main bone and draws the glow bone again with an emissive texture
 * at full brightness, tinted with that colour, and may add a third cata pass. Bone visibility is
 * state held on the model, so each pass relies on the toggles set just before it. Animated colours
 * follow the system clock on a 2000 ms cycle.
 */
package net.mcreator.kamenriderzzz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.awt.Color;

import net.mcreator.kamenriderzzz.item.ZzzbeltItem;
import net.mcreator.kamenriderzzz.item.model.ZzzbeltModel;
import net.mcreator.kamenriderzzz.network.IndependentPlayerVariablesBroadcastPacket;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class ZzzbeltArmorRenderer extends GeoArmorRenderer<ZzzbeltItem> {
	private static final ResourceLocation BASE = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz",
			"textures/item/zzzbelt.png");
	private static final ResourceLocation EMISSIVE = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz",
			"textures/item/zzzbelt_e.png");
	private static final ResourceLocation CATA_EMISSIVE = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz",
			"textures/item/zzzbelt_c.png");

	public ZzzbeltArmorRenderer() {
		super(new ZzzbeltModel());
	}

	@Override
	protected void applyBoneVisibilityBySlot(EquipmentSlot slot) {
		// Hides every armor bone, then re-shows only the body bone for the LEGS slot, so wearing
		// this item in any other slot shows none of these bones.
		this.setAllVisible(false);
		if (slot == EquipmentSlot.LEGS) {
			this.setBoneVisible(this.body, true);
		}
	}

	@Override
	public RenderType getRenderType(ZzzbeltItem animatable, ResourceLocation texture, MultiBufferSource bufferSource,
									float partialTick) {
		// The texture argument is ignored: the base pass always uses BASE, with cutout alpha and
		// no backface culling.
		return RenderType.entityCutoutNoCull(BASE);
	}

	// Helper method to create breathing effect
	private int getBreathingColor(int red, int green, int blue) {
		// time is the fraction of a 2000 ms cycle. The sine is mapped to 0..1 and then to 0.15..1,
		// so the colour dims but never goes black. At 500 ms, time is 0.25, the sine is 1 and
		// breath is 1, giving full colour. At 1500 ms the sine is -1 and breath is 0.15, so a
		// channel of 0xFF becomes 38. Alpha is always 0xFF.
		float time = (System.currentTimeMillis() % 2000) / 2000.0f;
		float breath = (float) ((Math.sin(time * Math.PI * 2) + 1) * 0.5); // 0.0 to 1.0
		breath = 0.15f + (breath * 0.85f); // Range from 15% to 100%

		int r = (int) (red * breath);
		int g = (int) (green * breath);
		int b = (int) (blue * breath);

		return 0xFF000000 | (r << 16) | (g << 8) | b;
	}

	// Helper method to get color based on Boards value
	private int getBoardsColor(Entity entity) {
		if (entity instanceof Player player) {
			double boards;
			try {
				// A failed read returns -1, the same value that disables the glow passes.
				boards = IndependentPlayerVariablesBroadcastPacket.getPlayerBoards(player);
			} catch (Exception e) {
				return -1;
			}
            // Return colors based on specific Boards values
            if (boards == 1.0) {
                // -65536 is 0xFFFF0000, opaque red. 1.5 is the breathing form of that red, with
                // the same curve as getBreathingColor written out inline.
                return -65536;
            } else if (boards == 1.5) {
                float time = (System.currentTimeMillis() % 2000) / 2000.0f;
                float breath = (float) ((Math.sin(time * Math.PI * 2) + 1) * 0.5); // 0.0 to 1.0
                breath = 0.15f + (breath * 0.85f); // Range from 15% to 100%

                int red = (int) (255 * breath);
                return 0xFF000000 | (red << 16);
            } else if (boards == 2.0) {
                float time = (System.currentTimeMillis() % 2000) / 2000.0f;
                // The hue moves once round the whole colour wheel every 2 seconds at full
                // saturation and brightness. The alpha byte is then forced to 0xFF.
                int rgb = Color.HSBtoRGB(time, 1.0f, 1.0f);
                return 0xFF000000 | (rgb & 0x00FFFFFF);
            } else if (boards == 3.0) {
                return 0xFFFFD700;
            } else if (boards == 3.5) {
                // A breathing gold: red and green scale from 255 and 215 on the shared curve, and
                // blue stays 0.
                float time = (System.currentTimeMillis() % 2000) / 2000.0f;
                float breath = (float) ((Math.sin(time * Math.PI * 2) + 1) * 0.5); // 0.0 to 1.0
                breath = 0.15f + (breath * 0.85f); // Range from 15% to 100%

                int r = (int) (255 * breath);
                int g = (int) (215 * breath);
                return 0xFF000000 | (r << 16) | (g << 8);
            } else if (boards == 4.0) {
                return 0xFFFF8000;
            } else if (boards == 4.5) {
                return getBreathingColor(0xFF, 0x80, 0x00);
            } else if (boards == 5.0) {
                return 0xFFFF69B4;
            } else if (boards == 5.5) {
                return getBreathingColor(0xFF, 0x69, 0xB4);
            } else if (boards == 6.0) {
                return 0xFF0080FF;
            } else if (boards == 6.5) {
                return getBreathingColor(0x00, 0x80, 0xFF);
            } else if (boards == 7.0) {
                return 0xFF00FF00;
            } else if (boards == 7.5) {
                return getBreathingColor(0x00, 0xFF, 0x00);
            } else if (boards == 8.0) {
                return 0xFFA000FF;
            } else if (boards == 8.5) {
                return getBreathingColor(0xA0, 0x00, 0xFF);
            } else {
                // Any unlisted Boards value returns -1, and actuallyRender skips the glow passes
                // for it.
                return -1;
            }
        } else {
            return -1;
        }
    }

	// Helper method to get Balls value from player
	private int getBalls(Entity entity) {
		if (entity instanceof Player player) {
			try {
				// The cast truncates toward zero, so 2.9 counts as 2. Failures and non-players
				// give 0, which matches no ball bone.
				return (int) IndependentPlayerVariablesBroadcastPacket.getPlayerBalls(player);
			} catch (Exception e) {
				return 0;
			}
		} else {
			return 0;
		}
	}

	@Override
	public void actuallyRender(PoseStack poseStack, ZzzbeltItem animatable, BakedGeoModel model, RenderType renderType,
							   MultiBufferSource bufferSource, VertexConsumer buffer, boolean reRender, float partialTick, int packedLight,
							   int packedOverlay, int colour) {
		// Get the bones
		GeoBone mainBone = (GeoBone) model.getBone("main").orElse(null);
		GeoBone glowBone = (GeoBone) model.getBone("glow").orElse(null);
		GeoBone redBallBone = (GeoBone) model.getBone("redball").orElse(null);
		GeoBone blueBallBone = (GeoBone) model.getBone("blueball").orElse(null);
		GeoBone greenBallBone = (GeoBone) model.getBone("greenball").orElse(null);
		GeoBone purpleBallBone = (GeoBone) model.getBone("purpleball").orElse(null);
		GeoBone yellowBallBone = (GeoBone) model.getBone("yellowball").orElse(null);
		GeoBone cataBallBone = (GeoBone) model.getBone("cataball").orElse(null);
		GeoBone ordermBallBone = (GeoBone) model.getBone("ordermball").orElse(null);

		// Determine glow color based on player's Boards value
		int color = getBoardsColor(getCurrentEntity());
		// -1 is the "no glow" sentinel. None of the listed colours is 0xFFFFFFFF, so no real
		// colour is mistaken for it.
		boolean glowEnabled = color != -1;

		// Get ball state and set visibility
		int balls = getBalls(getCurrentEntity());
		boolean cataLight = false;
		// Non-players keep cataLight false, so the cata pass never runs for them.
		if (getCurrentEntity() instanceof Player player) {
			cataLight = IndependentPlayerVariablesBroadcastPacket.getPlayerCatalight(player);
		}
		// Set ball visibility based on Balls value
		if (redBallBone != null)
			setBoneVisible(redBallBone, balls == 1 || balls == 5 || balls == 6);
		if (blueBallBone != null)
			setBoneVisible(blueBallBone, balls == 7 || balls == 8 || balls == 9);
		if (greenBallBone != null)
			setBoneVisible(greenBallBone, balls == 11 || balls == 12);
		if (purpleBallBone != null)
			setBoneVisible(purpleBallBone, balls == 13 || balls == 14);
		if (yellowBallBone != null)
			setBoneVisible(yellowBallBone, balls == 2);
		if (cataBallBone != null)
			setBoneVisible(cataBallBone, balls == 3);
		if (ordermBallBone != null)
			setBoneVisible(ordermBallBone, balls == 4);

		// First render the base texture with main bone visible and glow bone shown only when glowing
		if (mainBone != null)
			setBoneVisible(mainBone, true);
		if (glowBone != null)
			setBoneVisible(glowBone, glowEnabled);
		// The base pass uses the caller's render type, buffer, light and colour unchanged.
		super.actuallyRender(poseStack, animatable, model, renderType, bufferSource, buffer, reRender, partialTick,
				packedLight, packedOverlay, colour);

		// Only continue if glowing is enabled
		if (!glowEnabled) {
			// Reset bones back
			if (mainBone != null)
				setBoneVisible(mainBone, true);
			// Without glow, the glow bone is hidden again before returning.
			if (glowBone != null)
				setBoneVisible(glowBone, false);
			return;
		}

		// Toggle visibility: hide main, show glow
		if (mainBone != null)
			setBoneVisible(mainBone, false);
		if (glowBone != null)
			setBoneVisible(glowBone, true);

		// Render emissive texture
		VertexConsumer emissiveBuffer = bufferSource.getBuffer(RenderType.eyes(EMISSIVE));
		// The eyes render type with packed light 0xF000F0 (full block and sky light) makes the
		// pass look self-lit. reRender is true and the tint is the Boards colour.
		super.actuallyRender(poseStack, animatable, model, RenderType.eyes(EMISSIVE), bufferSource, emissiveBuffer, true,
				partialTick, 0xF000F0, packedOverlay, color);
		// Render the cata emissive texture for Balls 3 or 4 when the cata light is on
		if (cataLight && (balls == 3 || balls == 4)) {
			int cataColor;
			if (balls == 3) {
				cataColor = 0xFFFF8000; // Orange for the cata ball
			} else {
				cataColor = 0xFF00AFFF; // Cyan for the orderm ball
			}
			VertexConsumer cataBuffer = bufferSource.getBuffer(RenderType.eyes(CATA_EMISSIVE));
			super.actuallyRender(poseStack, animatable, model, RenderType.eyes(CATA_EMISSIVE), bufferSource, cataBuffer,
					true, partialTick, 0xF000F0, packedOverlay, cataColor);
		}
		// Reset visibility: show main, keep glow visible
		if (mainBone != null)
			setBoneVisible(mainBone, true);
		if (glowBone != null)
			setBoneVisible(glowBone, true);
	}
}
