/*
 * Renders the Midnight armor with GeckoLib and adds a second, glowing pass. Before each draw,
 * actuallyRender reads the wearer's armor state and shows or hides two colour groups of bones, and
 * each bone is limited to the chest or feet slot by its name. The anonymous layer then redraws the
 * same baked model with the eyes render type, choosing one of two emissive textures by the same
 * armor state. armorState treats any wearer that is not a player as state 0.
 */
package net.mcreator.kamenriderzzz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.kamenriderzzz.item.MidnightarmorItem;
import net.mcreator.kamenriderzzz.item.model.MidnightarmorModel;
import net.mcreator.kamenriderzzz.network.IndependentPlayerVariablesBroadcastPacket;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoArmorRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class MidnightarmorArmorRenderer extends GeoArmorRenderer<MidnightarmorItem> {

	/**
	 * This glow texture is used for state 0. EMISSIVE_R covers every other state, including 1 and
	 * 2.
	 */
	private static final ResourceLocation EMISSIVE_E = ResourceLocation.parse("kamen_rider_zzz:textures/item/noxmidnight_e.png");
	private static final ResourceLocation EMISSIVE_R = ResourceLocation.parse("kamen_rider_zzz:textures/item/noxmidnight_r.png");

	/**
	 * setGroups ties bone names that contain "leg" to the feet slot and all other names to the
	 * chest slot.
	 */
	private static final String[] BLUE = {"bodyblue", "rightarmblue", "leftarmblue", "leftlegblue", "rightlegblue"};
	private static final String[] WHITE = {"bodywhite", "rightarmwhite", "leftarmwhite", "leftlegwhite", "rightlegwhite"};

	public MidnightarmorArmorRenderer() {
		super(new MidnightarmorModel());

		this.head = new GeoBone(null, "armorHead", false, 0.0, false, false);
		this.body = new GeoBone(null, "armorBody", false, 0.0, false, false);
		this.rightArm = new GeoBone(null, "armorRightArm", false, 0.0, false, false);
		this.leftArm = new GeoBone(null, "armorLeftArm", false, 0.0, false, false);
		this.rightLeg = new GeoBone(null, "armorRightLeg", false, 0.0, false, false);
		this.leftLeg = new GeoBone(null, "armorLeftLeg", false, 0.0, false, false);
		this.rightBoot = new GeoBone(null, "armorRightBoot", false, 0.0, false, false);
		this.leftBoot = new GeoBone(null, "armorLeftBoot", false, 0.0, false, false);

		this.addRenderLayer(new GeoRenderLayer<MidnightarmorItem>(this) {
			@Override
			public void render(PoseStack poseStack, MidnightarmorItem animatable, BakedGeoModel bakedModel, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
				// Redraws the whole model with the eyes render type, a fixed light value, no
				// overlay and colour -1.
				RenderType emissive = RenderType.eyes(armorState() == 0 ? EMISSIVE_E : EMISSIVE_R);
				this.getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable, emissive, bufferSource.getBuffer(emissive), partialTick, 15728880, OverlayTexture.NO_OVERLAY, -1);
			}
		});
	}

	private double armorState() { return this.getCurrentEntity() instanceof Player player ? IndependentPlayerVariablesBroadcastPacket.getPlayerArmor(player) : 0; }

	@Override
	public void actuallyRender(PoseStack poseStack, MidnightarmorItem animatable, BakedGeoModel model, RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer, boolean reRender, float partialTick, int packedLight, int packedOverlay, int colour) {
		double armor = armorState();
		// Blue bones show in every state except 1. White bones show only when the state is neither
		// 1 nor 2. For example, state 2 shows blue and hides white, and state 0 shows both.
		setGroups(model, BLUE,  armor !=1);
		setGroups(model, WHITE, armor !=1 && armor !=2);
		super.actuallyRender(poseStack, animatable, model, renderType, bufferSource, buffer, reRender, partialTick, packedLight, packedOverlay, colour);
	}

	private void setGroups(BakedGeoModel model, String[] names, boolean visible) {
		for (String name : names) {
			// This is a plain substring test, so "leftlegblue" maps to FEET while "bodyblue" and
			// "rightarmwhite" map to CHEST. A bone is visible only when the group flag is set and
			// the renderer is drawing that exact slot.
			EquipmentSlot slot = name.contains("leg") ? EquipmentSlot.FEET : EquipmentSlot.CHEST;
			model.getBone(name).ifPresent(bone -> setBoneVisible(bone, visible && getCurrentSlot() == slot));
		}
	}

	@Override
	public RenderType getRenderType(MidnightarmorItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.entityTranslucent(getTextureLocation(animatable));
	}
}
