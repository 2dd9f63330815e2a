/*
 * Draws the expanding effect shown before scene age 40. The main framebuffer's depth is copied
 * into a separate target. Inverse matrices, a camera-relative center and a growing radius are
 * handed to a registered shader, which is run over a full-screen quad. Owner and target are then
 * drawn on top so they stay visible over the effect. `Registration` loads the shader on the mod
 * bus, `available` reports whether loading succeeded, and the depth copy is resized with the
 * window and freed on logout.
 */
package net.mcreator.kamenriderzzz.skills.midnight.midnightfinal;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class MidnightFinalExpansion {
    private static ShaderInstance shader;
    /**
     * Created lazily at the main target's size and kept across frames.
     */
    private static TextureTarget depth;

    public static boolean available() {
        return shader != null;
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static class Registration {
        @SubscribeEvent
        public static void shaders(RegisterShadersEvent event) throws IOException {
            event.registerShader(
                    new ShaderInstance(
                            event.getResourceProvider(),
                            ResourceLocation.fromNamespaceAndPath(
                                    "kamen_rider_zzz",
                                    "midnight_final_expansion"
                            ),
                            DefaultVertexFormat.POSITION_TEX
                    ),
                    instance -> shader = instance
            );
        }
    }

    public static void render(MidnightFinalClient.Scene scene, RenderLevelStageEvent event, PoseStack pose) {
        Minecraft mc = Minecraft.getInstance();
        // Without the shader, nothing is drawn here, the entities included.
        if (shader == null || mc.level == null) return;
        Entity owner = mc.level.getEntity(scene.packet.owner());
        Entity target = mc.level.getEntity(scene.packet.target());
        if (owner == null || target == null) return;

        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        buffers.endBatch();
        RenderTarget main = mc.getMainRenderTarget();
        if (depth == null) {
            depth = new TextureTarget(main.width, main.height, true, Minecraft.ON_OSX);
        } else if (depth.width != main.width || depth.height != main.height) {
            depth.resize(main.width, main.height, Minecraft.ON_OSX);
        }
        // The shader samples this copy of depth while the main target stays bound for writing.
        depth.copyDepthFrom(main);
        main.bindWrite(true);

        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        Vec3 camera = event.getCamera().getPosition();
        // Center sits at 70% of the owner's height, expressed relative to the camera.
        Vec3 center = owner.getPosition(partial).add(0, owner.getBbHeight() * 0.7, 0).subtract(camera);
        double age = mc.level.getGameTime() + partial - scene.startedAt;
        // Grows from 0.05 to distance plus 4 over 38 ticks. With distance 6 at age 19, 0.5^1.25 ≈
        // 0.42 gives a radius of about 4.25.
        float radius = (float) (0.05 + Math.pow(Math.min(1, age / 38), 1.25) * (owner.distanceTo(target) + 4));
        shader.setSampler("depthTex", depth.getDepthTextureId());
        shader.safeGetUniform("invViewMat").set(new Matrix4f(event.getModelViewMatrix()).invert());
        shader.safeGetUniform("invProjMat").set(new Matrix4f(event.getProjectionMatrix()).invert());
        shader.safeGetUniform("center").set((float) center.x, (float) center.y, (float) center.z);
        shader.safeGetUniform("radius").set(radius);

        // The previous shader is restored in the finally block, along with depth and blend state.
        ShaderInstance previous = RenderSystem.getShader();
        try {
            // Depth testing is off so the quad covers every pixel; blending lets the shader's
            // alpha mix with the scene.
            RenderSystem.disableDepthTest();
            RenderSystem.depthMask(false);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShader(() -> shader);
            // Full-screen quad in clip space.
            BufferBuilder out = Tesselator.getInstance().begin(
                    VertexFormat.Mode.QUADS,
                    DefaultVertexFormat.POSITION_TEX
            );
            out.addVertex(-1, -1, 0).setUv(0, 0);
            out.addVertex(1, -1, 0).setUv(1, 0);
            out.addVertex(1, 1, 0).setUv(1, 1);
            out.addVertex(-1, 1, 0).setUv(0, 1);
            BufferUploader.drawWithShader(out.buildOrThrow());
        } finally {
            RenderSystem.depthMask(true);
            RenderSystem.enableDepthTest();
            RenderSystem.disableBlend();
            if (previous != null) RenderSystem.setShader(() -> previous);
        }

        EntityRenderDispatcher dispatcher = mc.getEntityRenderDispatcher();
        // Drawn after the quad so the effect never covers them.
        for (Entity entity : new Entity[]{owner, target}) {
            if (MidnightFinalClient.hide(entity)) continue;
            if (entity == event.getCamera().getEntity() && !event.getCamera().isDetached()) continue;
            Vec3 p = entity.getPosition(partial).subtract(camera);
            dispatcher.render(entity, p.x, p.y, p.z, entity.getYRot(), partial, pose, buffers, 0xF000F0);
        }
        buffers.endBatch();
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        if (depth != null) {
            // Releases the GL buffers; a new target is created on the next render.
            depth.destroyBuffers();
            depth = null;
        }
    }
}
