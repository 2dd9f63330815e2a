/*
 * Renders the Cataarmor GeckoLib armor and, on each render pass, turns model bones on or off from
 * two per-player numbers read through IndependentPlayerVariablesBroadcastPacket. The constructor
 * fills the armor part fields and attaches a Cataarmorlayer. getRenderType draws the item's own
 * texture translucently. preRender first lets the superclass prepare the model, then looks up the
 * body, arm, light and eye bones by name and chooses their visibility from the wearer's armor
 * level and eye level. The bone objects of the model are the only state carried between passes,
 * and their visibility flags are rewritten here whenever the wearer is a Player.
 */
package net.mcreator.kamenriderzzz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.kamenriderzzz.item.CataarmorItem;
import net.mcreator.kamenriderzzz.item.layer.Cataarmorlayer;
import net.mcreator.kamenriderzzz.item.model.CataarmorModel;
import net.mcreator.kamenriderzzz.network.IndependentPlayerVariablesBroadcastPacket;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class CataarmorArmorRenderer extends GeoArmorRenderer<CataarmorItem> {
	public CataarmorArmorRenderer() {
		super(new CataarmorModel());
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
		// The layer is given this renderer and is registered once, at construction, not on every
		// pass.
		addRenderLayer(new Cataarmorlayer(this));
	}

	@Override
	public RenderType getRenderType(CataarmorItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// The texture argument is not used; the texture comes from getTextureLocation for the
		// item, and the translucent entity type blends the texture's alpha rather than cutting it
		// out.
		return RenderType.entityTranslucent(this.getTextureLocation(animatable));
	}

	@Override
	public void preRender(PoseStack poseStack, CataarmorItem animatable, BakedGeoModel model, MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight,
			int packedOverlay, int colour) {
		// The superclass prepares the model first, so the visibility chosen below is set after
		// whatever that preparation does.
		super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, colour);

		// Every bone is fetched by name on each pass; a name the model lacks gives null here
		// rather than an exception, and that null is what gets passed to setBoneVisible.
		GeoBone commonbody = (GeoBone) this.getGeoModel().getBone("commonbody").orElse(null);
		GeoBone commonleftarm = (GeoBone) this.getGeoModel().getBone("commonleftarm").orElse(null);
		GeoBone commonrightarm = (GeoBone) this.getGeoModel().getBone("commonrightarm").orElse(null);

		GeoBone greybody = (GeoBone) this.getGeoModel().getBone("greybody").orElse(null);
		GeoBone greyleftarm = (GeoBone) this.getGeoModel().getBone("greyleftarm").orElse(null);
		GeoBone greyrightarm = (GeoBone) this.getGeoModel().getBone("greyrightarm").orElse(null);

		GeoBone lightbody_1 = (GeoBone) this.getGeoModel().getBone("lightbody_1").orElse(null);
		GeoBone lightbody_2 = (GeoBone) this.getGeoModel().getBone("lightbody_2").orElse(null);

		GeoBone lightleftarm_1 = (GeoBone) this.getGeoModel().getBone("lightleftarm_1").orElse(null);
		GeoBone lightleftarm_2 = (GeoBone) this.getGeoModel().getBone("lightleftarm_2").orElse(null);

		GeoBone lightrightarm_1 = (GeoBone) this.getGeoModel().getBone("lightrightarm_1").orElse(null);
		GeoBone lightrightarm_2 = (GeoBone) this.getGeoModel().getBone("lightrightarm_2").orElse(null);

		GeoBone righteye_1 = (GeoBone) this.getGeoModel().getBone("righteye1").orElse(null);
		GeoBone righteye_2 = (GeoBone) this.getGeoModel().getBone("righteye2").orElse(null);
		GeoBone righteye_3 = (GeoBone) this.getGeoModel().getBone("righteye3").orElse(null);
		GeoBone righteye_4 = (GeoBone) this.getGeoModel().getBone("righteye4").orElse(null);

		GeoBone lefteye_1 = (GeoBone) this.getGeoModel().getBone("lefteye1").orElse(null);
		GeoBone lefteye_2 = (GeoBone) this.getGeoModel().getBone("lefteye2").orElse(null);
		GeoBone lefteye_3 = (GeoBone) this.getGeoModel().getBone("lefteye3").orElse(null);
		GeoBone lefteye_4 = (GeoBone) this.getGeoModel().getBone("lefteye4").orElse(null);

		GeoBone greyeyes = (GeoBone) this.getGeoModel().getBone("greyeyes").orElse(null);

		// Only a Player supplies the armor and eye numbers; for any other wearer this method
		// changes no bone visibility.
		if (this.currentEntity instanceof Player player) {
			// Both levels are doubles compared with == against whole numbers, so only exact
			// integral values select a case; 2.5, for example, matches none of them.
			double armor = IndependentPlayerVariablesBroadcastPacket.getPlayerArmor(player);
			double eyes = IndependentPlayerVariablesBroadcastPacket.getPlayerEyes(player);

			// All twelve body and arm bones are hidden first, so an armor level outside 0 to 6
			// leaves them all hidden, and each case below has only its own set to show.
			setBoneVisible(commonbody, false);
			setBoneVisible(commonleftarm, false);
			setBoneVisible(commonrightarm, false);

			setBoneVisible(greybody, false);
			setBoneVisible(greyleftarm, false);
			setBoneVisible(greyrightarm, false);

			setBoneVisible(lightbody_1, false);
			setBoneVisible(lightbody_2, false);

			setBoneVisible(lightleftarm_1, false);
			setBoneVisible(lightleftarm_2, false);

			setBoneVisible(lightrightarm_1, false);
			setBoneVisible(lightrightarm_2, false);

			// Level 0 shows just the three common bones.
			if (armor == 0) {
				setBoneVisible(commonbody, true);
				setBoneVisible(commonleftarm, true);
				setBoneVisible(commonrightarm, true);

				setBoneVisible(greybody, false);
				setBoneVisible(greyleftarm, false);
				setBoneVisible(greyrightarm, false);

				setBoneVisible(lightbody_1, false);
				setBoneVisible(lightbody_2, false);

				setBoneVisible(lightleftarm_1, false);
				setBoneVisible(lightleftarm_2, false);

				setBoneVisible(lightrightarm_1, false);
				setBoneVisible(lightrightarm_2, false);
			}

			// Level 1 swaps the common bones for the grey body and arms, three bones in all.
			if (armor == 1) {
				setBoneVisible(commonbody, false);
				setBoneVisible(commonleftarm, false);
				setBoneVisible(commonrightarm, false);

				setBoneVisible(greybody, true);
				setBoneVisible(greyleftarm, true);
				setBoneVisible(greyrightarm, true);

				setBoneVisible(lightbody_1, false);
				setBoneVisible(lightbody_2, false);

				setBoneVisible(lightleftarm_1, false);
				setBoneVisible(lightleftarm_2, false);

				setBoneVisible(lightrightarm_1, false);
				setBoneVisible(lightrightarm_2, false);
			}

			// Level 2 adds lightbody_1 on top of the grey bones while every arm light bone stays
			// hidden, four bones in all.
			if (armor == 2) {
				setBoneVisible(commonbody, false);
				setBoneVisible(commonleftarm, false);
				setBoneVisible(commonrightarm, false);

				setBoneVisible(greybody, true);
				setBoneVisible(greyleftarm, true);
				setBoneVisible(greyrightarm, true);

				setBoneVisible(lightbody_1, true);

				setBoneVisible(lightleftarm_1, false);
				setBoneVisible(lightrightarm_1, false);

				setBoneVisible(lightbody_2, false);
				setBoneVisible(lightleftarm_2, false);
				setBoneVisible(lightrightarm_2, false);
			}

			// Level 3 shows the first light bone on the body and both arms: three grey plus
			// lightbody_1, lightleftarm_1 and lightrightarm_1 gives six visible bones.
			if (armor == 3) {
				setBoneVisible(commonbody, false);
				setBoneVisible(commonleftarm, false);
				setBoneVisible(commonrightarm, false);

				setBoneVisible(greybody, true);
				setBoneVisible(greyleftarm, true);
				setBoneVisible(greyrightarm, true);

				setBoneVisible(lightbody_1, true);
				setBoneVisible(lightleftarm_1, true);
				setBoneVisible(lightrightarm_1, true);

				setBoneVisible(lightbody_2, false);
				setBoneVisible(lightleftarm_2, false);
				setBoneVisible(lightrightarm_2, false);
			}

			// Level 4 shows every grey and light bone, nine in all, with the common bones hidden.
			if (armor == 4) {
				setBoneVisible(commonbody, false);
				setBoneVisible(commonleftarm, false);
				setBoneVisible(commonrightarm, false);

				setBoneVisible(greybody, true);
				setBoneVisible(greyleftarm, true);
				setBoneVisible(greyrightarm, true);

				setBoneVisible(lightbody_1, true);
				setBoneVisible(lightleftarm_1, true);
				setBoneVisible(lightrightarm_1, true);

				setBoneVisible(lightbody_2, true);
				setBoneVisible(lightleftarm_2, true);
				setBoneVisible(lightrightarm_2, true);
			}

			// Levels 5 and 6 repeat levels 2 and 3 but show the common bones alongside the grey
			// ones: level 5 gives 3 + 3 + 1 = seven bones.
			if (armor == 5) {
				setBoneVisible(commonbody, true);
				setBoneVisible(commonleftarm, true);
				setBoneVisible(commonrightarm, true);

				setBoneVisible(greybody, true);
				setBoneVisible(greyleftarm, true);
				setBoneVisible(greyrightarm, true);

				setBoneVisible(lightbody_1, true);

				setBoneVisible(lightleftarm_1, false);
				setBoneVisible(lightrightarm_1, false);

				setBoneVisible(lightbody_2, false);
				setBoneVisible(lightleftarm_2, false);
				setBoneVisible(lightrightarm_2, false);
			}

			// Level 6 gives 3 common + 3 grey + 3 first light bones = nine, with the second light
			// bones hidden.
			if (armor == 6) {
				setBoneVisible(commonbody, true);
				setBoneVisible(commonleftarm, true);
				setBoneVisible(commonrightarm, true);

				setBoneVisible(greybody, true);
				setBoneVisible(greyleftarm, true);
				setBoneVisible(greyrightarm, true);

				setBoneVisible(lightbody_1, true);
				setBoneVisible(lightleftarm_1, true);
				setBoneVisible(lightrightarm_1, true);

				setBoneVisible(lightbody_2, false);
				setBoneVisible(lightleftarm_2, false);
				setBoneVisible(lightrightarm_2, false);
			}

			// Eye bones are set only inside these five cases, so an eye level outside 0 to 4
			// leaves them as they were before this call.
			if (eyes == 0) {
				setBoneVisible(righteye_1, false);
				setBoneVisible(righteye_2, false);
				setBoneVisible(righteye_3, false);
				setBoneVisible(righteye_4, false);
				setBoneVisible(lefteye_1, false);
				setBoneVisible(lefteye_2, false);
				setBoneVisible(lefteye_3, false);
				setBoneVisible(lefteye_4, false);

				setBoneVisible(greyeyes, true);
			}

			// Levels 1 to 3 show the first n numbered bones on each side with greyeyes kept on;
			// eyes 2, for example, shows righteye1, righteye2, lefteye1, lefteye2 and greyeyes.
			if (eyes == 1) {
				setBoneVisible(righteye_1, true);
				setBoneVisible(righteye_2, false);
				setBoneVisible(righteye_3, false);
				setBoneVisible(righteye_4, false);
				setBoneVisible(lefteye_1, true);
				setBoneVisible(lefteye_2, false);
				setBoneVisible(lefteye_3, false);
				setBoneVisible(lefteye_4, false);

				setBoneVisible(greyeyes, true);
			}

			if (eyes == 2) {
				setBoneVisible(righteye_1, true);
				setBoneVisible(righteye_2, true);
				setBoneVisible(righteye_3, false);
				setBoneVisible(righteye_4, false);
				setBoneVisible(lefteye_1, true);
				setBoneVisible(lefteye_2, true);
				setBoneVisible(lefteye_3, false);
				setBoneVisible(lefteye_4, false);

				setBoneVisible(greyeyes, true);
			}

			if (eyes == 3) {
				setBoneVisible(righteye_1, true);
				setBoneVisible(righteye_2, true);
				setBoneVisible(righteye_3, true);
				setBoneVisible(righteye_4, false);
				setBoneVisible(lefteye_1, true);
				setBoneVisible(lefteye_2, true);
				setBoneVisible(lefteye_3, true);
				setBoneVisible(lefteye_4, false);

				setBoneVisible(greyeyes, true);
			}

			// Only at level 4 are all eight numbered eye bones shown and greyeyes hidden.
			if (eyes == 4) {
				setBoneVisible(righteye_1, true);
				setBoneVisible(righteye_2, true);
				setBoneVisible(righteye_3, true);
				setBoneVisible(righteye_4, true);
				setBoneVisible(lefteye_1, true);
				setBoneVisible(lefteye_2, true);
				setBoneVisible(lefteye_3, true);
				setBoneVisible(lefteye_4, true);

				setBoneVisible(greyeyes, false);
			}
		}
	}
}
