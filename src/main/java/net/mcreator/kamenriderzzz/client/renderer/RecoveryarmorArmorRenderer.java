/*
 * Draws the Recovery armor as a GeckoLib model with an extra layer, choosing on each frame which
 * decorative bones to show from the wearing player's synced armor state and eye count. preRender
 * looks up every named bone and hides all the state-driven bones. It then reveals the set that
 * belongs to armor state 0, 1 or 2, and finally resets the eye pairs and shows them again by
 * count. Only a Player wearer triggers any of this; for any other wearer, bone visibility is left
 * as it was.
 */
package net.mcreator.kamenriderzzz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.kamenriderzzz.item.RecoveryarmorItem;
import net.mcreator.kamenriderzzz.item.layer.Recoveryarmorlayer;
import net.mcreator.kamenriderzzz.item.model.RecoveryarmorModel;
import net.mcreator.kamenriderzzz.network.IndependentPlayerVariablesBroadcastPacket;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class RecoveryarmorArmorRenderer extends GeoArmorRenderer<RecoveryarmorItem> {
	public RecoveryarmorArmorRenderer() {
		super(new RecoveryarmorModel());
		// The layer is attached once here, so it applies to every render of this armor.
		this.addRenderLayer(new Recoveryarmorlayer(this));

		// Parentless bones named after the standard armor parts fill the renderer's part fields.
		this.head = new GeoBone(null, "armorHead", false, 0d, false, false);
		this.body = new GeoBone(null, "armorBody", false, 0d, false, false);
		this.rightArm = new GeoBone(null, "armorRightArm", false, 0d, false, false);
		this.leftArm = new GeoBone(null, "armorLeftArm", false, 0d, false, false);
		this.rightLeg = new GeoBone(null, "armorRightLeg", false, 0d, false, false);
		this.leftLeg = new GeoBone(null, "armorLeftLeg", false, 0d, false, false);
		this.rightBoot = new GeoBone(null, "armorRightBoot", false, 0d, false, false);
		this.leftBoot = new GeoBone(null, "armorLeftBoot", false, 0d, false, false);
	}

	@Override
	public RenderType getRenderType(RecoveryarmorItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// Always renders in translucent mode with the item's own texture, ignoring the texture
		// argument.
		return RenderType.entityTranslucent(getTextureLocation(animatable));
	}

	@Override
	public void preRender(PoseStack poseStack, RecoveryarmorItem animatable, BakedGeoModel model, MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, int colour) {
		super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, colour);
		// Each lookup yields null when the model has no bone by that name, and setBoneVisible
		// skips null bones, so a missing bone is simply left out of every visibility change below.
		GeoBone eyes = this.getGeoModel().getBone("eyes").orElse(null); // 蓝眼
		GeoBone greyeyes = this.getGeoModel().getBone("greyeyes").orElse(null); // 绿眼

		GeoBone bodyline = this.getGeoModel().getBone("bodyline").orElse(null); // 身体横钢
		GeoBone leftarmline = this.getGeoModel().getBone("leftarmline").orElse(null); // 左手横钢
		GeoBone rightarmline = this.getGeoModel().getBone("rightarmline").orElse(null); // 右手横钢
		GeoBone leftlegline = this.getGeoModel().getBone("leftlegline").orElse(null); // 左腿横钢
		GeoBone rightlegline = this.getGeoModel().getBone("rightlegline").orElse(null); // 右腿横钢

		GeoBone bodyline_l = this.getGeoModel().getBone("bodyline_l").orElse(null); // 身体长钢
		GeoBone leftarmline_l = this.getGeoModel().getBone("leftarmline_l").orElse(null); // 左手长钢
		GeoBone rightarmline_l = this.getGeoModel().getBone("rightarmline_l").orElse(null); // 右手长钢
		GeoBone leftlegline_l = this.getGeoModel().getBone("leftlegline_l").orElse(null); // 左腿长钢
		GeoBone rightlegline_l = this.getGeoModel().getBone("rightlegline_l").orElse(null); // 右腿长钢

		GeoBone bodyarmor = this.getGeoModel().getBone("bodyarmor").orElse(null); // 身体装甲
		GeoBone leftarmarmor = this.getGeoModel().getBone("leftarmarmor").orElse(null); // 左手装甲
		GeoBone rightarmarmor = this.getGeoModel().getBone("rightarmarmor").orElse(null); // 右手装甲
		GeoBone leftlegarmor = this.getGeoModel().getBone("leftlegarmor").orElse(null); // 左腿装甲
		GeoBone rightlegarmor = this.getGeoModel().getBone("rightlegarmor").orElse(null); // 右腿装甲

		GeoBone righteyes1 = this.getGeoModel().getBone("righteye1").orElse(null); // 右蓝眼1
		GeoBone lefteyes1 = this.getGeoModel().getBone("lefteye1").orElse(null); // 左蓝眼1

		GeoBone righteyes2 = this.getGeoModel().getBone("righteye2").orElse(null); // 右蓝眼2
		GeoBone lefteyes2 = this.getGeoModel().getBone("lefteye2").orElse(null); // 左蓝眼2

		GeoBone righteyes3 = this.getGeoModel().getBone("righteye3").orElse(null); // 右蓝眼3
		GeoBone lefteyes3 = this.getGeoModel().getBone("lefteye3").orElse(null); // 左蓝眼3

		GeoBone righteyes4 = this.getGeoModel().getBone("righteye4").orElse(null); // 右蓝眼4
		GeoBone lefteyes4 = this.getGeoModel().getBone("lefteye4").orElse(null); // 左蓝眼4
		GeoBone pijian = this.getGeoModel().getBone("pijian").orElse(null); // omega形态尖尖

		// A wearer that is not a Player skips the whole block, so the bones keep whatever
		// visibility the previous frame left on them.
		if (this.currentEntity instanceof Player player) {
			double armor = IndependentPlayerVariablesBroadcastPacket.getPlayerArmor(player);
			double eyesValue = IndependentPlayerVariablesBroadcastPacket.getPlayerEyes(player);

			// Everything state-driven is hidden first because visibility persists on the bones. As
			// a result, a state other than exactly 0, 1 or 2, such as 1.5 or 3, leaves all of
			// these bones hidden.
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

			// State 0 shows eyes, the five short line bones and the five armor plates, and keeps
			// greyeyes and the long lines hidden.
			if (armor == 0.0) {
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
			// State 1 shows both eyes and greyeyes; every line bone, plate and pijian stays
			// hidden, repeating the reset above.
			if (armor == 1.0) {
				setBoneVisible(eyes, true);
				setBoneVisible(greyeyes, true);

				setBoneVisible(bodyarmor, false);
				setBoneVisible(leftarmarmor, false);
				setBoneVisible(rightarmarmor, false);
				setBoneVisible(leftlegarmor, false);
				setBoneVisible(rightlegarmor, false);
				// pijian is reset with the other bones before the armor cases. Only states 1 and 2
				// set it, so under state 0 or any other value it stays hidden.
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
			// State 2 shows both eye bones, the long lines, the five plates and pijian, with the
			// short lines hidden. All three checks use exact equality, so only one case can run
			// per frame.
			if (armor == 2.0) {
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

			// The eye pairs are reset separately from the armor state, so how many pairs show does
			// not depend on which state case ran.
			setBoneVisible(righteyes1, false);
			setBoneVisible(lefteyes1, false);
			setBoneVisible(righteyes2, false);
			setBoneVisible(lefteyes2, false);
			setBoneVisible(righteyes3, false);
			setBoneVisible(lefteyes3, false);
			setBoneVisible(righteyes4, false);
			setBoneVisible(lefteyes4, false);

			// The thresholds are cumulative: an eye value of 3 shows pairs 1 to 3, 0.9 shows none,
			// and 4 or more shows all four.
			if (eyesValue >= 1.0) {
				setBoneVisible(righteyes1, true);
				setBoneVisible(lefteyes1, true);
			}
			if (eyesValue >= 2.0) {
				setBoneVisible(righteyes2, true);
				setBoneVisible(lefteyes2, true);
			}
			if (eyesValue >= 3.0) {
				setBoneVisible(righteyes3, true);
				setBoneVisible(lefteyes3, true);
			}
			if (eyesValue >= 4.0) {
				setBoneVisible(righteyes4, true);
				setBoneVisible(lefteyes4, true);
			}
		}
	}
}
