/*
 * Draws the armor item through GeckoLib and, before every frame, chooses which named model bones
 * to show for the player wearing it. The renderer is built once with its model, one extra render
 * layer and placeholder slot bones, and getRenderType gives every pass a translucent type.
 * preRender runs the base setup, fetches each bone by name and reads two per-player numbers: an
 * armor state and an eye count. It hides every state-dependent bone, then shows the set that
 * matches the state. The eye pips are reset on their own and revealed one pair per step of the eye
 * count.
 */
package net.mcreator.kamenriderzzz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.kamenriderzzz.item.StreamarmorItem;
import net.mcreator.kamenriderzzz.item.layer.Streamarmorlayer;
import net.mcreator.kamenriderzzz.item.model.StreamarmorModel;
import net.mcreator.kamenriderzzz.network.IndependentPlayerVariablesBroadcastPacket;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class StreamarmorArmorRenderer extends GeoArmorRenderer<StreamarmorItem> {
	/**
	 * Each inherited slot field gets its own bone with no parent, named after the matching armor
	 * bone, so none of the eight fields is null once construction ends.
	 */
	public StreamarmorArmorRenderer() {
		super(new StreamarmorModel());
		// The layer is given this renderer and is added once, here, rather than on every frame.
		this.addRenderLayer(new Streamarmorlayer(this));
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
	public RenderType getRenderType(StreamarmorItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// The texture argument is not used; the texture comes from getTextureLocation for the
		// item. The entityTranslucent type lets pixels with partial alpha blend with whatever is
		// behind them.
		return RenderType.entityTranslucent(getTextureLocation(animatable));
	}

	@Override
	public void preRender(PoseStack poseStack, StreamarmorItem animatable, BakedGeoModel model, MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick,
   int packedLight, int packedOverlay, int colour) {
		// The base setup runs before any bone below is fetched or toggled.
		super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, colour);
		// getBone yields an Optional, so a name the model lacks becomes null here instead of
		// throwing. All of these lookups by name run again on every call.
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

		GeoBone leftwing = (GeoBone) this.getGeoModel().getBone("leftwing").orElse(null);
		GeoBone rightwing = (GeoBone) this.getGeoModel().getBone("rightwing").orElse(null);
		// Only a Player wearer changes visibility. For any other entity, or for none, this method
		// leaves every bone as it was.
		if (this.currentEntity instanceof Player player) {
			// Both values come back as doubles and are matched with exact equality below. A state
			// such as 3 or 1.5 fits no branch, so every bone hidden by the reset stays hidden.
			double armor = IndependentPlayerVariablesBroadcastPacket.getPlayerArmor(player);
			double eyesValue = IndependentPlayerVariablesBroadcastPacket.getPlayerEyes(player);

 			// Every state-dependent bone is hidden first, so only the branch for the current state
 			// decides what shows. Without this step, a bone shown on an earlier frame for another
 			// state would stay visible. The eye pips are reset separately further down.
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
			setBoneVisible(leftwing, false);
			setBoneVisible(rightwing, false);
		
			// In state 0, the plain eyes, the plain line bones and the five armor pieces show.
			// Greyeyes, the _l lines and the wings stay hidden.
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
			// State 1 turns on only eyes and greyeyes. Every other call in this branch repeats
			// what the reset has already set.
			if (armor == 1) {
				setBoneVisible(eyes, true);
				setBoneVisible(greyeyes, true);
				setBoneVisible(bodyarmor, false);
				setBoneVisible(leftarmarmor, false);
				setBoneVisible(rightarmarmor, false);
				setBoneVisible(leftlegarmor, false);
				setBoneVisible(rightlegarmor, false);
				// The wings are also hidden by the reset above; only state 2 shows them.
				setBoneVisible(leftwing, false);
				setBoneVisible(rightwing, false);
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
			// In state 2, eyes, greyeyes, the _l lines, the armor pieces and both wings show, and
			// the plain lines are set hidden again.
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
		
				setBoneVisible(leftwing, true);
				setBoneVisible(rightwing, true);
		
				setBoneVisible(bodyline, false);
				setBoneVisible(leftarmline, false);
				setBoneVisible(rightarmline, false);
				setBoneVisible(leftlegline, false);
				setBoneVisible(rightlegline, false);
			}
			
			// All four eye pairs are cleared before the checks below, because each check only ever
			// turns bones on.
			setBoneVisible(righteyes1, false);
			setBoneVisible(lefteyes1, false);
			setBoneVisible(righteyes2, false);
			setBoneVisible(lefteyes2, false);
			setBoneVisible(righteyes3, false);
			setBoneVisible(lefteyes3, false);
			setBoneVisible(righteyes4, false);
			setBoneVisible(lefteyes4, false);

			// The checks add up rather than exclude each other. An eyesValue of 2.5 passes the
			// first two checks and shows pairs 1 and 2, and 4 or more shows all four. Anything
			// under 1, including 0 or a negative value, shows none.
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
