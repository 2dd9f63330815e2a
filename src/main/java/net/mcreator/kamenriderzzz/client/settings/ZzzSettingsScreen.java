/*
 * Client-side settings screen that moves through four pages: ROOT leads to the PLAYER or NIGHTMARE
 * form list, and each list leads to a FORM page of editable entries. The static maps latest and
 * latestEffects hold the values passed to open, and every page change rebuilds the widgets from
 * them. Text boxes are parsed back into latest by captureVisible before saving, scrolling or
 * opening the armor effects screen. save and restoreDefaults send update packets to the server,
 * and render draws the panel, row backgrounds and scroll bar beneath the widgets.
 */
package net.mcreator.kamenriderzzz.client.settings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ZzzSettingsScreen extends Screen {
    /**
     * ROOT holds the two list buttons, PLAYER and NIGHTMARE list forms, and FORM edits the entries
     * of the form id in form.
     */
    private enum Page { ROOT, PLAYER, NIGHTMARE, FORM }

    /**
     * Colour constants are ARGB ints used by fill, renderOutline and drawString.
     */
    private static final int WIDTH = 360, HEIGHT = 248, ROW_H = 27, SCREEN = 0xB8000000;
    private static final int PANEL = 0xFF24282C, INNER = 0xFF343A40, SLOT = 0xFF171A1D;
    private static final int DARK = 0xFF0C0E10, LIGHT = 0xFF87919A, ACCENT = 0xFFC6CCD1, TEXT = 0xFFE4E8EB;

    /**
     * Static, so the values outlive any one screen instance; open replaces the map, and toggles,
     * captureVisible and restoreDefaults change it in place.
     */
    private static Map<String, Double> latest = new LinkedHashMap<>();
    private static Map<String, List<ZzzSettingsConfig.ArmorEffect>> latestEffects = new LinkedHashMap<>();

    private Page page = Page.ROOT;
    /**
     * Id of the form shown on the FORM page; it stays empty until a form button is clicked.
     */
    private String form = "";
    private int scroll;
    /**
     * Holds only the edit boxes on the visible rows, keyed by entry key, and is cleared on every
     * rebuild so captureVisible parses exactly what is on screen.
     */
    private final Map<String, EditBox> boxes = new LinkedHashMap<>();

    private ZzzSettingsScreen() {
        super(ZzzText.literal("ZZZ Settings"));
    }

    /**
     * Effects are looked up only for the ids in FORMS, and a missing encoded string falls back to
     * that form's default effects, so entries for other ids are ignored.
     */
    public static void open(Map<String, Double> values, Map<String, String> effects) {
        latest = new LinkedHashMap<>(values);
        latestEffects = new LinkedHashMap<>();
        for (ZzzSettingsConfig.Form armor : ZzzSettingsConfig.FORMS) {
            String encoded = effects.get(armor.id());
            latestEffects.put(armor.id(), encoded == null
                    ? ZzzSettingsConfig.defaultArmorEffects(armor.id())
                    : ZzzSettingsConfig.decodeEffects(encoded));
        }
        Minecraft.getInstance().setScreen(new ZzzSettingsScreen());
    }

    @Override
    protected void init() {
        rebuild();
    }

    /**
     * Discards all widgets and recreates them for the current page inside a WIDTH by HEIGHT panel
     * centred on the window; a 480-pixel-wide window gives l = (480 - 360) / 2 = 60.
     */
    private void rebuild() {
        clearWidgets();
        boxes.clear();
        int l = (width - WIDTH) / 2, t = (height - HEIGHT) / 2;

        if (page == Page.ROOT) {
            addRenderableWidget(Button.builder(ZzzText.literal("Player Data"), b -> {
                page = Page.PLAYER;
                scroll = 0;
                rebuild();
            }).bounds(l + 70, t + 72, 220, 25).build());
            addRenderableWidget(Button.builder(ZzzText.literal("Nightmare Data"), b -> {
                page = Page.NIGHTMARE;
                scroll = 0;
                rebuild();
            }).bounds(l + 70, t + 112, 220, 25).build());
            addRenderableWidget(Button.builder(ZzzText.literal("Restore All Defaults"), b -> restoreDefaults())
                    .bounds(l + 125, t + HEIGHT - 28, 110, 20).build());
        } else if (page == Page.PLAYER || page == Page.NIGHTMARE) {
            List<ZzzSettingsConfig.Form> forms = page == Page.PLAYER ? ZzzSettingsConfig.FORMS : ZzzSettingsConfig.NIGHTMARES;
            int visible = 6;
            // Clamps the scroll offset so the last page of rows stays full: 10 forms with 6
            // visible allow offsets 0 to 4, and 6 or fewer forms pin it to 0.
            scroll = Mth.clamp(scroll, 0, Math.max(0, forms.size() - visible));
            for (int i = 0; i < visible; i++) {
                int index = i + scroll;
                if (index >= forms.size())
                    break;
                ZzzSettingsConfig.Form f = forms.get(index);
                // Each button's lambda captures its own form f, so a click opens that form's page
                // with scrolling reset.
                addRenderableWidget(Button.builder(ZzzText.literal(f.title()), b -> {
                    form = f.id();
                    page = Page.FORM;
                    scroll = 0;
                    rebuild();
                }).bounds(l + 65, t + 42 + i * 30, 230, 23).build());
            }
            addRenderableWidget(Button.builder(ZzzText.literal("Back"), b -> {
                page = Page.ROOT;
                scroll = 0;
                rebuild();
            }).bounds(l + 12, t + HEIGHT - 28, 58, 20).build());
            addRenderableWidget(Button.builder(ZzzText.literal("Restore Defaults"), b -> restoreDefaults())
                    .bounds(l + 130, t + HEIGHT - 28, 100, 20).build());
        } else {
            List<ZzzSettingsConfig.Entry> entries = ZzzSettingsConfig.entries(form);
            int visible = 6;
            scroll = Mth.clamp(scroll, 0, Math.max(0, entries.size() - visible));
            for (int i = 0; i < visible; i++) {
                int index = i + scroll;
                if (index >= entries.size())
                    break;
                ZzzSettingsConfig.Entry e = entries.get(index);
                int x = l + 236, y = t + 43 + i * ROW_H;
                // Boolean entries are kept as doubles, with 0.5 or more meaning enabled; a click
                // writes 1.0 or 0.0 into latest locally, and nothing reaches the server until
                // Save.
                if (e.booleanToggle()) {
                    boolean enabled = latest.getOrDefault(e.key(), e.defaultValue()) >= 0.5;
                    addRenderableWidget(Button.builder(toggleText(enabled), button -> {
                        boolean next = latest.getOrDefault(e.key(), e.defaultValue()) < 0.5;
                        latest.put(e.key(), next ? 1.0 : 0.0);
                        button.setMessage(toggleText(next));
                    }).bounds(x, y, 102, 18).build());
                } else {
                    // Numeric entries get an edit box pre-filled by format and registered in boxes
                    // so that captureVisible can read it back.
                    EditBox box = new EditBox(font, x, y, 102, 18, ZzzText.literal(e.label()));
                    box.setMaxLength(32);
                    box.setValue(format(latest.getOrDefault(e.key(), e.defaultValue())));
                    boxes.put(e.key(), box);
                    addRenderableWidget(box);
                }
            }
            addRenderableWidget(Button.builder(ZzzText.literal("Save"), b -> save())
                    .bounds(l + WIDTH - 70, t + HEIGHT - 28, 58, 20).build());
            addRenderableWidget(Button.builder(ZzzText.literal("Back"), b -> {
                // Back returns to the list the form came from, chosen by the nightmare_ prefix of
                // the form id.
                page = isNightmareForm() ? Page.NIGHTMARE : Page.PLAYER;
                scroll = 0;
                rebuild();
            }).bounds(l + 12, t + HEIGHT - 28, 58, 20).build());
            // Nightmare forms have no Potion Effects button, so Restore Defaults keeps its wider
            // centred position only for them.
            if (isNightmareForm()) {
                addRenderableWidget(Button.builder(ZzzText.literal("Restore Defaults"), b -> restoreDefaults())
                        .bounds(l + 130, t + HEIGHT - 28, 100, 20).build());
            } else {
                addRenderableWidget(Button.builder(ZzzText.literal("Potion Effects"), b -> openArmorEffects())
                        .bounds(l + 77, t + HEIGHT - 28, 82, 20).build());
                addRenderableWidget(Button.builder(ZzzText.literal("Restore Defaults"), b -> restoreDefaults())
                        .bounds(l + 166, t + HEIGHT - 28, 92, 20).build());
            }
        }
    }

    /**
     * Visible boxes are committed first, and a parse error keeps the user on this page; the
     * effects screen gets a mutable copy of the stored effects, and its title falls back to the
     * raw id when the form is not in FORMS.
     */
    private void openArmorEffects() {
        if (!captureVisible())
            return;
        String title = ZzzSettingsConfig.FORMS.stream().filter(f -> f.id().equals(form))
                .map(ZzzSettingsConfig.Form::title).findFirst().orElse(form);
        Minecraft.getInstance().setScreen(new ZzzArmorEffectsScreen(this, form, title,
                new ArrayList<>(latestEffects.getOrDefault(form, ZzzSettingsConfig.defaultArmorEffects(form)))));
    }

    /**
     * Stores an unmodifiable copy, so later edits to the caller's list do not change what this
     * screen remembers.
     */
    static void rememberArmorEffects(String form, List<ZzzSettingsConfig.ArmorEffect> effects) {
        latestEffects.put(form, List.copyOf(effects));
    }

    /**
     * Sends every entry of the current form, not just the edited ones, using the default value for
     * keys missing from latest; the message appears whatever the server then does.
     */
    private void save() {
        if (!captureVisible())
            return;
        Map<String, Double> changed = new LinkedHashMap<>();
        for (ZzzSettingsConfig.Entry e : ZzzSettingsConfig.entries(form))
            changed.put(e.key(), latest.getOrDefault(e.key(), e.defaultValue()));
        PacketDistributor.sendToServer(new ZzzSettingsUpdatePacket(changed));
        message("Settings saved to the global mod configuration");
    }

    /**
     * Boxes are parsed in order and the first invalid one stops the loop, so boxes parsed before
     * it have already been written into latest.
     */
    private boolean captureVisible() {
        try {
            for (Map.Entry<String, EditBox> e : boxes.entrySet())
                latest.put(e.getKey(), Double.parseDouble(e.getValue().getValue().trim()));
            return true;
        } catch (NumberFormatException ex) {
            message("Please enter a valid number");
            return false;
        }
    }

    /**
     * The reset covers all entries on ROOT, non-nightmare forms on PLAYER, nightmare forms on
     * NIGHTMARE, and only the current form's entries on a FORM page.
     */
    private void restoreDefaults() {
        List<ZzzSettingsConfig.Entry> entries;
        if (page == Page.ROOT) {
            entries = ZzzSettingsConfig.entries();
        } else if (page == Page.PLAYER) {
            entries = ZzzSettingsConfig.entries().stream()
                    .filter(e -> !e.form().startsWith("nightmare_")).toList();
        } else if (page == Page.NIGHTMARE) {
            entries = ZzzSettingsConfig.entries().stream()
                    .filter(e -> e.form().startsWith("nightmare_")).toList();
        } else {
            entries = ZzzSettingsConfig.entries(form);
        }
        Map<String, Double> defaults = new LinkedHashMap<>();
        for (ZzzSettingsConfig.Entry e : entries) {
            latest.put(e.key(), e.defaultValue());
            defaults.put(e.key(), e.defaultValue());
        }
        PacketDistributor.sendToServer(new ZzzSettingsUpdatePacket(defaults));
        // Armor effects are reset only from ROOT or PLAYER, never from NIGHTMARE or a single form
        // page.
        if (page == Page.ROOT || page == Page.PLAYER) {
            Map<String, String> effectDefaults = new LinkedHashMap<>();
            for (ZzzSettingsConfig.Form armor : ZzzSettingsConfig.FORMS) {
                List<ZzzSettingsConfig.ArmorEffect> values = ZzzSettingsConfig.defaultArmorEffects(armor.id());
                latestEffects.put(armor.id(), values);
                effectDefaults.put(armor.id(), ZzzSettingsConfig.encodeEffects(values));
            }
            PacketDistributor.sendToServer(new ZzzArmorEffectsUpdatePacket(effectDefaults));
        }
        message(page == Page.ROOT ? "All settings have been restored to defaults"
                : page == Page.PLAYER ? "Player data has been restored to defaults"
                : page == Page.NIGHTMARE ? "Nightmare data has been restored to defaults"
                : "The current page has been restored to defaults");
        // Rebuilding redraws the visible boxes and toggles with the restored values.
        rebuild();
    }

    private void message(String text) {
        // The text goes to the action bar and is skipped when there is no client player.
        if (minecraft != null && minecraft.player != null)
            minecraft.player.displayClientMessage(ZzzText.literal(text), true);
    }

    private static String format(double value) {
        // Whole numbers are shown without a decimal point: 5.0 becomes "5", while 2.5 stays "2.5".
        return value == Math.rint(value) ? Long.toString((long) value) : Double.toString(value);
    }

    private static Component toggleText(boolean enabled) {
        return ZzzText.literal(enabled ? "Enabled" : "Disabled");
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (page == Page.ROOT)
            return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        // On a FORM page the boxes are committed before rebuild discards them; invalid text blocks
        // the scroll and still consumes the event.
        if (page == Page.FORM && !captureVisible())
            return true;
        int max = page == Page.PLAYER ? Math.max(0, ZzzSettingsConfig.FORMS.size() - 6)
                : page == Page.NIGHTMARE ? Math.max(0, ZzzSettingsConfig.NIGHTMARES.size() - 6)
                : Math.max(0, ZzzSettingsConfig.entries(form).size() - 6);
        int old = scroll;
        // Each event moves exactly one row whatever its size, with a negative scrollY moving
        // further down the list.
        scroll = Mth.clamp(scroll + (scrollY < 0 ? 1 : -1), 0, max);
        // Rebuild runs only when the clamped offset moved, so scrolling past either end does
        // nothing.
        if (old != scroll)
            rebuild();
        return true;
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        // The dim overlay and panel are drawn first and the widgets last, so buttons and boxes sit
        // on top of the row backgrounds.
        g.fill(0, 0, width, height, SCREEN);
        int l = (width - WIDTH) / 2, t = (height - HEIGHT) / 2;
        panel(g, l, t);
        String title = page == Page.ROOT ? ZzzText.get("ZZZ Mod Value Settings")
                : page == Page.PLAYER ? ZzzText.get("Player Data")
                : page == Page.NIGHTMARE ? ZzzText.get("Nightmare Data")
                : ZzzText.get(allForms().stream().filter(f -> f.id().equals(form)).map(ZzzSettingsConfig.Form::title).findFirst().orElse("")) + ZzzText.get(" Data");
        g.drawString(font, title, l + (WIDTH - font.width(title)) / 2, t + 13, TEXT, false);
        // Row backgrounds repeat rebuild's loop with the same scroll offset and ROW_H spacing,
        // starting at t + 40 so each widget at t + 43 sits inside its row.
        if (page == Page.FORM) {
            List<ZzzSettingsConfig.Entry> es = ZzzSettingsConfig.entries(form);
            for (int i = 0; i < 6; i++) {
                int index = i + scroll;
                if (index >= es.size())
                    break;
                ZzzSettingsConfig.Entry e = es.get(index);
                int y = t + 40 + i * ROW_H;
                g.fill(l + 12, y, l + WIDTH - 12, y + 23, INNER);
                g.renderOutline(l + 12, y, WIDTH - 24, 23, DARK);
                g.fill(l + 232, y + 2, l + WIDTH - 17, y + 21, SLOT);
                g.drawString(font, ZzzText.get(e.label()), l + 20, y + 8, ACCENT, false);
            }
        }
        drawScrollBar(g, l, t);
        for (Renderable renderable : renderables)
            renderable.render(g, mx, my, pt);
    }

    private void drawScrollBar(GuiGraphics g, int l, int t) {
        // ROOT counts as 0 rows, so no bar is drawn there.
        int total = page == Page.PLAYER ? ZzzSettingsConfig.FORMS.size()
                : page == Page.NIGHTMARE ? ZzzSettingsConfig.NIGHTMARES.size()
                : page == Page.FORM ? ZzzSettingsConfig.entries(form).size() : 0;
        int visible = 6;
        int max = Math.max(0, total - visible);
        if (max == 0)
            return;
        int x = l + WIDTH - 10, top = t + 40, trackHeight = 165;
        // The thumb height is proportional to the visible share, but at least 18 pixels: 12 rows
        // give 165 * 6 / 12 = 82, and at scroll 3 of max 6 the thumb sits round(83 * 0.5) = 42
        // pixels below top.
        int thumbHeight = Math.max(18, trackHeight * visible / total);
        int thumbY = top + Math.round((trackHeight - thumbHeight) * (scroll / (float) max));
        g.fill(x, top, x + 5, top + trackHeight, DARK);
        g.renderOutline(x - 1, top - 1, 7, trackHeight + 2, LIGHT);
        g.fill(x + 1, thumbY, x + 4, thumbY + thumbHeight, LIGHT);
        if (thumbHeight > 4) {
            g.fill(x + 2, thumbY + 1, x + 3, thumbY + thumbHeight - 1, ACCENT);
        }
    }

    /**
     * Draws the filled frame, a double outline, the separator under the title at t + 30, and a
     * bolt in each corner.
     */
    private void panel(GuiGraphics g, int l, int t) {
        g.fill(l, t, l + WIDTH, t + HEIGHT, PANEL);
        g.renderOutline(l, t, WIDTH, HEIGHT, LIGHT);
        g.renderOutline(l + 2, t + 2, WIDTH - 4, HEIGHT - 4, DARK);
        g.fill(l + 7, t + 30, l + WIDTH - 7, t + 32, LIGHT);
        bolt(g, l + 9, t + 9);
        bolt(g, l + WIDTH - 12, t + 9);
        bolt(g, l + 9, t + HEIGHT - 12);
        bolt(g, l + WIDTH - 12, t + HEIGHT - 12);
    }

    private void bolt(GuiGraphics g, int x, int y) {
        g.fill(x, y, x + 4, y + 4, DARK);
        g.fill(x + 1, y + 1, x + 3, y + 3, ACCENT);
    }

    private boolean isNightmareForm() {
        return form.startsWith("nightmare_");
    }

    /**
     * Title lookup needs both lists, because a FORM page may show a player form or a nightmare
     * form.
     */
    private static List<ZzzSettingsConfig.Form> allForms() {
        return Stream.concat(ZzzSettingsConfig.FORMS.stream(), ZzzSettingsConfig.NIGHTMARES.stream()).toList();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
