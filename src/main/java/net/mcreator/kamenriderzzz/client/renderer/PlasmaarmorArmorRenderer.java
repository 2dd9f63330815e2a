/*
 * Draws the plasma armor through GeckoLib and, each frame the wearer is a player, switches named
 * model bones on and off from two per-player numbers read through the broadcast packet class. An
 * armor level picks which body, arm and leg line bones show, and an eye level picks how many eye
 * bone pairs show. preRender lets the base renderer prepare first, then resolves 35 bones by name,
 * hides them all, and re-enables one tier for each level. Tiers are exact matches on whole
 * numbers, so any other value leaves the affected bones hidden. Wearers that are not players get
 * no visibility changes in this pass.
 */
package net.mcreator.kamenriderzzz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import javax.annotation.Nullable;

import net.mcreator.kamenriderzzz.item.PlasmaarmorItem;
import net.mcreator.kamenriderzzz.item.layer.Plasmaarmorlayer;
import net.mcreator.kamenriderzzz.item.model.PlasmaarmorModel;
import net.mcreator.kamenriderzzz.network.IndependentPlayerVariablesBroadcastPacket;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

/**
 * Per-frame state used here lives in the base renderer's fields, namely currentEntity and the
 * armor-part bones; this class declares no fields of its own.
 */
public class PlasmaarmorArmorRenderer extends GeoArmorRenderer<PlasmaarmorItem> {
	public PlasmaarmorArmorRenderer() {
		super(new PlasmaarmorModel());
		// The extra layer is attached once, at construction, and applies to every render of this
		// armor.
		this.addRenderLayer(new Plasmaarmorlayer(this));
		// Each armor-part field is seeded with a parentless GeoBone carrying the armor bone name,
		// so all eight fields hold a bone object from construction on.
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
	public RenderType getRenderType(PlasmaarmorItem animatable, ResourceLocation texture, @Nullable MultiBufferSource bufferSource, float partialTick) {
		// Ignores the texture argument and asks getTextureLocation again, so the translucent type
		// always uses the armor's own texture.
		return RenderType.entityTranslucent(this.getTextureLocation(animatable));
	}

	@Override
	public void preRender(PoseStack poseStack, PlasmaarmorItem animatable, BakedGeoModel model, @Nullable MultiBufferSource bufferSource, @Nullable VertexConsumer buffer, boolean isReRender,
			float partialTick, int packedLight, int packedOverlay, int colour) {
		// super.preRender runs first, so the visibility set below is applied after the base
		// renderer's own preparation for this frame and before the bones are drawn.
		super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, colour);
		// Every lookup goes to the model by name on every frame; orElse(null) turns a bone absent
		// from the model into null instead of an exception, and that null is handed to
		// setBoneVisible unchanged.
		GeoBone greyeyes = this.getGeoModel().getBone("greyeyes").orElse(null);
		GeoBone bodyline = this.getGeoModel().getBone("bodyline").orElse(null);
		GeoBone leftarmline = this.getGeoModel().getBone("leftarmline").orElse(null);
		GeoBone rightarmline = this.getGeoModel().getBone("rightarmline").orElse(null);
		GeoBone leftlegline = this.getGeoModel().getBone("leftlegline").orElse(null);
		GeoBone rightlegline = this.getGeoModel().getBone("rightlegline").orElse(null);
		GeoBone bodylinegrey = this.getGeoModel().getBone("bodylinegrey").orElse(null);
		GeoBone leftarmlinegrey = this.getGeoModel().getBone("leftarmlinegrey").orElse(null);
		GeoBone rightarmlinegrey = this.getGeoModel().getBone("rightarmlinegrey").orElse(null);
		GeoBone leftleglinegrey = this.getGeoModel().getBone("leftleglinegrey").orElse(null);
		GeoBone rightleglinegrey = this.getGeoModel().getBone("rightleglinegrey").orElse(null);
		GeoBone bodylinelight = this.getGeoModel().getBone("bodylinelight").orElse(null);
		GeoBone leftarmlinelight = this.getGeoModel().getBone("leftarmlinelight").orElse(null);
		GeoBone rightarmlinelight = this.getGeoModel().getBone("rightarmlinelight").orElse(null);
		GeoBone rightleglinelight = this.getGeoModel().getBone("rightleglinelight").orElse(null);
		GeoBone leftleglinelight = this.getGeoModel().getBone("leftleglinelight").orElse(null);
		GeoBone bodylinelight_1 = this.getGeoModel().getBone("bodylinelight_1").orElse(null);
		GeoBone leftarmlinelight_1 = this.getGeoModel().getBone("leftarmlinelight_1").orElse(null);
		GeoBone rightarmlinelight_1 = this.getGeoModel().getBone("rightarmlinelight_1").orElse(null);
		GeoBone bodylinelight_2 = this.getGeoModel().getBone("bodylinelight_2").orElse(null);
		GeoBone leftarmlinelight_2 = this.getGeoModel().getBone("leftarmlinelight_2").orElse(null);
		GeoBone rightarmlinelight_2 = this.getGeoModel().getBone("rightarmlinelight_2").orElse(null);
		GeoBone rightleglinelight_1 = this.getGeoModel().getBone("rightleglinelight_1").orElse(null);
		GeoBone leftleglinelight_1 = this.getGeoModel().getBone("leftleglinelight_1").orElse(null);
		GeoBone bodylinelight_3 = this.getGeoModel().getBone("bodylinelight_3").orElse(null);
		GeoBone leftarmlinelight_3 = this.getGeoModel().getBone("leftarmlinelight_3").orElse(null);
		GeoBone rightarmlinelight_3 = this.getGeoModel().getBone("rightarmlinelight_3").orElse(null);
		// The eight eye bones form four left/right pairs driven only by the eye level; the 27
		// bones above are driven only by the armor level.
		GeoBone lefteye1 = this.getGeoModel().getBone("lefteye1").orElse(null);
		GeoBone lefteye2 = this.getGeoModel().getBone("lefteye2").orElse(null);
		GeoBone lefteye3 = this.getGeoModel().getBone("lefteye3").orElse(null);
		GeoBone lefteye4 = this.getGeoModel().getBone("lefteye4").orElse(null);
		GeoBone righteye1 = this.getGeoModel().getBone("righteye1").orElse(null);
		GeoBone righteye2 = this.getGeoModel().getBone("righteye2").orElse(null);
		GeoBone righteye3 = this.getGeoModel().getBone("righteye3").orElse(null);
		GeoBone righteye4 = this.getGeoModel().getBone("righteye4").orElse(null);
		// 装甲
		if (this.currentEntity instanceof Player player) {
			// Both levels are doubles read per player and compared with == below, so only whole
			// values match a branch: 0 to 4 for armor, 1 to 4 for eyes; a value such as 2.5 or 5
			// matches none.
			double armor = IndependentPlayerVariablesBroadcastPacket.getPlayerArmor(player);
			double eye = IndependentPlayerVariablesBroadcastPacket.getPlayerEyes(player);
			// All 35 bones are hidden first so each frame starts from a known state; for levels
			// that match no branch, such as eye 0 or armor 5, bones shown in an earlier frame
			// would otherwise stay visible.
			this.setBoneVisible(greyeyes, false);
			this.setBoneVisible(bodyline, false);
			this.setBoneVisible(leftarmline, false);
			this.setBoneVisible(rightarmline, false);
			this.setBoneVisible(leftlegline, false);
			this.setBoneVisible(rightlegline, false);
			this.setBoneVisible(bodylinegrey, false);
			this.setBoneVisible(leftarmlinegrey, false);
			this.setBoneVisible(rightarmlinegrey, false);
			this.setBoneVisible(leftleglinegrey, false);
			this.setBoneVisible(rightleglinegrey, false);
			this.setBoneVisible(bodylinelight, false);
			this.setBoneVisible(leftarmlinelight, false);
			this.setBoneVisible(rightarmlinelight, false);
			this.setBoneVisible(rightleglinelight, false);
			this.setBoneVisible(leftleglinelight, false);
			this.setBoneVisible(bodylinelight_1, false);
			this.setBoneVisible(leftarmlinelight_1, false);
			this.setBoneVisible(rightarmlinelight_1, false);
			this.setBoneVisible(bodylinelight_2, false);
			this.setBoneVisible(leftarmlinelight_2, false);
			this.setBoneVisible(rightarmlinelight_2, false);
			this.setBoneVisible(rightleglinelight_1, false);
			this.setBoneVisible(leftleglinelight_1, false);
			this.setBoneVisible(bodylinelight_3, false);
			this.setBoneVisible(leftarmlinelight_3, false);
			this.setBoneVisible(rightarmlinelight_3, false);
			this.setBoneVisible(lefteye1, false);
			this.setBoneVisible(lefteye2, false);
			this.setBoneVisible(lefteye3, false);
			this.setBoneVisible(lefteye4, false);
			this.setBoneVisible(righteye1, false);
			this.setBoneVisible(righteye2, false);
			this.setBoneVisible(righteye3, false);
			this.setBoneVisible(righteye4, false);
			// Level 0 shows only the five plain lines for body, both arms and both legs, while
			// grey eyes stay hidden; so 5 of the 27 armor-driven bones are visible.
			if (armor == 0) {
				this.setBoneVisible(bodyline, true);
				this.setBoneVisible(leftarmline, true);
				this.setBoneVisible(rightarmline, true);
				this.setBoneVisible(leftlegline, true);
				this.setBoneVisible(rightlegline, true);
				this.setBoneVisible(greyeyes, false);
				this.setBoneVisible(bodylinegrey, false);
				this.setBoneVisible(leftarmlinegrey, false);
				this.setBoneVisible(rightarmlinegrey, false);
				this.setBoneVisible(leftleglinegrey, false);
				this.setBoneVisible(rightleglinegrey, false);
				this.setBoneVisible(bodylinelight, false);
				this.setBoneVisible(leftarmlinelight, false);
				this.setBoneVisible(rightarmlinelight, false);
				this.setBoneVisible(rightleglinelight, false);
				this.setBoneVisible(leftleglinelight, false);
				this.setBoneVisible(bodylinelight_1, false);
				this.setBoneVisible(leftarmlinelight_1, false);
				this.setBoneVisible(rightarmlinelight_1, false);
				this.setBoneVisible(bodylinelight_2, false);
				this.setBoneVisible(leftarmlinelight_2, false);
				this.setBoneVisible(rightarmlinelight_2, false);
				this.setBoneVisible(rightleglinelight_1, false);
				this.setBoneVisible(leftleglinelight_1, false);
				this.setBoneVisible(bodylinelight_3, false);
				this.setBoneVisible(leftarmlinelight_3, false);
				this.setBoneVisible(rightarmlinelight_3, false);
			}
			// Level 1 swaps the plain lines for the grey set: grey eyes plus the five grey lines,
			// 6 bones in all.
			if (armor == 1) {
				this.setBoneVisible(greyeyes, true);
				this.setBoneVisible(bodylinegrey, true);
				this.setBoneVisible(leftarmlinegrey, true);
				this.setBoneVisible(rightarmlinegrey, true);
				this.setBoneVisible(leftleglinegrey, true);
				this.setBoneVisible(rightleglinegrey, true);
				this.setBoneVisible(bodyline, false);
				this.setBoneVisible(leftarmline, false);
				this.setBoneVisible(rightarmline, false);
				this.setBoneVisible(leftlegline, false);
				this.setBoneVisible(rightlegline, false);
				this.setBoneVisible(bodylinelight, false);
				this.setBoneVisible(leftarmlinelight, false);
				this.setBoneVisible(rightarmlinelight, false);
				this.setBoneVisible(rightleglinelight, false);
				this.setBoneVisible(leftleglinelight, false);
				this.setBoneVisible(bodylinelight_1, false);
				this.setBoneVisible(leftarmlinelight_1, false);
				this.setBoneVisible(rightarmlinelight_1, false);
				this.setBoneVisible(bodylinelight_2, false);
				this.setBoneVisible(leftarmlinelight_2, false);
				this.setBoneVisible(rightarmlinelight_2, false);
				this.setBoneVisible(rightleglinelight_1, false);
				this.setBoneVisible(leftleglinelight_1, false);
				this.setBoneVisible(bodylinelight_3, false);
				this.setBoneVisible(leftarmlinelight_3, false);
				this.setBoneVisible(rightarmlinelight_3, false);
			}
			// Level 2 keeps the grey set and adds the five light lines and the _1 lights on body
			// and both arms: 6 + 5 + 3 = 14 visible.
			if (armor == 2) {
				this.setBoneVisible(greyeyes, true);
				this.setBoneVisible(bodylinegrey, true);
				this.setBoneVisible(leftarmlinegrey, true);
				this.setBoneVisible(rightarmlinegrey, true);
				this.setBoneVisible(leftleglinegrey, true);
				this.setBoneVisible(rightleglinegrey, true);
				this.setBoneVisible(bodylinelight, true);
				this.setBoneVisible(leftarmlinelight, true);
				this.setBoneVisible(rightarmlinelight, true);
				this.setBoneVisible(rightleglinelight, true);
				this.setBoneVisible(leftleglinelight, true);
				this.setBoneVisible(bodylinelight_1, true);
				this.setBoneVisible(leftarmlinelight_1, true);
				this.setBoneVisible(rightarmlinelight_1, true);
				this.setBoneVisible(bodyline, false);
				this.setBoneVisible(leftarmline, false);
				this.setBoneVisible(rightarmline, false);
				this.setBoneVisible(leftlegline, false);
				this.setBoneVisible(rightlegline, false);
				this.setBoneVisible(bodylinelight_2, false);
				this.setBoneVisible(leftarmlinelight_2, false);
				this.setBoneVisible(rightarmlinelight_2, false);
				this.setBoneVisible(rightleglinelight_1, false);
				this.setBoneVisible(leftleglinelight_1, false);
				this.setBoneVisible(bodylinelight_3, false);
				this.setBoneVisible(leftarmlinelight_3, false);
				this.setBoneVisible(rightarmlinelight_3, false);
			}
			// Level 3 adds the _2 lights on body and both arms to level 2: 14 + 3 = 17 visible,
			// while the leg _1 lights and the _3 set stay hidden.
			if (armor == 3) {
				this.setBoneVisible(greyeyes, true);
				this.setBoneVisible(bodylinegrey, true);
				this.setBoneVisible(leftarmlinegrey, true);
				this.setBoneVisible(rightarmlinegrey, true);
				this.setBoneVisible(leftleglinegrey, true);
				this.setBoneVisible(rightleglinegrey, true);
				this.setBoneVisible(bodylinelight, true);
				this.setBoneVisible(leftarmlinelight, true);
				this.setBoneVisible(rightarmlinelight, true);
				this.setBoneVisible(rightleglinelight, true);
				this.setBoneVisible(leftleglinelight, true);
				this.setBoneVisible(bodylinelight_1, true);
				this.setBoneVisible(leftarmlinelight_1, true);
				this.setBoneVisible(rightarmlinelight_1, true);
				this.setBoneVisible(bodylinelight_2, true);
				this.setBoneVisible(leftarmlinelight_2, true);
				this.setBoneVisible(rightarmlinelight_2, true);
				this.setBoneVisible(bodyline, false);
				this.setBoneVisible(leftarmline, false);
				this.setBoneVisible(rightarmline, false);
				this.setBoneVisible(leftlegline, false);
				this.setBoneVisible(rightlegline, false);
				this.setBoneVisible(rightleglinelight_1, false);
				this.setBoneVisible(leftleglinelight_1, false);
				this.setBoneVisible(bodylinelight_3, false);
				this.setBoneVisible(leftarmlinelight_3, false);
				this.setBoneVisible(rightarmlinelight_3, false);
			}
			// Level 4 shows every armor-driven bone except the five plain lines: 17 + 2 leg _1
			// lights + 3 _3 lights = 22, which equals 27 - 5.
			if (armor == 4) {
				this.setBoneVisible(greyeyes, true);
				this.setBoneVisible(bodylinegrey, true);
				this.setBoneVisible(leftarmlinegrey, true);
				this.setBoneVisible(rightarmlinegrey, true);
				this.setBoneVisible(leftleglinegrey, true);
				this.setBoneVisible(rightleglinegrey, true);
				this.setBoneVisible(bodylinelight, true);
				this.setBoneVisible(leftarmlinelight, true);
				this.setBoneVisible(rightarmlinelight, true);
				this.setBoneVisible(rightleglinelight, true);
				this.setBoneVisible(leftleglinelight, true);
				this.setBoneVisible(bodylinelight_1, true);
				this.setBoneVisible(leftarmlinelight_1, true);
				this.setBoneVisible(rightarmlinelight_1, true);
				this.setBoneVisible(bodylinelight_2, true);
				this.setBoneVisible(leftarmlinelight_2, true);
				this.setBoneVisible(rightarmlinelight_2, true);
				this.setBoneVisible(rightleglinelight_1, true);
				this.setBoneVisible(leftleglinelight_1, true);
				this.setBoneVisible(bodylinelight_3, true);
				this.setBoneVisible(leftarmlinelight_3, true);
				this.setBoneVisible(rightarmlinelight_3, true);
				this.setBoneVisible(bodyline, false);
				this.setBoneVisible(leftarmline, false);
				this.setBoneVisible(rightarmline, false);
				this.setBoneVisible(leftlegline, false);
				this.setBoneVisible(rightlegline, false);
			}
			// Eye level n shows pairs 1 through n on both sides. Eye 0 has no branch, so all eight
			// eye bones stay hidden from the reset.
			if (eye == 1) {
				this.setBoneVisible(lefteye1, true);
				this.setBoneVisible(righteye1, true);
				this.setBoneVisible(lefteye2, false);
				this.setBoneVisible(righteye2, false);
				this.setBoneVisible(lefteye3, false);
				this.setBoneVisible(righteye3, false);
				this.setBoneVisible(lefteye4, false);
				this.setBoneVisible(righteye4, false);
			}
			// Level 2 adds the second pair, giving 4 of the 8 eye bones.
			if (eye == 2) {
				this.setBoneVisible(lefteye1, true);
				this.setBoneVisible(righteye1, true);
				this.setBoneVisible(lefteye2, true);
				this.setBoneVisible(righteye2, true);
				this.setBoneVisible(lefteye3, false);
				this.setBoneVisible(righteye3, false);
				this.setBoneVisible(lefteye4, false);
				this.setBoneVisible(righteye4, false);
			}
			// Level 3 shows lefteye1-3 and righteye1-3, 6 of the 8 eye bones.
			if (eye == 3) {
				this.setBoneVisible(lefteye1, true);
				this.setBoneVisible(righteye1, true);
				this.setBoneVisible(lefteye2, true);
				this.setBoneVisible(righteye2, true);
				this.setBoneVisible(lefteye3, true);
				this.setBoneVisible(righteye3, true);
				this.setBoneVisible(lefteye4, false);
				this.setBoneVisible(righteye4, false);
			}
			// Level 4 shows all four pairs, all 8 eye bones.
			if (eye == 4) {
				this.setBoneVisible(lefteye1, true);
				this.setBoneVisible(righteye1, true);
				this.setBoneVisible(lefteye2, true);
				this.setBoneVisible(righteye2, true);
				this.setBoneVisible(lefteye3, true);
				this.setBoneVisible(righteye3, true);
				this.setBoneVisible(lefteye4, true);
				this.setBoneVisible(righteye4, true);
			}
		}
	}
}
