// Stand-in for Minecraft's EntityRenderDispatcher: not its code. Draws nothing.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
	/** As the player and living renderers do: RenderPlayerEvent around a client player (the server copies of other players
	 * the stand-in client shows are drawn as living entities), RenderLivingEvent around a living entity; a cancelled Pre skips the draw. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public <E extends Entity> void render(E entity, double x, double y, double z, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
		net.neoforged.bus.api.IEventBus bus = net.neoforged.neoforge.common.NeoForge.EVENT_BUS;
		if (entity instanceof net.minecraft.client.player.AbstractClientPlayer player && bus.post(new net.neoforged.neoforge.client.event.RenderPlayerEvent.Pre(player, partialTick, poseStack, buffer)).isCanceled())
			return;
		if (entity instanceof net.minecraft.world.entity.LivingEntity living && !bus.post(new net.neoforged.neoforge.client.event.RenderLivingEvent.Pre(living, poseStack, partialTick)).isCanceled())
			bus.post(new net.neoforged.neoforge.client.event.RenderLivingEvent.Post(living, poseStack, partialTick));
		if (entity instanceof net.minecraft.client.player.AbstractClientPlayer player)
			bus.post(new net.neoforged.neoforge.client.event.RenderPlayerEvent.Post(player, partialTick, poseStack, buffer));
	}

	private static void renderHitbox(com.mojang.blaze3d.vertex.PoseStack poseStack, com.mojang.blaze3d.vertex.VertexConsumer consumer, Entity entity, float partialTick, float red, float green, float blue) {
	}

	private boolean renderShadow = true;
	private boolean renderHitBoxes;

	public void setRenderShadow(boolean renderShadow) {
		this.renderShadow = renderShadow;
	}

	public boolean shouldRenderHitBoxes() {
		return renderHitBoxes;
	}

	public void setRenderHitBoxes(boolean renderHitBoxes) {
		this.renderHitBoxes = renderHitBoxes;
	}

	/** Full brightness: the stand-in world has no light map. */
	public <E extends Entity> int getPackedLightCoords(E entity, float partialTick) {
		return 15728880;
	}

	/** Renderer that draws nothing, for every entity. */
	private static final EntityRenderer<Entity> NOTHING = new EntityRenderer<>(new EntityRendererProvider.Context()) {
		@Override
		public net.minecraft.resources.ResourceLocation getTextureLocation(Entity entity) {
			return null;
		}
	};

	@SuppressWarnings("unchecked")
	public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
		return (EntityRenderer<? super T>) NOTHING;
	}

	public void prepare(net.minecraft.world.level.Level level, net.minecraft.client.Camera camera, Entity crosshairPickEntity) {
	}

	public <E extends Entity> boolean shouldRender(E entity, net.minecraft.client.renderer.culling.Frustum frustum, double camX, double camY, double camZ) {
		// Always true, unlike Minecraft, which asks the entity's renderer whether it is in the
		// frustum.
		return true;
	}
}
