/*
 * Draws the balls held in the gun at its model's ball bones. GeckoLib calls renderForBone once per
 * bone. Only the bones named ball1, ball2 and ball3 are used, and they map to slots 0, 1 and 2.
 * For each of those bones, the gun stack currently being rendered is read from the item renderer,
 * the ball in that slot is fetched through CataGunInventory, and vanilla's item renderer draws it
 * at the bone's pivot.
 */
package net.mcreator.kamenriderzzz.skills.cata.catagun;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.mcreator.kamenriderzzz.item.CATAGUNItem;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoItemRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;
import software.bernie.geckolib.util.RenderUtil;

/**
 * Renders the balls stored in the CATA GUN's inventory at the
 * ball1/ball2/ball3 bones of its GeckoLib model, scaled down.
 */
public final class CataGunBallRenderLayer extends GeoRenderLayer<CATAGUNItem> {

    /**
     * Uniform scale for each drawn ball; an item model one unit wide comes out 0.35 units wide at
     * the bone.
     */
    private static final float DISPLAY_SCALE = 0.35f;

    public CataGunBallRenderLayer(GeoItemRenderer<CATAGUNItem> renderer) {
        super(renderer);
    }

    @Override
    public void renderForBone(PoseStack poseStack,
                              CATAGUNItem animatable,
                              GeoBone bone,
                              RenderType renderType,
                              MultiBufferSource bufferSource,
                              VertexConsumer buffer,
                              float partialTick,
                              int packedLight,
                              int packedOverlay) {
        // Any other bone name gives -1, so the method returns without drawing anything for that
        // bone.
        int slot = switch (bone.getName()) {
            case "ball1" -> 0;
            case "ball2" -> 1;
            case "ball3" -> 2;
            default -> -1;
        };

        if (slot < 0) return;

        // The cast is needed because getCurrentItemStack is defined on GeoItemRenderer, and it
        // yields the specific gun stack drawn this frame.
        GeoItemRenderer<CATAGUNItem> renderer =
                (GeoItemRenderer<CATAGUNItem>) getRenderer();

        ItemStack gunStack = renderer.getCurrentItemStack();

        ItemStack ballStack = CataGunInventory.getBall(gunStack, slot);
        // An empty slot leaves its bone bare.
        if (ballStack.isEmpty()) return;

        // The push and pop keep this bone's translate and scale from leaking into the poses of
        // later bones.
        poseStack.pushPose();

        RenderUtil.translateToPivotPoint(poseStack, bone);
        poseStack.scale(DISPLAY_SCALE, DISPLAY_SCALE, DISPLAY_SCALE);

        Minecraft mc = Minecraft.getInstance();

        // FIXED display context; the slot index is passed as the seed argument.
        mc.getItemRenderer().renderStatic(
                ballStack,
                ItemDisplayContext.FIXED,
                packedLight,
                packedOverlay,
                poseStack,
                bufferSource,
                mc.level,
                slot
        );

        poseStack.popPose();
    }
}
