/*
 * A GeckoLib render layer that repeats the purple growth ghost for armour models. It draws
 * something only when its renderer implements ColorFlameGeoArmorRendererAccess, supplies the
 * entity being rendered, and WonderBigClient reports a live ghost state for that entity. The
 * armour's baked model is then drawn again, full-bright and translucent, in the shared purple with
 * the ghost's alpha.
 */
package net.mcreator.kamenriderzzz.skills.wonder.wonderbig;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.kamenriderzzz.client.renderer.colorflame.ColorFlameGeoArmorRendererAccess;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoArmorRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/**
 * 为 GeoArmor 盔甲补画巨大化时的紫色残影层。
 */
public final class WonderBigGeoArmorLayer<T extends Item & GeoItem> extends GeoRenderLayer<T> {
private static final ResourceLocation WHITE_TEXTURE = ResourceLocation.withDefaultNamespace("textures/misc/white.png");
private static final int PURPLE = 0x00B020F0;

public WonderBigGeoArmorLayer(GeoArmorRenderer<T> renderer) {
super(renderer);
}

@Override
public void render(PoseStack poseStack, T animatable, BakedGeoModel bakedModel, RenderType renderType,
MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
Entity entity = currentEntity();
if (entity == null)
return;
WonderBigClient.GhostRenderState ghost = WonderBigClient.ghostRenderState(entity.getId(), partialTick);
if (ghost == null)
return;
// 身体层已经应用了 bodyScale，这里只补足额外残影比例，避免盔甲再次被乘到错误大小。
float relativeScale = ghost.scale() / ghost.bodyScale();
RenderType purpleType = RenderType.entityTranslucentEmissive(WHITE_TEXTURE);
poseStack.pushPose();
poseStack.scale(relativeScale, relativeScale, relativeScale);
// The same baked model is reused, drawn into the emissive white-texture buffer with the ARGB tint
// carried by the packed colour.
getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable, purpleType, bufferSource.getBuffer(purpleType),
partialTick, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, ghost.alpha() << 24 | PURPLE);
poseStack.popPose();
}

private Entity currentEntity() {
// Any other renderer yields null, and render then skips drawing.
return getRenderer() instanceof ColorFlameGeoArmorRendererAccess access ? access.kamenriderzzz$getCurrentEntity() : null;
}
}
