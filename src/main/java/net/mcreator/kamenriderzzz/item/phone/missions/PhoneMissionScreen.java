/*
 * Draws the current mission inside a phone frame and turns clicks on its buttons into mission
 * packets or navigation. Everything is laid out in a fixed 300×360 design space: screenScale fits
 * that space to the window, and render and toLocal map the mouse back into it with the same origin
 * and scale. Each frame reads the client snapshot, draws the header, target, coordinates and
 * wrapped reward text, and shows accept and decline bars only while the status is OFFERED. Three
 * parallel hover arrays, with slot 0 for back and slots 1–2 for the bars, drive the bounce
 * animations, and updateHover runs before each element is drawn.
 */
package net.mcreator.kamenriderzzz.item.phone.missions;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import java.util.Arrays;
import java.util.List;

import net.mcreator.kamenriderzzz.item.phone.PhoneScreen;
import net.mcreator.kamenriderzzz.item.phone.PhoneScrollText;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.network.PacketDistributor;

public final class PhoneMissionScreen extends Screen {
    private static final ResourceLocation PHONE_TEXTURE =
            ResourceLocation.parse("kamen_rider_zzz:textures/gui/phone/phone_frame.png");
    private static final ResourceLocation BAR_TEXTURE =
            ResourceLocation.parse("kamen_rider_zzz:textures/gui/phone/phone_long_button.png");
    private static final ResourceLocation BACK_TEXTURE =
            ResourceLocation.parse("kamen_rider_zzz:textures/gui/phone/phone_back_button.png");
    /**
     * Layout space that every drawing coordinate below is written in; the whole phone is scaled
     * from it.
     */
    private static final int DESIGN_WIDTH = 300;
    private static final int DESIGN_HEIGHT = 360;
    private static final int PHONE_TEXTURE_WIDTH = 1024;
    private static final int PHONE_TEXTURE_HEIGHT = 1536;
    /**
     * Display rectangle in design units: clicks outside it fall through to Screen, and drawing
     * after the frame is clipped to it.
     */
    private static final int SCREEN_LEFT = 58;
    private static final int SCREEN_TOP = 46;
    private static final int SCREEN_RIGHT = 242;
    private static final int SCREEN_BOTTOM = 302;
    private static final int BACK_X = 76;
    private static final int BACK_Y = 60;
    private static final int BACK_SIZE = 28;
    /**
     * The back button samples a 960-pixel square of this texture and shrinks it to 28 design
     * units.
     */
    private static final int BACK_TEXTURE_SIZE = 1254;
    private static final int BACK_SOURCE_X = 147;
    private static final int BACK_SOURCE_Y = 127;
    private static final int BACK_SOURCE_SIZE = 960;
    private static final int BAR_TEXTURE_WIDTH = 2064;
    private static final int BAR_TEXTURE_HEIGHT = 762;
    private static final int BAR_SOURCE_X = 100;
    private static final int BAR_SOURCE_Y = 70;
    private static final int BAR_SOURCE_WIDTH = 1864;
    private static final int BAR_SOURCE_HEIGHT = 622;
    private static final int BAR_WIDTH = 68;
    private static final int BAR_HEIGHT = 18;
    /**
     * Centre x of the accept bar (106) and the decline bar (194); each array index plus one is
     * that bar's hover slot.
     */
    private static final int[] ACTION_X = {106, 194};
    /**
     * Centre y shared by both bars; with BAR_HEIGHT 18 the hit box spans 241 to 259.
     */
    private static final int ACTION_Y = 250;
    // Index 0 is the back button, 1 and 2 are the accept/decline bars.
    private final float[] hoverBlend = new float[3];
    /**
     * Nanosecond time each slot's hover last began, with -1 for never; elapsed turns -1 into a
     * settled 10 seconds.
     */
    private final long[] hoverStartedAt = new long[3];
    private final boolean[] wasHovered = new boolean[3];
    /**
     * Previous frame time. It is 0 until the first render, which uses a 1/60 s step instead.
     */
    private long lastFrameAt;

    private PhoneMissionScreen() {
        super(ZzzText.literal("Current Mission"));
        // Every slot starts as never hovered, so no animation plays when the screen opens.
        Arrays.fill(hoverStartedAt, -1L);
    }

    public static void open() {
        Minecraft.getInstance().setScreen(new PhoneMissionScreen());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, this.height, 0xD0080E17);
        float scale = screenScale();
        float originX = (this.width - DESIGN_WIDTH * scale) * 0.5f;
        float originY = (this.height - DESIGN_HEIGHT * scale) * 0.5f;
        // Mouse position in design units, used for hover tests inside the scaled pose.
        float localMouseX = (mouseX - originX) / scale;
        float localMouseY = (mouseY - originY) / scale;
        long now = System.nanoTime();
        // Capped at 0.05 s so one long gap between frames cannot jump the easing all the way to
        // its target.
        float delta = lastFrameAt == 0L ? 1.0f / 60.0f : Math.min((now - lastFrameAt) / 1_000_000_000.0f, 0.05f);
        lastFrameAt = now;

        graphics.pose().pushPose();
        graphics.pose().translate(originX, originY, 0.0f);
        graphics.pose().scale(scale, scale, 1.0f);
        drawPhone(graphics);
        // Sends the frame's batched draws before the scissor is set.
        graphics.flush();
        // Clips all remaining drawing to the phone's display rectangle; the scissor goes through
        // the pose, which already holds the origin and scale.
        graphics.enableScissor(SCREEN_LEFT, SCREEN_TOP, SCREEN_RIGHT, SCREEN_BOTTOM);

        // Radius 14 is half of BACK_SIZE, so the hit circle covers the drawn 28-unit button.
        boolean backHovered = insideCircle(localMouseX, localMouseY, BACK_X, BACK_Y, 14.0f);
        // Hover is updated before drawing so this frame's blend and start time are used.
        updateHover(0, backHovered, now, delta);
        drawAnimatedBack(graphics, now);

        drawCentered(graphics, "Current Mission", 68, 0xFF071820);
        PhoneMissionClientState.Snapshot mission = PhoneMissionClientState.get();
        // With NONE only a placeholder is drawn, so the bar hover slots are not updated.
        if (mission.status() == PhoneMissionState.Status.NONE) {
            drawCentered(graphics, "No Current Mission", 174, 0xFF8A1010);
        } else {
            drawMission(graphics, mission, localMouseX, localMouseY, now, delta);
        }

        // Queued text is flushed while the scissor is still active, so it stays clipped.
        graphics.flush();
        graphics.disableScissor();
        graphics.pose().popPose();
    }

    private void drawMission(GuiGraphics graphics, PhoneMissionClientState.Snapshot mission, float mouseX, float mouseY,
                             long now, float delta) {
        // Reached only for statuses other than NONE; bars appear only for OFFERED, and any other
        // status gets the in-progress line at the bars' height.
        drawCentered(graphics, "A Nightmare has appeared!!!", 108, 0xFFFF2020);
        drawFittedString(graphics, ZzzText.get("Target: ") + mission.target().displayName(),
                72, 140, 156, 0xFFFFE83A);
        drawFittedString(graphics, ZzzText.get("Raid Coordinates: ") + mission.x() + "," + mission.y() + ","
                + mission.z(), 72, 162, 156, 0xFFFFE83A);
        String rewardText = ZzzText.get("Mission Reward: ") + rewardText(mission.rewards())
                + ZzzText.get("; 50 level experience");
        // Wraps at 156 units so text starting at x 72 stays inside the display; each line moves
        // down 11 units from y 194.
        List<FormattedCharSequence> rewardLines = font.split(Component.literal(rewardText), 156);
        int rewardY = 194;
        for (FormattedCharSequence line : rewardLines) {
            graphics.drawString(font, line, 72, rewardY, 0xFFFF3030, false);
            rewardY += 11;
        }

        if (mission.status() == PhoneMissionState.Status.OFFERED) {
            for (int i = 0; i < ACTION_X.length; i++) {
                // Rectangular hit box centred on the bar, the same test mouseClicked uses.
                boolean hovered = Math.abs(mouseX - ACTION_X[i]) <= BAR_WIDTH * 0.5f
                        && Math.abs(mouseY - ACTION_Y) <= BAR_HEIGHT * 0.5f;
                updateHover(i + 1, hovered, now, delta);
                drawAnimatedBar(graphics, i, now);
            }
        } else {
            drawCentered(graphics, "Mission in Progress", 246, 0xFFFFE83A);
        }
    }

    /**
     * Joins rewards as name×count separated by '、'. An empty list gives an empty string, leaving
     * only the experience suffix.
     */
    private String rewardText(List<PhoneMissionSyncPacket.RewardData> rewards) {
        StringBuilder result = new StringBuilder();
        for (PhoneMissionSyncPacket.RewardData reward : rewards) {
            if (!result.isEmpty()) {
                result.append("、");
            }
            // ResourceLocation.parse throws on a malformed id, so each itemId must be in
            // namespace:path form.
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(reward.itemId()));
            result.append(item.getDescription().getString()).append("×").append(reward.count());
        }
        return result.toString();
    }

    private void drawAnimatedBar(GuiGraphics graphics, int index, long now) {
        int hoverIndex = index + 1;
        float blend = hoverBlend[hoverIndex];
        float elapsed = elapsed(hoverIndex, now);
        float spring = spring(blend, elapsed);
        // The wobble is a fast sine at 27 rad/s decaying as e^(−3.1t) plus a slow steady 0.45°
        // sway. All of it is scaled by blend, so it fades as hover eases away.
        float damping = (float) Math.exp(-3.10f * elapsed);
        float angle = blend * ((float) Math.sin(27.0f * elapsed) * 3.20f * damping
                + (float) Math.sin(5.5f * elapsed) * 0.45f);
        float xBounce = blend * (float) Math.sin(24.0f * elapsed) * 1.8f * damping;
        int cx = ACTION_X[index];

        // Translate to the centre, rotate and scale, then translate back: the effect pivots on the
        // bar centre while drawBar still uses design coordinates.
        graphics.pose().pushPose();
        graphics.pose().translate(cx + xBounce, ACTION_Y, 5.0f);
        graphics.pose().mulPose(Axis.ZP.rotationDegrees(angle));
        // Grows by up to 10%; spring overshoots before settling at blend.
        graphics.pose().scale(1.0f + 0.10f * spring, 1.0f + 0.10f * spring, 1.0f);
        graphics.pose().translate(-cx, -ACTION_Y, 0.0f);
        drawBar(graphics, cx, index == 0 ? "Accept Mission" : "Decline Mission", hoverIndex, now);
        graphics.pose().popPose();
    }

    private void drawBar(GuiGraphics graphics, int cx, String label, int hoverIndex, long now) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Top edge 241 is ACTION_Y minus half of BAR_HEIGHT, which lines the texture up with the
        // hit box.
        graphics.blit(BAR_TEXTURE, cx - BAR_WIDTH / 2, 241, BAR_WIDTH, BAR_HEIGHT,
                BAR_SOURCE_X, BAR_SOURCE_Y, BAR_SOURCE_WIDTH, BAR_SOURCE_HEIGHT,
                BAR_TEXTURE_WIDTH, BAR_TEXTURE_HEIGHT);
        RenderSystem.disableBlend();
        // The label scrolls within 60 units, driven by the slot's hover state and start time.
        PhoneScrollText.draw(graphics, font, label, cx, 246, 60, 0xFFFFFFFF, true,
                wasHovered[hoverIndex], hoverStartedAt[hoverIndex], now);
    }

    private void drawPhone(GuiGraphics graphics) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Stretches the full texture across the 300×360 design area.
        graphics.blit(PHONE_TEXTURE, 0, 0, DESIGN_WIDTH, DESIGN_HEIGHT, 0.0f, 0.0f,
                PHONE_TEXTURE_WIDTH, PHONE_TEXTURE_HEIGHT, PHONE_TEXTURE_WIDTH, PHONE_TEXTURE_HEIGHT);
        RenderSystem.disableBlend();
    }

    private void drawAnimatedBack(GuiGraphics graphics, long now) {
        float blend = hoverBlend[0];
        float elapsed = elapsed(0, now);
        float damping = (float) Math.exp(-3.10f * elapsed);
        float angle = blend * ((float) Math.sin(27.0f * elapsed) * 6.00f * damping
                + (float) Math.sin(5.5f * elapsed) * 0.80f);
        float xBounce = blend * (float) Math.sin(24.0f * elapsed) * 2.0f * damping;
        graphics.pose().pushPose();
        graphics.pose().translate(BACK_X + xBounce, BACK_Y, 8.0f);
        graphics.pose().mulPose(Axis.ZP.rotationDegrees(angle));
        // Same pivot scheme as the bars, with up to 16% growth and a stronger 6° wobble.
        graphics.pose().scale(1.0f + 0.16f * spring(blend, elapsed), 1.0f + 0.16f * spring(blend, elapsed), 1.0f);
        graphics.pose().translate(-BACK_X, -BACK_Y, 0.0f);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Top edge 46 is BACK_Y minus BACK_SIZE/2, which centres the button on its hit circle.
        graphics.blit(BACK_TEXTURE, BACK_X - BACK_SIZE / 2, 46, BACK_SIZE, BACK_SIZE,
                BACK_SOURCE_X, BACK_SOURCE_Y, BACK_SOURCE_SIZE, BACK_SOURCE_SIZE,
                BACK_TEXTURE_SIZE, BACK_TEXTURE_SIZE);
        RenderSystem.disableBlend();
        graphics.pose().popPose();
    }

    private void updateHover(int index, boolean hovered, long now, float delta) {
        // Only the rising edge restarts the clock, so staying hovered lets the animation run on
        // from its first frame.
        if (hovered && !wasHovered[index]) hoverStartedAt[index] = now;
        wasHovered[index] = hovered;
        // Rises at rate 13 and falls at 10. At 60 fps a rate of 13 closes 1−e^(−13/60) ≈ 19.5% of
        // the gap each frame.
        float target = hovered ? 1.0f : 0.0f;
        float speed = hovered ? 13.0f : 10.0f;
        // Frame-rate independent exponential easing towards the target.
        hoverBlend[index] = Mth.lerp(1.0f - (float) Math.exp(-speed * delta), hoverBlend[index], target);
    }

    private float elapsed(int index, long now) {
        // Ten seconds for a never-hovered slot leaves every damped term near zero.
        return hoverStartedAt[index] < 0L ? 10.0f : (now - hoverStartedAt[index]) / 1_000_000_000.0f;
    }

    // Damped oscillation that settles at the blend value.
    private static float spring(float blend, float elapsed) {
        // At elapsed 0 this is 0, so a fresh hover starts at normal size and overshoots while cos
        // is negative before converging to blend.
        return blend * (1.0f - (float) Math.exp(-7.0f * elapsed) * (float) Math.cos(19.0f * elapsed));
    }

    private void drawCentered(GuiGraphics graphics, String text, int y, int color) {
        text = ZzzText.get(text);
        // Centres on x 150, half of DESIGN_WIDTH. The text is translated first so the width is
        // measured on the displayed string.
        graphics.drawString(this.font, text, 150 - this.font.width(text) / 2, y, color, false);
    }

    private void drawFittedString(GuiGraphics graphics, String text, int x, int y, int maxWidth, int color) {
        int width = this.font.width(text);
        // Only shrinks, never enlarges: a 195-unit line with a 156 maximum is drawn at scale 0.8.
        float scale = width > maxWidth ? (float) maxWidth / width : 1.0f;
        graphics.pose().pushPose();
        graphics.pose().translate(x, y, 2.0f);
        graphics.pose().scale(scale, scale, 1.0f);
        graphics.drawString(this.font, text, 0, 0, color, false);
        graphics.pose().popPose();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button is handled here.
        if (button != 0) return super.mouseClicked(mouseX, mouseY, button);
        float[] local = toLocal(mouseX, mouseY);
        // Clicks outside the display rectangle get default handling, even over the frame.
        if (!insideScreen(local[0], local[1])) return super.mouseClicked(mouseX, mouseY, button);
        if (insideCircle(local[0], local[1], BACK_X, BACK_Y, 14.0f)) {
            PhoneScreen.open();
            return true;
        }
        // The snapshot is read again at click time, so the bars respond only while OFFERED,
        // matching what is drawn.
        if (PhoneMissionClientState.get().status() == PhoneMissionState.Status.OFFERED) {
            for (int i = 0; i < ACTION_X.length; i++) {
                if (Math.abs(local[0] - ACTION_X[i]) <= BAR_WIDTH * 0.5f && Math.abs(local[1] - ACTION_Y) <= BAR_HEIGHT * 0.5f) {
                    // Bar 0 accepts and bar 1 declines. The screen changes nothing locally and
                    // waits for the server's resync.
                    PacketDistributor.sendToServer(new PhoneMissionActionPacket(i == 0
                            ? PhoneMissionActionPacket.ACCEPT : PhoneMissionActionPacket.DECLINE));
                    return true;
                }
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private float[] toLocal(double mouseX, double mouseY) {
        float scale = screenScale();
        float originX = (this.width - DESIGN_WIDTH * scale) * 0.5f;
        float originY = (this.height - DESIGN_HEIGHT * scale) * 0.5f;
        // Same transform as render, so click hit tests match the hover hit tests.
        return new float[]{(float) ((mouseX - originX) / scale), (float) ((mouseY - originY) / scale)};
    }

    private float screenScale() {
        // Keeps 6 units of margin per side horizontally and 4 vertically, capped at 1.8. For a
        // 480×360 window: (480−12)/300 = 1.56 and (360−8)/360 ≈ 0.978, so scale ≈ 0.978.
        return Math.min(Math.min((this.width - 12.0f) / DESIGN_WIDTH, (this.height - 8.0f) / DESIGN_HEIGHT), 1.80f);
    }

    private static boolean insideCircle(float x, float y, float cx, float cy, float radius) {
        float dx = x - cx;
        float dy = y - cy;
        return dx * dx + dy * dy <= radius * radius;
    }

    private static boolean insideScreen(float x, float y) {
        return x >= SCREEN_LEFT && x <= SCREEN_RIGHT && y >= SCREEN_TOP && y <= SCREEN_BOTTOM;
    }

    @Override
    public boolean isPauseScreen() {
        // Pauses a singleplayer game while the screen is open.
        return true;
    }
}
