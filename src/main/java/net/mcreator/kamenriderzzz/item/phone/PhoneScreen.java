/*
 * Draws the client-side phone menu and turns left clicks on it into screen changes or packets to
 * the server. Everything is laid out in a fixed 300×360 design space that render and mouseClicked
 * each scale and centre the same way, so hit tests convert the mouse back into that space and
 * compare it against circular or rectangular button areas. Six hover slots (the four menu buttons,
 * then the return bar at 4 and the bike button at 5) share hoverBlend, hoverStartedAt and
 * wasHovered. Within a frame, updateHover runs for a slot before that slot is drawn, so its
 * spring, wobble and scrolling label read this frame's values. The return and bike buttons are
 * greyed out, and explained by tooltip, when client state says they can't be used.
 */
package net.mcreator.kamenriderzzz.item.phone;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import java.util.Arrays;

import net.mcreator.kamenriderzzz.item.phone.bike.PhoneBikeActionPacket;
import net.mcreator.kamenriderzzz.item.phone.bike.PhoneBikeClientState;
import net.mcreator.kamenriderzzz.item.phone.missions.PhoneMissionClientState;
import net.mcreator.kamenriderzzz.item.phone.missions.PhoneMissionScreen;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.mcreator.kamenriderzzz.world.Indream.DreamTransitionConstants;
import net.mcreator.kamenriderzzz.world.nightmareworld.NightmareWorldConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.network.PacketDistributor;

public final class PhoneScreen extends Screen {

    private static final ResourceLocation PHONE_TEXTURE = ResourceLocation.parse(
            "kamen_rider_zzz:textures/gui/phone/phone_frame.png");
    private static final ResourceLocation BUTTON_TEXTURE = ResourceLocation.parse(
            "kamen_rider_zzz:textures/gui/phone/phone_buttons.png");
    private static final ResourceLocation BAR_TEXTURE = ResourceLocation.parse(
            "kamen_rider_zzz:textures/gui/phone/phone_long_button.png");
    private static final ResourceLocation BIKE_BUTTON_TEXTURE = ResourceLocation.parse(
            "kamen_rider_zzz:textures/gui/phone/phone_bike_button.png");

    /**
     * Coordinate space for every button position below; the whole frame texture is drawn scaled
     * into it.
     */
    private static final int DESIGN_WIDTH = 300;
    private static final int DESIGN_HEIGHT = 360;

    private static final int PHONE_TEXTURE_WIDTH = 1024;
    private static final int PHONE_TEXTURE_HEIGHT = 1536;
    /**
     * The button sheet is a 2×2 grid of 627-pixel cells in a 1254-pixel image; each button crops a
     * 531-pixel square starting 48 pixels into its cell, so index 3 reads from (675, 675).
     */
    private static final int BUTTON_TEXTURE_SIZE = 1254;
    private static final int BUTTON_CELL_SIZE = 627;
    private static final int BUTTON_CROP_OFFSET = 48;
    private static final int BUTTON_CROP_SIZE = 531;
    /**
     * Sprites are drawn 54 wide, but clicks and hover use a 25-unit circle, slightly inside the
     * 27-unit half width.
     */
    private static final int BUTTON_DRAW_SIZE = 54;
    private static final int BUTTON_RADIUS = 25;

    /**
     * Only the 1864×622 region at (100, 70) of the bar image is drawn, stretched to the 92×18
     * return button.
     */
    private static final int BAR_TEXTURE_WIDTH = 2064;
    private static final int BAR_TEXTURE_HEIGHT = 762;
    private static final int BAR_SOURCE_X = 100;
    private static final int BAR_SOURCE_Y = 70;
    private static final int BAR_SOURCE_WIDTH = 1864;
    private static final int BAR_SOURCE_HEIGHT = 622;

    /**
     * Centre and size of the return bar; hit tests use half extents of 46 and 9 around the centre.
     */
    private static final int RETURN_BUTTON_X = 150;
    private static final int RETURN_BUTTON_Y = 286;
    private static final int RETURN_BUTTON_WIDTH = 92;
    private static final int RETURN_BUTTON_HEIGHT = 18;
    /**
     * Hover slots for the return and bike buttons, placed after the four menu buttons, which use
     * indices 0 to 3.
     */
    private static final int RETURN_HOVER_INDEX = 4;
    private static final int BIKE_HOVER_INDEX = 5;
    private static final int BIKE_BUTTON_X = 103;
    private static final int BIKE_BUTTON_Y = 88;
    private static final int BIKE_BUTTON_SIZE = 42;
    private static final int BIKE_BUTTON_RADIUS = 19;
    private static final int BIKE_TEXTURE_SIZE = 1254;
    /**
     * Extents of the base box whose minimum corner is set in isInsideDreamBaseClient.
     */
    private static final int DREAM_BASE_SIZE_X = 37;
    private static final int DREAM_BASE_SIZE_Y = 18;
    private static final int DREAM_BASE_SIZE_Z = 41;

    /**
     * Centres of the four menu buttons in design space, ordered top-left, top-right, bottom-left,
     * bottom-right; the index also picks the sprite cell and the label.
     */
    private static final int[] BUTTON_X = {103, 197, 103, 197};
    private static final int[] BUTTON_Y = {140, 140, 230, 230};
    private static final String[] BUTTON_LABELS = {
            "Agent Tutorial",
            "Capsule Guide",
            "Nightmare Guide",
            "Current Mission"
    };

    /**
     * Per-slot hover state: hoverBlend eases between 0 and 1, hoverStartedAt holds the nanoTime at
     * which hovering last began, and wasHovered holds the previous frame's result.
     */
    private final float[] hoverBlend = new float[6];
    private final long[] hoverStartedAt = new long[6];
    private final boolean[] wasHovered = new boolean[6];
    /**
     * Zero until the first frame is rendered.
     */
    private long lastFrameAt;

    private PhoneScreen() {
        super(ZzzText.literal("ZZZ Phone"));
        // A start time of -1 marks a slot that was never hovered, so its animation treats elapsed
        // time as 10 s and the decaying terms are already settled.
        Arrays.fill(hoverStartedAt, -1L);
    }

    public static void open() {
        // Sends the bike packet with false before showing the screen; a click on the bike button
        // sends it with true instead.
        PacketDistributor.sendToServer(new PhoneBikeActionPacket(false), new CustomPacketPayload[0]);
        Minecraft.getInstance().setScreen(new PhoneScreen());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Translucent dark backdrop over the whole window, drawn before the scaled phone.
        graphics.fill(0, 0, width, height, 0xD0080E17);

        // Picks the largest scale that fits the design with 6 px left and right and 4 px top and
        // bottom, capped at 1.8. For a 640×360 window this gives min(628/300, 352/360) ≈ 0.978,
        // origin ≈ (173.3, 4).
        float scale = Math.min((width - 12.0F) / DESIGN_WIDTH, (height - 8.0F) / DESIGN_HEIGHT);
        scale = Math.min(scale, 1.8F);
        float originX = (width - DESIGN_WIDTH * scale) * 0.5F;
        float originY = (height - DESIGN_HEIGHT * scale) * 0.5F;
        // Inverts the translate and scale applied below, so hit tests work in design units.
        float localMouseX = (mouseX - originX) / scale;
        float localMouseY = (mouseY - originY) / scale;
        long now = System.nanoTime();
        // The first frame assumes 1/60 s; later gaps are capped at 0.05 s, so a stall doesn't jump
        // a hover blend straight to its target.
        float deltaSeconds = lastFrameAt == 0L ? 1.0F / 60.0F : Math.min((now - lastFrameAt) / 1_000_000_000.0F, 0.05F);
        lastFrameAt = now;

        graphics.pose().pushPose();
        graphics.pose().translate(originX, originY, 0.0F);
        graphics.pose().scale(scale, scale, 1.0F);
        drawPhoneTexture(graphics);

        // updateHover runs before drawing each button, so the draw sees this frame's blend and
        // start time.
        for (int i = 0; i < BUTTON_X.length; i++) {
            float dx = localMouseX - BUTTON_X[i];
            float dy = localMouseY - BUTTON_Y[i];
            // Circular hit test that compares squared distance with the squared radius, avoiding a
            // square root.
            boolean hovered = dx * dx + dy * dy <= BUTTON_RADIUS * BUTTON_RADIUS;
            updateHover(i, hovered, now, deltaSeconds);
            drawAnimatedButton(graphics, i, now);
        }

        // bike mode 0 means no motorcycle is bound
        int bikeMode = PhoneBikeClientState.mode();
        float bikeDx = localMouseX - BIKE_BUTTON_X;
        float bikeDy = localMouseY - BIKE_BUTTON_Y;
        boolean bikeInside = bikeDx * bikeDx + bikeDy * bikeDy
                <= BIKE_BUTTON_RADIUS * BIKE_BUTTON_RADIUS;
        // An unbound bike never animates as hovered, but bikeInside is still kept for the tooltip
        // below.
        boolean bikeHovered = bikeMode != 0 && bikeInside;
        updateHover(BIKE_HOVER_INDEX, bikeHovered, now, deltaSeconds);
        drawAnimatedBikeButton(graphics, now, bikeMode);

        boolean returnUsable = isReturnUsable();
        boolean returnInside = Math.abs(localMouseX - RETURN_BUTTON_X) <= RETURN_BUTTON_WIDTH * 0.5F
                && Math.abs(localMouseY - RETURN_BUTTON_Y) <= RETURN_BUTTON_HEIGHT * 0.5F;
        boolean returnHovered = returnUsable && returnInside;
        updateHover(RETURN_HOVER_INDEX, returnHovered, now, deltaSeconds);
        drawAnimatedReturnButton(graphics, now, returnUsable);
        // The pose is popped before the tooltips, so they are placed in window space with the raw
        // mouse coordinates.
        graphics.pose().popPose();

        // At most one tooltip is shown, and the bike button is checked first.
        if (bikeMode == 0 && bikeInside) {
            graphics.renderTooltip(font, ZzzText.literal(
                    "Obtain or craft a motorcycle, then sneak-right-click with the phone to bind it"), mouseX, mouseY);
        } else if (!returnUsable && returnInside) {
            graphics.renderTooltip(font, ZzzText.literal(
                    "Can only be used in the Dream dimension outside the Agent Cabin, or inside the Nightmare Base"), mouseX, mouseY);
        }
    }

    /**
     * Blending is enabled for the draw so transparent pixels in the frame image show the backdrop,
     * then disabled again.
     */
    private void drawPhoneTexture(GuiGraphics graphics) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        graphics.blit(PHONE_TEXTURE, 0, 0, DESIGN_WIDTH, DESIGN_HEIGHT,
                0.0F, 0.0F, PHONE_TEXTURE_WIDTH, PHONE_TEXTURE_HEIGHT,
                PHONE_TEXTURE_WIDTH, PHONE_TEXTURE_HEIGHT);
        RenderSystem.disableBlend();
    }

    /**
     * Records the start time only on the rising edge, so a held hover keeps one start time. It is
     * not cleared on exit, so the wobble keeps running while the blend fades. The blend eases by 1
     * - e^(-speed·dt): at 60 fps a new hover moves it from 0 to about 0.195 in the first frame,
     * and it falls more slowly at speed 10.
     */
    private void updateHover(int index, boolean hovered, long now, float deltaSeconds) {
        if (hovered && !wasHovered[index]) {
            hoverStartedAt[index] = now;
        }
        wasHovered[index] = hovered;
        float target = hovered ? 1.0F : 0.0F;
        float speed = hovered ? 13.0F : 10.0F;
        hoverBlend[index] = Mth.lerp(1.0F - (float)Math.exp(-speed * deltaSeconds), hoverBlend[index], target);
    }

    /**
     * spring is 0 when hovering starts, overshoots, then settles at blend, so a fully hovered
     * button grows to 1.16×. The angle combines a fast wobble of up to 6° that decays with a slow
     * 0.8° sway that lasts while hovered; xBounce adds a decaying 2.2-unit sideways shake.
     */
    private void drawAnimatedButton(GuiGraphics graphics, int index, long now) {
        float blend = hoverBlend[index];
        float elapsed = hoverStartedAt[index] < 0L ? 10.0F : (now - hoverStartedAt[index]) / 1_000_000_000.0F;
        float spring = blend * (1.0F - (float)Math.exp(-7.0F * elapsed) * (float)Math.cos(19.0F * elapsed));
        float buttonScale = 1.0F + 0.16F * spring;
        float damping = (float)Math.exp(-3.1F * elapsed);
        float angle = blend * ((float)Math.sin(27.0F * elapsed) * 6.0F * damping + (float)Math.sin(5.5F * elapsed) * 0.8F);
        float xBounce = blend * (float)Math.sin(24.0F * elapsed) * 2.2F * damping;

        var pose = graphics.pose();
        int cx = BUTTON_X[index];
        int cy = BUTTON_Y[index];
        // Translating to the centre, rotating, scaling and translating back makes both effects
        // pivot on the button centre; z 5 lifts the button above the frame.
        pose.pushPose();
        pose.translate(cx + xBounce, cy, 5.0F);
        pose.mulPose(Axis.ZP.rotationDegrees(angle));
        pose.scale(buttonScale, buttonScale, 1.0F);
        pose.translate(-cx, -cy, 0.0F);
        drawButtonTexture(graphics, index, cx, cy, now);
        pose.popPose();
    }

    private void drawButtonTexture(GuiGraphics graphics, int index, int cx, int cy, long now) {
        // Maps the index to a grid cell: index 2 gives column 0 and row 1, so its crop starts at
        // (48, 675).
        int column = index & 1;
        int row = index >> 1;
        float sourceX = BUTTON_CROP_OFFSET + column * BUTTON_CELL_SIZE;
        float sourceY = BUTTON_CROP_OFFSET + row * BUTTON_CELL_SIZE;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        graphics.blit(BUTTON_TEXTURE, cx - BUTTON_DRAW_SIZE / 2, cy - BUTTON_DRAW_SIZE / 2,
                BUTTON_DRAW_SIZE, BUTTON_DRAW_SIZE, sourceX, sourceY,
                BUTTON_CROP_SIZE, BUTTON_CROP_SIZE,
                BUTTON_TEXTURE_SIZE, BUTTON_TEXTURE_SIZE);
        RenderSystem.disableBlend();
        String label = BUTTON_LABELS[index];
        // Label is centred 8 units below the button centre in a 46-unit slot, and it scrolls only
        // while the slot is hovered.
        PhoneScrollText.draw(graphics, font, label, cx, cy + 8, 46, 0xFFFFFFFF, true,
                wasHovered[index], hoverStartedAt[index], now);

        // Index 3 is the Current Mission button; its alert badge sits at its upper right.
        if (index == 3 && PhoneMissionClientState.hasAlert()) {
            drawMissionAlert(graphics, cx + 19, cy - 18);
        }
    }

    /**
     * Uses the same spring and wobble as the menu buttons, with smaller amplitudes: 10% growth, a
     * 3.2° wobble and a 1.8-unit bounce.
     */
    private void drawAnimatedReturnButton(GuiGraphics graphics, long now, boolean usable) {
        float blend = hoverBlend[RETURN_HOVER_INDEX];
        float elapsed = hoverStartedAt[RETURN_HOVER_INDEX] < 0L
                ? 10.0F
                : (now - hoverStartedAt[RETURN_HOVER_INDEX]) / 1_000_000_000.0F;
        float spring = blend * (1.0F - (float)Math.exp(-7.0F * elapsed) * (float)Math.cos(19.0F * elapsed));
        float damping = (float)Math.exp(-3.1F * elapsed);
        float angle = blend * ((float)Math.sin(27.0F * elapsed) * 3.2F * damping
                + (float)Math.sin(5.5F * elapsed) * 0.45F);
        float xBounce = blend * (float)Math.sin(24.0F * elapsed) * 1.8F * damping;

        graphics.pose().pushPose();
        graphics.pose().translate(RETURN_BUTTON_X + xBounce, RETURN_BUTTON_Y, 5.0F);
        graphics.pose().mulPose(Axis.ZP.rotationDegrees(angle));
        graphics.pose().scale(1.0F + 0.10F * spring, 1.0F + 0.10F * spring, 1.0F);
        graphics.pose().translate(-RETURN_BUTTON_X, -RETURN_BUTTON_Y, 0.0F);
        drawReturnButton(graphics, usable, now);
        graphics.pose().popPose();
    }

    /**
     * Uses the same animation with 14% growth, a 5° wobble and a 2-unit bounce.
     */
    private void drawAnimatedBikeButton(GuiGraphics graphics, long now, int mode) {
        float blend = hoverBlend[BIKE_HOVER_INDEX];
        float elapsed = hoverStartedAt[BIKE_HOVER_INDEX] < 0L
                ? 10.0F
                : (now - hoverStartedAt[BIKE_HOVER_INDEX]) / 1_000_000_000.0F;
        float spring = blend * (1.0F - (float)Math.exp(-7.0F * elapsed) * (float)Math.cos(19.0F * elapsed));
        float damping = (float)Math.exp(-3.1F * elapsed);
        float angle = blend * ((float)Math.sin(27.0F * elapsed) * 5.0F * damping
                + (float)Math.sin(5.5F * elapsed) * 0.7F);
        float xBounce = blend * (float)Math.sin(24.0F * elapsed) * 2.0F * damping;

        graphics.pose().pushPose();
        graphics.pose().translate(BIKE_BUTTON_X + xBounce, BIKE_BUTTON_Y, 5.0F);
        graphics.pose().mulPose(Axis.ZP.rotationDegrees(angle));
        graphics.pose().scale(1.0F + 0.14F * spring, 1.0F + 0.14F * spring, 1.0F);
        graphics.pose().translate(-BIKE_BUTTON_X, -BIKE_BUTTON_Y, 0.0F);
        drawBikeButton(graphics, mode, now);
        graphics.pose().popPose();
    }

    private void drawBikeButton(GuiGraphics graphics, int mode, long now) {
        boolean usable = mode != 0;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // An unbound bike is drawn tinted grey and partly transparent.
        if (!usable) {
            RenderSystem.setShaderColor(0.38F, 0.44F, 0.46F, 0.78F);
        }
        graphics.blit(BIKE_BUTTON_TEXTURE,
                BIKE_BUTTON_X - BIKE_BUTTON_SIZE / 2, BIKE_BUTTON_Y - BIKE_BUTTON_SIZE / 2,
                BIKE_BUTTON_SIZE, BIKE_BUTTON_SIZE,
                0.0F, 0.0F, BIKE_TEXTURE_SIZE, BIKE_TEXTURE_SIZE,
                BIKE_TEXTURE_SIZE, BIKE_TEXTURE_SIZE);
        // Resets the shader colour so the label and later draws aren't tinted.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();

        // mode 2 means the bound motorcycle is currently summoned
        String label = mode == 2 ? "Recall Motorcycle" : "Summon Motorcycle";
        int color = usable ? 0xFFFFFFFF : 0xFF85969A;
        PhoneScrollText.draw(graphics, font, label, BIKE_BUTTON_X, BIKE_BUTTON_Y + 8, 36,
                color, true, wasHovered[BIKE_HOVER_INDEX], hoverStartedAt[BIKE_HOVER_INDEX], now);
    }

    private void drawReturnButton(GuiGraphics graphics, boolean usable, long now) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        if (!usable) {
            // Greys the bar when return is not allowed here, using the same tint-then-reset
            // pattern as the bike button.
            RenderSystem.setShaderColor(0.45F, 0.55F, 0.58F, 0.85F);
        }
        graphics.blit(BAR_TEXTURE,
                RETURN_BUTTON_X - RETURN_BUTTON_WIDTH / 2, RETURN_BUTTON_Y - RETURN_BUTTON_HEIGHT / 2,
                RETURN_BUTTON_WIDTH, RETURN_BUTTON_HEIGHT,
                BAR_SOURCE_X, BAR_SOURCE_Y,
                BAR_SOURCE_WIDTH, BAR_SOURCE_HEIGHT,
                BAR_TEXTURE_WIDTH, BAR_TEXTURE_HEIGHT);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();

        String label = "Return to Base";
        int color = usable ? 0xFFFFFFFF : 0xFF9AA9AD;
        // Label sits 4 units above the bar centre and scrolls within 84 units when too wide.
        PhoneScrollText.draw(graphics, font, label, RETURN_BUTTON_X, RETURN_BUTTON_Y - 4, 84,
                color, true, wasHovered[RETURN_HOVER_INDEX], hoverStartedAt[RETURN_HOVER_INDEX], now);
    }

    private void drawMissionAlert(GuiGraphics graphics, int cx, int cy) {
        // Two crossed dark rectangles, then two slightly smaller red ones, form a rounded badge
        // with a 1-pixel dark outline; the "!" is centred on top.
        graphics.fill(cx - 4, cy - 6, cx + 5, cy + 7, 0xFF3A0508);
        graphics.fill(cx - 6, cy - 4, cx + 7, cy + 5, 0xFF3A0508);
        graphics.fill(cx - 3, cy - 5, cx + 4, cy + 6, 0xFFFF2028);
        graphics.fill(cx - 5, cy - 3, cx + 6, cy + 4, 0xFFFF2028);
        String mark = "!";
        graphics.drawString(font, mark, cx - font.width(mark) / 2,
                cy - 4, 0xFFFFFFFF, false);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button is handled here. The transform must match render's, or clicks would
        // land off the drawn buttons.
        if (button == 0) {
            float scale = Math.min((width - 12.0F) / DESIGN_WIDTH, (height - 8.0F) / DESIGN_HEIGHT);
            scale = Math.min(scale, 1.8F);
            float originX = (width - DESIGN_WIDTH * scale) * 0.5F;
            float originY = (height - DESIGN_HEIGHT * scale) * 0.5F;
            float localX = (float)((mouseX - originX) / scale);
            float localY = (float)((mouseY - originY) / scale);
            float dx = localX - BUTTON_X[0];
            float dy = localY - BUTTON_Y[0];
            float bikeDx = localX - BIKE_BUTTON_X;
            float bikeDy = localY - BIKE_BUTTON_Y;
            // The bike circle is tested first and consumes the click even when no bike is bound,
            // in which case nothing is sent.
            if (bikeDx * bikeDx + bikeDy * bikeDy <= BIKE_BUTTON_RADIUS * BIKE_BUTTON_RADIUS) {
                if (PhoneBikeClientState.mode() != 0) {
                    PacketDistributor.sendToServer(new PhoneBikeActionPacket(true), new CustomPacketPayload[0]);
                }
                return true;
            }
            // Menu circles are 90 or more units apart with radius 25, so they never overlap and
            // the testing order doesn't affect which one is hit.
            if (dx * dx + dy * dy <= BUTTON_RADIUS * BUTTON_RADIUS) {
                PhoneAgentTutorialScreen.openList();
                return true;
            }
            dx = localX - BUTTON_X[1];
            dy = localY - BUTTON_Y[1];
            if (dx * dx + dy * dy <= BUTTON_RADIUS * BUTTON_RADIUS) {
                PhoneCapsuleScreen.openList();
                return true;
            }
            dx = localX - BUTTON_X[3];
            dy = localY - BUTTON_Y[3];
            if (dx * dx + dy * dy <= BUTTON_RADIUS * BUTTON_RADIUS) {
                PhoneMissionScreen.open();
                return true;
            }
            dx = localX - BUTTON_X[2];
            dy = localY - BUTTON_Y[2];
            if (dx * dx + dy * dy <= BUTTON_RADIUS * BUTTON_RADIUS) {
                PhoneNightmareScreen.openList();
                return true;
            }
            if (Math.abs(localX - RETURN_BUTTON_X) <= RETURN_BUTTON_WIDTH * 0.5F
                    && Math.abs(localY - RETURN_BUTTON_Y) <= RETURN_BUTTON_HEIGHT * 0.5F) {
                // When usable, the request is sent and the screen closes. Otherwise a message
                // appears above the hotbar: inside the Dream dimension the only blocked case is
                // being in the base, and in any other dimension neither usable dimension applies.
                if (isReturnUsable()) {
                    PacketDistributor.sendToServer(new PhoneReturnBasePacket(), new CustomPacketPayload[0]);
                    Minecraft.getInstance().setScreen(null);
                } else if (Minecraft.getInstance().player != null) {
                    String message = isInDreamDimension()
                            ? "Already inside the base"
                            : "Can only be used in the Dream or Nightmare World dimension";
                    Minecraft.getInstance().player.displayClientMessage(ZzzText.literal(message), true);
                }
                return true;
            }
        }
        // Other buttons, and clicks outside every control, fall through to the default handling.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private static boolean isInDreamDimension() {
        return Minecraft.getInstance().level != null
                && Minecraft.getInstance().level.dimension().equals(DreamTransitionConstants.DREAM_LEVEL);
    }

    private static boolean isReturnUsable() {
        // The Nightmare dimension allows return anywhere; the Dream dimension allows it only
        // outside the base box.
        return isInNightmareDimension()
                || (isInDreamDimension() && !isInsideDreamBaseClient());
    }

    private static boolean isInNightmareDimension() {
        return Minecraft.getInstance().level != null
                && Minecraft.getInstance().level.dimension().equals(NightmareWorldConstants.NIGHTMARE_LEVEL);
    }

    private static boolean isInsideDreamBaseClient() {
        // With no player this reports outside, so in the Dream dimension return counts as usable.
        if (Minecraft.getInstance().player == null) {
            return false;
        }

        // fixed bounding box of the base structure in the Dream dimension
        BlockPos pos = Minecraft.getInstance().player.blockPosition();
        // The box spans x -18 to 18, y 219 to 236 and z -20 to 20 inclusive, since each upper
        // bound is exclusive.
        int minX = -18;
        int minY = 219;
        int minZ = -20;
        return pos.getX() >= minX && pos.getX() < minX + DREAM_BASE_SIZE_X
                && pos.getY() >= minY && pos.getY() < minY + DREAM_BASE_SIZE_Y
                && pos.getZ() >= minZ && pos.getZ() < minZ + DREAM_BASE_SIZE_Z;
    }

    @Override
    public boolean isPauseScreen() {
        // Returning true pauses a singleplayer game while the phone is open.
        return true;
    }
}
