/*
 * Draws a phone-shaped client screen that shows either a grid of tutorial buttons or one
 * tutorial's wrapped, scrollable text, depending on whether a topic was passed to the constructor.
 * All layout lives in a fixed 300x360 design space that render, mouseClicked and toLocal map to
 * window pixels with the same centered scale from screenScale. Per-element hover arrays (slot 0
 * for the back button, slot i+1 for tutorial i) are updated each frame and drive spring, wobble
 * and sway animations. Clicking a bar or the back button swaps in a fresh instance, so hover and
 * scroll state never carry across views.
 */
package net.mcreator.kamenriderzzz.item.phone;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import java.util.Arrays;
import java.util.List;

import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

public final class PhoneAgentTutorialScreen extends Screen {
	private static final ResourceLocation PHONE_TEXTURE = ResourceLocation.parse("kamen_rider_zzz:textures/gui/phone/phone_frame.png");
	private static final ResourceLocation BAR_TEXTURE = ResourceLocation.parse("kamen_rider_zzz:textures/gui/phone/phone_long_button.png");
	private static final ResourceLocation BACK_TEXTURE = ResourceLocation.parse("kamen_rider_zzz:textures/gui/phone/phone_back_button.png");
	/**
	 * Size of the design space; every position and size constant below is in these units, not
	 * window pixels.
	 */
	private static final int DESIGN_WIDTH = 300;
	private static final int DESIGN_HEIGHT = 360;
	/**
	 * Pixel sizes of the image files, which blit needs to turn the source rectangles into texture
	 * coordinates.
	 */
	private static final int PHONE_TEXTURE_WIDTH = 1024;
	private static final int PHONE_TEXTURE_HEIGHT = 1536;
	private static final int BAR_TEXTURE_WIDTH = 2064;
	private static final int BAR_TEXTURE_HEIGHT = 762;
	/**
	 * Only the 1864x622 region starting at (100, 70) of the bar image is drawn, which crops its
	 * transparent margin.
	 */
	private static final int BAR_SOURCE_X = 100;
	private static final int BAR_SOURCE_Y = 70;
	private static final int BAR_SOURCE_WIDTH = 1864;
	private static final int BAR_SOURCE_HEIGHT = 622;
	private static final int BACK_TEXTURE_SIZE = 1254;
	private static final int BACK_SOURCE_X = 147;
	private static final int BACK_SOURCE_Y = 127;
	private static final int BACK_SOURCE_SIZE = 960;
	/**
	 * Bounds of the phone's display area; they set the outer clip in render and the clickable area
	 * in insideScreen.
	 */
	private static final int SCREEN_LEFT = 58;
	private static final int SCREEN_TOP = 46;
	private static final int SCREEN_RIGHT = 242;
	private static final int SCREEN_BOTTOM = 302;
	private static final int BACK_X = 76;
	private static final int BACK_Y = 60;
	private static final int BACK_SIZE = 28;
	private static final int BAR_WIDTH = 68;
	private static final int BAR_HEIGHT = 18;
	/**
	 * Tutorial i sits in column i & 1 and row i >> 1, giving a two-column grid filled left to
	 * right.
	 */
	private static final int[] COLUMN_X = {106, 194};
	private static final int FIRST_ROW_Y = 122;
	private static final int ROW_GAP = 55;
	private static final int LIST_CLIP_LEFT = 68;
	private static final int LIST_CLIP_TOP = 82;
	private static final int LIST_CLIP_RIGHT = 232;
	private static final int LIST_CLIP_BOTTOM = 290;
	private static final int DETAIL_TITLE_Y = 92;
	private static final int DETAIL_TEXT_X = 76;
	private static final int DETAIL_TEXT_TOP = 137;
	private static final int DETAIL_TEXT_BOTTOM = 282;
	private static final int DETAIL_TEXT_WIDTH = 154;
	private static final int DETAIL_TEXT_HEIGHT = 145;
	private static final float DETAIL_TEXT_SCALE = 0.95F;
	/**
	 * Text is wrapped first and scaled by 0.95 afterward, so wrapping at 154 / 0.95 = 162 unscaled
	 * units makes the scaled lines fill about 154 design units.
	 */
	private static final int DETAIL_WRAP_WIDTH = Math.round(DETAIL_TEXT_WIDTH / DETAIL_TEXT_SCALE);
	/**
	 * Height in unscaled text units; scaled by 0.95 it is about 144 design units, close to the
	 * detail clip height.
	 */
	private static final int DETAIL_VISIBLE_HEIGHT = 152;

	/**
	 * Array order fixes each topic's grid cell and its hover slot (index + 1); render and
	 * mouseClicked both rely on it.
	 */
	private static final TutorialInfo[] TUTORIALS = {new TutorialInfo("Entering and Leaving Dreams",
			List.of("1. Wear the ZZZ Driver and sleep at night to enter the Dream dimension", "2. Sneak inside the birch door in the Agent Cabin to return to the real world")),
			new TutorialInfo("Capsules", List.of("1. Standard Capsules come from the capsule machine in the Agent Cabin. See the phone Capsule Guide for special Capsule acquisition and mechanics",
					"2. The Agent Cabin contains a Capsule star-upgrade device. Every three Capsules add one star, up to three stars")),
			new TutorialInfo("Mission Events", List.of("1. A Dark Box event begins at a random time each night. Accept the mission after the phone rings",
					"2. The Teleport Board beside the blue floor-to-ceiling window in the Agent Cabin can take you directly to the mission location",
					"3. After completing a mission, use Return to Base on the phone home screen to open a return portal directly",
					"4. Keep a phone in your inventory to receive mission rewards automatically", "5. The first five missions are fixed missions, ")),
			new TutorialInfo("Boss Challenges", List.of(
					"1. Complete 3 missions to use the Agent Cabin Teleport Board and enter the four Nightmare Bases, where boss-class Nightmares can be challenged",
					"2. Check the phone for each Nightmare's mechanics and counters", "3. The phone's Return to Base button can also return you to the Agent Cabin from there")),
			new TutorialInfo("Default Controls",
					List.of("Z: transform; V: remove Capsule; V again: cancel transformation; Shift+Z: quick transform; Alt: select skill; G: use skill; X: finisher",
							"Use /zzzsettings to customize mod values"))};

	private final TutorialInfo selected;
	/**
	 * One slot more than there are tutorials, because slot 0 belongs to the back button.
	 */
	private final float[] hoverBlend = new float[TUTORIALS.length + 1];
	/**
	 * A value of -1 means the element was never hovered; elapsed then reports 10 seconds so the
	 * damped motion terms are near zero.
	 */
	private final long[] hoverStartedAt = new long[TUTORIALS.length + 1];
	private final boolean[] wasHovered = new boolean[TUTORIALS.length + 1];
	/**
	 * Zero until the first frame, which render treats as a 1/60 second step.
	 */
	private long lastFrameAt;
	/**
	 * Measured in unscaled text units and kept in the range from 0 to content height minus visible
	 * height by mouseScrolled.
	 */
	private double scrollOffset;

	private PhoneAgentTutorialScreen(TutorialInfo selected) {
		// A null topic means list mode and uses the generic title.
		super(Component.literal(selected == null ? "Agent Tutorial" : selected.name()));
		this.selected = selected;
		Arrays.fill(hoverStartedAt, -1L);
	}

	public static void openList() {
		Minecraft.getInstance().setScreen(new PhoneAgentTutorialScreen(null));
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		graphics.fill(0, 0, this.width, this.height, 0xD0080E17);
		float scale = screenScale();
		// Centers the scaled phone. For example, in a 480x270 window the scale is min(468/300,
		// 262/360, 1.8) ≈ 0.728, giving originX ≈ 130.8 and originY ≈ 4.
		float originX = (this.width - DESIGN_WIDTH * scale) * 0.5F;
		float originY = (this.height - DESIGN_HEIGHT * scale) * 0.5F;
		float localMouseX = (mouseX - originX) / scale;
		float localMouseY = (mouseY - originY) / scale;
		long now = System.nanoTime();
		// The frame time is capped at 0.05 seconds so that a stall does not make the hover blends
		// jump in one step.
		float delta = this.lastFrameAt == 0L ? 0.016666668F : Math.min((now - this.lastFrameAt) / 1_000_000_000.0F, 0.05F);
		this.lastFrameAt = now;

		graphics.pose().pushPose();
		graphics.pose().translate(originX, originY, 0.0F);
		graphics.pose().scale(scale, scale, 1.0F);
		drawPhone(graphics);
		// Flushing pending draws before enabling the scissor keeps the phone frame from being
		// clipped by it.
		graphics.flush();
		// Everything after this is clipped to the phone's display area; the scissor goes through
		// the pose, which already holds the origin and scale.
		graphics.enableScissor(SCREEN_LEFT, SCREEN_TOP, SCREEN_RIGHT, SCREEN_BOTTOM);

		// The radius of 14 is half of BACK_SIZE, so the hit area is the circle inscribed in the
		// icon.
		boolean backHovered = insideCircle(localMouseX, localMouseY, BACK_X, BACK_Y, 14.0F);
		// The hover state is updated before drawing so this frame's blend and start time are used.
		updateHover(0, backHovered, now, delta);
		drawAnimatedBack(graphics, now);

		if (this.selected == null) {
			renderList(graphics, localMouseX, localMouseY, now, delta, originX, originY, scale);
		} else {
			renderDetails(graphics, originX, originY, scale);
		}
		// Flushing before disabling the scissor makes batched text and sprites draw while the clip
		// is still active.
		graphics.flush();
		graphics.disableScissor();
		graphics.pose().popPose();
	}

	private void renderList(GuiGraphics graphics, float mouseX, float mouseY, long now, float delta, float originX, float originY, float scale) {
		String title = PhoneLocalizedText.get("Agent Tutorial");
		// The title is centered on x = 150, half of the design width.
		graphics.drawString(this.font, title, 150 - this.font.width(title) / 2, 68, 0xFF071820, false);

		// Converts the list's clip rectangle from design units to window pixels using the same
		// origin and scale as the pose.
		enableLocalScissor(graphics, originX, originY, scale, LIST_CLIP_LEFT, LIST_CLIP_TOP, LIST_CLIP_RIGHT, LIST_CLIP_BOTTOM);
		for (int i = 0; i < TUTORIALS.length; i++) {
			// For example, i = 3 gives column 1 and row 1, so the bar centers at (194, 177); i = 4
			// gives (106, 232).
			int column = i & 1;
			int row = i >> 1;
			int cx = COLUMN_X[column];
			int cy = FIRST_ROW_Y + row * ROW_GAP;
			// The hit test uses the unanimated bar rectangle, ignoring the hover scale, rotation
			// and x offset.
			boolean hovered = Math.abs(mouseX - cx) <= BAR_WIDTH / 2.0F && Math.abs(mouseY - cy) <= BAR_HEIGHT / 2.0F;
			updateHover(i + 1, hovered, now, delta);
			drawAnimatedBar(graphics, i, cx, cy, now);
		}
		graphics.flush();
		graphics.disableScissor();
	}

	private void renderDetails(GuiGraphics graphics, float originX, float originY, float scale) {
		String title = PhoneLocalizedText.get(this.selected.name());
		graphics.drawString(this.font, title, 150 - this.font.width(title) / 2, 92, 0xFF071820, false);
		// The right edge is SCREEN_RIGHT - 12 = 230 rather than the text width.
		enableLocalScissor(graphics, originX, originY, scale, DETAIL_TEXT_X, DETAIL_TEXT_TOP, SCREEN_RIGHT - 12, DETAIL_TEXT_BOTTOM);
		drawWrappedDetails(graphics);
		graphics.flush();
		graphics.disableScissor();
	}

	private void drawWrappedDetails(GuiGraphics graphics) {
		graphics.pose().pushPose();
		graphics.pose().translate(DETAIL_TEXT_X, DETAIL_TEXT_TOP, 2.0F);
		graphics.pose().scale(DETAIL_TEXT_SCALE, DETAIL_TEXT_SCALE, 1.0F);
		// The y position starts at minus the scroll offset, so content scrolled above the area
		// gets negative y.
		int y = -(int) this.scrollOffset;
		for (String paragraph : this.selected.lines()) {
			List<FormattedCharSequence> lines = this.font.split(ZzzText.literal(paragraph), DETAIL_WRAP_WIDTH);
			for (FormattedCharSequence line : lines) {
				// Only lines whose 9-unit glyph height fits entirely within 0 to 152 are drawn.
				// For example, with scrollOffset 15 the first two lines (y = -15 and -5) are
				// skipped and the third is drawn at y = 5.
				if (y >= 0 && y + 9 <= DETAIL_VISIBLE_HEIGHT) {
					graphics.drawString(this.font, line, 0, y, 0xFF06343A, false);
				}
				y += 10;
			}
			// A 4-unit gap separates paragraphs; detailContentHeight must use the same 10 and 4 or
			// the scroll limit drifts.
			y += 4;
		}
		graphics.pose().popPose();
	}

	private void drawPhone(GuiGraphics graphics) {
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		// Stretches the whole 1024x1536 texture over the 300x360 design area.
		graphics.blit(PHONE_TEXTURE, 0, 0, DESIGN_WIDTH, DESIGN_HEIGHT, 0.0F, 0.0F, PHONE_TEXTURE_WIDTH, PHONE_TEXTURE_HEIGHT, PHONE_TEXTURE_WIDTH, PHONE_TEXTURE_HEIGHT);
		RenderSystem.disableBlend();
	}

	private static void enableLocalScissor(GuiGraphics graphics, float originX, float originY, float scale, int left, int top, int right, int bottom) {
		// Rounding the left and top edges down and the right and bottom edges up makes the clip
		// cover partly covered pixels instead of shrinking.
		int screenLeft = (int) Math.floor(originX + left * scale);
		int screenTop = (int) Math.floor(originY + top * scale);
		int screenRight = (int) Math.ceil(originX + right * scale);
		int screenBottom = (int) Math.ceil(originY + bottom * scale);
		graphics.enableScissor(screenLeft, screenTop, screenRight, screenBottom);
	}

	private void drawAnimatedBar(GuiGraphics graphics, int tutorialIndex, int cx, int cy, long now) {
		int hoverIndex = tutorialIndex + 1;
		float blend = this.hoverBlend[hoverIndex];
		float elapsed = elapsed(hoverIndex, now);
		// Each motion term is multiplied by blend, so the wobble fades out as the hover fades. The
		// exp(-3.1t) damping is about 0.045 after one second, leaving mostly the slow 5.5 rad/s
		// sway.
		float spring = spring(blend, elapsed);
		float damping = (float) Math.exp(-3.1F * elapsed);
		float angle = blend * ((float) Math.sin(27.0F * elapsed) * 3.2F * damping + (float) Math.sin(5.5F * elapsed) * 0.45F);
		float xBounce = blend * (float) Math.sin(24.0F * elapsed) * 1.8F * damping;
		graphics.pose().pushPose();
		// Translating to the center, rotating and scaling, then translating back makes the
		// transforms pivot on the bar's center.
		graphics.pose().translate(cx + xBounce, cy, 5.0F);
		graphics.pose().mulPose(Axis.ZP.rotationDegrees(angle));
		graphics.pose().scale(1.0F + 0.10F * spring, 1.0F + 0.10F * spring, 1.0F);
		graphics.pose().translate(-cx, -cy, 0.0F);
		drawBar(graphics, cx, cy, TUTORIALS[tutorialIndex].name(), hoverIndex, now);
		graphics.pose().popPose();
	}

	private void drawBar(GuiGraphics graphics, int cx, int cy, String label, int hoverIndex, long now) {
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		graphics.blit(BAR_TEXTURE, cx - BAR_WIDTH / 2, cy - BAR_HEIGHT / 2, BAR_WIDTH, BAR_HEIGHT, BAR_SOURCE_X, BAR_SOURCE_Y, BAR_SOURCE_WIDTH, BAR_SOURCE_HEIGHT, BAR_TEXTURE_WIDTH,
				BAR_TEXTURE_HEIGHT);
		RenderSystem.disableBlend();
		// The label gets a 60-unit width and the slot's current hover flag and start time, so its
		// text effect follows the same hover timing.
		PhoneScrollText.draw(graphics, this.font, label, cx, cy - 4, 60, 0xFFFFFFFF, true, this.wasHovered[hoverIndex], this.hoverStartedAt[hoverIndex], now);
	}

	private void drawAnimatedBack(GuiGraphics graphics, long now) {
		float blend = this.hoverBlend[0];
		float elapsed = elapsed(0, now);
		float spring = spring(blend, elapsed);
		float damping = (float) Math.exp(-3.1F * elapsed);
		// The back icon uses larger amplitudes than the bars: 6 degrees of wobble, a 2-unit bounce
		// and 16% growth.
		float angle = blend * ((float) Math.sin(27.0F * elapsed) * 6.0F * damping + (float) Math.sin(5.5F * elapsed) * 0.8F);
		float xBounce = blend * (float) Math.sin(24.0F * elapsed) * 2.0F * damping;
		graphics.pose().pushPose();
		graphics.pose().translate(BACK_X + xBounce, BACK_Y, 8.0F);
		graphics.pose().mulPose(Axis.ZP.rotationDegrees(angle));
		graphics.pose().scale(1.0F + 0.16F * spring, 1.0F + 0.16F * spring, 1.0F);
		graphics.pose().translate(-BACK_X, -BACK_Y, 0.0F);
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		graphics.blit(BACK_TEXTURE, BACK_X - BACK_SIZE / 2, BACK_Y - BACK_SIZE / 2, BACK_SIZE, BACK_SIZE, BACK_SOURCE_X, BACK_SOURCE_Y, BACK_SOURCE_SIZE, BACK_SOURCE_SIZE, BACK_TEXTURE_SIZE,
				BACK_TEXTURE_SIZE);
		RenderSystem.disableBlend();
		graphics.pose().popPose();
	}

	private void updateHover(int index, boolean hovered, long now, float delta) {
		// The start time is reset only on the frame the pointer enters, so each new hover restarts
		// the animation.
		if (hovered && !this.wasHovered[index]) {
			this.hoverStartedAt[index] = now;
		}
		this.wasHovered[index] = hovered;

		float target = hovered ? 1.0F : 0.0F;
		float speed = hovered ? 13.0F : 10.0F;
		// This is frame-rate independent exponential smoothing. At 60 fps while hovered, the step
		// is 1 - e^(-13 x 0.0167) ≈ 0.195 of the remaining distance; release uses a slower rate of
		// 10.
		this.hoverBlend[index] = Mth.lerp(1.0F - (float) Math.exp(-speed * delta), this.hoverBlend[index], target);
	}

	private float elapsed(int index, long now) {
		// Seconds since the hover began, taken from System.nanoTime differences.
		return this.hoverStartedAt[index] < 0L ? 10.0F : (now - this.hoverStartedAt[index]) / 1_000_000_000.0F;
	}

	private static float spring(float blend, float elapsed) {
		// Returns 0 at t = 0 and settles to blend, overshooting first. At t = 0.1, e^(-0.7) ≈
		// 0.497 and cos(1.9) ≈ -0.323, so the result is about 1.16 x blend.
		return blend * (1.0F - (float) Math.exp(-7.0F * elapsed) * (float) Math.cos(19.0F * elapsed));
	}

	@Override
	public boolean mouseClicked(double mouseX, double mouseY, int button) {
		// Only the left button is handled here; other buttons go to the default handling.
		if (button != 0) {
			return super.mouseClicked(mouseX, mouseY, button);
		}
		float[] local = toLocal(mouseX, mouseY);
		// Clicks outside the phone display are ignored by this screen.
		if (!insideScreen(local[0], local[1])) {
			return super.mouseClicked(mouseX, mouseY, button);
		}
		if (insideCircle(local[0], local[1], BACK_X, BACK_Y, 14.0F)) {
			// From the list, back leaves to the phone home screen; from a topic, it opens a new
			// list instance.
			if (this.selected == null) {
				PhoneScreen.open();
			} else {
				Minecraft.getInstance().setScreen(new PhoneAgentTutorialScreen(null));
			}
			return true;
		}
		if (this.selected == null) {
			// Repeats renderList's grid math, so the bars' positions and click targets must change
			// together.
			for (int i = 0; i < TUTORIALS.length; i++) {
				int column = i & 1;
				int row = i >> 1;
				int cx = COLUMN_X[column];
				int cy = FIRST_ROW_Y + row * ROW_GAP;
				if (Math.abs(local[0] - cx) <= BAR_WIDTH / 2.0F && Math.abs(local[1] - cy) <= BAR_HEIGHT / 2.0F) {
					Minecraft.getInstance().setScreen(new PhoneAgentTutorialScreen(TUTORIALS[i]));
					return true;
				}
			}
		}
		return super.mouseClicked(mouseX, mouseY, button);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
		if (this.selected != null) {
			// The limit is never negative, so short text that fits cannot scroll.
			double maxScroll = Math.max(0, detailContentHeight() - DETAIL_VISIBLE_HEIGHT);
			// Each wheel step of 1 moves 18 units; positive deltaY (scrolling up) lowers the
			// offset toward the top.
			this.scrollOffset = Mth.clamp(this.scrollOffset - deltaY * 18.0, 0.0, maxScroll);
			return true;
		}
		return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
	}

	private int detailContentHeight() {
		int height = 0;
		for (String paragraph : this.selected.lines()) {
			// Each paragraph counts as 10 units per wrapped line plus 4, matching
			// drawWrappedDetails, including the gap after the last paragraph.
			height += this.font.split(ZzzText.literal(paragraph), DETAIL_WRAP_WIDTH).size() * 10 + 4;
		}
		return height;
	}

	/**
	 * Uses the same origin and scale formula as render, so clicks land where things are drawn.
	 */
	private float[] toLocal(double mouseX, double mouseY) {
		float scale = screenScale();
		float originX = (this.width - DESIGN_WIDTH * scale) * 0.5F;
		float originY = (this.height - DESIGN_HEIGHT * scale) * 0.5F;
		return new float[] {(float) ((mouseX - originX) / scale), (float) ((mouseY - originY) / scale)};
	}

	private float screenScale() {
		// Fits the phone inside the window with 12 px of horizontal and 8 px of vertical margin,
		// never scaling above 1.8.
		return Math.min(Math.min((this.width - 12.0F) / DESIGN_WIDTH, (this.height - 8.0F) / DESIGN_HEIGHT), 1.8F);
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
		// Returning true pauses a single-player game while this screen is open.
		return true;
	}

	/**
	 * Pairs the topic name shown on its bar and as the detail title with its paragraphs, each
	 * wrapped separately.
	 */
	private record TutorialInfo(String name, List<String> lines) {
	}
}
