/*
 * Renders the Projectionarmor item's GeckoLib armor model with translucency and, before each
 * render for a player, shows or hides named bones according to two per-player values read from
 * IndependentPlayerVariablesBroadcastPacket. The armor value picks one of three bone sets covering
 * eyes, body lines, armor plates and pijian, and the eyes value turns on cumulative pairs of eye
 * bones. preRender first hides every bone it manages and then re-enables only those the current
 * values call for. For a player wearer, a frame's result therefore depends only on the current
 * values, not on what the previous frame showed.
 */
package net.mcreator.kamenriderzzz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.kamenriderzzz.item.ProjectionarmorItem;
import net.mcreator.kamenriderzzz.item.layer.Projectionarmorlayer;
import net.mcreator.kamenriderzzz.item.model.ProjectionarmorModel;
import net.mcreator.kamenriderzzz.network.IndependentPlayerVariablesBroadcastPacket;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class ProjectionarmorArmorRenderer extends GeoArmorRenderer<ProjectionarmorItem> {
	public ProjectionarmorArmorRenderer() {
		super(new ProjectionarmorModel());

		// Registers Projectionarmorlayer as an additional render layer of this renderer.
		this.addRenderLayer(new Projectionarmorlayer(this));

		// Each armor slot field gets a standalone GeoBone with no parent, carrying the slot's bone
		// name such as armorHead for the head.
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
	public RenderType getRenderType(ProjectionarmorItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// Ignores the texture argument and the buffer source, resolving the texture from the item
		// itself, and uses the translucent entity type so partly transparent texels blend with
		// what lies behind them.
		return RenderType.entityTranslucent(getTextureLocation(animatable));
	}

	//先全部设为不可见，再按变身状态显示对应骨骼
	@Override
	public void preRender(PoseStack poseStack, ProjectionarmorItem animatable, BakedGeoModel model, MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, int colour) {
		// The base preparation runs first; all visibility choices below are applied after it
		// within the same call.
		super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, colour);
		// Bones are looked up by name; a name absent from the model yields null rather than an
		// exception, and that null is what gets passed on to setBoneVisible.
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
		GeoBone pijian = (GeoBone) this.getGeoModel().getBone("pijian").orElse(null);
		// Only player wearers are handled; for any other entity no bone's visibility is changed
		// here.
		if (this.currentEntity instanceof Player player) {
			// Both values are doubles compared exactly below, so only whole values 0, 1 or 2
			// select an armor set.
			double armor = IndependentPlayerVariablesBroadcastPacket.getPlayerArmor(player);
			double eyesValue = IndependentPlayerVariablesBroadcastPacket.getPlayerEyes(player);
			// Baseline: every bone any armor branch can show is hidden first, so switching from
			// one armor value to another never leaves bones of the old set visible.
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

			// Armor values other than 0, 1 or 2 leave these bones hidden.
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
			// Armor 1 shows only eyes and greyeyes; its other calls repeat the hidden baseline.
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
			// Armor 2 shows both eye bones, the _l line variants, all plates and pijian, while the
			// plain lines stay hidden.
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

			// The eye pairs are reset separately from the armor baseline and shown cumulatively:
			// eyesValue 3 shows pairs 1 to 3, 2.5 shows pairs 1 and 2, and anything below 1 shows
			// none.
			setBoneVisible(righteyes1, false);
			setBoneVisible(lefteyes1, false);
			setBoneVisible(righteyes2, false);
			setBoneVisible(lefteyes2, false);
			setBoneVisible(righteyes3, false);
			setBoneVisible(lefteyes3, false);
			setBoneVisible(righteyes4, false);
			setBoneVisible(lefteyes4, false);
			if (eyesValue>=1) {
				setBoneVisible(righteyes1, true);
				setBoneVisible(lefteyes1, true);
			}
			if (eyesValue>=2) {
				setBoneVisible(righteyes2, true);
				setBoneVisible(lefteyes2, true);
			}
			if (eyesValue>=3) {
				setBoneVisible(righteyes3, true);
				setBoneVisible(lefteyes3, true);
			}
			if (eyesValue>=4) {
				setBoneVisible(righteyes4, true);
				setBoneVisible(lefteyes4, true);
			}
		}
	}
}
