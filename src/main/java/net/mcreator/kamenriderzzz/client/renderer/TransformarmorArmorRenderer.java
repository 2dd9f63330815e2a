/*
 * Draws the transform armor item through GeckoLib and, before every frame, picks which named bones
 * to show for the player wearing it. Construction wires in the model, one render layer and
 * placeholder slot bones, and getRenderType always returns a translucent type. For a player
 * wearer, preRender runs the base setup, fetches each bone by name and sets the jian and hammer
 * bones from two skill managers. It then reads an armor state and an eye count, hides the
 * state-dependent bones and reveals the set that matches the state. Eye pips are reset and then
 * revealed one pair per step of the eye count.
 */
package net.mcreator.kamenriderzzz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.kamenriderzzz.item.TransformarmorItem;
import net.mcreator.kamenriderzzz.item.layer.Transformarmorlayer;
import net.mcreator.kamenriderzzz.item.model.TransformarmorModel;
import net.mcreator.kamenriderzzz.network.IndependentPlayerVariablesBroadcastPacket;
import net.mcreator.kamenriderzzz.skills.transform.transformhammer.TransformHammerManager;
import net.mcreator.kamenriderzzz.skills.transform.transformjian.TransformJianManager;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class TransformarmorArmorRenderer extends GeoArmorRenderer<TransformarmorItem> {
	/**
	 * Each inherited slot field receives a parentless bone named after the matching armor bone, so
	 * all eight fields are non-null once construction ends.
	 */
	public TransformarmorArmorRenderer() {
		super(new TransformarmorModel());
		// The layer holds a reference to this renderer and is registered only once, at
		// construction.
		this.addRenderLayer(new Transformarmorlayer(this));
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
   public RenderType getRenderType(TransformarmorItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// The passed texture is not used; getTextureLocation for the item supplies it. The
		// entityTranslucent type lets partly transparent pixels blend with what lies behind them.
		return RenderType.entityTranslucent(getTextureLocation(animatable));
   }

   @Override
   public void preRender(PoseStack poseStack, TransformarmorItem animatable, BakedGeoModel model, MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick,
   int packedLight, int packedOverlay, int colour) {
	// The base setup completes before any bone is looked up or toggled.
	super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, colour);
	// getBone returns an Optional, so a bone name the model lacks turns into null here instead of
	// throwing. Every lookup below is repeated on each call.
	GeoBone eyes = (GeoBone) this.getGeoModel().getBone("eyes").orElse(null);
		GeoBone greyeyes = (GeoBone) this.getGeoModel().getBone("greyeyes").orElse(null);

		GeoBone bodyline = (GeoBone) this.getGeoModel().getBone("bodyline").orElse(null);
		GeoBone leftarmline = (GeoBone) this.getGeoModel().getBone("leftarmline").orElse(null);
		GeoBone rightarmline = (GeoBone) this.getGeoModel().getBone("rightarmline").orElse(null);
		GeoBone leftlegline = (GeoBone) this.getGeoModel().getBone("leftlegline").orElse(null);
		GeoBone rightlegline = (GeoBone) this.getGeoModel().getBone("rightlegline").orElse(null);

		GeoBone bodyline_l = (GeoBone) this.getGeoModel().getBone("bodyline_l").orElse(null);
		GeoBone leftarmline_l = (GeoBone) this.getGeoModel().getBone("leftarmline_l").orElse(null);
		GeoBone rightarmline_l = (GeoBone) this.getGeoModel().getBone("rightarmline_l").orElse(null);
		GeoBone leftlegline_l = (GeoBone) this.getGeoModel().getBone("leftlegline_l").orElse(null);
		GeoBone rightlegline_l = (GeoBone) this.getGeoModel().getBone("rightlegline_l").orElse(null);

		GeoBone bodyarmor = (GeoBone) this.getGeoModel().getBone("bodyarmor").orElse(null);
		GeoBone leftarmarmor = (GeoBone) this.getGeoModel().getBone("leftarmarmor").orElse(null);
		GeoBone rightarmarmor = (GeoBone) this.getGeoModel().getBone("rightarmarmor").orElse(null);
		GeoBone leftlegarmor = (GeoBone) this.getGeoModel().getBone("leftlegarmor").orElse(null);
		GeoBone rightlegarmor = (GeoBone) this.getGeoModel().getBone("rightlegarmor").orElse(null);

		GeoBone righteyes1 = (GeoBone) this.getGeoModel().getBone("righteye1").orElse(null);
		GeoBone lefteyes1 = (GeoBone) this.getGeoModel().getBone("lefteye1").orElse(null);
		GeoBone righteyes2 = (GeoBone) this.getGeoModel().getBone("righteye2").orElse(null);
		GeoBone lefteyes2 = (GeoBone) this.getGeoModel().getBone("lefteye2").orElse(null);
		GeoBone righteyes3 = (GeoBone) this.getGeoModel().getBone("righteye3").orElse(null);
		GeoBone lefteyes3 = (GeoBone) this.getGeoModel().getBone("lefteye3").orElse(null);
		GeoBone righteyes4 = (GeoBone) this.getGeoModel().getBone("righteye4").orElse(null);
		GeoBone lefteyes4 = (GeoBone) this.getGeoModel().getBone("lefteye4").orElse(null);

      GeoBone jian = (GeoBone) this.getGeoModel().getBone("jian").orElse(null);
      GeoBone hammer = (GeoBone) this.getGeoModel().getBone("hammer").orElse(null);

      // Nothing below runs unless the wearer is a Player. Otherwise this method changes no bone,
      // the jian and the hammer included.
      if (this.currentEntity instanceof Player player) {
			// The jian and hammer bones take their visibility straight from the skill managers on
			// every frame. They are left out of the reset and the state branches, so the armor
			// state never overrides them.
			setBoneVisible(jian , TransformJianManager.isJianVisible(player));
			setBoneVisible(hammer , TransformHammerManager.isHammerVisible(player));
			// Both values are doubles and are compared with exact equality below. A state such as
			// 3 or 0.5 matches no branch and leaves every bone from the reset hidden.
			double armor = IndependentPlayerVariablesBroadcastPacket.getPlayerArmor(player);
			double eyesValue = IndependentPlayerVariablesBroadcastPacket.getPlayerEyes(player);

 			// The reset hides every state-dependent bone so that only the matching branch decides
 			// what appears. Without it, bones shown for an earlier state would stay visible.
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
		
			// In state 0, the plain eyes, the plain lines and the five armor pieces show, while
			// greyeyes and the _l lines stay hidden.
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
			// State 1 turns on only eyes and greyeyes. The rest of this branch repeats the reset,
			// so the lines and armor pieces remain hidden.
			if (armor == 1) {
				setBoneVisible(eyes, true);
				setBoneVisible(greyeyes, true);
				setBoneVisible(bodyarmor, false);
				setBoneVisible(leftarmarmor, false);
				setBoneVisible(rightarmarmor, false);
				setBoneVisible(leftlegarmor, false);
				setBoneVisible(rightlegarmor, false);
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
			// State 2 shows eyes, greyeyes, the _l lines and the armor pieces, and hides the plain
			// lines again. No wing bones are fetched in this renderer.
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

				setBoneVisible(bodyline, false);
				setBoneVisible(leftarmline, false);
				setBoneVisible(rightarmline, false);
				setBoneVisible(leftlegline, false);
				setBoneVisible(rightlegline, false);
			}
			
			// The eye pairs are cleared first, since the checks below can only turn bones on.
			setBoneVisible(righteyes1, false);
			setBoneVisible(lefteyes1, false);
			setBoneVisible(righteyes2, false);
			setBoneVisible(lefteyes2, false);
			setBoneVisible(righteyes3, false);
			setBoneVisible(lefteyes3, false);
			setBoneVisible(righteyes4, false);
			setBoneVisible(lefteyes4, false);

			// The thresholds add up. An eyesValue of 3 passes three checks and shows pairs 1 to 3,
			// while 4 or more shows all four. A value below 1, including 0 or a negative value,
			// shows none.
			if (eyesValue >=1) {
				setBoneVisible(righteyes1, true);
				setBoneVisible(lefteyes1, true);
			} 
			if (eyesValue >= 2) {
				setBoneVisible(righteyes2, true);
				setBoneVisible(lefteyes2, true);
			} 
			if (eyesValue >= 3) {
				setBoneVisible(righteyes3, true);
				setBoneVisible(lefteyes3, true);
			} 
			if (eyesValue >= 4) {
				setBoneVisible(righteyes4, true);
				setBoneVisible(lefteyes4, true);
			}
			
      }
	}
}
