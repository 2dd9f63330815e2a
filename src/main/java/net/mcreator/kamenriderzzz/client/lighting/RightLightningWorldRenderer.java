/*
 * Draws glowing, jagged trails in world space around each client-side player whose lighting flag
 * is set, once per frame after translucent blocks. Per-player state lives in a UUID-keyed map. On
 * the first frame of each tick, a moving, flagged player gets new nodes prepended to four trails.
 * Every frame, nodes are faded, pruned and drawn as sub-segmented boxes whose jitter is seeded by
 * the last tick. A second, non-fading pass redraws the trails of time-slow-immune players inside
 * the mask opened and closed by `TimeSlowColorFilter`.
 */
package net.mcreator.kamenriderzzz.client.lighting;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.client.lightning.LightningData;
import net.mcreator.kamenriderzzz.network.IndependentPlayerVariablesBroadcastPacket;
import net.mcreator.kamenriderzzz.timecontrol.TimeSlowColorFilter;
import net.mcreator.kamenriderzzz.timecontrol.TimeSlowManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.spongepowered.asm.mixin.Unique;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public class RightLightningWorldRenderer {
    @Unique
    private static final Map<UUID, LightningData> LIGHTNING_DATA = new HashMap<>();
    @Unique
    private static final float FLOAT_SPEED = 2f;//往复速度
    @Unique
    private static final float FLOAT_HEIGHT = 1.0f;//往复高度
    /**
     * Cap on nodes per trail. At 3 nodes per tick, this holds roughly 333 ticks of path before the
     * oldest nodes are trimmed from the tail.
     */
    @Unique
    private static final int MAX_TAIL = 1000;//尾段长度
    /**
     * Squared horizontal distance per tick, so the threshold is 0.05 blocks per tick; vertical
     * motion alone never counts as moving.
     */
    @Unique
    private static final double MIN_RUSH_SPEED_SQR = 0.0025;//最小移动速度平方
    /**
     * Multiplied by NODES_PER_TICK, this gives 3 nodes per tick, spaced NODE_STEP apart along the
     * forward direction.
     */
    @Unique
    private static final int SUB_FRAMES = 3;//子节点数量
    @Unique
    private static final int NODES_PER_TICK = 1;//每 tick 节点数量
    @Unique
    private static final float NODE_STEP = 0.045f;//节点步长
    /**
     * Applied once per tick while fading. A node starting at alpha 1.0 falls below the 0.02
     * removal threshold after 64 ticks (0.94^64 ≈ 0.019).
     */
    @Unique
    private static final float FADE_SPEED = 0.94f;//消退速度
    @Unique
    private static final float LIGHTNING_STRENGTH = 0.18f;//电弧强度
    @Unique
    private static final int LIGHTNING_SEGMENTS = 8;//电弧段数
    @Unique
    private static final int MAX_BRANCH_DEPTH = 2;//最大分支深度
    @Unique
    private static final float BRANCH_CHANCE = 0.25f;//分支生成概率
    @Unique
    private static final float BRANCH_LENGTH = 0.8f;//分支长度
    /**
     * Ticks of continuous inactivity before fading starts; until then, existing trails stay at
     * full alpha.
     */
    @Unique
    private static final int FADE_DELAY_TICKS = 160;
    @Unique//启用右侧电弧
    private static final boolean ENABLE_RIGHT = true;
    @Unique//右臂电弧粗细
    private static final float RIGHT_SIZE = 0.026f;
    @Unique//侧向偏移（左右距离/中心距离）
    private static final float RIGHT_SIDE_OFFSET = 2.0f;
    @Unique//高度偏移（上下位置）
    private static final float RIGHT_Y_OFFSET = 1.15f;
    @Unique//长度偏移（前后位置）
    private static final float RIGHT_LENGTH = 0.0f;

    @Unique//启用右下臂电弧
    private static final boolean ENABLE_RIGHT_LOWER1 = true;
    @Unique//右下臂电弧粗细
    private static final float RIGHT_LOWER1_SIZE = 0.026f;
    @Unique//侧向偏移（左右距离）
    private static final float RIGHT_LOWER1_SIDE_OFFSET = 3.0f;
    @Unique//高度偏移（上下位置）
    private static final float RIGHT_LOWER1_Y_OFFSET = 0.4f;
    @Unique//长度偏移（前后位置）
    private static final float RIGHT_LOWER1_LENGTH = 0.0f;

    @Unique//启用左侧电弧
    private static final boolean ENABLE_LEFT = true;
    @Unique//左臂电弧粗细
    private static final float LEFT_SIZE = 0.026f;
    @Unique//侧向偏移（左右距离）
    private static final float LEFT_SIDE_OFFSET = 4.0f;
    @Unique//高度偏移（上下位置）
    private static final float LEFT_Y_OFFSET = 1.0f;
    @Unique//长度偏移（前后位置）
    private static final float LEFT_LENGTH = 0.0f;

    @Unique//启用左下臂电弧
    private static final boolean ENABLE_LEFT_LOWER1 = true;
    @Unique//左下臂电弧粗细
    private static final float LEFT_LOWER1_SIZE = 0.026f;
    @Unique//侧向偏移（左右距离）
    private static final float LEFT_LOWER1_SIDE_OFFSET = 3.0f;
    @Unique//高度偏移（上下位置）
    private static final float LEFT_LOWER1_Y_OFFSET = 0.45f;
    @Unique//长度偏移（前后位置）
    private static final float LEFT_LOWER1_LENGTH = 0.0f;

    //世界渲染：绘制右臂 / 右下臂 / 左臂 / 左下臂电弧
    @SubscribeEvent
    public static void renderWorld(RenderLevelStageEvent event) {
        // Runs every frame, so there are usually several calls per tick; the newTick check below
        // makes per-tick work happen once.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS)
            return;//半透明阶段渲染，其他 stage 直接跳过
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null)
            return;//客户端/玩家为空时退出
        PoseStack poseStack = event.getPoseStack();//3D 变换栈
        double camX = mc.gameRenderer.getMainCamera().getPosition().x;
        double camY = mc.gameRenderer.getMainCamera().getPosition().y;
        double camZ = mc.gameRenderer.getMainCamera().getPosition().z;
        MultiBufferSource.BufferSource buffer = mc.renderBuffers().bufferSource();
        //清理 LIGHTNING_DATA 中不存在的玩家
        LIGHTNING_DATA.keySet().removeIf(uuid -> mc.level.getPlayerByUUID(uuid) == null);
        for (AbstractClientPlayer player : mc.level.players()) {
            if (player.isSpectator() || !player.isAlive())
                continue;
            UUID id = player.getUUID();//玩家 UUID
            LightningData data = LIGHTNING_DATA.computeIfAbsent(id, k -> new LightningData());//没数据就创建
            boolean lighting = IndependentPlayerVariablesBroadcastPacket.getPlayerLighting(player);//是否开启雷电状态
            // The flag alone is not enough: a flagged player standing still adds no nodes and
            // starts the off timer.
            boolean activeLighting = lighting && isMoving(player);//只有移动中才产生轨迹
            // The first frame of a tick sees tickCount differ from lastTick; later frames in the
            // same tick see them equal, so nodes are added and fading is applied only once per
            // tick.
            boolean newTick = player.tickCount != data.lastTick;//是否进入新tick
            data.tickUpdatedThisFrame = newTick;//记录本帧是否更新tick
            if (newTick)
                data.lastTick = player.tickCount;//更新lastTick
            //开关状态处理（是否启用）
            if (activeLighting) {
                data.lightingOffTick = -1;
                data.fading = false;
            } else {
                // Records the tick when activity stopped, only on the first inactive frame; -1
                // means the timer is not running.
                if (data.lightingOffTick == -1)
                    data.lightingOffTick = player.tickCount;
                // Example: if inactivity began at tick 1000, fading switches on at tick 1160 and
                // stays on until the trails empty or activity resumes.
                if (player.tickCount - data.lightingOffTick >= FADE_DELAY_TICKS)
                    data.fading = true;//延迟消失开启
            }
            float partialTicks = event.getPartialTick().getGameTimeDeltaPartialTick(true);//插值比例
            double px = Mth.lerp(partialTicks, player.xo, player.getX());//插值后的位置
            double py = Mth.lerp(partialTicks, player.yo, player.getY());
            double pz = Mth.lerp(partialTicks, player.zo, player.getZ());
            float yRot = Mth.lerp(partialTicks, player.yRotO, player.getYRot());//插值后的朝向
            // Degrees to radians. For yaw 90, rad is π/2, the perpendicular is (0, 1) and forward
            // is (-1, 0).
            float rad = yRot * ((float) Math.PI / 180f);
            // (cos, sin) is perpendicular to forward (-sin, cos) in the XZ plane. The "RIGHT"
            // offsets add along it and the "LEFT" offsets subtract, so the two sides sit opposite
            // each other.
            double rightX = Math.cos(rad);//右方向（侧向偏移）
            double rightZ = Math.sin(rad);
            double forwardX = -Mth.sin(rad);//前方向
            double forwardZ = Math.cos(rad);
            // With speed 2 radians per tick, one full bob takes π ≈ 3.14 ticks.
            float time = (player.tickCount + partialTicks) * FLOAT_SPEED;//正弦动画时间基准
            // The same offset is added to all four start heights, so the trails rise and fall
            // together by up to 1 block.
            float floatOffset = Mth.sin(time) * FLOAT_HEIGHT;//轨迹上下浮动
            //生成尾段轨迹（只有 activeLighting && newTick 才写入）
            if (activeLighting && newTick) {
                // Start points are absolute world coordinates, so nodes stay where they were laid
                // down while the player moves on.
                generateTrail(data.rightTrail, ENABLE_RIGHT, px + rightX * RIGHT_SIDE_OFFSET, py + RIGHT_Y_OFFSET + floatOffset, pz + rightZ * RIGHT_SIDE_OFFSET, forwardX, forwardZ, RIGHT_LENGTH);
                generateTrail(data.rightLower1Trail, ENABLE_RIGHT_LOWER1, px + rightX * RIGHT_LOWER1_SIDE_OFFSET, py + RIGHT_LOWER1_Y_OFFSET + floatOffset, pz + rightZ * RIGHT_LOWER1_SIDE_OFFSET, forwardX, forwardZ, RIGHT_LOWER1_LENGTH);
                generateTrail(data.leftTrail, ENABLE_LEFT, px - rightX * LEFT_SIDE_OFFSET, py + LEFT_Y_OFFSET + floatOffset, pz - rightZ * LEFT_SIDE_OFFSET, forwardX, forwardZ, LEFT_LENGTH);
                generateTrail(data.leftLower1Trail, ENABLE_LEFT_LOWER1, px - rightX * LEFT_LOWER1_SIDE_OFFSET, py + LEFT_LOWER1_Y_OFFSET + floatOffset, pz - rightZ * LEFT_LOWER1_SIDE_OFFSET, forwardX, forwardZ, LEFT_LOWER1_LENGTH);
            }
            poseStack.pushPose();
            // Nodes are in world space, so shifting by minus the camera makes them
            // camera-relative; this is why renderTrail receives zero offsets.
            poseStack.translate(-camX, -camY, -camZ);//转为相机相对坐标
            VertexConsumer consumer = buffer.getBuffer(RenderType.lightning());//自带发光、不受材质限制的VertexConsumer
            renderTrail(data.rightTrail, consumer, poseStack, 0, 0, 0, RIGHT_SIZE, data);
            renderTrail(data.rightLower1Trail, consumer, poseStack, 0, 0, 0, RIGHT_LOWER1_SIZE, data);
            renderTrail(data.leftTrail, consumer, poseStack, 0, 0, 0, LEFT_SIZE, data);
            renderTrail(data.leftLower1Trail, consumer, poseStack, 0, 0, 0, LEFT_LOWER1_SIZE, data);
            poseStack.popPose();
            // Resets the fade state only after every trail has drained, so a later inactive period
            // starts a fresh 160-tick delay.
            if (data.fading && data.isEmpty()) {
                data.fading = false;
                data.lightingOffTick = -1;//停止计时
            }
        }
        // Flushes the normal pass before the mask begins, so these vertices are not drawn under
        // the mask.
        buffer.endBatch(RenderType.lightning());//绘制
        //时停免疫者电弧渲染 mask
        if (TimeSlowColorFilter.beginImmuneEffectMask()) {
            try {
                VertexConsumer maskConsumer = buffer.getBuffer(RenderType.lightning());//自带发光、不受材质限制的VertexConsumer
                for (AbstractClientPlayer player : mc.level.players()) {
                    if (player.isSpectator() || !player.isAlive() || !TimeSlowManager.isImmune(mc.level, player))
                        continue;
                    // Only existing state is reused here; a player with no entry from the first
                    // pass is skipped rather than given a new one.
                    LightningData data = LIGHTNING_DATA.get(player.getUUID());
                    if (data == null)
                        continue;
                    poseStack.pushPose();
                    poseStack.translate(-camX, -camY, -camZ);//转为相机相对坐标
                    // updateFade is false, so the second draw does not fade nodes a second time in
                    // the same tick.
                    renderTrail(data.rightTrail, maskConsumer, poseStack, 0, 0, 0, RIGHT_SIZE, data, false);
                    renderTrail(data.rightLower1Trail, maskConsumer, poseStack, 0, 0, 0, RIGHT_LOWER1_SIZE, data, false);
                    renderTrail(data.leftTrail, maskConsumer, poseStack, 0, 0, 0, LEFT_SIZE, data, false);
                    renderTrail(data.leftLower1Trail, maskConsumer, poseStack, 0, 0, 0, LEFT_LOWER1_SIZE, data, false);
                    poseStack.popPose();
                }
                buffer.endBatch(RenderType.lightning());//绘制
            } finally {
                TimeSlowColorFilter.endImmuneEffectMask();//结束免疫效果遮罩
            }
        }
    }

    //生成单个手臂基线的电弧轨迹节点
    //trail 电弧轨迹列表
    //enable 引用配置开关（如 ENABLE_LEFT）
    //sx,sy,sz 起点坐标（玩家位置 + 侧向偏移 + 高度偏移 + floatOffset 浮动动画）
    //forwardX,forwardZ 前进方向单位向量
    //length 引用配置长度偏移（如 RIGHT_LENGTH）
    @Unique
    private static void generateTrail(List<LightningData.LightningNode> trail, boolean enable, double sx, double sy, double sz, double forwardX, double forwardZ, float length) {
        // A disabled trail receives no nodes, but any nodes it already holds are still faded and
        // drawn by renderTrail.
        if (!enable)
            return;//未启用则退出
        float startX = (float) sx;
        float startY = (float) sy;
        float startZ = (float) sz;
        //基线终点
        float endX = startX + (float) (forwardX * length);
        float endY = startY;
        float endZ = startZ + (float) (forwardZ * length);
        for (int n = 0; n < NODES_PER_TICK; n++) {
            for (int sub = 0; sub < SUB_FRAMES; sub++) {
                // extra takes the values 0, 0.045 and 0.09. Because each node is inserted at index
                // 0, the list head ends up as the 0.09 node, followed by 0.045 and 0.
                float extra = (n * SUB_FRAMES + sub) * NODE_STEP;//子节点偏移
                // New nodes start at alpha 1.0; the newest nodes are at the front and the oldest
                // at the tail.
                trail.add(0, new LightningData.LightningNode(endX + (float) (forwardX * extra), endY, endZ + (float) (forwardZ * extra), 1.0f));
            }
        }
        trimTrail(trail);//轨迹长度上限，避免内存无限增长
    }

    @Unique
    private static boolean isMoving(AbstractClientPlayer player) {
        // Compares the current position with the previous tick's position without interpolation,
        // so the result is constant within a tick.
        double dx = player.getX() - player.xo;
        double dz = player.getZ() - player.zo;
        return dx * dx + dz * dz >= MIN_RUSH_SPEED_SQR;
    }

    @Unique
    private static void trimTrail(List<LightningData.LightningNode> trail) {
        // Removes from the tail, which holds the oldest nodes because generateTrail prepends.
        while (trail.size() > MAX_TAIL)
            trail.remove(trail.size() - 1);
    }

    //绘制电弧轨迹列表（默认会做衰减更新）
    //trail 电弧轨迹列表
    //consumer 顶点写入器
    //poseStack 引用 poseStack
    //px,py,pz 相机相对坐标（已在外部 translate 过）
    //thickness 线厚度：引用电弧配置（RIGHT_SIZE、LEFT_SIZE、RIGHT_LOWER1_SIZE、LEFT_LOWER1_SIZE）
    //data 引用 data
    @Unique
    private static void renderTrail(List<LightningData.LightningNode> trail, VertexConsumer consumer, PoseStack poseStack, float px, float py, float pz, float thickness, LightningData data) {
        // The plain overload always fades, so it is the one used by the main pass.
        renderTrail(trail, consumer, poseStack, px, py, pz, thickness, data, true);
    }

    //绘制电弧轨迹列表（按 updateFade 决定是否做衰减更新）
    //trail 电弧轨迹列表
    //consumer 顶点写入器
    //poseStack 引用 poseStack
    //px,py,pz 相机相对坐标（已在外部 translate 过）
    //thickness 线厚度：引用电弧配置（RIGHT_SIZE、LEFT_SIZE、RIGHT_LOWER1_SIZE、LEFT_LOWER1_SIZE）
    //data 引用 data
    //updateFade 是否衰减
    @Unique
    private static void renderTrail(List<LightningData.LightningNode> trail, VertexConsumer consumer, PoseStack poseStack, float px, float py, float pz, float thickness, LightningData data, boolean updateFade) {
        // The first pass fades and prunes through the iterator, so removal does not disturb
        // indexing; the drawing loop then sees only surviving nodes.
        Iterator<LightningData.LightningNode> iterator = trail.iterator();
        while (iterator.hasNext()) {
            LightningData.LightningNode a = iterator.next();
            //只有本 tick 更新时才淡出
            if (updateFade && data.fading && data.tickUpdatedThisFrame)
                a.alpha *= FADE_SPEED;//逐 tick 衰减透明度
            // Runs whether or not fading is enabled, so a node below 0.02 is always removed before
            // drawing.
            if (a.alpha < 0.02f)
                iterator.remove();//透明度过低移除
        }
        //相邻节点成线
        for (int i = 0; i < trail.size() - 1; i++) {
            LightningData.LightningNode a = trail.get(i);
            LightningData.LightningNode b = trail.get(i + 1);
            // The segment uses the alpha of its newer endpoint a.
            float alpha = a.alpha;
            // Example: at alpha 0.5, the outer alpha is 102 and the core alpha is 127.
            int outerAlpha = Mth.clamp((int) (alpha * 205), 0, 255);//外层柔和发光
            int coreAlpha = Mth.clamp((int) (alpha * 255), 0, 255);//中心高亮电弧
            //外层发光（厚）
            drawLightning3D(consumer, poseStack.last(), a.x - px, a.y - py, a.z - pz, b.x - px, b.y - py, b.z - pz, 255, 178, 24, outerAlpha, thickness * 1.85f, data.lastTick);
            //中心电弧（细）
            drawLightning3D(consumer, poseStack.last(), a.x - px, a.y - py, a.z - pz, b.x - px, b.y - py, b.z - pz, 255, 255, 220, coreAlpha, thickness * 0.7f, data.lastTick);
        }
    }

    @Unique
    private static void drawLightning3D(VertexConsumer consumer, PoseStack.Pose pose, float x1, float y1, float z1, float x2, float y2, float z2, int red, int green, int blue, int alpha, float thickness, int lastTick) {
        // Always starts at depth 0.
        drawLightningBranch(consumer, pose, x1, y1, z1, x2, y2, z2, red, green, blue, alpha, 0, thickness, lastTick);
    }

    @Unique
    private static void drawLightningBranch(VertexConsumer consumer, PoseStack.Pose pose, float x1, float y1, float z1, float x2, float y2, float z2, int red, int green, int blue, int alpha, int depth, float thickness, int lastTick) {
        float lastX = x1;
        float lastY = y1;
        float lastZ = z1;
        //把一条直线劈成多条不规则电弧
        for (int i = 1; i <= LIGHTNING_SEGMENTS; i++) {
            float t = i / (float) LIGHTNING_SEGMENTS;//进度比例
            float nx = Mth.lerp(t, x1, x2);
            float ny = Mth.lerp(t, y1, y2);
            float nz = Mth.lerp(t, z1, z2);
            //伪随机
            long seed = (long) lastTick * 918273L ^ i * 73428767L ^ depth * 912931L ^ (long) (x1 * 1000);
            // The final point is left unjittered so it lands exactly on x2,y2,z2, keeping
            // neighbouring node segments connected.
            if (i != LIGHTNING_SEGMENTS) {
                //强度随深度递增
                float randomStrength = LIGHTNING_STRENGTH * (1.0f + depth * 0.25f);
                //XYZ 随机扰动（保证电弧自然抖动）
                float rx = ((seed * 16807L) & 1023) / 1023.0f - 0.5f;
                float ry = (((seed + 31L) * 48271L) & 1023) / 1023.0f - 0.5f;
                float rz = (((seed + 77L) * 69621L) & 1023) / 1023.0f - 0.5f;
                nx += rx * randomStrength;
                ny += ry * randomStrength;
                nz += rz * randomStrength;
            }
            drawSegment(consumer, pose, lastX, lastY, lastZ, nx, ny, nz, red, green, blue, alpha, depth, thickness);
            lastX = nx;
            lastY = ny;
            lastZ = nz;
        }
    }

    @Unique
    private static void drawSegment(VertexConsumer consumer, PoseStack.Pose pose, float x1, float y1, float z1, float x2, float y2, float z2, int red, int green, int blue, int alpha, int depth, float baseThickness) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float dz = z2 - z1;
        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);//线段长度
        // Skipping near-zero lengths avoids dividing by len below.
        if (len < 0.0001f)
            return;//长度太小直接跳过
        // At depth 0 the factor is 1.0, so the full thickness is used.
        float thickness = baseThickness * (1.0f - depth * 0.35f);//深度逐渐变细
        //侧向法线（让带状体宽度在平面展开）
        float nx = -dz / len * thickness;
        float nz = dx / len * thickness;
        //上下厚度
        float hy = thickness;
        // The four quads form the top, bottom and two sides of a box that is 2·thickness wide and
        // tall; the ends are left open.
        quad(consumer, pose, x1 + nx, y1 + hy, z1 + nz, x2 + nx, y2 + hy, z2 + nz, x2 - nx, y2 + hy, z2 - nz, x1 - nx, y1 + hy, z1 - nz, red, green, blue, alpha);
        quad(consumer, pose, x1 + nx, y1 - hy, z1 + nz, x1 - nx, y1 - hy, z1 - nz, x2 - nx, y2 - hy, z2 - nz, x2 + nx, y2 - hy, z2 + nz, red, green, blue, alpha);
        quad(consumer, pose, x1 + nx, y1 + hy, z1 + nz, x1 + nx, y1 - hy, z1 + nz, x2 + nx, y2 - hy, z2 + nz, x2 + nx, y2 + hy, z2 + nz, red, green, blue, alpha);
        quad(consumer, pose, x1 - nx, y1 + hy, z1 - nz, x2 - nx, y2 + hy, z2 - nz, x2 - nx, y2 - hy, z2 - nz, x1 - nx, y1 - hy, z1 - nz, red, green, blue, alpha);
    }

    @Unique
    private static void quad(VertexConsumer consumer, PoseStack.Pose pose, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, int red, int green, int blue, int alpha) {
        // Vertices are emitted in the order given, and each call adds exactly four, which the
        // lightning render type groups as one quad.
        vertex(consumer, pose, x1, y1, z1, red, green, blue, alpha);
        vertex(consumer, pose, x2, y2, z2, red, green, blue, alpha);
        vertex(consumer, pose, x3, y3, z3, red, green, blue, alpha);
        vertex(consumer, pose, x4, y4, z4, red, green, blue, alpha);
    }

    @Unique
    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z, int red, int green, int blue, int alpha) {
        // Positions are transformed by the pose matrix; the same colour and fixed light value are
        // written for every vertex.
        consumer.addVertex(pose, x, y, z).setColor(red, green, blue, alpha).setLight(0xF000F0);//全亮
    }
}
