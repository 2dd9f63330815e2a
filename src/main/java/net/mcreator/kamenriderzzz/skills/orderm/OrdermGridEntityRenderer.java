/*
 * Attaches grid layers to LivingEntityRenderer-based renderers while client render layers are
 * added. Player skin renderers are handled first; all other living renderers come from the entity
 * type registry. Each GridLayer redraws the parent model with the grid texture in an eyes render
 * type while OrdermGridRenderState reports a full-grid mode for the entity. Sheep and slimes also
 * get layers for their fur and outer-shell models, because those are separate models that the
 * parent-model pass does not draw.
 */
package net.mcreator.kamenriderzzz.skills.orderm;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.SheepFurModel;
import net.minecraft.client.model.SheepModel;
import net.minecraft.client.model.SlimeModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.monster.Slime;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class OrdermGridEntityRenderer {
	private static final ResourceLocation GRID_TEXTURE =
			ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "textures/effect/orderm_tech_grid.png");
	private static final int FULL_BRIGHT = 15728880;
	private static final int GRID_COLOR = 0xD0FFFFFF;

	private OrdermGridEntityRenderer() {
	}

	@SubscribeEvent
	public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
		// Each player model variant has its own renderer, so each one gets its own layer; a
		// variant with no renderer is skipped.
		for (PlayerSkin.Model skin : event.getSkins()) {
			PlayerRenderer renderer = event.getSkin(skin);
			if (renderer != null)
				addLayer(renderer);
		}

		for (EntityType<?> entityType : BuiltInRegistries.ENTITY_TYPE) {
			EntityRenderer<?> renderer = event.getRenderer(entityType);
			// PlayerRenderer is excluded here so that a player renderer reached through the
			// registry does not get a second GridLayer beyond the one from the skin loop.
			if (renderer instanceof LivingEntityRenderer<?, ?> livingRenderer && !(renderer instanceof PlayerRenderer))
				addLayer((LivingEntityRenderer) livingRenderer);
		}

		// This runs after the generic pass, so the sheep and slime renderers hold a GridLayer plus
		// their extra layer, added in that order.
		addVanillaExtraLayers(event);
	}

	private static void addLayer(LivingEntityRenderer renderer) {
		renderer.addLayer(new GridLayer<>(renderer));
	}

	private static void addVanillaExtraLayers(EntityRenderersEvent.AddLayers event) {
		EntityModelSet models = event.getEntityModels();
		EntityRenderer<Sheep> sheepRenderer = event.getRenderer(EntityType.SHEEP);
		// The instanceof test limits the unchecked cast in addSheepFurLayer to living renderers;
		// any other renderer registered for sheep is left without the fur layer.
		if (sheepRenderer instanceof LivingEntityRenderer)
			addSheepFurLayer(sheepRenderer, models);

		EntityRenderer<Slime> slimeRenderer = event.getRenderer(EntityType.SLIME);
		if (slimeRenderer instanceof LivingEntityRenderer)
			addSlimeOuterLayer(slimeRenderer, models);
	}

	private static void addSheepFurLayer(EntityRenderer<Sheep> renderer, EntityModelSet models) {
		LivingEntityRenderer<Sheep, SheepModel<Sheep>> livingRenderer = (LivingEntityRenderer<Sheep, SheepModel<Sheep>>) renderer;
		livingRenderer.addLayer(new SheepFurGridLayer(livingRenderer, models));
	}

	private static void addSlimeOuterLayer(EntityRenderer<Slime> renderer, EntityModelSet models) {
		LivingEntityRenderer<Slime, SlimeModel<Slime>> livingRenderer = (LivingEntityRenderer<Slime, SlimeModel<Slime>>) renderer;
		livingRenderer.addLayer(new SlimeOuterGridLayer(livingRenderer, models));
	}

	/**
	 * Draws the parent model as the renderer has already posed it, so this layer needs no
	 * animation setup of its own.
	 */
	private static final class GridLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {
		private GridLayer(RenderLayerParent<T, M> parent) {
			super(parent);
		}

		@Override
		public void render(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, T entity,
				float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw,
				float headPitch) {
			if (!entity.isAlive() || !OrdermGridRenderState.hasFullGrid(entity.getId()))
				return;
			RenderType type = RenderType.eyes(OrdermGridEntityRenderer.GRID_TEXTURE);
			VertexConsumer consumer = bufferSource.getBuffer(type);
			getParentModel().renderToBuffer(poseStack, consumer, FULL_BRIGHT, OverlayTexture.NO_OVERLAY, GRID_COLOR);
		}
	}

	private static final class SheepFurGridLayer extends RenderLayer<Sheep, SheepModel<Sheep>> {
		private final SheepFurModel<Sheep> model;

		private SheepFurGridLayer(RenderLayerParent<Sheep, SheepModel<Sheep>> parent, EntityModelSet models) {
			super(parent);
			// The fur model is baked once, when the layer is built, and reused every frame.
			this.model = new SheepFurModel<>(models.bakeLayer(ModelLayers.SHEEP_FUR));
		}

		@Override
		public void render(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, Sheep sheep,
				float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw,
				float headPitch) {
			// A sheared sheep has no fur to cover, so this layer skips it, while the body grid
			// from GridLayer still applies.
			if (!sheep.isAlive() || sheep.isSheared() || !OrdermGridRenderState.hasFullGrid(sheep.getId()))
				return;

			// Copying from the parent model, then prepareMobModel, then setupAnim, poses the fur
			// exactly like the body. Without these steps the fur grid would stay in the model's
			// default pose.
			getParentModel().copyPropertiesTo(this.model);
			this.model.prepareMobModel(sheep, limbSwing, limbSwingAmount, partialTick);
			this.model.setupAnim(sheep, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
			VertexConsumer consumer = bufferSource.getBuffer(RenderType.eyes(OrdermGridEntityRenderer.GRID_TEXTURE));
			this.model.renderToBuffer(poseStack, consumer, FULL_BRIGHT, OverlayTexture.NO_OVERLAY, GRID_COLOR);
		}
	}

	/**
	 * Mirrors the sheep layer for the slime's translucent outer shell, which is a separate model
	 * from the slime's body.
	 */
	private static final class SlimeOuterGridLayer extends RenderLayer<Slime, SlimeModel<Slime>> {
		private final SlimeModel<Slime> model;

		private SlimeOuterGridLayer(RenderLayerParent<Slime, SlimeModel<Slime>> parent, EntityModelSet models) {
			super(parent);
			this.model = new SlimeModel<>(models.bakeLayer(ModelLayers.SLIME_OUTER));
		}

		@Override
		public void render(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, Slime slime,
				float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw,
				float headPitch) {
			if (!slime.isAlive() || !OrdermGridRenderState.hasFullGrid(slime.getId()))
				return;

			// Same order as the fur layer, so the outer shell moves with the slime's squish
			// animation.
			getParentModel().copyPropertiesTo(this.model);
			this.model.prepareMobModel(slime, limbSwing, limbSwingAmount, partialTick);
			this.model.setupAnim(slime, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
			VertexConsumer consumer = bufferSource.getBuffer(RenderType.eyes(OrdermGridEntityRenderer.GRID_TEXTURE));
			this.model.renderToBuffer(poseStack, consumer, FULL_BRIGHT, OverlayTexture.NO_OVERLAY, GRID_COLOR);
		}
	}
}
