/*
 * Renders the Exdreamarmor GeckoLib armor and, on each render pass, sets line and eye bone
 * visibility from the wearer's armor and eye numbers, read through
 * IndependentPlayerVariablesBroadcastPacket. The static name tables list, for each armor level
 * from 0 to 8, the bones to show. preRender hides every line bone, shows the table for the current
 * level, then hands the eye level to applyEyesVisibility. Bones are found by name through
 * setBoneVisibleByName, which skips names the model does not contain, and setBonesVisible applies
 * one flag to a whole table.
 */
package net.mcreator.kamenriderzzz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.kamenriderzzz.item.ExdreamarmorItem;
import net.mcreator.kamenriderzzz.item.layer.Exdreamarmorlayer;
import net.mcreator.kamenriderzzz.item.model.ExdreamarmorModel;
import net.mcreator.kamenriderzzz.network.IndependentPlayerVariablesBroadcastPacket;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class ExdreamarmorArmorRenderer extends GeoArmorRenderer<ExdreamarmorItem> {
	/**
	 * Thirty names: plain, light and grey lines, two each for the body, both arms and both legs;
	 * every name in the ARMOR tables is one of these, which is what lets the reset in preRender
	 * clear any earlier level.
	 */
	private static final String[] ALL_LINE_BONES = {
			"bodyline1", "bodyline2",
			"leftarmline1", "leftarmline2",
			"rightarmline1", "rightarmline2",
			"rightlegline1", "rightlegline2",
			"leftlegline1", "leftlegline2",

			"bodylightline1", "bodylightline2",
			"leftarmlightline1", "leftarmlightline2",
			"rightarmlightline1", "rightarmlightline2",
			"rightleglightline1", "rightleglightline2",
			"leftleglightline1", "leftleglightline2",

			"bodygreyline1", "bodygreyline2",
			"leftarmgreyline1", "leftarmgreyline2",
			"rightarmgreyline1", "rightarmgreyline2",
			"rightleggreyline1", "rightleggreyline2",
			"leftleggreyline1", "leftleggreyline2"
	};

	/**
	 * All eight numbered eye bones plus greyeyes, reset together before each eye level is applied.
	 */
	private static final String[] ALL_EYE_BONES = {
			"righteye1", "righteye2", "righteye3", "righteye4",
			"lefteye1", "lefteye2", "lefteye3", "lefteye4",
			"greyeyes"
	};

	/**
	 * Level 0 shows the ten plain lines only.
	 */
	private static final String[] ARMOR_0_VISIBLE = {
			"bodyline1", "bodyline2",
			"leftarmline1", "leftarmline2",
			"rightarmline1", "rightarmline2",
			"rightlegline1", "rightlegline2",
			"leftlegline1", "leftlegline2"
	};

	/**
	 * Levels 1 to 5 keep all ten grey lines and add light lines step by step: level 1 has none, 2
	 * adds the first light line on each leg, 3 adds the second leg lines and bodylightline1, 4
	 * adds bodylightline2 and the first arm light lines, and 5 shows all ten.
	 */
	private static final String[] ARMOR_1_VISIBLE = {
			"bodygreyline1", "bodygreyline2",
			"leftarmgreyline1", "leftarmgreyline2",
			"rightarmgreyline1", "rightarmgreyline2",
			"rightleggreyline1", "rightleggreyline2",
			"leftleggreyline1", "leftleggreyline2"
	};

	/**
	 * Level 2 totals 2 leg light lines + 10 grey lines = 12 visible bones.
	 */
	private static final String[] ARMOR_2_VISIBLE = {
			"leftleglightline1", "rightleglightline1",
			"bodygreyline1", "bodygreyline2",
			"leftarmgreyline1", "leftarmgreyline2",
			"rightarmgreyline1", "rightarmgreyline2",
			"rightleggreyline1", "rightleggreyline2",
			"leftleggreyline1", "leftleggreyline2"
	};

	private static final String[] ARMOR_3_VISIBLE = {
			"leftleglightline1", "leftleglightline2",
			"rightleglightline1", "rightleglightline2",
			"bodylightline1",
			"bodygreyline1", "bodygreyline2",
			"leftarmgreyline1", "leftarmgreyline2",
			"rightarmgreyline1", "rightarmgreyline2",
			"rightleggreyline1", "rightleggreyline2",
			"leftleggreyline1", "leftleggreyline2"
	};

	private static final String[] ARMOR_4_VISIBLE = {
			"leftleglightline1", "leftleglightline2",
			"rightleglightline1", "rightleglightline2",
			"bodylightline1", "bodylightline2",
			"leftarmlightline1", "rightarmlightline1",
			"bodygreyline1", "bodygreyline2",
			"leftarmgreyline1", "leftarmgreyline2",
			"rightarmgreyline1", "rightarmgreyline2",
			"rightleggreyline1", "rightleggreyline2",
			"leftleggreyline1", "leftleggreyline2"
	};

	private static final String[] ARMOR_5_VISIBLE = {
			"leftleglightline1", "leftleglightline2",
			"rightleglightline1", "rightleglightline2",
			"bodylightline1", "bodylightline2",
			"leftarmlightline1", "leftarmlightline2",
			"rightarmlightline1", "rightarmlightline2",
			"bodygreyline1", "bodygreyline2",
			"leftarmgreyline1", "leftarmgreyline2",
			"rightarmgreyline1", "rightarmgreyline2",
			"rightleggreyline1", "rightleggreyline2",
			"leftleggreyline1", "leftleggreyline2"
	};

	/**
	 * Levels 6 to 8 use the plain lines instead of the grey ones: 6 adds the four leg light lines,
	 * 7 also both body light lines, and 8 every light line, giving 14, 16 and 20 visible bones.
	 */
	private static final String[] ARMOR_6_VISIBLE = {
			"leftleglightline1", "leftleglightline2",
			"rightleglightline1", "rightleglightline2",
			"bodyline1", "bodyline2",
			"leftarmline1", "leftarmline2",
			"rightarmline1", "rightarmline2",
			"rightlegline1", "rightlegline2",
			"leftlegline1", "leftlegline2"
	};

	private static final String[] ARMOR_7_VISIBLE = {
			"leftleglightline1", "leftleglightline2",
			"rightleglightline1", "rightleglightline2",
			"bodylightline1", "bodylightline2",
			"bodyline1", "bodyline2",
			"leftarmline1", "leftarmline2",
			"rightarmline1", "rightarmline2",
			"rightlegline1", "rightlegline2",
			"leftlegline1", "leftlegline2"
	};

	private static final String[] ARMOR_8_VISIBLE = {
			"leftleglightline1", "leftleglightline2",
			"rightleglightline1", "rightleglightline2",
			"leftarmlightline1", "leftarmlightline2",
			"rightarmlightline1", "rightarmlightline2",
			"bodylightline1", "bodylightline2",
			"bodyline1", "bodyline2",
			"leftarmline1", "leftarmline2",
			"rightarmline1", "rightarmline2",
			"rightlegline1", "rightlegline2",
			"leftlegline1", "leftlegline2"
	};

	public ExdreamarmorArmorRenderer() {
		super(new ExdreamarmorModel());
		// Each of the eight armor part fields gets a parentless GeoBone carrying the matching
		// armor bone name, so these fields are set as soon as the renderer exists.
		this.head = new GeoBone(null, "armorHead", false, 0d, false, false);
		this.body = new GeoBone(null, "armorBody", false, 0d, false, false);
		this.rightArm = new GeoBone(null, "armorRightArm", false, 0d, false, false);
		this.leftArm = new GeoBone(null, "armorLeftArm", false, 0d, false, false);
		this.rightLeg = new GeoBone(null, "armorRightLeg", false, 0d, false, false);
		this.leftLeg = new GeoBone(null, "armorLeftLeg", false, 0d, false, false);
		this.rightBoot = new GeoBone(null, "armorRightBoot", false, 0d, false, false);
		this.leftBoot = new GeoBone(null, "armorLeftBoot", false, 0d, false, false);
		addRenderLayer(new Exdreamarmorlayer(this));
	}

	@Override
	public RenderType getRenderType(ExdreamarmorItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// The texture argument is not used; the item's own texture location is drawn with
		// translucent blending.
		return RenderType.entityTranslucent(this.getTextureLocation(animatable));
	}

	@Override
	public void preRender(PoseStack poseStack, ExdreamarmorItem animatable, BakedGeoModel model, MultiBufferSource bufferSource,
			VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, int colour) {
		// The superclass prepares the model first, so the visibility set below is applied after
		// whatever that preparation does.
		super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, colour);

		// These zero defaults mean a wearer that is not a Player renders as armor level 0 with eye
		// level 0.
		double armor = 0;
		double eyes = 0;

		if (this.currentEntity instanceof Player player) {
			armor = IndependentPlayerVariablesBroadcastPacket.getPlayerArmor(player);
			eyes = IndependentPlayerVariablesBroadcastPacket.getPlayerEyes(player);
		}

		// 共通の線ボーンを全てOFF
		setBonesVisible(ALL_LINE_BONES, false);

		// アーマー状態に応じてイコライザー風にON/OFF制御
		if (armor == 0) setBonesVisible(ARMOR_0_VISIBLE, true);
		// The checks are independent but at most one can match; a level outside 0 to 8, or a
		// non-integral one, leaves every line bone hidden.
		if (armor == 1) setBonesVisible(ARMOR_1_VISIBLE, true);
		if (armor == 2) setBonesVisible(ARMOR_2_VISIBLE, true);
		if (armor == 3) setBonesVisible(ARMOR_3_VISIBLE, true);
		if (armor == 4) setBonesVisible(ARMOR_4_VISIBLE, true);
		if (armor == 5) setBonesVisible(ARMOR_5_VISIBLE, true);
		if (armor == 6) setBonesVisible(ARMOR_6_VISIBLE, true);
		if (armor == 7) setBonesVisible(ARMOR_7_VISIBLE, true);
		if (armor == 8) setBonesVisible(ARMOR_8_VISIBLE, true);

		// 目の状態制御
		applyEyesVisibility(eyes);
	}

	/**
	 * An eye level outside 0 to 4 ends with all nine eye bones hidden, greyeyes included, because
	 * the reset runs before any case is tested.
	 */
	private void applyEyesVisibility(double eyes) {
		// 全ての目ボーンをOFFにする
		setBonesVisible(ALL_EYE_BONES, false);

		if (eyes == 0.0) {
			setBoneVisibleByName("greyeyes", true);
		}

		// Levels 1 to 3 show the first n numbered bones on each side with greyeyes; eyes 3 shows
		// righteye1 to 3, lefteye1 to 3 and greyeyes, seven bones in all.
		if (eyes == 1.0) {
			setBoneVisibleByName("righteye1", true);
			setBoneVisibleByName("lefteye1", true);
			setBoneVisibleByName("greyeyes", true);
		}

		if (eyes == 2.0) {
			setBoneVisibleByName("righteye1", true);
			setBoneVisibleByName("righteye2", true);
			setBoneVisibleByName("lefteye1", true);
			setBoneVisibleByName("lefteye2", true);
			setBoneVisibleByName("greyeyes", true);
		}

		if (eyes == 3.0) {
			setBoneVisibleByName("righteye1", true);
			setBoneVisibleByName("righteye2", true);
			setBoneVisibleByName("righteye3", true);
			setBoneVisibleByName("lefteye1", true);
			setBoneVisibleByName("lefteye2", true);
			setBoneVisibleByName("lefteye3", true);
			setBoneVisibleByName("greyeyes", true);
		}

		// Only level 4 hides greyeyes and shows all eight numbered bones instead.
		if (eyes == 4.0) {
			setBoneVisibleByName("righteye1", true);
			setBoneVisibleByName("righteye2", true);
			setBoneVisibleByName("righteye3", true);
			setBoneVisibleByName("righteye4", true);
			setBoneVisibleByName("lefteye1", true);
			setBoneVisibleByName("lefteye2", true);
			setBoneVisibleByName("lefteye3", true);
			setBoneVisibleByName("lefteye4", true);
			setBoneVisibleByName("greyeyes", false);
		}
	}

	/**
	 * Applies one flag to every name in order; an empty array changes nothing.
	 */
	private void setBonesVisible(String[] boneNames, boolean visible) {
		for (String boneName : boneNames) {
			setBoneVisibleByName(boneName, visible);
		}
	}

	/**
	 * The bone is looked up on every call, and a name absent from the model is skipped rather than
	 * passed on as null.
	 */
	private void setBoneVisibleByName(String boneName, boolean visible) {
		GeoBone bone = (GeoBone) this.getGeoModel().getBone(boneName).orElse(null);
		if (bone != null) {
			setBoneVisible(bone, visible);
		}
	}
}
