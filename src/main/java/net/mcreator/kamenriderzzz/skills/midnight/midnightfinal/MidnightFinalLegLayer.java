/*
 * A render layer attached to every player skin renderer that draws nothing. It only records where
 * the owner's left foot is while the active scene is finishing. The pose it receives already
 * includes the view matrix pushed in `MidnightFinalClient.render`. The inverse of that matrix,
 * stored on the scene, maps the transformed point back to a camera-relative world offset. Adding
 * the camera position gives world coordinates, stored in `scene.foot`.
 */
package net.mcreator.kamenriderzzz.skills.midnight.midnightfinal;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import org.joml.Vector3f;

public final class MidnightFinalLegLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private MidnightFinalLegLayer(PlayerRenderer renderer) {
        super(renderer);
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static class Registration {
        @SubscribeEvent
        public static void layers(EntityRenderersEvent.AddLayers event) {
            for (PlayerSkin.Model type : event.getSkins()) {
                PlayerRenderer renderer = event.getSkin(type);
                if (renderer != null) {
                    renderer.addLayer(new MidnightFinalLegLayer(renderer));
                }
            }
        }
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player,
                       float swing, float swingAmount, float partial, float age, float yaw, float pitch) {
        MidnightFinalClient.Scene scene = MidnightFinalClient.active();
        if (scene == null || scene.packet.owner() != player.getId() || scene.packet.finish() < 0
                || scene.inverseView == null) return;
        pose.pushPose();
        try {
            // Record the left foot's world position for the finishing visuals.
            getParentModel().leftLeg.translateAndRotate(pose);
            // Takes a fixed point in the left leg's local space through the full pose, which
            // yields view-space coordinates.
            Vector3f foot = pose.last().pose().transformPosition(new Vector3f(0, 0.75F, 0));
            scene.inverseView.transformPosition(foot);
            Vec3 camera = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
            scene.foot = camera.add(foot.x, foot.y, foot.z);
        } finally {
            // Popping in finally keeps the shared pose stack balanced even if the transform
            // throws.
            pose.popPose();
        }
    }
}
