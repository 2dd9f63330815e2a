/*
 * Renders the Gravityarmor item as GeckoLib armor with translucent blending and an extra render
 * layer. Before each draw it chooses which model bones show from two per-player values read
 * through IndependentPlayerVariablesBroadcastPacket. The armor value picks one of three sets of
 * eyes, line and armor-plate bones, and only value 2 also shows pijian. The eyes value reveals one
 * to four pairs of right and left eye bones, cumulatively. Both values are applied only when the
 * wearer is a Player.
 */
package net.mcreator.kamenriderzzz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.kamenriderzzz.item.GravityarmorItem;
import net.mcreator.kamenriderzzz.item.layer.Gravityarmorlayer;
import net.mcreator.kamenriderzzz.item.model.GravityarmorModel;
import net.mcreator.kamenriderzzz.network.IndependentPlayerVariablesBroadcastPacket;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class GravityarmorArmorRenderer extends GeoArmorRenderer<GravityarmorItem> {

	/**
	 * Each armor slot field starts out holding a parentless bone named for that armor part, so
	 * none of them is null before the first render.
	 */
	public GravityarmorArmorRenderer() {
		super(new GravityarmorModel());
		this.addRenderLayer(new Gravityarmorlayer(this));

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
	public RenderType getRenderType(GravityarmorItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// Uses the texture looked up from the animatable rather than the texture argument.
		// entityTranslucent lets partly transparent texels blend instead of being drawn opaque.
		return RenderType.entityTranslucent(getTextureLocation(animatable));
	}

	@Override
	public void preRender(PoseStack poseStack, GravityarmorItem animatable, BakedGeoModel model, MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, int colour) {
		// The superclass setup runs first. The flags set below are applied after it and stay on
		// the bones until a later call changes them.
		super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, colour);
		// Each lookup gives null when the model has no bone of that name, and every bone is
		// fetched by name again on each call.
		GeoBone eyes = (GeoBone) getGeoModel().getBone("eyes").orElse(null);
		GeoBone greyeyes = (GeoBone) getGeoModel().getBone("greyeyes").orElse(null);
		GeoBone bodyline = (GeoBone) getGeoModel().getBone("bodyline").orElse(null);
		GeoBone leftarmline = (GeoBone) getGeoModel().getBone("leftarmline").orElse(null);
		GeoBone rightarmline = (GeoBone) getGeoModel().getBone("rightarmline").orElse(null);
		GeoBone leftlegline = (GeoBone) getGeoModel().getBone("leftlegline").orElse(null);
		GeoBone rightlegline = (GeoBone) getGeoModel().getBone("rightlegline").orElse(null);

		GeoBone bodyline_l = (GeoBone) getGeoModel().getBone("bodyline_l").orElse(null);
		GeoBone leftarmline_l = (GeoBone) getGeoModel().getBone("leftarmline_l").orElse(null);
		GeoBone rightarmline_l = (GeoBone) getGeoModel().getBone("rightarmline_l").orElse(null);
		GeoBone leftlegline_l = (GeoBone) getGeoModel().getBone("leftlegline_l").orElse(null);
		GeoBone rightlegline_l = (GeoBone) getGeoModel().getBone("rightlegline_l").orElse(null);
		GeoBone bodyarmor = (GeoBone) getGeoModel().getBone("bodyarmor").orElse(null);
		GeoBone leftarmarmor = (GeoBone) getGeoModel().getBone("leftarmarmor").orElse(null);
		GeoBone rightarmarmor = (GeoBone) getGeoModel().getBone("rightarmarmor").orElse(null);
		GeoBone leftlegarmor = (GeoBone) getGeoModel().getBone("leftlegarmor").orElse(null);
		GeoBone rightlegarmor = (GeoBone) getGeoModel().getBone("rightlegarmor").orElse(null);

		GeoBone righteyes1 = (GeoBone) getGeoModel().getBone("righteye1").orElse(null);
		GeoBone lefteyes1 = (GeoBone) getGeoModel().getBone("lefteye1").orElse(null);
		GeoBone righteyes2 = (GeoBone) getGeoModel().getBone("righteye2").orElse(null);
		GeoBone lefteyes2 = (GeoBone) getGeoModel().getBone("lefteye2").orElse(null);
		GeoBone righteyes3 = (GeoBone) getGeoModel().getBone("righteye3").orElse(null);
		GeoBone lefteyes3 = (GeoBone) getGeoModel().getBone("lefteye3").orElse(null);
		GeoBone righteyes4 = (GeoBone) getGeoModel().getBone("righteye4").orElse(null);
		GeoBone lefteyes4 = (GeoBone) getGeoModel().getBone("lefteye4").orElse(null);

		GeoBone pijian = (GeoBone) getGeoModel().getBone("pijian").orElse(null);

		// For a wearer that is not a Player nothing below runs, so the bones keep whatever flags
		// the last player render left on them.
		if (currentEntity instanceof Player player) {
			// Both values are doubles and the cases below test exact equality, so an armor value
			// of 1.5 matches no case.
			double armor = IndependentPlayerVariablesBroadcastPacket.getPlayerArmor(player);
			double eyes1 = IndependentPlayerVariablesBroadcastPacket.getPlayerEyes(player);
			// Hiding every form bone first means that switching from one armor value to another
			// never leaves a bone from the earlier value showing. Any armor value other than 0, 1
			// or 2 leaves all of these bones hidden.
			setBoneVisible(eyes, false);
			setBoneVisible(greyeyes, false);
			setBoneVisible(bodyline, false);
			setBoneVisible(leftarmline, false);
			setBoneVisible(rightarmline, false);
			setBoneVisible(leftlegline, false);
			setBoneVisible(rightlegline, false);
			setBoneVisible(bodyline_l, false);
			setBoneVisible(leftarmline_l, false);
			setBoneVisible(rightarmline_l, false);
			setBoneVisible(leftlegline_l, false);
			setBoneVisible(rightlegline_l, false);
			setBoneVisible(bodyarmor, false);
			setBoneVisible(leftarmarmor, false);
			setBoneVisible(rightarmarmor, false);
			setBoneVisible(leftlegarmor, false);
			setBoneVisible(rightlegarmor, false);
			setBoneVisible(pijian, false);
			
			// Value 0 shows eyes, the plain line bones and the five armor plates. Greyeyes, the _l
			// line bones and pijian stay hidden.
			if (armor == 0) {
				setBoneVisible(eyes, true);
				setBoneVisible(greyeyes, false);
				setBoneVisible(bodyline, true);
				setBoneVisible(leftarmline, true);
				setBoneVisible(rightarmline, true);
				setBoneVisible(leftlegline, true);
				setBoneVisible(rightlegline, true);
				setBoneVisible(bodyline_l, false);
				setBoneVisible(leftarmline_l, false);
				setBoneVisible(rightarmline_l, false);
				setBoneVisible(leftlegline_l, false);
				setBoneVisible(rightlegline_l, false);
				setBoneVisible(bodyarmor, true);
				setBoneVisible(leftarmarmor, true);
				setBoneVisible(rightarmarmor, true);
				setBoneVisible(leftlegarmor, true);
				setBoneVisible(rightlegarmor, true);
			}
			// Armor 1 shows only eyes and greyeyes. It also hides pijian.
			if (armor == 1) {
				setBoneVisible(eyes, true);
				setBoneVisible(greyeyes, true);
				setBoneVisible(bodyarmor, false);
				setBoneVisible(leftarmarmor, false);
				setBoneVisible(rightarmarmor, false);
				setBoneVisible(leftlegarmor, false);
				setBoneVisible(rightlegarmor, false);
				setBoneVisible(pijian, false);
				setBoneVisible(bodyline, false);
				setBoneVisible(leftarmline, false);
				setBoneVisible(rightarmline, false);
				setBoneVisible(leftlegline, false);
				setBoneVisible(rightlegline, false);
				setBoneVisible(bodyline_l, false);
				setBoneVisible(leftarmline_l, false);
				setBoneVisible(rightarmline_l, false);
				setBoneVisible(leftlegline_l, false);
				setBoneVisible(rightlegline_l, false);
			}
			// Value 2 swaps the plain lines for their _l variants and adds greyeyes. It is the
			// only case that shows pijian.
			if (armor == 2) {
				setBoneVisible(eyes, true);
				setBoneVisible(greyeyes, true);
				setBoneVisible(bodyline_l, true);
				setBoneVisible(leftarmline_l, true);
				setBoneVisible(rightarmline_l, true);
				setBoneVisible(leftlegline_l, true);
				setBoneVisible(rightlegline_l, true);
				setBoneVisible(bodyarmor, true);
				setBoneVisible(leftarmarmor, true);
				setBoneVisible(rightarmarmor, true);
				setBoneVisible(leftlegarmor, true);
				setBoneVisible(rightlegarmor, true);
				setBoneVisible(pijian, true);
				setBoneVisible(bodyline, false);
				setBoneVisible(leftarmline, false);
				setBoneVisible(rightarmline, false);
				setBoneVisible(leftlegline, false);
				setBoneVisible(rightlegline, false);
			}

			// The eye pairs are reset on their own, apart from the armor bones, because they
			// follow the eyes value rather than the armor value.
			setBoneVisible(righteyes1, false);
			setBoneVisible(lefteyes1, false);
			setBoneVisible(righteyes2, false);
			setBoneVisible(lefteyes2, false);
			setBoneVisible(righteyes3, false);
			setBoneVisible(lefteyes3, false);
			setBoneVisible(righteyes4, false);
			setBoneVisible(lefteyes4, false);
			
			// These checks are cumulative thresholds, not exclusive cases. An eyes1 of 3 passes
			// the first three and shows pairs 1 to 3, 0.5 shows none, and any value of 4 or more
			// shows all four pairs.
			if (eyes1 >= 1) {
				setBoneVisible(righteyes1, true);
				setBoneVisible(lefteyes1, true);
			}
			if (eyes1 >= 2) {
				setBoneVisible(righteyes2, true);
				setBoneVisible(lefteyes2, true);
			}
			if (eyes1 >= 3) {
				setBoneVisible(righteyes3, true);
				setBoneVisible(lefteyes3, true);
			}
			if (eyes1 >= 4) {
				setBoneVisible(righteyes4, true);
				setBoneVisible(lefteyes4, true);
			}
		}
	}
}
