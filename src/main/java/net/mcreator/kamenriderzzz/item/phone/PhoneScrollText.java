/*
 * Draws a localized one-line label centred on a point. When the label is wider than its slot, it
 * is either cut to what fits or, while hovered, scrolled leftward as a marquee. The caller
 * supplies the hover flag and start time, so the scroll offset depends only on time since hovering
 * began.
 */
package net.mcreator.kamenriderzzz.item.phone;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

public final class PhoneScrollText {

    private static final float PIXELS_PER_SECOND = 24.0F;
    private static final int LOOP_GAP = 18;

    private PhoneScrollText() {
    }

    public static void draw(GuiGraphics graphics, Font font, String text, int centerX, int y, int availableWidth,
            int color, boolean shadow, boolean hovered, long hoverStartedAt, long now) {
        // Width is measured on the translated text, so the fit test and centring follow the
        // displayed language.
        text = PhoneLocalizedText.get(text);
        int textWidth = font.width(text);
        if (textWidth <= availableWidth) {
            graphics.drawString(font, text, centerX - textWidth / 2, y, color, shadow);
            return;
        }

        int left = centerX - availableWidth / 2;
        int right = left + availableWidth;

        // The offset grows 24 px per second and wraps every textWidth + 18. With a 60-px text the
        // cycle is 78, so after 2 s the text starts 48 px left of the right edge.
        if (hovered && hoverStartedAt >= 0L) {
            float elapsed = Math.max(0.0F, (now - hoverStartedAt) / 1_000_000_000.0F);
            int cycle = textWidth + LOOP_GAP;
            float firstX = right - (elapsed * PIXELS_PER_SECOND) % cycle;
            drawFullyContainedGlyphs(graphics, font, text, firstX, left, right, y, color, shadow);
            drawFullyContainedGlyphs(graphics, font, text, firstX + cycle, left, right, y, color, shadow);
        } else {
            // Without hover, the longest prefix that fits is drawn left-aligned from the slot's
            // left edge.
            String fitted = font.plainSubstrByWidth(text, availableWidth);
            graphics.drawString(font, fitted, left, y, color, shadow);
        }
    }

    private static void drawFullyContainedGlyphs(GuiGraphics graphics, Font font, String text, float startX,
            int left, int right, int y, int color, boolean shadow) {
        float x = startX;
        for (int offset = 0; offset < text.length();) {
            int codePoint = text.codePointAt(offset);
            // Glyphs are measured per code point, so surrogate pairs stay together.
            String glyph = new String(Character.toChars(codePoint));
            int width = font.width(glyph);
            // Only glyphs lying wholly inside the slot are drawn; partly visible ones are skipped
            // rather than clipped.
            if (x >= left && x + width <= right) {
                graphics.drawString(font, glyph, Math.round(x), y, color, shadow);
            }
            x += width;
            // Stops once the pen passes the right edge, since no later glyph can fit.
            if (x >= right) {
                break;
            }
            offset += Character.charCount(codePoint);
        }
    }
}
