/*
 * Draws the Realize armor as a GeckoLib armor model with a texture blend layer, and reads the
 * wearing player's synced variables on every frame. getRenderType switches to a baked gray texture
 * while the gray reveal amount is in [0, 1). preRender hides all eight eye bones, then shows them
 * pair by pair as the player's eye count rises. Both depend on currentEntity being a Player; any
 * other wearer gets the plain texture and no eyes.
 */
package net.mcreator.kamenriderzzz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.kamenriderzzz.item.RealizearmorItem;
import net.mcreator.kamenriderzzz.item.layer.realizearmor.RealizeArmorAnimatedTextures;
import net.mcreator.kamenriderzzz.item.layer.realizearmor.RealizeArmorGrayState;
import net.mcreator.kamenriderzzz.item.layer.realizearmor.RealizeArmorTextureBlendLayer;
import net.mcreator.kamenriderzzz.item.model.RealizearmorModel;
import net.mcreator.kamenriderzzz.network.IndependentPlayerVariablesBroadcastPacket;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class RealizearmorArmorRenderer extends GeoArmorRenderer<RealizearmorItem> {
	public RealizearmorArmorRenderer() {
		super(new RealizearmorModel());
		// The layer is registered once in the constructor, so every render of this armor also runs
		// the blend layer.
		this.addRenderLayer(new RealizeArmorTextureBlendLayer(this));

		// Each armor-part field gets a parentless bone that carries the armor bone name the model
		// is expected to use.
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
	public RenderType getRenderType(RealizearmorItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		if (this.currentEntity instanceof Player player) {
			float reveal = RealizeArmorGrayState.revealAmount(player, partialTick);
			// Only a reveal from 0 up to but not including 1 picks the gray texture. For example,
			// 0.4 selects the gray texture baked for 0.4, while 1.0 or a negative value falls
			// through to the normal texture.
			if (reveal >= 0.0F && reveal < 1.0F)
				return RenderType.entityTranslucent(RealizeArmorAnimatedTextures.bakedGrayTexture(reveal));
		}
		// The texture argument is ignored; the item's own texture location is always used, in
		// translucent mode.
		return RenderType.entityTranslucent(getTextureLocation(animatable));
	}

	@Override
	public void preRender(PoseStack poseStack, RealizearmorItem animatable, BakedGeoModel model, MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, int colour) {
		super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, colour);
		GeoBone righteyes1 = this.getGeoModel().getBone("righteye1").orElse(null); // 右蓝眼
		GeoBone lefteyes1 = this.getGeoModel().getBone("lefteye1").orElse(null); // 左蓝眼

		GeoBone righteyes2 = this.getGeoModel().getBone("righteye2").orElse(null); // 右蓝眼2
		GeoBone lefteyes2 = this.getGeoModel().getBone("lefteye2").orElse(null); // 左蓝眼2

		GeoBone righteyes3 = this.getGeoModel().getBone("righteye3").orElse(null); // 右蓝眼3
		GeoBone lefteyes3 = this.getGeoModel().getBone("lefteye3").orElse(null); // 左蓝眼3

		GeoBone righteyes4 = this.getGeoModel().getBone("righteye4").orElse(null); // 右蓝眼4
		GeoBone lefteyes4 = this.getGeoModel().getBone("lefteye4").orElse(null); // 左蓝眼4

		// Visibility stays on the bones between frames, so every pair is hidden first and only the
		// pairs the current count earns are shown again. A bone missing from the model comes back
		// as null, and setBoneVisible skips it.
		setBoneVisible(righteyes1, false);
		setBoneVisible(lefteyes1, false);
		setBoneVisible(righteyes2, false);
		setBoneVisible(lefteyes2, false);
		setBoneVisible(righteyes3, false);
		setBoneVisible(lefteyes3, false);
		setBoneVisible(righteyes4, false);
		setBoneVisible(lefteyes4, false);

		if (this.currentEntity instanceof Player player) {
			double eyes = IndependentPlayerVariablesBroadcastPacket.getPlayerEyes(player);
			// The thresholds are cumulative: an eye count of 2.5 shows pairs 1 and 2, 4 or more
			// shows all four, and anything below 1 shows none.
			if (eyes >= 1.0) {
				setBoneVisible(righteyes1, true);
				setBoneVisible(lefteyes1, true);
			}
			if (eyes >= 2.0) {
				setBoneVisible(righteyes2, true);
				setBoneVisible(lefteyes2, true);
			}
			if (eyes >= 3.0) {
				setBoneVisible(righteyes3, true);
				setBoneVisible(lefteyes3, true);
			}
			if (eyes >= 4.0) {
				setBoneVisible(righteyes4, true);
				setBoneVisible(lefteyes4, true);
			}
		}
	}
}
