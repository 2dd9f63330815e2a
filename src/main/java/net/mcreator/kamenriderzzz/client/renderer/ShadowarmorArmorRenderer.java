/*
 * Draws the Shadow armor with GeckoLib in translucent mode, then adds a second pass of the same
 * baked model that uses an eyes render type. That pass asks getEmissiveTexture which texture to
 * use, reading the wearing player's synced armor state each frame. The base model and the extra
 * pass share currentEntity to find the wearer.
 */
package net.mcreator.kamenriderzzz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.kamenriderzzz.item.ShadowarmorItem;
import net.mcreator.kamenriderzzz.item.model.ShadowarmorModel;
import net.mcreator.kamenriderzzz.network.IndependentPlayerVariablesBroadcastPacket;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoArmorRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class ShadowarmorArmorRenderer extends GeoArmorRenderer<ShadowarmorItem> {
	/**
	 * Both texture locations are parsed once, and getEmissiveTexture picks one of them on each
	 * frame.
	 */
	private static final ResourceLocation NOX_R = ResourceLocation.parse("kamen_rider_zzz:textures/item/nox_r.png");
	private static final ResourceLocation NOX_E = ResourceLocation.parse("kamen_rider_zzz:textures/item/nox_e.png");

	public ShadowarmorArmorRenderer() {
		super(new ShadowarmorModel());

		this.head = new GeoBone(null, "armorHead", false, 0d, false, false);
		this.body = new GeoBone(null, "armorBody", false, 0d, false, false);
		this.rightArm = new GeoBone(null, "armorRightArm", false, 0d, false, false);
		this.leftArm = new GeoBone(null, "armorLeftArm", false, 0d, false, false);
		this.rightLeg = new GeoBone(null, "armorRightLeg", false, 0d, false, false);
		this.leftLeg = new GeoBone(null, "armorLeftLeg", false, 0d, false, false);
		this.rightBoot = new GeoBone(null, "armorRightBoot", false, 0d, false, false);
		this.leftBoot = new GeoBone(null, "armorLeftBoot", false, 0d, false, false);

		// Full-bright emissive overlay, texture chosen by the player's armor state
		this.addRenderLayer(new GeoRenderLayer<ShadowarmorItem>(this) {
			@Override
			public void render(PoseStack poseStack, ShadowarmorItem animatable, BakedGeoModel bakedModel, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
				RenderType emissive = RenderType.eyes(getEmissiveTexture());
				// A packed light of 0xF000F0 is the maximum block and sky light, the overlay is
				// disabled and the colour is opaque white. The pass therefore ignores world
				// lighting and the hurt overlay.
				getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable, emissive, bufferSource.getBuffer(emissive), partialTick, 0xF000F0, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
			}
		});
	}

	/**
	 * Returns NOX_E for any wearer that is not a Player and for every armor state other than
	 * exactly 1.0, for example 0, 2 or 1.5.
	 */
	private ResourceLocation getEmissiveTexture() {
		return this.currentEntity instanceof Player player && IndependentPlayerVariablesBroadcastPacket.getPlayerArmor(player) == 1.0 ? NOX_R : NOX_E;
	}

	@Override
	public RenderType getRenderType(ShadowarmorItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// The base pass always uses the item's own texture in translucent mode and ignores the
		// texture argument.
		return RenderType.entityTranslucent(getTextureLocation(animatable));
	}
}
