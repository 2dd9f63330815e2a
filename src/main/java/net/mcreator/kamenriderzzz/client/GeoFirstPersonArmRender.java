/*
 * Replaces the vanilla first-person arm with the GeckoLib model of the worn chest armour. This
 * applies when the local player wears a chest item that is a GeoItem whose description ID contains
 * the mod id. The handler cancels the arm event and runs the armour renderer's stages by hand,
 * hiding every bone except the arm being drawn. It records each bone's original visibility and
 * restores it afterwards. While the render layers run, a thread-local context lets
 * reapplyArmOnlyVisibility hide the same bones again. A missing renderer, a missing render type or
 * any thrown error un-cancels the event, so the vanilla arm is drawn instead.
 */
package net.mcreator.kamenriderzzz.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.kamenriderzzz.skills.midnight.midnighttele.MidnightTelePlayerFade;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderArmEvent;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public class GeoFirstPersonArmRender {
    /**
     * Set only around applyRenderLayers and removed in a finally block, so calls to
     * reapplyArmOnlyVisibility at any other time do nothing.
     */
    private static final ThreadLocal<ArmRenderContext> ACTIVE_ARM_RENDER = new ThreadLocal<>();

    @SubscribeEvent
    public static void onRenderArm(RenderArmEvent event) {
        Minecraft mc = Minecraft.getInstance();
        AbstractClientPlayer player = event.getPlayer();

        // Matches by UUID, so only the local player's own arm is replaced.
        if (mc.player == null || !mc.player.getUUID().equals(player.getUUID()))
            return;

        if (!mc.options.getCameraType().isFirstPerson())
            return;

        ItemStack chestArmor = player.getItemBySlot(EquipmentSlot.CHEST);

        if (!(chestArmor.getItem() instanceof GeoItem geoItem))
            return;

        // Limits the replacement to items whose description ID contains the mod id string.
        if (!chestArmor.getItem().getDescriptionId().contains("kamen_rider_zzz"))
            return;

        event.setCanceled(true);

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource bufferSource = MidnightTelePlayerFade.wrap(player, event.getMultiBufferSource());
        HumanoidArm renderArm = event.getArm();
        int packedLight = event.getPackedLight();

        EntityRenderDispatcher dispatcher = mc.getEntityRenderDispatcher();
        EntityRenderer<?> renderer = dispatcher.getRenderer(player);

        if (!(renderer instanceof PlayerRenderer playerRenderer))
            return;

        PlayerModel<AbstractClientPlayer> playerModel = playerRenderer.getModel();
        // Starts as an empty list, so the finally block can restore visibility safely even when
        // setupArmBones never runs.
        List<BoneHiddenState> hiddenStates = new ArrayList<>();
        GeoArmorRenderer geoArmorRenderer = null;

        // Pushed before the try block and popped in finally, so the pose stack stays balanced on
        // every exit, including the early returns.
        poseStack.pushPose();

        try {
            geoArmorRenderer = (GeoArmorRenderer) GeoRenderProvider.of(chestArmor)
                .getGeoArmorRenderer(player, chestArmor, EquipmentSlot.CHEST, playerModel);

            if (geoArmorRenderer == null) {
                event.setCanceled(false);
                return;
            }

            GeoModel geoModel = geoArmorRenderer.getGeoModel();
            BakedGeoModel bakedModel = geoModel.getBakedModel(geoModel.getModelResource(geoItem));
            float partialTick = mc.getTimer().getGameTimeDeltaTicks();

            // Cleared before prepForRender copies state from the player model, so the armour is
            // posed as an adult model.
            playerModel.young = false;

            // The four trailing zeros pass zero limb swing and head angles into the render
            // preparation.
            geoArmorRenderer.prepForRender(player, chestArmor, EquipmentSlot.CHEST, playerModel,
                bufferSource, partialTick, 0.0f, 0.0f, 0.0f, 0.0f);

            RenderType renderType = geoArmorRenderer.getRenderType(geoItem,
                geoArmorRenderer.getTextureLocation(geoItem), bufferSource, partialTick);

            if (renderType == null) {
                event.setCanceled(false);
                return;
            }

            VertexConsumer buffer = bufferSource.getBuffer(renderType);

            geoArmorRenderer.preRender(poseStack, geoItem, bakedModel, bufferSource, buffer,
                false, partialTick, packedLight, OverlayTexture.NO_OVERLAY, -1);

            // The bones are hidden after preRender and before actuallyRender, so only the chosen
            // arm is drawn; the returned list holds their original visibility for the finally
            // block.
            hiddenStates = setupArmBones(geoArmorRenderer, geoModel, renderArm);

            geoArmorRenderer.preApplyRenderLayers(poseStack, geoItem, bakedModel, renderType,
                bufferSource, buffer, partialTick, packedLight, OverlayTexture.NO_OVERLAY);

            geoArmorRenderer.actuallyRender(poseStack, geoItem, bakedModel, renderType,
                bufferSource, buffer, false, partialTick, packedLight, OverlayTexture.NO_OVERLAY, -1);

            // The context lives only while the layers run, so layer code that resets bone
            // visibility can call reapplyArmOnlyVisibility to hide them again.
            ACTIVE_ARM_RENDER.set(new ArmRenderContext(geoArmorRenderer, geoModel, renderArm));
            try {
                geoArmorRenderer.applyRenderLayers(poseStack, geoItem, bakedModel, renderType,
                    bufferSource, buffer, partialTick, packedLight, OverlayTexture.NO_OVERLAY);
            } finally {
                ACTIVE_ARM_RENDER.remove();
            }

            geoArmorRenderer.postRender(poseStack, geoItem, bakedModel, bufferSource, buffer,
                false, partialTick, packedLight, OverlayTexture.NO_OVERLAY, -1);

            geoArmorRenderer.renderFinal(poseStack, geoItem, bakedModel, bufferSource, buffer,
                partialTick, packedLight, OverlayTexture.NO_OVERLAY, -1);

        } catch (Throwable e) {
            event.setCanceled(false);
            return;
        } finally {
            restoreHiddenStates(hiddenStates);
            if (geoArmorRenderer != null)
                geoArmorRenderer.doPostRenderCleanup();
            poseStack.popPose();
        }
    }

    private static List<BoneHiddenState> setupArmBones(GeoArmorRenderer render, GeoModel model, HumanoidArm renderArm) {
        List<BoneHiddenState> hiddenStates = new ArrayList<>();
        applyArmBones(render, model, renderArm, hiddenStates);
        return hiddenStates;
    }

    /**
     * Acts only when the caller's renderer is the same instance that is rendering right now. A
     * null list is passed so nothing is recorded again, because recording at this point would save
     * the already-hidden values over the originals.
     */
    public static void reapplyArmOnlyVisibility(GeoArmorRenderer<?> renderer) {
        ArmRenderContext context = ACTIVE_ARM_RENDER.get();
        if (context == null || context.renderer() != renderer)
            return;

        applyArmBones(renderer, context.model(), context.arm(), null);
    }

    /**
     * Hides the head, body, leg and boot bones, then shows only the requested arm with its
     * rotation and position reset to zero. Any exception is swallowed, and whatever was hidden
     * before it stays recorded for restoring.
     */
    private static void applyArmBones(GeoArmorRenderer render, GeoModel model, HumanoidArm renderArm,
            List<BoneHiddenState> hiddenStates) {
        try {
            setBoneHidden(hiddenStates, render.getHeadBone(model), true);
            setBoneHidden(hiddenStates, render.getBodyBone(model), true);
            setBoneHidden(hiddenStates, render.getRightLegBone(model), true);
            setBoneHidden(hiddenStates, render.getLeftLegBone(model), true);
            setBoneHidden(hiddenStates, render.getRightBootBone(model), true);
            setBoneHidden(hiddenStates, render.getLeftBootBone(model), true);

            GeoBone rightArm = render.getRightArmBone(model);
            GeoBone leftArm = render.getLeftArmBone(model);

            if (rightArm != null) {
                // For example, renderArm RIGHT leaves the right arm visible (hidden false) and
                // hides the left.
                setBoneHidden(hiddenStates, rightArm, renderArm != HumanoidArm.RIGHT);
                rightArm.updateRotation(0.0f, 0.0f, 0.0f);
                rightArm.updatePosition(0.0f, 0.0f, 0.0f);
            }

            if (leftArm != null) {
                setBoneHidden(hiddenStates, leftArm, renderArm != HumanoidArm.LEFT);
                leftArm.updateRotation(0.0f, 0.0f, 0.0f);
                leftArm.updatePosition(0.0f, 0.0f, 0.0f);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Null bones are skipped, and when a list is given the bone's visibility is recorded before it
     * is changed.
     */
    private static void setBoneHidden(List<BoneHiddenState> hiddenStates, GeoBone bone, boolean hidden) {
        if (bone == null)
            return;
        if (hiddenStates != null)
            hiddenStates.add(new BoneHiddenState(bone, bone.isHidden()));
        bone.setHidden(hidden);
    }

    /**
     * Restores in reverse order, so if the same bone was recorded twice, its first recorded value,
     * the true original, is applied last.
     */
    private static void restoreHiddenStates(List<BoneHiddenState> hiddenStates) {
        for (int i = hiddenStates.size() - 1; i >= 0; i--)
            hiddenStates.get(i).restore();
    }

    private record ArmRenderContext(GeoArmorRenderer<?> renderer, GeoModel model, HumanoidArm arm) {
    }

    private record BoneHiddenState(GeoBone bone, boolean hidden) {
        private void restore() {
            bone.setHidden(hidden);
        }
    }
}
