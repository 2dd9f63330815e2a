/*
 * Draws expanding scan waves on the client as full-screen shader passes. ping records a wave with
 * its start time. At the AFTER_LEVEL stage, render drops expired waves, copies the main depth
 * buffer, saves the view and projection matrices and sets frameReady. renderDeferred consumes that
 * flag once and draws one full-screen quad per live wave, using the saved depth and matrices. Each
 * wave's radius grows linearly from 0 to 120 over 2.5 seconds, after which the wave is removed.
 */
package net.mcreator.kamenriderzzz.scan;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.io.IOException;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public class ScanWaveRenderer {

    /**
     * Null until the shader registration callback assigns it; renderWave draws nothing while it is
     * null.
     */
    public static ShaderInstance SCAN_SHADER;

    private record ScanInstance(UUID playerUUID, Vec3 center, long startTime) {}

    /**
     * Starts at 854x480 and is resized to match the main target whenever the depth is grabbed.
     */
    private static final DepthOnlyRenderTarget DEPTH_TARGET = new DepthOnlyRenderTarget(854, 480);

    /**
     * Copy-on-write iterators see a snapshot, so cleanupExpiredScans can remove entries while it
     * iterates.
     */
    private static final CopyOnWriteArrayList<ScanInstance> ACTIVE_SCANS = new CopyOnWriteArrayList<>();

    private static final float MAX_RADIUS = 120F;
    private static final long DURATION = 2500;

    /* =======================
       FRAME SYNC
       ======================= */

    private static Matrix4f savedProjectionMatrix;
    private static Matrix4f savedViewMatrix;
    /**
     * Set by render and cleared by renderDeferred, so each captured frame is drawn at most once.
     */
    private static boolean frameReady = false;

    /* =======================
       PUBLIC API
       ======================= */

    public static void ping(UUID playerUUID, Vec3 center) {
        // The start time is in wall-clock milliseconds; computeRadius and the cleanup both measure
        // a wave's age from it.
        ACTIVE_SCANS.add(new ScanInstance(playerUUID, center, System.currentTimeMillis()));
    }

    public static void render(Matrix4f modelViewMatrix, Matrix4f projectionMatrix) {
        // With no waves, the depth copy is skipped entirely and renderDeferred is made to draw
        // nothing.
        if (ACTIVE_SCANS.isEmpty()) {
            frameReady = false;
            return;
        }
        cleanupExpiredScans();
        // Cleanup may empty the list, so it is checked again before the depth copy.
        if (ACTIVE_SCANS.isEmpty()) {
            frameReady = false;
            return;
        }
        grabDepthBuffer();
        // Copies are kept, so later changes to the event's matrices do not alter what
        // renderDeferred uses.
        savedProjectionMatrix = new Matrix4f(projectionMatrix);
        savedViewMatrix = new Matrix4f(modelViewMatrix);
        frameReady = true;
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The last world stage, so the captured depth holds the whole level.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL)
            render(event.getModelViewMatrix(), event.getProjectionMatrix());
    }

    public static void renderDeferred() {
        if (!frameReady) return;
        frameReady = false;

        // Waves may expire between capture and drawing, so they are pruned again here.
        cleanupExpiredScans();

        Minecraft mc = Minecraft.getInstance();
        if (ACTIVE_SCANS.isEmpty() || mc.level == null || savedProjectionMatrix == null || savedViewMatrix == null) {
            return;
        }

        // Passing false targets the main framebuffer without resetting the viewport.
        mc.getMainRenderTarget().bindWrite(false);

        for (ScanInstance scan : ACTIVE_SCANS) {
            renderWave(scan, new Matrix4f(savedViewMatrix));
        }
    }


    /* =======================
       INTERNAL
       ======================= */

    private static void cleanupExpiredScans() {
        long now = System.currentTimeMillis();
        Iterator<ScanInstance> iterator = ACTIVE_SCANS.iterator();
        while (iterator.hasNext()) {
            ScanInstance scan = iterator.next();
            // Example: a wave started at t=1000 is removed at any check from t=3500 onward.
            if (now - scan.startTime() >= DURATION) {
                ACTIVE_SCANS.remove(scan);
            }
        }
    }

    private static void grabDepthBuffer() {
        Minecraft mc = Minecraft.getInstance();
        RenderTarget mainTarget = mc.getMainRenderTarget();

        if (mainTarget.width != DEPTH_TARGET.width || mainTarget.height != DEPTH_TARGET.height) {
            DEPTH_TARGET.resize(mainTarget.width, mainTarget.height, Minecraft.ON_OSX);
        }

        DEPTH_TARGET.copyDepthFrom(mainTarget);
        // Rebinds the main target, so later drawing goes to it rather than to whatever the copy
        // left bound.
        mainTarget.bindWrite(false);
    }

    private static void renderWave(ScanInstance scan, Matrix4f viewMatrix) {
        if (SCAN_SHADER == null) return;

        updateUniforms(scan, viewMatrix);

        RenderTarget mainTarget = Minecraft.getInstance().getMainRenderTarget();
        int width = mainTarget.width;
        int height = mainTarget.height;

        ShaderInstance oldShader = RenderSystem.getShader();
        // The projection matrix is replaced with an orthographic one below, so it is saved here
        // and restored in the finally block.
        RenderSystem.backupProjectionMatrix();

        try {
            // With depth test and writes off, the quad covers the whole screen and leaves the
            // depth buffer unchanged; the shader reads depth from the copied texture instead.
            RenderSystem.depthMask(false);
            RenderSystem.disableDepthTest();
            RenderSystem.enableBlend();

            RenderSystem.setShader(() -> SCAN_SHADER);

            // Maps pixel coordinates straight onto the screen. With near at 1 and far at 100, a
            // quad at z=-50 sits 50 units away and falls inside the clip range.
            Matrix4f orthoProjection = new Matrix4f().setOrtho(0.0F, (float) width, 0.0F, (float) height, 1.0f, 100F);
            RenderSystem.setProjectionMatrix(orthoProjection, VertexSorting.ORTHOGRAPHIC_Z);

            Tesselator tesselator = Tesselator.getInstance();
            BufferBuilder bufferBuilder = tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
            float z = -50.0f;
            bufferBuilder.addVertex(0, 0, z).setUv(0, 0);
            bufferBuilder.addVertex(width, 0, z).setUv(1, 0);
            bufferBuilder.addVertex(width, height, z).setUv(1, 1);
            bufferBuilder.addVertex(0, height, z).setUv(0, 1);

            BufferUploader.drawWithShader(bufferBuilder.buildOrThrow());

        } finally {
            RenderSystem.restoreProjectionMatrix();
            // The finally block resets depth and blend to fixed values, not to whatever was set
            // before the call.
            if (oldShader != null) RenderSystem.setShader(() -> oldShader);
            RenderSystem.depthMask(true);
            RenderSystem.enableDepthTest();
            RenderSystem.disableBlend();
        }
    }

    private static void updateUniforms(ScanInstance scan, Matrix4f viewMatrix) {
        Matrix4f invView = new Matrix4f(viewMatrix);
        invView.invert();

        Matrix4f invProj = new Matrix4f(savedProjectionMatrix);
        invProj.invert();

        Vec3 camPos = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();

        float currentRadius = computeRadius(scan);

        // depthTex is the depth copied in render, not the live main buffer.
        SCAN_SHADER.setSampler("depthTex", DEPTH_TARGET.getDepthTextureId());
        SCAN_SHADER.safeGetUniform("center").set(scan.center().toVector3f());
        SCAN_SHADER.safeGetUniform("invViewMat").set(invView);
        SCAN_SHADER.safeGetUniform("invProjMat").set(invProj);
        SCAN_SHADER.safeGetUniform("pos").set(camPos.toVector3f());
        SCAN_SHADER.safeGetUniform("radius").set(currentRadius);
    }

    private static float computeRadius(ScanInstance scan) {
        // Example: 1250 ms after the ping, progress is 0.5 and the radius is 60. The cap at 1.0
        // holds the radius at 120 if a wave is drawn late.
        float progress = (System.currentTimeMillis() - scan.startTime()) / (float) DURATION;
        progress = Math.min(progress, 1.0f);
        return progress * MAX_RADIUS;
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static final class Shaders {
        @SubscribeEvent
        public static void shaders(RegisterShadersEvent event) throws IOException {
            // The wave is one full-screen POSITION_TEX quad; the shader draws the ring from the depth.
            event.registerShader(new ShaderInstance(event.getResourceProvider(), ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "scan_wave"), DefaultVertexFormat.POSITION_TEX),
                    instance -> SCAN_SHADER = instance);
        }
    }

    public static class DepthOnlyRenderTarget extends TextureTarget {
        public DepthOnlyRenderTarget(int width, int height) {
            // The true flag gives the target a depth attachment, which copyDepthFrom fills.
            super(width, height, true, Minecraft.ON_OSX);
        }
    }
}
