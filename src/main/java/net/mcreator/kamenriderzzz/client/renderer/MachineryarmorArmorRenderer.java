/*
 * Renders the Machinery armor with GeckoLib and switches model bones on and off on every frame
 * from values stored per player. The constructor sets the model, adds Machineryarmorlayer and
 * assigns the slot bone fields, and getRenderType draws the texture as translucent. preRender
 * first lets the superclass run. It then reads the wearer's armor state and eye count from
 * IndependentPlayerVariablesBroadcastPacket, hides every bone that depends on the state, and turns
 * back on the bones that the current state needs. The claw bone is shown only while
 * MachineryClawClientRenderer reports no active claw for the player.
 */
package net.mcreator.kamenriderzzz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.kamenriderzzz.item.MachineryarmorItem;
import net.mcreator.kamenriderzzz.item.layer.Machineryarmorlayer;
import net.mcreator.kamenriderzzz.item.model.MachineryarmorModel;
import net.mcreator.kamenriderzzz.network.IndependentPlayerVariablesBroadcastPacket;
import net.mcreator.kamenriderzzz.skills.machinery.machineryclaw.MachineryClawClientRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class MachineryarmorArmorRenderer extends GeoArmorRenderer<MachineryarmorItem> {
	public MachineryarmorArmorRenderer() {
		super(new MachineryarmorModel());
		this.addRenderLayer(new Machineryarmorlayer(this));

		// Each slot field gets a new bone with no parent, named after its armor part, so the
		// inherited fields hold a bone from construction onward.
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
	public RenderType getRenderType(MachineryarmorItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// The texture argument is ignored and the texture is looked up again from the item.
		// entityTranslucent lets partly transparent texels blend instead of being cut out.
		return RenderType.entityTranslucent(getTextureLocation(animatable));
	}

	@Override
	public void preRender(PoseStack poseStack, MachineryarmorItem animatable, BakedGeoModel model, MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, int colour) {
		super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, colour);

		// Bones are fetched by name from the renderer's own model on every call, not from the
		// baked model passed in. A name that is missing from the model gives null here, and that
		// null is what setBoneVisible later receives.
		GeoBone eyes = this.getGeoModel().getBone("eyes").orElse(null);
		GeoBone greyeyes = this.getGeoModel().getBone("greyeyes").orElse(null);

		GeoBone bodyline = this.getGeoModel().getBone("bodyline").orElse(null);
		GeoBone leftarmline = this.getGeoModel().getBone("leftarmline").orElse(null);
		GeoBone rightarmline = this.getGeoModel().getBone("rightarmline").orElse(null);
		GeoBone leftlegline = this.getGeoModel().getBone("leftlegline").orElse(null);
		GeoBone rightlegline = this.getGeoModel().getBone("rightlegline").orElse(null);

		GeoBone bodyline_l = this.getGeoModel().getBone("bodyline_l").orElse(null);
		GeoBone leftarmline_l = this.getGeoModel().getBone("leftarmline_l").orElse(null);
		GeoBone rightarmline_l = this.getGeoModel().getBone("rightarmline_l").orElse(null);
		GeoBone leftlegline_l = this.getGeoModel().getBone("leftlegline_l").orElse(null);
		GeoBone rightlegline_l = this.getGeoModel().getBone("rightlegline_l").orElse(null);

		GeoBone bodyarmor = this.getGeoModel().getBone("bodyarmor").orElse(null);
		GeoBone leftarmarmor = this.getGeoModel().getBone("leftarmarmor").orElse(null);
		GeoBone rightarmarmor = this.getGeoModel().getBone("rightarmarmor").orElse(null);
		GeoBone leftlegarmor = this.getGeoModel().getBone("leftlegarmor").orElse(null);
		GeoBone rightlegarmor = this.getGeoModel().getBone("rightlegarmor").orElse(null);

		// Eye bones
		GeoBone righteyes1 = this.getGeoModel().getBone("righteye1").orElse(null);
		GeoBone lefteyes1  = this.getGeoModel().getBone("lefteye1").orElse(null);
		GeoBone righteyes2 = this.getGeoModel().getBone("righteye2").orElse(null);
		GeoBone lefteyes2  = this.getGeoModel().getBone("lefteye2").orElse(null);
		GeoBone righteyes3 = this.getGeoModel().getBone("righteye3").orElse(null);
		GeoBone lefteyes3  = this.getGeoModel().getBone("lefteye3").orElse(null);
		GeoBone righteyes4 = this.getGeoModel().getBone("righteye4").orElse(null);
		GeoBone lefteyes4  = this.getGeoModel().getBone("lefteye4").orElse(null);

		GeoBone leftwing = this.getGeoModel().getBone("leftwing").orElse(null);
		GeoBone rightwing = this.getGeoModel().getBone("rightwing").orElse(null);
		GeoBone zhua = this.getGeoModel().getBone("zhua").orElse(null);

		// Only a player wearer drives visibility. For any other entity no bone is touched, and
		// each bone keeps the visibility it had before.
		if (this.currentEntity instanceof Player player) {
			// Both values are doubles and are tested below with exact equality or with thresholds,
			// so a fractional armor value such as 1.5 matches no state.
			double armor = IndependentPlayerVariablesBroadcastPacket.getPlayerArmor(player);
			double eyesValue = IndependentPlayerVariablesBroadcastPacket.getPlayerEyes(player);

			// Reset step: every state bone except the eye pairs and the claw starts hidden, so an
			// armor value outside 0, 1 and 2 leaves all of them hidden.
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

			// State 0 shows the main eyes, the plain lines and the five armor plates. The grey
			// eyes, the _l lines and the wings stay hidden.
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

			// State 1 shows both eye sets and hides plates, wings and all lines.
			if (armor == 1) {
				// Every call after these two eye calls repeats the reset, so in this state only
				// the two eye bones differ from the reset result.
				setBoneVisible(eyes, true);
				setBoneVisible(greyeyes, true);

				setBoneVisible(bodyarmor, false);
				setBoneVisible(leftarmarmor, false);
				setBoneVisible(rightarmarmor, false);
				setBoneVisible(leftlegarmor, false);
				setBoneVisible(rightlegarmor, false);
				setBoneVisible(leftwing,false);
				setBoneVisible(rightwing,false);

				setBoneVisible(bodyline,false);
				setBoneVisible(leftarmline,false);
				setBoneVisible(rightarmline,false);
				setBoneVisible(leftlegline,false);
				setBoneVisible(rightlegline,false);

				setBoneVisible(bodyline_l, false);
				setBoneVisible(leftarmline_l, false);
				setBoneVisible(rightarmline_l, false);
				setBoneVisible(leftlegline_l, false);
				setBoneVisible(rightlegline_l, false);
			}

			// State 2 shows both eye sets, the _l lines, all plates and both wings, and hides the
			// plain lines. It is the only state in which the wings appear.
			if (armor == 2) {
				setBoneVisible(eyes, true);
				setBoneVisible(greyeyes, true);

				setBoneVisible(bodyline_l, true);
				setBoneVisible(leftarmline_l, true);
				setBoneVisible(rightarmline_l, true);
				setBoneVisible(leftlegline_l, true);
				setBoneVisible(rightlegline_l, true);

				setBoneVisible(bodyarmor,true);
				setBoneVisible(leftarmarmor,true);
				setBoneVisible(rightarmarmor,true);
				setBoneVisible(leftlegarmor,true);
				setBoneVisible(rightlegarmor,true);
				setBoneVisible(leftwing,true);
				setBoneVisible(rightwing,true);

				setBoneVisible(bodyline,false);
				setBoneVisible(leftarmline,false);
				setBoneVisible(rightarmline,false);
				setBoneVisible(leftlegline,false);
				setBoneVisible(rightlegline,false);
			}
			// Hide all eye bones
			setBoneVisible(righteyes1, false);
			setBoneVisible(lefteyes1, false);

			setBoneVisible(righteyes2, false);
			setBoneVisible(lefteyes2, false);

			setBoneVisible(righteyes3, false);
			setBoneVisible(lefteyes3, false);

			setBoneVisible(righteyes4, false);
			setBoneVisible(lefteyes4, false);

// eyes >= 1
			if (eyesValue >= 1f) {
				// The four checks are cumulative. For example, an eyesValue of 2.5 passes the
				// thresholds 1 and 2, so pairs 1 and 2 show while pairs 3 and 4 stay hidden from
				// the step above. Below 1, no pair shows.
				setBoneVisible(righteyes1, true);
				setBoneVisible(lefteyes1, true);
			}

// eyes >= 2
			if (eyesValue >= 2f) {
				setBoneVisible(righteyes2, true);
				setBoneVisible(lefteyes2, true);
			}

// eyes >= 3
			if (eyesValue >= 3f) {
				setBoneVisible(righteyes3, true);
				setBoneVisible(lefteyes3, true);
			}

// eyes >= 4
			if (eyesValue >= 4f) {
				setBoneVisible(righteyes4, true);
				setBoneVisible(lefteyes4, true);
			}
			// The claw bone is not part of the reset above. Its visibility is set directly on
			// every frame, and it is hidden while MachineryClawClientRenderer reports an active
			// claw for this player.
			setBoneVisible(zhua, !MachineryClawClientRenderer.hasActiveClaw(player));

		}
	}
}
