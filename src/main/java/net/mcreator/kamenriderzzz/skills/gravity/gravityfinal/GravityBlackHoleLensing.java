package net.mcreator.kamenriderzzz.skills.gravity.gravityfinal;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.resources.ResourceLocation;

/**
 * Screen-space lensing around the black holes: a post chain bends the finished frame toward each
 * hole. A frame collects holes with begin/add and draws them with apply.
 */
final class GravityBlackHoleLensing {
    private static final ResourceLocation CHAIN = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz",
            "shaders/post/gravity_black_hole_lensing.json");
    /**
     * The shader has uniforms for this many holes; holes past it in one frame are not bent.
     */
    private static final int MAX_HOLES = 4;
    /**
     * Three floats per hole, x, y and radius, so hole i starts at index i * 3.
     */
    private static final float[] HOLES = new float[MAX_HOLES * 3];
    private static int count;
    private static PostChain chain;
    /**
     * -1 never equals a window size, so the first ensureChain always resizes.
     */
    private static int chainWidth = -1;
    private static int chainHeight = -1;
    private static boolean loadFailed;

    private GravityBlackHoleLensing() {
    }

    /**
     * Must be called at the start of each frame, otherwise holes from earlier frames stay counted.
     */
    static void begin() {
        count = 0;
    }

    /**
     * x and y are screen coordinates in 0..1; radius is the horizon's size as a fraction of the
     * screen.
     */
    static void add(float x, float y, float radius) {
        // For example, a fifth hole in one frame is dropped.
        if (count >= MAX_HOLES) {
            return;
        }
        HOLES[count * 3] = x;
        HOLES[count * 3 + 1] = y;
        HOLES[count * 3 + 2] = radius;
        count++;
    }

    static void apply() {
        // With no holes the chain is never loaded, so a missing or broken shader file costs
        // nothing until a hole is on screen.
        if (count == 0 || !ensureChain()) {
            return;
        }
        chain.setUniform("HoleCount", count);
        for (int i = 0; i < MAX_HOLES; i++) {
            // Unused slots get radius 0, which the shader leaves unbent.
            boolean used = i < count;
            chain.setUniform("Hole" + i + "X", used ? HOLES[i * 3] : 0.0F);
            chain.setUniform("Hole" + i + "Y", used ? HOLES[i * 3 + 1] : 0.0F);
            chain.setUniform("Hole" + i + "Radius", used ? HOLES[i * 3 + 2] : 0.0F);
        }
        Minecraft minecraft = Minecraft.getInstance();
        chain.process(minecraft.getTimer().getGameTimeDeltaTicks());
        // The chain leaves its last target bound; the world goes on drawing into the main one.
        minecraft.getMainRenderTarget().bindWrite(false);
    }

    /**
     * Loads the chain lazily and resizes it with the window; once loading fails, lensing stays off
     * for the session rather than retrying every frame.
     */
    private static boolean ensureChain() {
        if (loadFailed) {
            return false;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (chain == null) {
            try {
                chain = new PostChain(minecraft.getTextureManager(), minecraft.getResourceManager(),
                        minecraft.getMainRenderTarget(), CHAIN);
            } catch (IOException | JsonSyntaxException exception) {
                KamenRiderZzzMod.LOGGER.error("Unable to load black hole lensing shader", exception);
                chain = null;
                loadFailed = true;
                return false;
            }
        }
        // Window size in framebuffer pixels. A change resizes the chain's targets once, not every
        // frame.
        int width = minecraft.getWindow().getWidth();
        int height = minecraft.getWindow().getHeight();
        if (chainWidth != width || chainHeight != height) {
            chain.resize(width, height);
            chainWidth = width;
            chainHeight = height;
        }
        return true;
    }
}
