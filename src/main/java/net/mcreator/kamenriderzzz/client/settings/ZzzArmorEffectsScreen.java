/*
 * Client screen that edits one armor form's potion-effect list. It keeps a working copy of the
 * list and shows at most five rows of edit boxes at a time. rebuild recreates all widgets for the
 * current scroll window. Every action that changes the list or the scroll position first runs
 * capture, which copies the visible boxes back into the list and blocks the action if a row is
 * invalid. Save and Restore Defaults send the encoded list to the server in a
 * ZzzArmorEffectsUpdatePacket; Back only stores the list in ZzzSettingsScreen.
 */
package net.mcreator.kamenriderzzz.client.settings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig.ArmorEffect;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.network.PacketDistributor;

final class ZzzArmorEffectsScreen extends Screen {
	private static final int WIDTH = 360;
	private static final int HEIGHT = 248;
	private static final int VISIBLE_ROWS = 5;
	private static final int SCREEN = 0xB8000000;
	private static final int PANEL = 0xFF24282C;
	private static final int INNER = 0xFF343A40;
	private static final int DARK = 0xFF0C0E10;
	private static final int LIGHT = 0xFF87919A;
	private static final int ACCENT = 0xFFC6CCD1;
	private static final int TEXT = 0xFFE4E8EB;

	/**
	 * The four edit boxes of one displayed effect.
	 */
	private record Row(EditBox id, EditBox level, EditBox perStar, EditBox maxLevel) {
	}

	private final Screen parent;
	private final String form;
	private final String formTitle;
	private final List<ArmorEffect> effects;
	/**
	 * Holds only the visible rows, keyed by their index in effects, so capture writes each row
	 * back to the right entry.
	 */
	private final Map<Integer, Row> rows = new LinkedHashMap<>();
	/**
	 * Index of the first visible effect.
	 */
	private int scroll;

	ZzzArmorEffectsScreen(Screen parent, String form, String formTitle, List<ArmorEffect> effects) {
		super(ZzzText.literal(formTitle).append(ZzzText.literal(" Armor Potion Effects")));
		this.parent = parent;
		this.form = form;
		this.formTitle = formTitle;
		// Copied so that edits stay on this screen until they are stored or sent.
		this.effects = new ArrayList<>(effects);
	}

	@Override
	protected void init() {
		rebuild();
	}

	/**
	 * Drops every widget and row and builds them again, because each row's boxes and Delete button
	 * are tied to a fixed list index.
	 */
	private void rebuild() {
		clearWidgets();
		rows.clear();
		int left = (width - WIDTH) / 2;
		int top = (height - HEIGHT) / 2;
		// For example, with 7 effects the scroll position is held between 0 and 2, so the last
		// window is always full.
		scroll = Mth.clamp(scroll, 0, Math.max(0, effects.size() - VISIBLE_ROWS));
		for (int i = 0; i < VISIBLE_ROWS && i + scroll < effects.size(); i++) {
			int index = i + scroll;
			int y = top + 57 + i * 29;
			ArmorEffect effect = effects.get(index);
			EditBox id = new EditBox(font, left + 15, y, 145, 18, ZzzText.literal("Effect ID"));
			id.setMaxLength(128);
			id.setValue(effect.effectId());
			EditBox level = numberBox(left + 166, y, effect.level(), "Base Level");
			EditBox perStar = numberBox(left + 210, y, effect.perStar(), " per Star Bonus");
			EditBox maxLevel = numberBox(left + 254, y, effect.maxLevel(), "Level Cap");
			rows.put(index, new Row(id, level, perStar, maxLevel));
			addRenderableWidget(id);
			addRenderableWidget(level);
			addRenderableWidget(perStar);
			addRenderableWidget(maxLevel);
			// The lambda captures the absolute list index, not the visible row number.
			addRenderableWidget(Button.builder(ZzzText.literal("Delete"), button -> delete(index)).bounds(left + 298, y, 47, 18).build());
		}

		addRenderableWidget(Button.builder(ZzzText.literal("Back"), button -> back()).bounds(left + 12, top + HEIGHT - 28, 58, 20).build());
		addRenderableWidget(Button.builder(ZzzText.literal("Add"), button -> add()).bounds(left + 77, top + HEIGHT - 28, 58, 20).build());
		addRenderableWidget(Button.builder(ZzzText.literal("Restore Defaults"), button -> restoreDefaults()).bounds(left + 166, top + HEIGHT - 28, 92, 20).build());
		addRenderableWidget(Button.builder(ZzzText.literal("Save"), button -> save()).bounds(left + 290, top + HEIGHT - 28, 58, 20).build());
	}

	/**
	 * Four characters allow values such as 9999 or -999; capture enforces the actual range.
	 */
	private EditBox numberBox(int x, int y, int value, String label) {
		EditBox box = new EditBox(font, x, y, 38, 18, ZzzText.literal(label));
		box.setMaxLength(4);
		box.setValue(Integer.toString(value));
		return box;
	}

	// Copies the visible edit boxes back into the effect list; false if any row is invalid.
	private boolean capture() {
		// On the first bad row it stops; rows before it are already written back into effects.
		try {
			for (Map.Entry<Integer, Row> entry : rows.entrySet()) {
				Row row = entry.getValue();
				String id = row.id().getValue().trim();
				if (ResourceLocation.tryParse(id) == null) {
					if (minecraft != null && minecraft.player != null) {
						minecraft.player.displayClientMessage(
								ZzzText.literal("Invalid potion effect ID: %s", id), true);
					}
					return false;
				}
				// An empty or non-numeric box throws NumberFormatException, which the catch below
				// reports.
				int level = Integer.parseInt(row.level().getValue().trim());
				int perStar = Integer.parseInt(row.perStar().getValue().trim());
				int maxLevel = Integer.parseInt(row.maxLevel().getValue().trim());
				// Levels must be 1 to 256, per-star 0 to 256, and the cap must lie between the
				// base level and 256.
				if (level < 1 || level > 256 || perStar < 0 || perStar > 256 || maxLevel < level || maxLevel > 256) {
					message("Base level: 1-256; per-star bonus: 0-256; the cap cannot be lower than the base level");
					return false;
				}
				effects.set(entry.getKey(), new ArmorEffect(id, level, perStar, maxLevel));
			}
			return true;
		} catch (NumberFormatException error) {
			message("Potion effect levels must be integers");
			return false;
		}
	}

	private void add() {
		if (!capture()) {
			return;
		}
		// New rows are refused once the list reaches 64 entries.
		if (effects.size() >= 64) {
			message("Each armor set can have up to 64 effects");
			return;
		}
		// A new row is luck at level 1 with no star bonus and cap 256, and the view scrolls to the
		// end so it is visible.
		effects.add(new ArmorEffect("minecraft:luck", 1, 0, 256));
		scroll = Math.max(0, effects.size() - VISIBLE_ROWS);
		rebuild();
	}

	private void delete(int index) {
		// If capture fails, the delete is dropped as well.
		if (!capture() || index < 0 || index >= effects.size()) {
			return;
		}
		effects.remove(index);
		scroll = Mth.clamp(scroll, 0, Math.max(0, effects.size() - VISIBLE_ROWS));
		rebuild();
	}

	private void save() {
		if (!capture()) {
			return;
		}
		// The list is encoded and decoded again so this screen holds exactly what the server will
		// decode from the packet.
		String encoded = ZzzSettingsConfig.encodeEffects(effects);
		effects.clear();
		effects.addAll(ZzzSettingsConfig.decodeEffects(encoded));
		ZzzSettingsScreen.rememberArmorEffects(form, effects);
		// The packet carries only this form's list.
		PacketDistributor.sendToServer(new ZzzArmorEffectsUpdatePacket(Map.of(form, encoded)));
		message("Armor potion effects saved");
		rebuild();
	}

	/**
	 * Skips capture, so unsaved edits in the boxes are thrown away; the defaults are stored and
	 * sent at once.
	 */
	private void restoreDefaults() {
		effects.clear();
		effects.addAll(ZzzSettingsConfig.defaultArmorEffects(form));
		scroll = 0;
		String encoded = ZzzSettingsConfig.encodeEffects(effects);
		ZzzSettingsScreen.rememberArmorEffects(form, effects);
		PacketDistributor.sendToServer(new ZzzArmorEffectsUpdatePacket(Map.of(form, encoded)));
		message("Armor potion effects restored to defaults");
		rebuild();
	}

	private void back() {
		if (!capture()) {
			return;
		}
		// Stores the edits in ZzzSettingsScreen without sending anything to the server.
		ZzzSettingsScreen.rememberArmorEffects(form, effects);
		Minecraft.getInstance().setScreen(parent);
	}

	private void message(String text) {
		if (minecraft != null && minecraft.player != null) {
			minecraft.player.displayClientMessage(ZzzText.literal(text), true);
		}
	}

	@Override
	public boolean mouseScrolled(double x, double y, double dx, double dy) {
		if (!capture()) {
			return true;
		}
		int old = scroll;
		scroll = Mth.clamp(scroll + (dy < 0.0D ? 1 : -1), 0, Math.max(0, effects.size() - VISIBLE_ROWS));
		if (old != scroll) {
			rebuild();
		}
		return true;
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		// Draws the dimmed backdrop, panel, headers and row backgrounds, then the widgets on top
		// of them.
		graphics.fill(0, 0, width, height, SCREEN);
		int left = (width - WIDTH) / 2;
		int top = (height - HEIGHT) / 2;
		panel(graphics, left, top);
		String title = ZzzText.get(formTitle) + ZzzText.get(" Armor Potion Effects");
		graphics.drawString(font, title, left + (WIDTH - font.width(title)) / 2, top + 13, TEXT, false);
		graphics.drawString(font, ZzzText.get("Effect ID"), left + 16, top + 41, ACCENT, false);
		graphics.drawString(font, ZzzText.get("Base"), left + 171, top + 41, ACCENT, false);
		graphics.drawString(font, ZzzText.get("Per Star"), left + 215, top + 41, ACCENT, false);
		graphics.drawString(font, ZzzText.get("Cap"), left + 259, top + 41, ACCENT, false);
		for (int i = 0; i < VISIBLE_ROWS && i + scroll < effects.size(); i++) {
			// Row backgrounds start 3 pixels above the edit boxes placed in rebuild, so each box
			// sits inside its 24-pixel band.
			int rowY = top + 54 + i * 29;
			graphics.fill(left + 11, rowY, left + WIDTH - 11, rowY + 24, INNER);
			graphics.renderOutline(left + 11, rowY, WIDTH - 22, 24, DARK);
		}
		drawScrollBar(graphics, left, top);
		for (var renderable : renderables) {
			renderable.render(graphics, mouseX, mouseY, partialTick);
		}
	}

	/**
	 * Example: 10 effects give a thumb of max(18, 165 * 5 / 10) = 82 pixels. At scroll 5 of 5 the
	 * thumb is 83 pixels down the track.
	 */
	private void drawScrollBar(GuiGraphics graphics, int left, int top) {
		int total = effects.size();
		int max = Math.max(0, total - VISIBLE_ROWS);
		// With five effects or fewer nothing scrolls, so no bar is drawn.
		if (max == 0) {
			return;
		}
		int x = left + WIDTH - 10;
		int trackTop = top + 40;
		int trackHeight = 165;
		int thumbHeight = Math.max(18, trackHeight * VISIBLE_ROWS / total);
		int thumbY = trackTop + Math.round((trackHeight - thumbHeight) * (scroll / (float) max));
		graphics.fill(x, trackTop, x + 5, trackTop + trackHeight, DARK);
		graphics.renderOutline(x - 1, trackTop - 1, 7, trackHeight + 2, LIGHT);
		graphics.fill(x + 1, thumbY, x + 4, thumbY + thumbHeight, LIGHT);
	}

	private void panel(GuiGraphics graphics, int left, int top) {
		graphics.fill(left, top, left + WIDTH, top + HEIGHT, PANEL);
		graphics.renderOutline(left, top, WIDTH, HEIGHT, LIGHT);
		graphics.renderOutline(left + 2, top + 2, WIDTH - 4, HEIGHT - 4, DARK);
		graphics.fill(left + 7, top + 30, left + WIDTH - 7, top + 32, LIGHT);
		bolt(graphics, left + 9, top + 9);
		bolt(graphics, left + WIDTH - 12, top + 9);
		bolt(graphics, left + 9, top + HEIGHT - 12);
		bolt(graphics, left + WIDTH - 12, top + HEIGHT - 12);
	}

	/**
	 * Draws a 4-pixel dark square with a 2-pixel light center.
	 */
	private void bolt(GuiGraphics graphics, int x, int y) {
		graphics.fill(x, y, x + 4, y + 4, DARK);
		graphics.fill(x + 1, y + 1, x + 3, y + 3, ACCENT);
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}
}
