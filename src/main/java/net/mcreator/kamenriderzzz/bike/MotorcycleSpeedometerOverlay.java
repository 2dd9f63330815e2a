/*
 * Draws a speedometer in the bottom-right corner of the client HUD while the local player rides a
 * MotorcycleEntity. Each frame it reads the engine speed ratio, smooths it in static state, and
 * blits the dial texture. It then draws a rotating needle and a horizontal bar from that smoothed
 * value. The smoothing state resets whenever the player is not riding.
 */
package net.mcreator.kamenriderzzz.bike;

import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class MotorcycleSpeedometerOverlay {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz",
            "textures/screens/motorcycle_speedometer.png");
    /**
     * The blit scales the whole 1536×1024 texture into the 124×83 on-screen box.
     */
    private static final int TEXTURE_WIDTH = 1536;
    private static final int TEXTURE_HEIGHT = 1024;
    private static final int WIDTH = 124;
    private static final int HEIGHT = 83;
    private static final int SCREEN_MARGIN = 1;
    /**
     * With these values, y = guiHeight − 83 − 1 + 5, so the box's bottom edge sits 4 pixels below
     * the screen's bottom edge.
     */
    private static final int DOWN_OFFSET = 5;

    /**
     * Needle value carried from frame to frame; it eases towards the target speed ratio.
     */
    private static float displayedSpeedRatio;
    /**
     * −1 marks "no motorcycle", so the first ridden frame always snaps instead of easing.
     */
    private static int lastMotorcycleId = -1;

    private MotorcycleSpeedometerOverlay() {
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || !(minecraft.player.getVehicle() instanceof MotorcycleEntity motorcycle)) {
            displayedSpeedRatio = 0.0F;
            lastMotorcycleId = -1;
            return;
        }

        float targetRatio = motorcycle.getEngineSpeedRatio();
        // Snap to the new value when switching motorcycles, otherwise smooth the needle movement
        if (lastMotorcycleId != motorcycle.getId()) {
            displayedSpeedRatio = targetRatio;
            lastMotorcycleId = motorcycle.getId();
        } else {
            // Moves 18% of the remaining gap per rendered frame, for example 0 → 0.18 → 0.328
            // towards 1, so the easing speed depends on frame rate.
            displayedSpeedRatio = Mth.lerp(0.18F, displayedSpeedRatio, targetRatio);
        }

        GuiGraphics graphics = event.getGuiGraphics();
        // For example, with a GUI width of 480, x = 480 − 124 − 1 = 355.
        int x = graphics.guiWidth() - WIDTH - SCREEN_MARGIN;
        int y = graphics.guiHeight() - HEIGHT - SCREEN_MARGIN + DOWN_OFFSET;
        graphics.blit(TEXTURE, x, y, WIDTH, HEIGHT, 0.0F, 0.0F, TEXTURE_WIDTH, TEXTURE_HEIGHT,
                TEXTURE_WIDTH, TEXTURE_HEIGHT);

        // The needle pivots 62 pixels right and 56 pixels down from the dial's corner.
        drawNeedle(graphics, x + 62, y + 56, displayedSpeedRatio);
        drawSpeedBar(graphics, x, y, displayedSpeedRatio);
    }

    private static void drawNeedle(GuiGraphics graphics, int centerX, int centerY, float speedRatio) {
        // Maps the ratio onto a 134° sweep: 0 gives −67°, 0.5 gives 0° (straight up), and 1 gives
        // +67°.
        float angle = Mth.lerp(Mth.clamp(speedRatio, 0.0F, 1.0F), -67.0F, 67.0F);

        graphics.pose().pushPose();
        graphics.pose().translate(centerX, centerY, 0.0F);
        graphics.pose().mulPose(Axis.ZP.rotationDegrees(angle));
        // These coordinates are relative to the pivot after rotation. A 5-wide dark outline runs
        // from 38 above to 4 below, and a 3-wide red core sits inside it.
        graphics.fill(-2, -38, 3, 4, 0xFF150D0D);
        graphics.fill(-1, -36, 2, 3, 0xFFE3262E);
        graphics.pose().popPose();

        // The hub is drawn after popPose, so it stays unrotated and covers the needle's base.
        graphics.fill(centerX - 3, centerY - 3, centerX + 4, centerY + 4, 0xFF171719);
        graphics.fill(centerX - 1, centerY - 1, centerX + 2, centerY + 2, 0xFFF1E8CC);
    }

    private static void drawSpeedBar(GuiGraphics graphics, int x, int y, float speedRatio) {
        int left = x + 53;
        int top = y + 70;
        int barWidth = 19;
        // For example, a ratio of 0.5 gives 9.5, which rounds to 10 of 19 pixels.
        int filledWidth = Math.round(Mth.clamp(speedRatio, 0.0F, 1.0F) * barWidth);

        // The dark backing is 1 pixel larger than the 2-pixel-high bar on every side.
        graphics.fill(left - 1, top - 1, left + barWidth + 1, top + 3, 0xFF151517);
        if (filledWidth > 0) {
            // The colour test uses the unclamped ratio, so it turns red at 0.85 and above.
            int color = speedRatio >= 0.85F ? 0xFFE3262E : 0xFF27CFC0;
            graphics.fill(left, top, left + filledWidth, top + 2, color);
        }
    }
}
