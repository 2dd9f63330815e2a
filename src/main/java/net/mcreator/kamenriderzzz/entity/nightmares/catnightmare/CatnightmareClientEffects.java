/*
 * Draws the client side of the boss's wave attack and a vulnerability countdown from
 * CatnightmareVisualPacket messages. Packet kind 1 stores a wave visual by id, kind 2 removes it,
 * and kind 3 extends the countdown. Client ticks age the visuals and the timer, and the level
 * renderer extrapolates each wave from its start, direction and age, so the server never sends
 * per-tick positions. The state is static and cleared on logout.
 */
package net.mcreator.kamenriderzzz.entity.nightmares.catnightmare;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class CatnightmareClientEffects {
    /**
     * Has to match the server's wave speed, or the drawn claws drift away from where the server
     * tests hits.
     */
    private static final double WAVE_SPEED = 1.50D;
    /**
     * Keyed by the server's wave id; a repeated kind-1 id replaces the earlier visual.
     */
    private static final Map<Integer, WaveVisual> WAVES = new HashMap<>();
    /**
     * Remaining ticks; the HUD converts them to seconds at 20 ticks per second.
     */
    private static int vulnerabilityTicks;

    private CatnightmareClientEffects() {
    }

    /**
     * Packets of unknown kinds are ignored. Math.max keeps a shorter new duration from cutting a
     * running countdown.
     */
    public static void receive(CatnightmareVisualPacket packet) {
        if (packet.kind() == 1) {
            Vec3 direction = new Vec3(packet.dx(), packet.dy(), packet.dz()).normalize();
            WAVES.put(packet.id(), new WaveVisual(
                    new Vec3(packet.x(), packet.y(), packet.z()),
                    direction,
                    packet.durationTicks()));
        } else if (packet.kind() == 2) {
            WAVES.remove(packet.id());
        } else if (packet.kind() == 3) {
            vulnerabilityTicks = Math.max(vulnerabilityTicks, packet.durationTicks());
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Nothing ages while the game is paused, so visuals freeze in place.
        if (Minecraft.getInstance().isPaused()) {
            return;
        }
        if (vulnerabilityTicks > 0) {
            vulnerabilityTicks--;
        }
        Iterator<WaveVisual> iterator = WAVES.values().iterator();
        while (iterator.hasNext()) {
            WaveVisual wave = iterator.next();
            wave.age++;
            // Expires the visual by the packet's duration even if its removal packet never
            // arrives.
            if (wave.age >= wave.duration) {
                iterator.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (vulnerabilityTicks <= 0) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        GuiGraphics graphics = event.getGuiGraphics();
        // Rounds up: 21 ticks show as 2 seconds and 20 ticks as 1.
        String text = ZzzText.literal("Vulnerability Effect: %s seconds", Mth.ceil(vulnerabilityTicks / 20.0F)).getString();
        int x = (graphics.guiWidth() - minecraft.font.width(text)) / 2;
        int y = graphics.guiHeight() - 64;
        graphics.drawString(minecraft.font, text, x, y, 0xFFFF3030, true);
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Runs once per frame at this stage only, and skips all setup when there is nothing to
        // draw.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || WAVES.isEmpty()) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.cameraEntity == null) {
            return;
        }
        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        VertexConsumer out = buffers.getBuffer(RenderType.lightning());
        Vec3 camera = minecraft.gameRenderer.getMainCamera().getPosition();
        PoseStack stack = event.getPoseStack();
        stack.pushPose();
        // Vertices are built in world coordinates, so the pose is shifted by the camera position.
        stack.translate(-camera.x, -camera.y, -camera.z);
        for (WaveVisual wave : WAVES.values()) {
            renderWave(stack.last(), out, wave, partial);
        }
        stack.popPose();
        // Flushes the lightning batch right away, before the pose state changes.
        buffers.endBatch(RenderType.lightning());
    }

    private static void renderWave(PoseStack.Pose pose, VertexConsumer out, WaveVisual wave, float partial) {
        // Example: at age 10 with partial 0.5, the centre is 15.75 blocks along the direction from
        // the start.
        Vec3 center = wave.start.add(wave.direction.scale((wave.age + partial) * WAVE_SPEED));
        Vec3 forward = wave.direction;
        // The right axis is horizontal, and a vertical wave falls back to +X because the cross
        // product vanishes; up then completes an orthonormal frame.
        Vec3 right = forward.cross(new Vec3(0.0D, 1.0D, 0.0D));
        if (right.lengthSqr() < 1.0E-6D) {
            right = new Vec3(1.0D, 0.0D, 0.0D);
        }
        right = right.normalize();
        Vec3 up = right.cross(forward).normalize();
        double pulse = 1.0D + Math.sin((wave.age + partial) * 0.55D) * 0.08D;

        drawClawGroup(pose, out, center, right, up, true, pulse);
        drawClawGroup(pose, out, center, right, up, false, pulse);
    }

    /**
     * Draws three parallel strips along one diagonal, tilted up or down by rising. slash
     * (1.5·right+up) and across (right−1.5·up) have a dot product of 1.5−1.5=0, so strips are
     * spaced 0.32 apart perpendicular to their length. The middle strip is longer, wider and more
     * opaque.
     */
    private static void drawClawGroup(PoseStack.Pose pose, VertexConsumer out, Vec3 center, Vec3 right, Vec3 up,
            boolean rising, double pulse) {
        Vec3 slash = (rising ? right.scale(1.5D).add(up) : right.scale(1.5D).subtract(up)).normalize();
        Vec3 across = (rising ? right.subtract(up.scale(1.5D)) : right.add(up.scale(1.5D))).normalize();
        for (int index = -1; index <= 1; index++) {
            Vec3 shifted = center.add(across.scale(index * 0.32D));
            double halfLength = (index == 0 ? 1.72D : 1.48D) * pulse;
            double halfWidth = index == 0 ? 0.105D : 0.075D;
            Vec3 a = shifted.subtract(slash.scale(halfLength)).subtract(across.scale(halfWidth));
            Vec3 b = shifted.add(slash.scale(halfLength)).subtract(across.scale(halfWidth));
            Vec3 c = shifted.add(slash.scale(halfLength)).add(across.scale(halfWidth));
            Vec3 d = shifted.subtract(slash.scale(halfLength)).add(across.scale(halfWidth));
            quad(out, pose, a, b, c, d, index == 0 ? 220 : 175);
            // The same strip is emitted again with reversed vertex order so it shows from both
            // sides.
            quad(out, pose, d, c, b, a, index == 0 ? 220 : 175);
        }
    }

    private static void quad(VertexConsumer out, PoseStack.Pose pose, Vec3 a, Vec3 b, Vec3 c, Vec3 d, int alpha) {
        vertex(out, pose, a, 255, 18, 18, alpha);
        vertex(out, pose, b, 255, 78, 52, alpha);
        vertex(out, pose, c, 255, 12, 12, alpha);
        vertex(out, pose, d, 255, 52, 35, alpha);
    }

    /**
     * 0xF000F0 is full block and sky light, so the claws render at full brightness regardless of
     * surroundings.
     */
    private static void vertex(VertexConsumer out, PoseStack.Pose pose, Vec3 point, int red, int green, int blue, int alpha) {
        out.addVertex(pose, (float) point.x, (float) point.y, (float) point.z)
                .setColor(red, green, blue, alpha)
                .setLight(0xF000F0);
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        WAVES.clear();
        vulnerabilityTicks = 0;
    }

    private static final class WaveVisual {
        final Vec3 start;
        final Vec3 direction;
        final int duration;
        int age;

        WaveVisual(Vec3 start, Vec3 direction, int duration) {
            this.start = start;
            this.direction = direction;
            this.duration = duration;
        }
    }
}
