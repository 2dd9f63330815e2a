// Stand-in for GeckoLib's GeoArmorRenderer: not its code. Keeps the model and the entity, stack and slot being drawn; nothing is drawn.
package software.bernie.geckolib.renderer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;

@SuppressWarnings("rawtypes")
public class GeoArmorRenderer<T extends Item & GeoItem> extends net.minecraft.client.model.HumanoidModel implements GeoRenderer<T> {
	protected final java.util.List<software.bernie.geckolib.renderer.layer.GeoRenderLayer<T>> renderLayers = new java.util.ArrayList<>();
	/**
	 * Nothing in this stub assigns these, so they stay null and the visibility methods change no
	 * bone, while GeckoLib looks them up from the model before each render.
	 */
	protected GeoBone head, body, rightArm, leftArm, rightLeg, leftLeg, rightBoot, leftBoot;
	protected final GeoModel<T> model;
	protected Entity currentEntity;
	protected ItemStack currentStack = ItemStack.EMPTY;
	protected EquipmentSlot currentSlot;

	public GeoArmorRenderer(GeoModel<T> model) {
		this.model = model;
	}

	@Override
	public GeoModel<T> getGeoModel() {
		return model;
	}

	@Override
	public ResourceLocation getTextureLocation(T animatable) {
		return model.getTextureResource(animatable);
	}

	/** Draws the prepared piece: its render layers run against the level's buffers (nothing reaches a screen). */
	public void renderToBuffer(com.mojang.blaze3d.vertex.PoseStack poseStack, com.mojang.blaze3d.vertex.VertexConsumer buffer, int packedLight, int packedOverlay, int colour) {
		net.minecraft.client.renderer.MultiBufferSource bufferSource = new net.minecraft.client.renderer.MultiBufferSource.BufferSource();
		// This stub only passes the body bone to renderCubesOfBone, whose default here draws
		// nothing, and ignores the buffer given, while GeckoLib renders the whole prepared model.
		if (currentEntity != null)
			renderCubesOfBone(poseStack, body, bufferSource.getBuffer(net.minecraft.client.renderer.RenderType.translucent()), packedLight, packedOverlay, colour);
	}

	public GeoArmorRenderer<T> addRenderLayer(software.bernie.geckolib.renderer.layer.GeoRenderLayer<T> layer) {
		renderLayers.add(layer);
		return this;
	}

	/** A missing bone (null) is left alone. */
	public void setBoneVisible(GeoBone bone, boolean visible) {
		if (bone != null)
			bone.setHidden(!visible);
	}

	protected void setAllVisible(boolean visible) {
		for (GeoBone bone : new GeoBone[]{head, body, rightArm, leftArm, rightLeg, leftLeg, rightBoot, leftBoot})
			setBoneVisible(bone, visible);
	}

	/** Shows only the bones of the slot being drawn. */
	protected void applyBoneVisibilityBySlot(EquipmentSlot slot) {
		setAllVisible(false);
		switch (slot) {
			case HEAD -> setBoneVisible(head, true);
			case CHEST -> {
				setBoneVisible(body, true);
				setBoneVisible(rightArm, true);
				setBoneVisible(leftArm, true);
			}
			case LEGS -> {
				setBoneVisible(rightLeg, true);
				setBoneVisible(leftLeg, true);
			}
			case FEET -> {
				setBoneVisible(rightBoot, true);
				setBoneVisible(leftBoot, true);
			}
			default -> {
			}
		}
	}

	public Entity getCurrentEntity() {
		return currentEntity;
	}

	public ItemStack getCurrentStack() {
		return currentStack;
	}

	public EquipmentSlot getCurrentSlot() {
		return currentSlot;
	}

	/** Keeps the entity, stack and slot about to be drawn. */
	public void prepForRender(Entity entity, ItemStack stack, EquipmentSlot slot, net.minecraft.client.model.HumanoidModel<?> baseModel, net.minecraft.client.renderer.MultiBufferSource bufferSource,
			float partialTick, float limbSwing, float limbSwingAmount, float netHeadYaw, float headPitch) {
		// The base model and the limb and head values are dropped here, while GeckoLib's
		// prepForRender also keeps the base model and the item being drawn.
		currentEntity = entity;
		currentStack = stack;
		currentSlot = slot;
	}

	/** Forgets what was being drawn. */
	@Override
	public void doPostRenderCleanup() {
		currentEntity = null;
		currentStack = ItemStack.EMPTY;
		currentSlot = null;
	}

	public GeoBone getHeadBone(GeoModel<?> model) {
		return model.getBone("armorHead").orElse(null);
	}

	public GeoBone getBodyBone(GeoModel<?> model) {
		return model.getBone("armorBody").orElse(null);
	}

	public GeoBone getRightArmBone(GeoModel<?> model) {
		return model.getBone("armorRightArm").orElse(null);
	}

	public GeoBone getLeftArmBone(GeoModel<?> model) {
		return model.getBone("armorLeftArm").orElse(null);
	}

	public GeoBone getRightLegBone(GeoModel<?> model) {
		return model.getBone("armorRightLeg").orElse(null);
	}

	public GeoBone getLeftLegBone(GeoModel<?> model) {
		return model.getBone("armorLeftLeg").orElse(null);
	}

	public GeoBone getRightBootBone(GeoModel<?> model) {
		return model.getBone("armorRightBoot").orElse(null);
	}

	public GeoBone getLeftBootBone(GeoModel<?> model) {
		return model.getBone("armorLeftBoot").orElse(null);
	}
}
