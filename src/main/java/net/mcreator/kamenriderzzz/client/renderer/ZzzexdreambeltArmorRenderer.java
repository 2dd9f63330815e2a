/*
 * Draws a GeckoLib dream belt on the body bone in the legs slot, choosing its parts from the
 * player's Balls, Boards and Agentdream values. actuallyRender reads those values once, and
 * setBeltBoneVisibility picks the ban, ball, main and glow bones. Then comes the base pass. When
 * Boards is 1 to 3, it hides the solid parts, draws two full-bright emissive passes tinted by
 * getGlowColor, and applies setBeltBoneVisibility again so the model keeps the same state for the
 * next frame.
 */
package net.mcreator.kamenriderzzz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.awt.Color;

import net.mcreator.kamenriderzzz.item.ZzzexdreambeltItem;
import net.mcreator.kamenriderzzz.item.model.ZzzexdreambeltModel;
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

public class ZzzexdreambeltArmorRenderer extends GeoArmorRenderer<ZzzexdreambeltItem> {
	private static final ResourceLocation BASE = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz",
			"textures/item/zzzexdreambelt.png");
	private static final ResourceLocation EMISSIVE = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz",
			"textures/item/zzzexdreambelt_e.png");
	private static final ResourceLocation AGENT_EMISSIVE = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz",
			"textures/item/zzzexdreambelt_a.png");

	public ZzzexdreambeltArmorRenderer() {
		super(new ZzzexdreambeltModel());
		// Gives every armor bone field a bone with no parent, carrying the usual armor bone name,
		// so these fields hold a bone from construction onward.
		this.head = new GeoBone(null, "armorHead", false, 0.0, false, false);
		this.body = new GeoBone(null, "armorBody", false, 0.0, false, false);
		this.rightArm = new GeoBone(null, "armorRightArm", false, 0.0, false, false);
		this.leftArm = new GeoBone(null, "armorLeftArm", false, 0.0, false, false);
		this.rightLeg = new GeoBone(null, "armorRightLeg", false, 0.0, false, false);
		this.leftLeg = new GeoBone(null, "armorLeftLeg", false, 0.0, false, false);
		this.rightBoot = new GeoBone(null, "armorRightBoot", false, 0.0, false, false);
		this.leftBoot = new GeoBone(null, "armorLeftBoot", false, 0.0, false, false);
	}

	@Override
	protected void applyBoneVisibilityBySlot(EquipmentSlot slot) {
		// Only the body bone is shown, and only in the LEGS slot. Any other slot shows none of the
		// armor bones.
		this.setAllVisible(false);
		if (slot == EquipmentSlot.LEGS) {
			this.setBoneVisible(this.body, true);
		}
	}

	@Override
	public RenderType getRenderType(ZzzexdreambeltItem animatable, ResourceLocation texture,
									MultiBufferSource bufferSource, float partialTick) {
		// The texture argument is ignored; the base pass always uses BASE.
		return RenderType.entityCutoutNoCull(BASE);
	}

	// Helper method to get Boards value from player
	private int getBoards(Entity entity) {
		if (entity instanceof Player player) {
			try {
				// Boards is truncated to an int, so 1.5 counts as 1 and 3.9 as 3. Failures and
				// non-players give 0, the closed, non-glowing state.
				return (int) IndependentPlayerVariablesBroadcastPacket.getPlayerBoards(player);
			} catch (Exception e) {
				return 0;
			}
		} else {
			return 0;
		}
	}

	// Helper method to get Balls value from player
	private int getBalls(Entity entity) {
		if (entity instanceof Player player) {
			try {
				return (int) IndependentPlayerVariablesBroadcastPacket.getPlayerBalls(player);
			} catch (Exception e) {
				return 0;
			}
		} else {
			return 0;
		}
	}

	// Helper method to get Agentdream value from player
	private double getAgentdream(Entity entity) {
		if (entity instanceof Player player) {
			try {
				// The value stays a double. actuallyRender treats any value above 0 as Agentdream
				// mode, so 0, negatives and failed reads all leave it off.
				return IndependentPlayerVariablesBroadcastPacket.getPlayerAgentdream(player);
			} catch (Exception e) {
				return 0;
			}
		} else {
			return 0;
		}
	}

	// Helper method to get glow color based on Boards value
	private int getGlowColor(int boards) {
		// Boards 1 and 2 cycle through every hue once every 2 seconds, and 3 is a fixed red.
		// Anything else gives -1, but glowEnabled only covers 1 to 3, so -1 never reaches a render
		// pass.
		switch (boards) {
			case 1, 2 -> {
                float time = (System.currentTimeMillis() % 2000) / 2000.0f;
                int rgb = Color.HSBtoRGB(time, 1.0f, 1.0f);
                return 0xFF000000 | (rgb & 0x00FFFFFF);
            }
			case 3 -> {
                return 0xFFFF2020;
            }
			default -> {
                return -1;
            }
		}
	}

	// Helper method to set bone visibility based on boards and balls
	private void setBeltBoneVisibility(GeoBone ballsBone, GeoBone exdreamBallBone, GeoBone realizeBallBone,
			GeoBone closedBanBone, GeoBone openBanBone, GeoBone closedBan2Bone, GeoBone openBan2Bone,
			GeoBone exdreamBanBone, GeoBone agentdreamBanBone, GeoBone mainBone, GeoBone glowBone, int balls,
			int boards, boolean agentdreamEnabled) {
		// Show exdreamban unless Agentdream mode is enabled
		if (exdreamBanBone != null)
			setBoneVisible(exdreamBanBone, !agentdreamEnabled);
		// The two ban styles are mutually exclusive: exactly one shows, chosen by the Agentdream
		// flag.
		if (agentdreamBanBone != null)
			setBoneVisible(agentdreamBanBone, agentdreamEnabled);
		// Show balls bones only for specific ball values
		if (ballsBone != null)
			setBoneVisible(ballsBone, balls == 10 || balls == 15);
		// Balls 10 shows the balls bone with the exdream ball, and Balls 15 shows it with the
		// realize ball. Every other value hides all three.
		if (exdreamBallBone != null)
			setBoneVisible(exdreamBallBone, balls == 10);
		if (realizeBallBone != null)
			setBoneVisible(realizeBallBone, balls == 15);

		// Show closedban for Boards 0~1 (unless Agentdream mode is enabled)
		if (closedBanBone != null)
			setBoneVisible(closedBanBone, !agentdreamEnabled && (boards == 0 || boards == 1));
		// Show openban for Boards 2~3 (unless Agentdream mode is enabled)
		if (openBanBone != null)
			setBoneVisible(openBanBone, !agentdreamEnabled && (boards == 2 || boards == 3));

		// Show closedban2 for Boards 0~1 (only in Agentdream mode)
		if (closedBan2Bone != null)
			setBoneVisible(closedBan2Bone, agentdreamEnabled && (boards == 0 || boards == 1));
		// Show openban2 for Boards 2~3 (only in Agentdream mode)
		if (openBan2Bone != null)
			setBoneVisible(openBan2Bone, agentdreamEnabled && (boards == 2 || boards == 3));

		// Show main bone only for Boards = 0
		if (mainBone != null)
			setBoneVisible(mainBone, boards == 0);
		// Show glow bone only for Boards = 1~3
		if (glowBone != null)
			setBoneVisible(glowBone, boards == 1 || boards == 2 || boards == 3);
	}

	@Override
	public void actuallyRender(PoseStack poseStack, ZzzexdreambeltItem animatable, BakedGeoModel model,
							   RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer, boolean reRender, float partialTick,
							   int packedLight, int packedOverlay, int colour) {
		// Get the bones
		GeoBone ballsBone = (GeoBone) model.getBone("balls").orElse(null);
		GeoBone exdreamBallBone = (GeoBone) model.getBone("exdreamball").orElse(null);
		GeoBone realizeBallBone = (GeoBone) model.getBone("realizeball").orElse(null);
		GeoBone closedBanBone = (GeoBone) model.getBone("closedban").orElse(null);
		GeoBone openBanBone = (GeoBone) model.getBone("openban").orElse(null);
		GeoBone closedBan2Bone = (GeoBone) model.getBone("closedban2").orElse(null);
		GeoBone openBan2Bone = (GeoBone) model.getBone("openban2").orElse(null);
		GeoBone exdreamBanBone = (GeoBone) model.getBone("exdreamban").orElse(null);
		GeoBone agentdreamBanBone = (GeoBone) model.getBone("agentdreamban").orElse(null);
		GeoBone mainBone = (GeoBone) model.getBone("main").orElse(null);
		GeoBone glowBone = (GeoBone) model.getBone("glow").orElse(null);

		// Get Balls and Boards values
		int balls = getBalls(getCurrentEntity());
		int boards = getBoards(getCurrentEntity());
		// The Agentdream flag picks which ban set setBeltBoneVisibility shows; the emissive passes
		// ignore it.
		boolean agentdreamEnabled = getAgentdream(getCurrentEntity()) > 0;

		// Determine glow color and whether glowing is enabled
		int glowColor = getGlowColor(boards);
		boolean glowEnabled = boards == 1 || boards == 2 || boards == 3;

		// For example, Boards 2 with Agentdream off shows openban and glow and hides closedban,
		// both ban2 bones and main. Boards 0 shows closedban and main. Boards 4 or more, or
		// negative values, show no ban variant and neither main nor glow.
		setBeltBoneVisibility(ballsBone, exdreamBallBone, realizeBallBone, closedBanBone, openBanBone, closedBan2Bone,
				openBan2Bone, exdreamBanBone, agentdreamBanBone, mainBone, glowBone, balls, boards, agentdreamEnabled);

		// First render the base texture with the bone visibility set above
		super.actuallyRender(poseStack, animatable, model, renderType, bufferSource, buffer, reRender, partialTick,
				packedLight, packedOverlay, colour);

		// Only continue if glowing is enabled
		if (!glowEnabled)
			return;

		// Toggle visibility: hide main, show glow
		if (ballsBone != null)
			setBoneVisible(ballsBone, false);
		// Hides the balls bone, all four ban variants and main, leaving glow visible. exdreamban,
		// agentdreamban and the two single ball bones keep their earlier state, so they are drawn
		// again in the emissive passes.
		if (closedBanBone != null)
			setBoneVisible(closedBanBone, false);
		if (openBanBone != null)
			setBoneVisible(openBanBone, false);
		if (closedBan2Bone != null)
			setBoneVisible(closedBan2Bone, false);
		if (openBan2Bone != null)
			setBoneVisible(openBan2Bone, false);
		if (mainBone != null)
			setBoneVisible(mainBone, false);
		if (glowBone != null)
			setBoneVisible(glowBone, true);

		// Render emissive texture
		VertexConsumer emissiveBuffer = bufferSource.getBuffer(RenderType.eyes(EMISSIVE));
		// Full light 0xF000F0 and the eyes render type make the glow look self-lit, tinted with
		// the same glowColor.
		super.actuallyRender(poseStack, animatable, model, RenderType.eyes(EMISSIVE), bufferSource, emissiveBuffer, true,
				partialTick, 0xF000F0, packedOverlay, glowColor);

		// Render agent emissive texture
		VertexConsumer agentEmissiveBuffer = bufferSource.getBuffer(RenderType.eyes(AGENT_EMISSIVE));
		// A second emissive pass with the same bones and tint but the AGENT_EMISSIVE texture. It
		// runs whenever glow is on, whatever the Agentdream flag. Afterwards visibility is
		// restored from the same balls, boards and flag values.
		super.actuallyRender(poseStack, animatable, model, RenderType.eyes(AGENT_EMISSIVE), bufferSource,
				agentEmissiveBuffer, true, partialTick, 0xF000F0, packedOverlay, glowColor);

		// Reset bone visibility
		setBeltBoneVisibility(ballsBone, exdreamBallBone, realizeBallBone, closedBanBone, openBanBone, closedBan2Bone,
				openBan2Bone, exdreamBanBone, agentdreamBanBone, mainBone, glowBone, balls, boards, agentdreamEnabled);
	}
}
