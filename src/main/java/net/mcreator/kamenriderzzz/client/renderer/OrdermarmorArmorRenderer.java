/*
 * Renders the Orderm armor with GeckoLib and toggles two sets of line bones according to the
 * wearer's armor value. The constructor sets the model and the slot bone fields, then adds
 * Ordermarmorlayer, and getRenderType draws the texture as translucent. preRender runs the
 * superclass step first and then looks up six line bones. For a player wearer it hides all six
 * before showing the set that matches the state.
 */
package net.mcreator.kamenriderzzz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.kamenriderzzz.item.OrdermarmorItem;
import net.mcreator.kamenriderzzz.item.layer.Ordermarmorlayer;
import net.mcreator.kamenriderzzz.item.model.OrdermarmorModel;
import net.mcreator.kamenriderzzz.network.IndependentPlayerVariablesBroadcastPacket;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class OrdermarmorArmorRenderer extends GeoArmorRenderer<OrdermarmorItem> {
	public OrdermarmorArmorRenderer() {
		super(new OrdermarmorModel());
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
		this.addRenderLayer(new Ordermarmorlayer(this));
	}

	@Override
	public RenderType getRenderType(OrdermarmorItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// The texture argument is ignored and the texture is looked up again from the item.
		return RenderType.entityTranslucent(getTextureLocation(animatable));
	}
	@Override
	public void preRender(PoseStack poseStack, OrdermarmorItem animatable, BakedGeoModel model, MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, int colour) {
		super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, colour);

		 // These bones are looked up from the renderer's own model rather than from the baked
		 // model argument. A name that is missing from the model gives null.
		 GeoBone bodyline = this.getGeoModel().getBone("bodyline").orElse(null);
		 GeoBone rightarmline = this.getGeoModel().getBone("rightarmline").orElse(null);
		 GeoBone leftarmline = this.getGeoModel().getBone("leftarmline").orElse(null);
		 GeoBone bodylightline = this.getGeoModel().getBone("bodylightline").orElse(null);
		 GeoBone leftarmlightline = this.getGeoModel().getBone("leftarmlightline").orElse(null);
		 GeoBone rightarmlightline = this.getGeoModel().getBone("rightarmlightline").orElse(null);


		// A wearer that is not a player leaves the lines as they were last set.
		if (this.currentEntity instanceof Player player) {
			double armor = IndependentPlayerVariablesBroadcastPacket.getPlayerArmor(player);

			// Reset: any armor value other than 0 or 4, for example 2, leaves all six line bones
			// hidden.
			setBoneVisible(bodyline, false);
			setBoneVisible(rightarmline, false);
			setBoneVisible(leftarmline, false);
			setBoneVisible(bodylightline, false);
			setBoneVisible(leftarmlightline, false);
			setBoneVisible(rightarmlightline, false);

			// State 0 shows the three plain lines and keeps the three light lines hidden.
			if (armor == 0) {
				setBoneVisible(bodyline, true);
				setBoneVisible(rightarmline, true);
				setBoneVisible(leftarmline, true);
				setBoneVisible(bodylightline, false);
				setBoneVisible(leftarmlightline, false);
				setBoneVisible(rightarmlightline, false);
			}

			// State 4 swaps the two sets, turning the light lines on and the plain lines off.
			// These are exact comparisons on a double, so 4.0 matches but 3.9 does not.
			if (armor == 4) {
				setBoneVisible(bodyline, false);
				setBoneVisible(rightarmline, false);
				setBoneVisible(leftarmline, false);
				setBoneVisible(bodylightline, true);
				setBoneVisible(leftarmlightline, true);
				setBoneVisible(rightarmlightline, true);
			}
		}
	}
}
