package net.mcreator.kamenriderzzz.skills.midnight.midnightfinal;

import com.mojang.blaze3d.systems.RenderSystem;

/**
 * Saves the projection matrix when opened and puts it and the shared GL switches the formation
 * pass touches back to the world defaults when closed, so try-with-resources restores them even
 * if drawing throws.
 */
final class MidnightFinalRenderState implements AutoCloseable {
    /**
     * Close each instance exactly once, so every projection backup is paired with one restore.
     */
    MidnightFinalRenderState() {
        RenderSystem.backupProjectionMatrix();
    }

    @Override
    public void close() {
        RenderSystem.restoreProjectionMatrix();
        // These switches go to fixed world defaults, not to whatever they were when the state was
        // opened.
        RenderSystem.depthMask(true);
        RenderSystem.colorMask(true, true, true, true);
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableCull();
        RenderSystem.setShaderColor(1, 1, 1, 1);
    }
}
