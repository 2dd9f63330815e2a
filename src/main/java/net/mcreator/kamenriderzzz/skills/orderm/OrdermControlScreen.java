/*
 * Client-only screen built from an OpenPacket that shows a live model of the target, its stat
 * fields and a tamed toggle. Confirm validates the fields and sends an ApplyPacket, Remove Armor
 * sends an UnequipPacket, and closing without a confirmed submit sends a CancelPacket. Player and
 * ferocious-nightmare targets are stats-locked: they get a shorter panel with only the tamed
 * toggle, and their original stats are sent back unchanged. Ordinary nightmares get health and
 * defense fields but no damage field.
 */
package net.mcreator.kamenriderzzz.skills.orderm;

import java.util.Locale;

import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class OrdermControlScreen extends Screen {
    private static final int PANEL_WIDTH = 420;
    private static final int MOB_PANEL_HEIGHT = 270;
    private static final int PLAYER_PANEL_HEIGHT = 190;
    private static final int COLOR_SCREEN = 0xD0061118;
    private static final int COLOR_PANEL = 0xF00A1B24;
    private static final int COLOR_INSET = 0xD00D2630;
    private static final int COLOR_ACCENT = 0xFF21D7F3;
    private static final int COLOR_ACCENT_SOFT = 0xFF167D99;
    private static final int COLOR_TEXT = 0xFFBDF7FF;
    /**
     * Used to look up the entity each frame and to address every packet sent.
     */
    private final int entityId;
    /**
     * Prefill the fields and are resent as-is for any stat the screen does not let the user edit.
     */
    private final double initialHealth, initialArmor, initialDamage;
    private final boolean playerTarget, nightmareTarget, ordinaryNightmareTarget;
    /**
     * Changed only locally by the toggle; the server learns the value only through an ApplyPacket.
     */
    private boolean tamed;
    /**
     * Set just before a successful submit, so a later onClose does not also send a CancelPacket.
     */
    private boolean submitted;
    /**
     * All three stay null when stats are locked, and damageBox also stays null for ordinary
     * nightmares; submit avoids reading them in those cases.
     */
    private EditBox healthBox, armorBox, damageBox;
    private Button tamedButton;
    /**
     * An empty component means no error line is drawn.
     */
    private Component error = Component.empty();

    private OrdermControlScreen(OrdermControlNetwork.OpenPacket packet) {
        // For ordinary nightmares the screen title is the warning text, which render then shows as
        // the panel heading.
        super(ZzzText.literal(packet.ordinaryNightmareTarget() ?
                "Nightmare stats can only be partially modified and will reset after 10 seconds" : "Creature Control"));
        this.entityId = packet.entityId(); this.initialHealth = packet.health();
        this.initialArmor = packet.armor(); this.initialDamage = packet.damage();
        this.tamed = packet.tamed(); this.playerTarget = packet.playerTarget();
        this.nightmareTarget = packet.nightmareTarget(); this.ordinaryNightmareTarget = packet.ordinaryNightmareTarget();
    }

    public static void open(OrdermControlNetwork.OpenPacket packet) {
        // Replaces whatever screen is open; the network handler calls this on the main thread.
        Minecraft.getInstance().setScreen(new OrdermControlScreen(packet));
    }

    @Override
    protected void init() {
        // Centers the panel, e.g. a 854x480 screen with the 270-high mob panel gives left 217 and
        // top 105.
        int left = (width - PANEL_WIDTH) / 2, top = (height - panelHeight()) / 2;
        if (!statsLocked()) {
            int fieldX = left + 286;
            healthBox = addRenderableWidget(numericBox(fieldX, top + 48, initialHealth));
            armorBox = addRenderableWidget(numericBox(fieldX, top + 83, initialArmor));
            // Without the damage field, the tamed toggle moves up to row 118 and Remove Armor to
            // 149, closing the gap.
            if (!ordinaryNightmareTarget) damageBox = addRenderableWidget(numericBox(fieldX, top + 118, initialDamage));
            tamedButton = addRenderableWidget(Button.builder(tamedText(), button -> toggleTamed(button))
                    .bounds(left + 333, top + (ordinaryNightmareTarget ? 118 : 153), 64, 20).build());
            addRenderableWidget(Button.builder(ZzzText.literal("Remove Armor"),
                    button -> net.neoforged.neoforge.network.PacketDistributor.sendToServer(
                            new OrdermControlNetwork.UnequipPacket(entityId))).bounds(left + 286, top + (ordinaryNightmareTarget ? 149 : 184), 111, 20).build());
            // Sits 35 pixels above the bottom of the 270 panel; the locked layout uses 145 inside
            // 190 for the same spacing.
            addBottomButtons(left, top + 235);
        } else {
            tamedButton = addRenderableWidget(Button.builder(tamedText(), button -> toggleTamed(button))
                    .bounds(left + 286, top + 88, 111, 20).build());
            addBottomButtons(left, top + 145);
        }
    }

    /**
     * Updates the button label in place; nothing is sent until Confirm.
     */
    private void toggleTamed(Button button) { tamed = !tamed; button.setMessage(tamedText()); }

    private void addBottomButtons(int left, int y) {
        addRenderableWidget(Button.builder(ZzzText.literal("Confirm Changes"), button -> submit())
                .bounds(left + 246, y, 94, 20).build());
        addRenderableWidget(Button.builder(ZzzText.literal("Cancel"), button -> onClose())
                .bounds(left + 348, y, 49, 20).build());
    }

    private EditBox numericBox(int x, int y, double value) {
        EditBox box = new EditBox(font, x, y, 111, 20, Component.empty());
        box.setMaxLength(16); box.setValue(format(value));
        // Accepts digits with at most one dot, such as "12.5", ".5" or "5.", so minus signs and
        // exponents cannot be typed. An empty box or a lone "." still gets through and fails
        // parsing in submit.
        box.setFilter(text -> text.isEmpty() || text.matches("[0-9]*\\.?[0-9]*"));
        return box;
    }

    /**
     * Parsing failures and out-of-range values share one path: both end in the
     * NumberFormatException handler, which sets the error message.
     */
    private void submit() {
        try {
            double health = statsLocked() ? initialHealth : Double.parseDouble(healthBox.getValue());
            double armor = statsLocked() ? initialArmor : Double.parseDouble(armorBox.getValue());
            // Ordinary nightmares have no damage field, so their original damage is sent back.
            double damage = statsLocked() || ordinaryNightmareTarget ? initialDamage : Double.parseDouble(damageBox.getValue());
            // Only editable stats are checked: health must be above 0 and armor at least 0, and
            // damage must be at least 0 only when its field exists.
            if (!statsLocked() && (!Double.isFinite(health) || !Double.isFinite(armor) || health <= 0
                    || armor < 0 || !ordinaryNightmareTarget && (!Double.isFinite(damage) || damage < 0))) throw new NumberFormatException();
            // Marked before the screen is cleared so the Cancel in onClose is skipped.
            submitted = true;
            net.neoforged.neoforge.network.PacketDistributor.sendToServer(new OrdermControlNetwork.ApplyPacket(entityId, health, armor, damage, tamed));
            minecraft.setScreen(null);
        } catch (NumberFormatException exception) { error = ZzzText.literal("Enter valid non-negative numbers (health must be greater than 0)"); }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Dims the whole screen behind the panel.
        graphics.fill(0, 0, width, height, COLOR_SCREEN);
        int left = (width - PANEL_WIDTH) / 2, top = (height - panelHeight()) / 2;
        graphics.fill(left, top, left + PANEL_WIDTH, top + panelHeight(), COLOR_PANEL);
        graphics.renderOutline(left, top, PANEL_WIDTH, panelHeight(), COLOR_ACCENT);
        // Draws a two-pixel band just inside the top edge of the panel.
        graphics.fill(left + 1, top + 1, left + PANEL_WIDTH - 1, top + 3, 0xFF0C5C73);

        // Ferocious nightmares get a fixed notice, players get "Player Taming Control", and others
        // get the screen title, which is the warning text for ordinary nightmares or "Creature
        // Control" otherwise.
        Component panelTitle = nightmareTarget
                ? ZzzText.literal("This target is a Ferocious Nightmare; its stats cannot be controlled")
                : ordinaryNightmareTarget ? title
                : playerTarget ? ZzzText.literal("Player Taming Control") : title;
        graphics.drawCenteredString(font, panelTitle, left + PANEL_WIDTH / 2, top + 13, COLOR_TEXT);
        // The preview inset runs from 14 to 218 pixels across the panel and stops 34 pixels above
        // its bottom, leaving room for the bottom buttons and error line.
        int previewRight = left + 218, previewBottom = top + panelHeight() - 34;
        graphics.fill(left + 14, top + 34, previewRight, previewBottom, COLOR_INSET);
        graphics.renderOutline(left + 14, top + 34, previewRight - left - 14,
                previewBottom - top - 34, COLOR_ACCENT_SOFT);
        // The entity can be missing if the level is not loaded or the target is outside client
        // range; a red notice is drawn then.
        Entity entity = minecraft.level == null ? null : minecraft.level.getEntity(entityId);
        if (entity instanceof LivingEntity living) {
            graphics.drawCenteredString(font, living.getDisplayName(), left + 116, previewBottom - 17, COLOR_TEXT);
            // Draw the buffered panel geometry before the entity model.
            graphics.flush();
            // The model is clipped to the inset and turns toward the mouse, scaled 38 in the
            // shorter locked panel and 48 otherwise.
            InventoryScreen.renderEntityInInventoryFollowsMouse(graphics, left + 20, top + 40,
                    previewRight - 6, previewBottom - 20, statsLocked() ? 38 : 48, 0.0F, mouseX, mouseY, living);
        } else graphics.drawCenteredString(font, ZzzText.get("The target has left client range"), left + 116, top + 95, 0xFFFF7777);

        int labelX = left + 236;
        if (nightmareTarget) {
            graphics.drawString(font, ZzzText.get("This target is a Ferocious Nightmare; its stats cannot be controlled"), labelX, top + 49, 0xFFD76CFF, false);
            graphics.drawString(font, ZzzText.get("Taming can only be used for 10 seconds"), labelX, top + 64, COLOR_TEXT, false);
            graphics.drawString(font, ZzzText.get("Tame"), labelX, top + 94, COLOR_TEXT, false);
            graphics.drawString(font, ZzzText.get("It will behave according to normal taming logic during this period"), labelX, top + 119, 0xFF68B9C8, false);
        } else if (ordinaryNightmareTarget) {
            // Labels sit 6 pixels below each field's top so they line up with the boxes at 48, 83
            // and 118.
            graphics.drawString(font, ZzzText.get("Health"), labelX, top + 54, COLOR_TEXT, false);
            graphics.drawString(font, ZzzText.get("Defense"), labelX, top + 89, COLOR_TEXT, false);
            graphics.drawString(font, ZzzText.get("Tamed (10 seconds)"), labelX, top + 124, COLOR_TEXT, false);
        } else if (playerTarget) {
            graphics.drawString(font, ZzzText.get("This target is a player"), labelX, top + 49, 0xFF71E8F8, false);
            graphics.drawString(font, ZzzText.get("Taming can only be used for 10 seconds"), labelX, top + 64, COLOR_TEXT, false);
            graphics.drawString(font, ZzzText.get("Tame"), labelX, top + 94, COLOR_TEXT, false);
            graphics.drawString(font, ZzzText.get("Its controls will be taken over by AI during this period"), labelX, top + 119, 0xFF68B9C8, false);
        } else {
            graphics.drawString(font, ZzzText.get("Health"), labelX, top + 54, COLOR_TEXT, false);
            graphics.drawString(font, ZzzText.get("Defense"), labelX, top + 89, COLOR_TEXT, false);
            graphics.drawString(font, ZzzText.get("Damage"), labelX, top + 124, COLOR_TEXT, false);
            graphics.drawString(font, ZzzText.get("Tamed (10 seconds)"), labelX, top + 159, COLOR_TEXT, false);
        }
        // Shown 14 pixels above the panel bottom, below the preview inset.
        if (!error.getString().isEmpty()) graphics.drawString(font, error, left + 16, top + panelHeight() - 14, 0xFFFF6868, false);
        // Widgets are drawn last so they appear on top of the panel, preview and labels.
        for (var renderable : renderables) renderable.render(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * 190 for stats-locked targets, 270 otherwise.
     */
    private int panelHeight() { return statsLocked() ? PLAYER_PANEL_HEIGHT : MOB_PANEL_HEIGHT; }
    /**
     * True for players and ferocious nightmares; ordinary nightmares are not locked, only missing
     * the damage field.
     */
    private boolean statsLocked() { return playerTarget || nightmareTarget; }

    private Component tamedText() {
        return ZzzText.literal(tamed ? "Yes" : "No");
    }

    private static String format(double value) {
        // Whole numbers show no decimals and others show two, e.g. 20.0 gives "20" and 7.5 gives
        // "7.50". Locale.ROOT keeps the dot separator that the field filter requires.
        return Math.rint(value) == value ? String.format(Locale.ROOT, "%.0f", value) : String.format(Locale.ROOT, "%.2f", value);
    }

    @Override
    public void onClose() {
        // Any close without a confirmed submit tells the server to cancel the control session for
        // this entity.
        if (!submitted) net.neoforged.neoforge.network.PacketDistributor.sendToServer(
                new OrdermControlNetwork.CancelPacket(entityId));
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
