/*
 * Draws a fixed night sky for a dimension: an opaque near-black box, an optional blue battle box,
 * a field of white and tinted stars, a tilted band of twinkling orange stars and a red moon at a
 * fixed angle. render is the one entry point. It runs the fog callback, returns early when fog or
 * a fluid covers the camera, then paints each layer in order with depth writes, depth test and
 * culling off, and restores that state afterwards. Star and band quads are generated once from
 * fixed seeds into static arrays, so every frame and every session shows the same sky, and only
 * band alpha changes with time.
 */
package net.mcreator.kamenriderzzz.world.nightmareworld;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.Random;

import net.mcreator.kamenriderzzz.world.nightmareworld.battle.NightmareBattleClientState;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.FogType;

import org.joml.Matrix4f;

public final class NightmareSkyRenderer {
    private static final ResourceLocation MOON_TEXTURE = ResourceLocation.withDefaultNamespace("textures/environment/moon_phases.png");
    private static final ResourceLocation WHITE_TEXTURE = ResourceLocation.withDefaultNamespace("textures/misc/white.png");
    /**
     * Half the edge of the sky cube, so the box corners sit at ±100. Stars at radius 96, the band
     * at 95.5 and the moon at height 99 all lie inside it, but with the depth test off the draw
     * order alone decides what covers what.
     */
    private static final float SKY_SIZE = 100.0F;
    /**
     * Half the moon's width, so the moon quad is 48 units across at a distance of 99.
     */
    private static final float MOON_SIZE = 24.0F;
    /**
     * Built once at class load by the seeded generators below, so the arrays never change
     * afterwards.
     */
    private static final Star[] STARS = createStars();
    private static final BandStar[] ORANGE_STAR_BAND = createOrangeStarBand();


    private NightmareSkyRenderer() {
    }

    /**
     * Always returns true. partialTick is added to the game time so the band twinkles smoothly
     * between ticks.
     */
    public static boolean render(ClientLevel level, float partialTick, Matrix4f modelViewMatrix, Camera camera, Matrix4f projectionMatrix, boolean foggy, Runnable setupFog) {
        setupFog.run();
        // Fog has already been set up by this point, but no sky layer is drawn when the view is
        // foggy or underwater.
        if (foggy || camera.getFluidInCamera() != FogType.NONE) {
            return true;
        }

        // A fresh stack seeded with the model-view matrix lets the moon push its rotations without
        // touching the caller's matrices.
        PoseStack poseStack = new PoseStack();
        poseStack.mulPose(modelViewMatrix);

        // With no depth writes or tests, the sky never hides world geometry and each later layer
        // simply paints over the earlier ones. With culling off, the cube faces show from inside
        // whatever their winding.
        RenderSystem.depthMask(false);
        RenderSystem.disableDepthTest();
        RenderSystem.disableCull();

        // The base layer is an opaque, almost black blue that every other layer is drawn over.
        renderSkyBox(poseStack.last().pose(), 0.002F, 0.004F, 0.016F);
        // The battle sky, stars, band and moon are drawn inside one Iris-compatible overlay scope.
        try (IrisSkyCompatibility.Scope ignored = IrisSkyCompatibility.beginColoredOverlay()) {
            // Drawn before the stars and band so those additive layers still show over the battle
            // sky.
            if (NightmareBattleClientState.isBattleSkyActive()) {
                renderBattleDaySkyBox(poseStack.last().pose(), ignored.isShaderPackActive());
            }
            renderStars(poseStack.last().pose());
            renderOrangeStarBand(poseStack.last().pose(), level.getGameTime() + partialTick);
            renderFixedRedMoon(poseStack);
        }

        // Puts back the default colour, blend, cull and depth state, because the layers above
        // leave additive blending enabled.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.enableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        return true;
    }

    /**
     * Emits the six faces of a cube with corners at ±SKY_SIZE as flat-coloured quads and sends
     * them in a single draw call.
     */
    private static void renderSkyBox(Matrix4f pose, float r, float g, float b) {
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        float a = 1.0F;
        float s = SKY_SIZE;
        addFace(buffer, pose, -s, -s, -s, s, -s, -s, s, s, -s, -s, s, -s, r, g, b, a);
        addFace(buffer, pose, s, -s, s, -s, -s, s, -s, s, s, s, s, s, r, g, b, a);
        addFace(buffer, pose, -s, -s, s, -s, -s, -s, -s, s, -s, -s, s, s, r, g, b, a);
        addFace(buffer, pose, s, -s, -s, s, -s, s, s, s, s, s, s, -s, r, g, b, a);
        addFace(buffer, pose, -s, s, -s, s, s, -s, s, s, s, -s, s, s, r, g, b, a);
        addFace(buffer, pose, -s, -s, s, s, -s, s, s, -s, -s, -s, -s, -s, r, g, b, a);
        BufferUploader.drawWithShader(buffer.buildOrThrow());
    }

    /**
     * With a shader pack active, this draws a darker blue at alpha 0.68 blended over the base box.
     * Otherwise it draws an opaque brighter blue (0.34, 0.62, 0.94) that fully replaces the base.
     * The white texture makes the vertex colour alone set the tint.
     */
    private static void renderBattleDaySkyBox(Matrix4f pose, boolean shaderPackActive) {
        if (shaderPackActive) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
        } else {
            RenderSystem.disableBlend();
        }
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.setShaderTexture(0, WHITE_TEXTURE);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
        float s = SKY_SIZE;
        float r = shaderPackActive ? 0.10F : 0.34F;
        float g = shaderPackActive ? 0.21F : 0.62F;
        float b = shaderPackActive ? 0.38F : 0.94F;
        float a = shaderPackActive ? 0.68F : 1.0F;
        addTexturedFace(buffer, pose, -s, -s, -s, s, -s, -s, s, s, -s, -s, s, -s, r, g, b, a);
        addTexturedFace(buffer, pose, s, -s, s, -s, -s, s, -s, s, s, s, s, s, r, g, b, a);
        addTexturedFace(buffer, pose, -s, -s, s, -s, -s, -s, -s, s, -s, -s, s, s, r, g, b, a);
        addTexturedFace(buffer, pose, s, -s, -s, s, -s, s, s, s, s, s, s, -s, r, g, b, a);
        addTexturedFace(buffer, pose, -s, s, -s, s, s, -s, s, s, s, -s, s, s, r, g, b, a);
        addTexturedFace(buffer, pose, -s, -s, s, s, -s, s, s, -s, -s, -s, -s, -s, r, g, b, a);
        BufferUploader.drawWithShader(buffer.buildOrThrow());
    }

    /**
     * Uses additive colour blending (SRC_ALPHA, ONE), so overlapping band stars brighten the sky
     * and never darken it.
     */
    private static void renderOrangeStarBand(Matrix4f pose, double gameTime) {
        RenderSystem.enableBlend();
        RenderSystem.blendFuncSeparate(
                GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE,
                GlStateManager.SourceFactor.ONE,
                GlStateManager.DestFactor.ONE);
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.setShaderTexture(0, MOON_TEXTURE);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);

        for (BandStar star : ORANGE_STAR_BAND) {
            // Because sine spans -1 to 1, sparkle moves between 0.64 and 1.0. For example, a star
            // with alpha 0.9 dips to 0.576 at the trough. gameTime is in ticks, so speeds of 0.018
            // to 0.063 give periods of roughly 350 down to 100 ticks.
            float sparkle = 0.82F + 0.18F * (float) Math.sin(gameTime * star.twinkleSpeed + star.twinklePhase);
            float alpha = star.alpha * sparkle;
            // Corners are the centre ± u·size ± v·size, so each quad is 2·size wide and lies flat
            // against the sphere.
            float uxOffset = star.ux * star.size;
            float uyOffset = star.uy * star.size;
            float uzOffset = star.uz * star.size;
            float vxOffset = star.vx * star.size;
            float vyOffset = star.vy * star.size;
            float vzOffset = star.vz * star.size;

            // The UVs 0 to 0.25 and 0 to 0.5 sample only the top-left quarter-by-half region of
            // the moon texture, tinted by the vertex colour.
            buffer.addVertex(pose, star.x - uxOffset - vxOffset, star.y - uyOffset - vyOffset, star.z - uzOffset - vzOffset)
                    .setUv(0.0F, 0.0F).setColor(star.red, star.green, star.blue, alpha);
            buffer.addVertex(pose, star.x + uxOffset - vxOffset, star.y + uyOffset - vyOffset, star.z + uzOffset - vzOffset)
                    .setUv(0.25F, 0.0F).setColor(star.red, star.green, star.blue, alpha);
            buffer.addVertex(pose, star.x + uxOffset + vxOffset, star.y + uyOffset + vyOffset, star.z + uzOffset + vzOffset)
                    .setUv(0.25F, 0.5F).setColor(star.red, star.green, star.blue, alpha);
            buffer.addVertex(pose, star.x - uxOffset + vxOffset, star.y - uyOffset + vyOffset, star.z - uzOffset + vzOffset)
                    .setUv(0.0F, 0.5F).setColor(star.red, star.green, star.blue, alpha);
        }
        BufferUploader.drawWithShader(buffer.buildOrThrow());
    }

    /**
     * Uses the same additive blend and quad layout as the band, but with a constant per-star alpha
     * and no twinkle.
     */
    private static void renderStars(Matrix4f pose) {
        RenderSystem.enableBlend();
        RenderSystem.blendFuncSeparate(
                GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE,
                GlStateManager.SourceFactor.ONE,
                GlStateManager.DestFactor.ONE);
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.setShaderTexture(0, MOON_TEXTURE);
        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
        for (Star star : STARS) {
            float uxOffset = star.ux * star.size;
            float uyOffset = star.uy * star.size;
            float uzOffset = star.uz * star.size;
            float vxOffset = star.vx * star.size;
            float vyOffset = star.vy * star.size;
            float vzOffset = star.vz * star.size;
            buffer.addVertex(pose, star.x - uxOffset - vxOffset, star.y - uyOffset - vyOffset, star.z - uzOffset - vzOffset)
                    .setUv(0.0F, 0.0F).setColor(star.red, star.green, star.blue, star.alpha);
            buffer.addVertex(pose, star.x + uxOffset - vxOffset, star.y + uyOffset - vyOffset, star.z + uzOffset - vzOffset)
                    .setUv(0.25F, 0.0F).setColor(star.red, star.green, star.blue, star.alpha);
            buffer.addVertex(pose, star.x + uxOffset + vxOffset, star.y + uyOffset + vyOffset, star.z + uzOffset + vzOffset)
                    .setUv(0.25F, 0.5F).setColor(star.red, star.green, star.blue, star.alpha);
            buffer.addVertex(pose, star.x - uxOffset + vxOffset, star.y - uyOffset + vyOffset, star.z - uzOffset + vzOffset)
                    .setUv(0.0F, 0.5F).setColor(star.red, star.green, star.blue, star.alpha);
        }
        BufferUploader.drawWithShader(buffer.buildOrThrow());
    }

    /**
     * The colour is added with SRC_ALPHA, ONE, while the alpha channel takes the source value
     * (ONE, ZERO). The moon is not tied to time of day: it is placed by a fixed -90° yaw and a 45°
     * tilt applied to a quad at height 99.
     */
    private static void renderFixedRedMoon(PoseStack poseStack) {
        RenderSystem.enableBlend();
        RenderSystem.blendFuncSeparate(
                GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE,
                GlStateManager.SourceFactor.ONE,
                GlStateManager.DestFactor.ZERO);
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        RenderSystem.setShaderTexture(0, MOON_TEXTURE);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

        // The push and pop keep the moon rotations out of the stack that render still holds.
        poseStack.pushPose();
        poseStack.mulPose(Axis.YP.rotationDegrees(-90.0F));
        poseStack.mulPose(Axis.XP.rotationDegrees(45.0F));
        Matrix4f pose = poseStack.last().pose();
        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
        float half = MOON_SIZE;
        float y = 99.0F;
        buffer.addVertex(pose, -half, y, -half).setUv(0.0F, 0.0F).setColor(1.0F, 0.05F, 0.05F, 1.0F);
        buffer.addVertex(pose, half, y, -half).setUv(0.25F, 0.0F).setColor(1.0F, 0.05F, 0.05F, 1.0F);
        buffer.addVertex(pose, half, y, half).setUv(0.25F, 0.5F).setColor(1.0F, 0.05F, 0.05F, 1.0F);
        buffer.addVertex(pose, -half, y, half).setUv(0.0F, 0.5F).setColor(1.0F, 0.05F, 0.05F, 1.0F);
        BufferUploader.drawWithShader(buffer.buildOrThrow());
        poseStack.popPose();
    }

    /**
     * Picks random points in the cube [-1,1]³ and keeps only those inside the unit ball, which
     * makes the normalised directions uniform over the sphere. The fixed seed gives identical
     * stars on every launch.
     */
    private static Star[] createStars() {
        Random random = new Random(1511506142L);
        Star[] stars = new Star[1800];
        for (int index = 0; index < stars.length; index++) {
            double directionX;
            double directionY;
            double directionZ;
            double lengthSquared;
            do {
                directionX = random.nextDouble() * 2.0D - 1.0D;
                directionY = random.nextDouble() * 2.0D - 1.0D;
                directionZ = random.nextDouble() * 2.0D - 1.0D;
                lengthSquared = directionX * directionX + directionY * directionY + directionZ * directionZ;
            } while (lengthSquared < 0.01D || lengthSquared > 1.0D);

            double length = 1.0D / Math.sqrt(lengthSquared);
            float nx = (float) (directionX * length);
            float ny = (float) (directionY * length);
            float nz = (float) (directionZ * length);
            // When the star is not near the poles, u = (nz, 0, -nx). Otherwise u = (0, -nz, ny).
            // Both have a zero dot product with n. The switch avoids the zero vector that the
            // first form gives at n = (0, 1, 0).
            float ux = Math.abs(ny) < 0.9F ? nz : 0.0F;
            float uy = Math.abs(ny) < 0.9F ? 0.0F : -nz;
            float uz = Math.abs(ny) < 0.9F ? -nx : ny;
            float invU = 1.0F / (float) Math.sqrt(ux * ux + uy * uy + uz * uz);
            ux *= invU;
            uy *= invU;
            uz *= invU;
            // v = n × u. Because n and u are perpendicular unit vectors, v is also unit length and
            // the quad faces the centre.
            float vx = ny * uz - nz * uy;
            float vy = nz * ux - nx * uz;
            float vz = nx * uy - ny * ux;
            // A roll below 0.16 gives orange stars and a roll below 0.32 gives blue ones; the rest
            // are near-white, with green copied from red. The branches consume different numbers
            // of random draws (one versus two), so editing any of them reshuffles every later
            // star.
            float colorRoll = random.nextFloat();
            float red = colorRoll < 0.16F ? 1.0F : (colorRoll < 0.32F ? 0.55F : 0.82F + random.nextFloat() * 0.18F);
            float green = colorRoll < 0.16F ? 0.48F + random.nextFloat() * 0.30F : (colorRoll < 0.32F ? 0.72F + random.nextFloat() * 0.28F : red);
            float blue = colorRoll < 0.16F ? 0.20F : (colorRoll < 0.32F ? 1.0F : 0.88F + random.nextFloat() * 0.12F);
            // The product of two uniforms skews sizes small within 0.07 to 0.35. For example, 0.5
            // × 0.5 gives 0.07 + 0.07 = 0.14.
            float size = 0.07F + random.nextFloat() * random.nextFloat() * 0.28F;
            stars[index] = new Star(nx * 96.0F, ny * 96.0F, nz * 96.0F, ux, uy, uz, vx, vy, vz, size,
                    red, green, blue, 0.72F + random.nextFloat() * 0.28F);
        }
        return stars;
    }

    /**
     * Yaw is uniform around the circle, and pitch is Gaussian (σ 0.055 rad) plus two sine ripples,
     * giving a wavy band clamped to ±0.19 rad. The ring is then tilted 67° about the X axis.
     */
    private static BandStar[] createOrangeStarBand() {
        Random random = new Random(168939093L);
        BandStar[] stars = new BandStar[9000];
        for (int index = 0; index < stars.length; index++) {
            double yaw = random.nextDouble() * Math.PI * 2.0D;
            double pitch = random.nextGaussian() * 0.055D;
            pitch += Math.sin(yaw * 3.0D + 0.7D) * 0.014D;
            pitch += Math.sin(yaw * 7.0D - 1.2D) * 0.006D;
            // The same 0.19 limit is the divisor in bandBrightness, so a clamped star ends up with
            // brightness 0.
            pitch = Math.max(-0.19D, Math.min(0.19D, pitch));

            double horizontal = Math.cos(pitch);
            double x = Math.cos(yaw) * horizontal;
            double y = Math.sin(pitch);
            double z = Math.sin(yaw) * horizontal;

            double tilt = Math.toRadians(67.0D);
            // This is a rotation about the X axis, so x is unchanged.
            double rotatedX = x;
            double rotatedY = y * Math.cos(tilt) - z * Math.sin(tilt);
            double rotatedZ = y * Math.sin(tilt) + z * Math.cos(tilt);

            // Same tangent-frame construction as createStars, applied to the rotated direction.
            float ux = Math.abs(rotatedY) < 0.9D ? (float) rotatedZ : 0.0F;
            float uy = Math.abs(rotatedY) < 0.9D ? 0.0F : (float) -rotatedZ;
            float uz = Math.abs(rotatedY) < 0.9D ? (float) -rotatedX : (float) rotatedY;
            float invU = 1.0F / (float) Math.sqrt(ux * ux + uy * uy + uz * uz);
            ux *= invU;
            uy *= invU;
            uz *= invU;
            float vx = (float) rotatedY * uz - (float) rotatedZ * uy;
            float vy = (float) rotatedZ * ux - (float) rotatedX * uz;
            float vz = (float) rotatedX * uy - (float) rotatedY * ux;

            float colorRoll = random.nextFloat();
            float red = 1.0F;
            float green = colorRoll < 0.16F ? 0.92F + random.nextFloat() * 0.08F : 0.42F + random.nextFloat() * 0.42F;
            float blue = colorRoll < 0.16F ? 0.56F + random.nextFloat() * 0.34F : 0.04F + random.nextFloat() * 0.18F;
            // Brightness is 1 on the centre line and 0 at the clamp. For example, pitch 0.095
            // gives 0.5, which makes the alpha factor 0.70 + 0.15 = 0.85.
            float bandBrightness = 1.0F - Math.min(1.0F, (float) Math.abs(pitch) / 0.19F);
            float size = 0.082F + random.nextFloat() * random.nextFloat() * 0.29F;
            float alpha = (0.58F + random.nextFloat() * 0.42F) * (0.70F + bandBrightness * 0.30F);
            // Positions sit on a sphere of radius 95.5. Each star also gets a twinkle phase in [0,
            // 2π) and a speed in [0.018, 0.063).
            stars[index] = new BandStar((float) rotatedX * 95.5F, (float) rotatedY * 95.5F, (float) rotatedZ * 95.5F,
                    ux, uy, uz, vx, vy, vz, size, red, green, blue, alpha,
                    random.nextFloat() * (float) Math.PI * 2.0F, 0.018F + random.nextFloat() * 0.045F);
        }
        return stars;
    }

    /**
     * Writes four corners in the given order as one quad, with no texture coordinates, for the
     * position-colour format.
     */
    private static void addFace(BufferBuilder buffer, Matrix4f pose, float x1, float y1, float z1,
                                float x2, float y2, float z2, float x3, float y3, float z3,
                                float x4, float y4, float z4, float r, float g, float b, float a) {
        buffer.addVertex(pose, x1, y1, z1).setColor(r, g, b, a);
        buffer.addVertex(pose, x2, y2, z2).setColor(r, g, b, a);
        buffer.addVertex(pose, x3, y3, z3).setColor(r, g, b, a);
        buffer.addVertex(pose, x4, y4, z4).setColor(r, g, b, a);
    }

    /**
     * Like addFace, but maps the whole texture (0 to 1 on both axes) across the quad for the
     * position-texture-colour format.
     */
    private static void addTexturedFace(BufferBuilder buffer, Matrix4f pose, float x1, float y1, float z1,
                                        float x2, float y2, float z2, float x3, float y3, float z3,
                                        float x4, float y4, float z4, float r, float g, float b, float a) {
        buffer.addVertex(pose, x1, y1, z1).setUv(0.0F, 0.0F).setColor(r, g, b, a);
        buffer.addVertex(pose, x2, y2, z2).setUv(1.0F, 0.0F).setColor(r, g, b, a);
        buffer.addVertex(pose, x3, y3, z3).setUv(1.0F, 1.0F).setColor(r, g, b, a);
        buffer.addVertex(pose, x4, y4, z4).setUv(0.0F, 1.0F).setColor(r, g, b, a);
    }

    /**
     * Holds the sphere-point centre, the unit tangents u and v, the half-size used for the quad
     * and the RGBA colour.
     */
    private record Star(float x, float y, float z, float ux, float uy, float uz, float vx, float vy, float vz,
                        float size, float red, float green, float blue, float alpha) {
    }

    /**
     * Like Star, plus the twinkle phase (radians) and speed (radians per tick) read by
     * renderOrangeStarBand.
     */
    private record BandStar(float x, float y, float z, float ux, float uy, float uz, float vx, float vy, float vz,
                            float size, float red, float green, float blue, float alpha,
                            float twinklePhase, float twinkleSpeed) {
    }
}
