/*
 * Renders the Barrierarmor item as GeckoLib armor with BarrierarmorModel, an extra
 * Barrierarmorlayer and a translucent render type. On each preRender, after the base setup, it
 * looks up a fixed list of named bones, and if the wearer is a Player it reads two per-player
 * values from IndependentPlayerVariablesBroadcastPacket: an armor mode that decides which eye,
 * line, armor-plate and pijian bones show, and an eyes count that reveals up to four pairs of eye
 * indicator bones. A bone the model lacks is looked up as null.
 */
package net.mcreator.kamenriderzzz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.kamenriderzzz.item.BarrierarmorItem;
import net.mcreator.kamenriderzzz.item.layer.Barrierarmorlayer;
import net.mcreator.kamenriderzzz.item.model.BarrierarmorModel;
import net.mcreator.kamenriderzzz.network.IndependentPlayerVariablesBroadcastPacket;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class BarrierarmorArmorRenderer extends GeoArmorRenderer<BarrierarmorItem> {
	public BarrierarmorArmorRenderer() {
		super(new BarrierarmorModel());
		addRenderLayer(new Barrierarmorlayer(this));
		// Each armor-part field gets a detached bone with no parent, named after the matching
		// standard armor bone, so none of these fields is null from construction on.
		this.head = new GeoBone(null, "armorHead", false, 0.0, false, false);
		this.body = new GeoBone(null, "armorBody", false, 0.0, false, false);
		this.rightArm = new GeoBone(null, "armorRightArm", false, 0.0, false, false);
		this.leftArm = new GeoBone(null, "armorLeftArm", false, 0.0, false, false);
		this.rightLeg = new GeoBone(null, "armorRightLeg", false, 0.0, false, false);
		this.leftLeg = new GeoBone(null, "armorLeftLeg", false, 0.0, false, false);
		this.rightBoot = new GeoBone(null, "armorRightBoot", false, 0.0, false, false);
		this.leftBoot = new GeoBone(null, "armorLeftBoot", false, 0.0, false, false);
	}

	/**
	 * The texture and buffer arguments are ignored; the item's own texture is drawn with the
	 * translucent entity type, so partly transparent texels blend rather than being cut out.
	 */
	@Override
	public RenderType getRenderType(BarrierarmorItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.entityTranslucent(getTextureLocation(animatable));
	}

	@Override
	public void preRender(PoseStack poseStack, BarrierarmorItem animatable, BakedGeoModel model, MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, int colour) {
		// The base setup runs first, so the visibility changes below are applied on top of it.
		super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, colour);
		// Each lookup returns an Optional, and orElse(null) turns a bone missing from the model
		// into null; all lookups are repeated on every render.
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
		// A non-player wearer skips every visibility change, so these bones keep whatever
		// visibility the last player render left on the shared model.
		if (this.currentEntity instanceof Player player) {
			// Both values are doubles, looked up for this specific player on each render.
			double armor = IndependentPlayerVariablesBroadcastPacket.getPlayerArmor(player);
			double eyesValue = IndependentPlayerVariablesBroadcastPacket.getPlayerEyes(player);

			// Every mode-controlled bone is hidden first, so a bone a mode does not mention stays
			// hidden; since the checks below use exact equality, an armor value other than 0, 1 or
			// 2, such as 1.5 or 3, leaves all eighteen of these bones hidden.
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

			// 0 = основные линии, слои брони и глаза
			if (armor == 0.0) {
				// In mode 0 greyeyes, the five _l lines and pijian stay hidden from the reset; the
				// false calls here only repeat it.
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

			// 1 = только глаза и серые глаза, без линий и слоёв брони
			if (armor == 1.0) {
				// The false calls repeat the reset, so in mode 1 eyes and greyeyes are the only
				// bones of this group left visible.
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

			// 2 = глаза, линии _l, слои брони и pijian
			if (armor == 2.0) {
				// Unlike mode 0, mode 2 also shows greyeyes, and it is the only mode that shows
				// pijian.
				setBoneVisible(eyes, true);
				setBoneVisible(greyeyes, true);
				setBoneVisible(bodyline_l, true); // линии _l
				setBoneVisible(leftarmline_l, true);
				setBoneVisible(rightarmline_l, true);
				setBoneVisible(leftlegline_l, true);
				setBoneVisible(rightlegline_l, true);
				setBoneVisible(bodyarmor, true); // слои брони
				setBoneVisible(leftarmarmor, true);
				setBoneVisible(rightarmarmor, true);
				setBoneVisible(leftlegarmor, true);
				setBoneVisible(rightlegarmor, true);
				setBoneVisible(pijian, true);
				setBoneVisible(bodyline, false);        // основные линии скрыты
				setBoneVisible(leftarmline, false);
				setBoneVisible(rightarmline, false);
				setBoneVisible(leftlegline, false);
				setBoneVisible(rightlegline, false);
			}

			// сначала скрываем все глаза-индикаторы
			setBoneVisible(righteyes1, false);
			// The eye indicators are reset and set whatever the armor mode, including modes that
			// match no branch above.
			setBoneVisible(lefteyes1, false);
			setBoneVisible(righteyes2, false);
			setBoneVisible(lefteyes2, false);
			setBoneVisible(righteyes3, false);
			setBoneVisible(lefteyes3, false);
			setBoneVisible(righteyes4, false);
			setBoneVisible(lefteyes4, false);

			// 1 = показана первая пара глаз
			if (eyesValue >= 1.0) {
				// The thresholds are cumulative, so each one adds a pair: an eyesValue of 2.7
				// passes the first two checks and shows pairs 1 and 2, while 0 or a negative value
				// shows none.
				setBoneVisible(righteyes1, true);
				setBoneVisible(lefteyes1, true);
			}

			// 2 = показаны первая и вторая пары глаз
			if (eyesValue >= 2.0) {
				setBoneVisible(righteyes2, true);
				setBoneVisible(lefteyes2, true);
			}

			// 3 = показаны первая, вторая и третья пары глаз
			if (eyesValue >= 3.0) {
				setBoneVisible(righteyes3, true);
				setBoneVisible(lefteyes3, true);
			}

			// 4 = показаны все четыре пары глаз
			if (eyesValue >= 4.0) {
				// Any value of 4 or more shows exactly these four pairs, since there is no higher
				// threshold.
				setBoneVisible(righteyes4, true);
				setBoneVisible(lefteyes4, true);
			}
		}
	}
}
