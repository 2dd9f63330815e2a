/*
 * Draws, after each player render on the client, a four-colored spinning tube beam from the
 * player's chest that grows, twists, bends and fades with a per-player flag read from
 * IndependentPlayerVariablesBroadcastPacket. onRenderPlayer keeps per-UUID animation state in
 * static maps and advances it by the render time elapsed since that player's previous frame. It
 * clears all of a player's entries once the beam has fully shrunk and faded while the flag is off.
 * It then fills rings of vertices in a shared reusable pool and hands each pair of adjacent rings
 * to drawQuad, which splits every face into two triangles through drawTriangle.
 */
package net.mcreator.kamenriderzzz.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.UUID;

import net.mcreator.kamenriderzzz.network.IndependentPlayerVariablesBroadcastPacket;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@EventBusSubscriber(value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public class PlayerFrontSLineRenderer {
    private static final float CHEST_Y = 1.0f;
    private static final float SIZE = 0.2f;
    private static final int SEGMENTS = 48;   // 段数
    private static final int CYLINDER_SIDES = 12;   // 圆柱侧面数
    private static final float MAX_LENGTH = 15.0f;   // 最大长度
    private static final float GROW_SPEED = 0.02f;   // 伸长速度
    private static final float FADE_SPEED = 0.04f;   // 弱化速度
    private static final float OUTWARD_OFFSET = 0.22f;
    private static final float SPIN_ACCEL = 0.02f;
    private static final float SPIN_ROTATION_SCALE = 1;
    /**
     * Converts elapsed ticks into animation steps, so the speed does not depend on frame rate: one
     * full tick is 6 steps, so grow rises 0.12 per tick and reaches 1 after about 8.3 ticks.
     */
    private static final float REFERENCE_FRAMES_PER_TICK = 6.0f;
    /**
     * Ten delayed copies per blade are drawn behind the main beam, each lagging another 0.18
     * radians of spin, with alpha capped at half and scaled down further the older the copy is.
     */
    private static final int AFTERIMAGE_COUNT = 10;
    private static final float AFTERIMAGE_SPACING = 0.18f;
    private static final float AFTERIMAGE_ALPHA = 0.5f;
    /**
     * Bending starts only once spinTime passes 1.2, about 10 ticks at 0.12 spin per tick, and
     * bendProgress then saturates near spinTime 8.3.
     */
    private static final float BEND_DELAY = 1.2f;
    private static final float BEND_GROWTH = 0.14f;
    private static final float MAX_CURVE_RADIUS = 15.2f;
    private static final float MAX_BEND_ANGLE = 2.2f;
    private static final float DRAG_STRENGTH = 1.0f;

    //每个玩家的参数初始化（其实就是一些字面意义的变量）
    private static final HashMap<UUID, Float> GROW_MAP = new HashMap<>();
    private static final HashMap<UUID, Float> SPIN_TIME_MAP = new HashMap<>();
    private static final HashMap<UUID, Float> FADE_MAP = new HashMap<>();
    /**
     * Holds each player's last tickCount plus partial tick so the next frame can measure elapsed
     * time; it is dropped with the other entries, so a restarted beam begins with a zero step.
     */
    private static final HashMap<UUID, Float> LAST_ANIMATION_TIME_MAP = new HashMap<>();
    /**
     * Previous flag value, used to detect the off-to-on transition that restarts the animation.
     */
    private static final HashMap<UUID, Boolean> LAST_ENABLED = new HashMap<>();
    
    //颜色
    private static final int[] COLORS = {0xFFFF00FF, 0xFF0000FF, 0xFF00FF00, 0xFFFF0000};
    /**
     * One ring per segment index, shared by all players, blades and trails; vectors are created on
     * first use and overwritten on every pass, and since each segment has its own slot the
     * previous ring stays intact while the next is filled.
     */
    private static final Vector3f[][] RING_POOL = new Vector3f[SEGMENTS][CYLINDER_SIDES];

    //我这里是每渲染一次玩家的时候就渲染一次激光
    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Post event) {
        AbstractClientPlayer player = (AbstractClientPlayer) event.getEntity();
        if (player.isSpectator() || !player.isAlive()) return;

        UUID uuid = player.getUUID();
        float partialTicks = event.getPartialTick();
        float animationTime = player.tickCount + partialTicks;
        // put returns the prior value, so a player's first frame gets a zero step; a negative
        // difference is clamped to 0 so the animation never runs backwards, and at 60 frames and
        // 20 ticks per second each frame gives a step of 2.
        Float previousAnimationTime = LAST_ANIMATION_TIME_MAP.put(uuid, animationTime);
        float animationStep = previousAnimationTime == null ? 0.0f : Math.max(0.0f, animationTime - previousAnimationTime) * REFERENCE_FRAMES_PER_TICK;

        boolean enabled = IndependentPlayerVariablesBroadcastPacket.getPlayerCatafan(player);
        boolean last = LAST_ENABLED.getOrDefault(uuid, false);

        // Both edges are computed before LAST_ENABLED is overwritten; a player seen for the first
        // time counts as previously off.
        boolean risingEdge = enabled && !last;
        boolean fallingEdge = !enabled && last;
        LAST_ENABLED.put(uuid, enabled);

        if (risingEdge) {
            GROW_MAP.put(uuid, 0.0f);
            FADE_MAP.put(uuid, 1.0f);
            SPIN_TIME_MAP.put(uuid, 0.0f);
            // Zeroing this frame's step makes the first visible frame start exactly at length 0
            // and full opacity.
            animationStep = 0.0f;
        }

        float grow = GROW_MAP.getOrDefault(uuid, 0.0f);
        if (enabled) {
            grow += GROW_SPEED * animationStep;
        } else {
            // Retracts at 70% of the growth rate, 0.084 per tick, so a full beam shrinks in about
            // 12 ticks, while fade below drops 0.24 per tick and reaches 0 after about 4 ticks.
            grow -= GROW_SPEED * 0.7f * animationStep;
        }
        grow = Mth.clamp(grow, 0.0f, 1.0f);
        GROW_MAP.put(uuid, grow);

        float fade = FADE_MAP.getOrDefault(uuid, 0.0f);
        if (enabled) {
            fade = 1.0f;
        } else {
            fade -= FADE_SPEED * animationStep;
        }
        fade = Mth.clamp(fade, 0.0f, 1.0f);
        FADE_MAP.put(uuid, fade);

        // This also returns early on every frame for players who never switched the beam on, since
        // their grow and fade default to 0.
        if (!enabled && fade <= 0.0f && grow <= 0.0f) {
            GROW_MAP.remove(uuid);
            FADE_MAP.remove(uuid);
            SPIN_TIME_MAP.remove(uuid);
            LAST_ANIMATION_TIME_MAP.remove(uuid);
            LAST_ENABLED.remove(uuid);
            return;
        }

        float spinTime = SPIN_TIME_MAP.getOrDefault(uuid, 0.0f);
        // Spin keeps advancing while the beam retracts, because it is driven by elapsed time
        // rather than by the flag.
        spinTime += SPIN_ACCEL * animationStep;
        SPIN_TIME_MAP.put(uuid, spinTime);

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource bufferSource = event.getMultiBufferSource();
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.dragonRays());

        poseStack.pushPose();//pushPose复制矩阵，再次push默认就是传入后面的去处理
        
        float yaw = Mth.lerp(partialTicks, player.yRotO, player.getYRot());
        float pitch = Mth.lerp(partialTicks, player.xRotO, player.getXRot());

        // Lifts the origin 1.15 above the player's render origin, then orients it by interpolated
        // yaw and pitch (converted to radians) plus a half turn about Y; the beam is laid out
        // along local +Y.
        poseStack.translate(0.0, CHEST_Y + 0.15, 0.0);
        //激光的四元数处理
        Quaternionf rot = new Quaternionf();
        rot.rotationYXZ(-yaw * ((float) Math.PI / 180f), pitch * ((float) Math.PI / 180f), 0f);
        poseStack.mulPose(rot);
        poseStack.mulPose(new Quaternionf().rotateY((float) Math.PI));

        // Packed lightmap value with block and sky light both at 15, so the beam does not dim with
        // world lighting.
        int light = 0xF000F0;
        float visibleLength = MAX_LENGTH * grow;
        // flow below subtracts 10 × time, so the ripple pattern shifts 1.5 radians per tick along
        // the beam.
        float time = (player.tickCount + partialTicks) * 0.15f;

        //BendProgress = 运动中会变阻力，运动到一定程度开始越来越扭曲；SpinProgress（基础旋转）= 越转越快，最后稳定；
        float spinProgress = Mth.clamp(spinTime * 0.045f, 0.0f, 1.0f);
        // Smoothstep of a linear ramp that reaches 1 at spinTime ≈ 22.2, so rotation eases in
        // before turning at full rate.
        spinProgress = spinProgress * spinProgress * (3.0f - 2.0f * spinProgress);
        float spinAngle = spinTime * SPIN_ROTATION_SCALE * spinProgress;
        float bendTime = Math.max(0.0f, spinTime - BEND_DELAY);
        float bendProgress = Mth.clamp(bendTime * BEND_GROWTH, 0f, 1f);
        // Cubing keeps early bending small: at bendTime ≈ 3.6, halfway, bendProgress is only
        // 0.125.
        bendProgress = bendProgress * bendProgress * bendProgress;
        float alphaFade = fade * fade * (3.0f - 2.0f * fade);

        //虽然是4根，但属于同一条复合线条
        //外层循环画残影（trail 0 为本体），内层画旋转的4条光带
        for (int trail = AFTERIMAGE_COUNT; trail >= 0; trail--) {
            float trailFactor = 1.0f - (float) trail / (float) (AFTERIMAGE_COUNT + 1);
            float stableSpin = Mth.clamp((spinTime - 10.0f) * 0.1f, 0f, 1f);
            // trailFactor runs from 1/11 for trail 10 to 10/11 for trail 1; afterimages stay
            // invisible until spinTime passes 10 and reach full weight at 20, while the main beam
            // ignores both factors.
            float trailAlphaMul = trail == 0 ? 1.0f : AFTERIMAGE_ALPHA * trailFactor * stableSpin;
            float trailAngle = spinAngle - trail * AFTERIMAGE_SPACING;

            for (int blade = 0; blade < 4; blade++) {

                poseStack.pushPose();
                //创造blade（1/2/3/4）四元数，绕Z轴旋转
                poseStack.mulPose(new Quaternionf().rotateZ(blade * ((float) Math.PI * 0.5f) + trailAngle));

                //拆出rgb
                int color = COLORS[blade];
                // Only the low 24 bits of the COLORS entry are used; its top byte is replaced by
                // the computed alpha.
                int r = (color >> 16) & 255;
                int g = (color >> 8) & 255;
                int b = color & 255;

                Vector3f[] prevRing = null;

                for (int j = 0; j < SEGMENTS; j++) {
                    float t = j / (float) (SEGMENTS - 1);
                    float y = t * MAX_LENGTH;
                    // Rings are 15/47 ≈ 0.32 apart and the loop stops at the first one past
                    // visibleLength: at grow 0.5 (length 7.5) rings 0 to 23 are built. Ring 0 is
                    // always built, but no faces appear until a second ring exists.
                    if (y > visibleLength) break;

                    float flow = y * 10.0f - time * 10.0f;

                    float s = Mth.sin(flow) * 0.015f;
                    // s wobbles the ring center in Z by up to 0.015; the radius tapers from 0.24
                    // at the base to 0.13 at the tip and pulses by up to 12%.
                    float radius = SIZE * (1.2f - t * 0.55f);
                    radius *= 1.0f + Mth.sin(flow * 1.5f) * 0.12f;

                    //负责管理激光的亮度和透明度
                    float alphaMul = 1.0f - t;
                    // Squared falloff: full alpha at the base, a quarter at the middle, zero at
                    // the tip.
                    alphaMul *= alphaMul;

                    // Every factor lies in 0 to 1, so alpha stays within 0 to 255 and fits the top
                    // byte of the packed color.
                    int alpha = (int)(255 * alphaMul * trailAlphaMul * alphaFade);
                    int col = (alpha << 24) | (r << 16) | (g << 8) | b;

                    // The outward Z offset ramps up over the first half of the beam and stays at
                    // 0.22 from t = 0.5 on.
                    float startOffset = Mth.clamp(t * 2.0f, 0f, 1f);
                    float offsetAmount = OUTWARD_OFFSET * startOffset;

                    //弯曲计算
                    float bend = Mth.clamp(t, 0f, 1f);
                    float curveRadius = MAX_CURVE_RADIUS * bendProgress;
                    float bendAngle = bend * MAX_BEND_ANGLE * bendProgress;
                    // With bendProgress 1 at the tip (t = 1): bendAngle is 2.2, arcX ≈ sin 2.2 ×
                    // 15.2 ≈ 12.3, arcZ ≈ (1 − cos 2.2) × 15.2 ≈ 24.1 and dragX is −1, putting the
                    // tip about 11.3 off in X and 24.4 in Z with the offset.
                    float arcX = Mth.sin(bendAngle) * curveRadius * bend;
                    float arcZ = (1.0f - Mth.cos(bendAngle)) * curveRadius * bend;
                    float dragX = -DRAG_STRENGTH * bend * bend * bendProgress;
                    float centerX = arcX + dragX;
                    float centerZ = arcZ + offsetAmount;

                    Vector3f[] ring = RING_POOL[j];

                    for (int side = 0; side < CYLINDER_SIDES; side++) {
                        //角度
                        float angle = side / (float) CYLINDER_SIDES * ((float) Math.PI * 2f);
                        //绕一圈：横向）cos() 用它来乘半径 r，让它绕一圈移动；x 会左右变化
                        //纵向）同理 sin()
                        //cos(angle) * r → X坐标;sin(angle) * r → Z坐标（加上波动和偏移）
                        //前提》angle = side / 12 * 2π，所以：12 个侧面每个角度不同，形成圆环
                        //side 变 → 角度变 → 圆环一周形成圆筒，如上
                        float x = centerX + Mth.cos(angle) * radius;
                        float z = centerZ + s + Mth.sin(angle) * radius;
                        if (ring[side] == null) {
                            ring[side] = new Vector3f();//ring[]就像一个空的模具，第一次用时才创建
                        }
                        ring[side].set(x, y, z);//往里面填“3D 坐标”,最终内容像这样ring[0] = (x, y, z)，ring[1] = (x, y, z)，ring[2] = (x, y, z) ...
                    }

                    if (prevRing != null) {
                        //如果有上一层，就逐一、连接，画格子
                        for (int side = 0; side < CYLINDER_SIDES; side++) {
                            // Wraps the last side back to side 0 to close the tube.
                            int next = (side + 1) % CYLINDER_SIDES;
                            // The current pose carries both this blade's Z rotation and the shared
                            // orientation into the vertices.
                            drawQuad(consumer, poseStack.last(), prevRing[side], prevRing[next], ring[next], ring[side], col, light);
                        }
                    }

                    prevRing = ring;
                }

                poseStack.popPose();//恢复之前的矩阵
            }
        }

        poseStack.popPose();
    }

    //先一个三角，再另一个，合并成四角
    private static void drawQuad(VertexConsumer consumer, PoseStack.Pose pose,
                                 Vector3f a, Vector3f b, Vector3f c, Vector3f d,
                                 int col, int light) {
        // Splits the quad along diagonal a–c, so a, b, c, d must go around the face in order for
        // the two triangles to cover it.
        drawTriangle(consumer, pose, a, b, c, col, light);
        drawTriangle(consumer, pose, a, c, d, col, light);
    }

    //画一个三角形的三个顶点
    private static void drawTriangle(VertexConsumer consumer, PoseStack.Pose pose,
                                     Vector3f a, Vector3f b, Vector3f c,
                                     int col, int light) {

        // Each vertex gets the same upward normal and the light value passed in.
        consumer.addVertex(pose, a.x(), a.y(), a.z()).setColor(col).setLight(light).setNormal(0f, 1f, 0f);
        consumer.addVertex(pose, b.x(), b.y(), b.z()).setColor(col).setLight(light).setNormal(0f, 1f, 0f);
        consumer.addVertex(pose, c.x(), c.y(), c.z()).setColor(col).setLight(light).setNormal(0f, 1f, 0f);
    }

}
