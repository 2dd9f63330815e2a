/*
 * Client screen for a teleboard at a given block position: a centred panel holds three coordinate
 * fields and three buttons, and each button sends a different packet carrying that position.
 * Confirm parses the three fields and sends a create packet. The mission button sends a portal
 * packet only while the client-side mission status is ACCEPTED or SPAWNED. The nightmare button
 * sends a teleport packet when the player has the instabuild ability or has completed at least
 * three missions. open() is the only way to build the screen, init() creates the widgets, and
 * render() rechecks both button gates on every frame before drawing.
 */
package net.mcreator.kamenriderzzz.block.teleboard;

import net.mcreator.kamenriderzzz.item.phone.missions.PhoneMissionClientState;
import net.mcreator.kamenriderzzz.item.phone.missions.PhoneMissionState;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.mcreator.kamenriderzzz.world.nightmareworld.NightmareTeleportPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public final class TeleboardScreen extends Screen {
    /**
     * init and render both centre the panel using these sizes, so the widget offsets in init and
     * the frame drawn in drawMetalPanel stay lined up; changing either size moves both together.
     */
    private static final int PANEL_WIDTH = 246;
    private static final int PANEL_HEIGHT = 190;
    /**
     * ARGB colours with the alpha in the top byte; only the full-screen overlay has an alpha below
     * FF, so the world behind stays partly visible.
     */
    private static final int SCREEN_COLOR = 0xB8000000;
    private static final int PANEL_COLOR = 0xFF24282C;
    private static final int PANEL_INNER = 0xFF343A40;
    private static final int SLOT_COLOR = 0xFF171A1D;
    private static final int EDGE_DARK = 0xFF0C0E10;
    private static final int EDGE_LIGHT = 0xFF87919A;
    private static final int ACCENT = 0xFFC6CCD1;
    private static final int TEXT_COLOR = 0xFFE4E8EB;

    /**
     * Every packet this screen sends carries this position, so the server can tell which board it
     * came from; the three doubles only prefill the fields.
     */
    private final BlockPos boardPos;
    private final double initialX;
    private final double initialY;
    private final double initialZ;

    private EditBox xBox;
    private EditBox yBox;
    private EditBox zBox;
    private Button confirmButton;
    private Button missionButton;
    private Button nightmareButton;

    private TeleboardScreen(BlockPos boardPos, double initialX, double initialY, double initialZ) {
        super(Component.literal("Teleboard"));
        // immutable() keeps a mutable BlockPos passed by the caller from changing the stored
        // position later.
        this.boardPos = boardPos.immutable();
        this.initialX = initialX;
        this.initialY = initialY;
        this.initialZ = initialZ;
    }

    /**
     * The constructor is private, so screens are only made here; the new screen replaces whatever
     * screen is currently shown.
     */
    public static void open(BlockPos boardPos, double x, double y, double z) {
        Minecraft.getInstance().setScreen(new TeleboardScreen(boardPos, x, y, z));
    }

    @Override
    protected void init() {
        // Centres the panel, e.g. a screen width of 427 gives (427 - 246) / 2 = 90 as the left
        // edge.
        int left = (this.width - PANEL_WIDTH) / 2;
        int top = (this.height - PANEL_HEIGHT) / 2;

        // The fields are spaced 31 px apart, which matches the row backgrounds drawn at top+40,
        // top+71 and top+102, so each box sits 4 px inside its row.
        this.xBox = coordinateBox(left + 70, top + 44, "X");
        this.yBox = coordinateBox(left + 70, top + 75, "Y");
        this.zBox = coordinateBox(left + 70, top + 106, "Z");
        this.addRenderableWidget(this.xBox);
        this.addRenderableWidget(this.yBox);
        this.addRenderableWidget(this.zBox);

        this.confirmButton = this.addRenderableWidget(
            Button.builder(ZzzText.literal("Confirm"), button -> this.submit())
                .bounds(left + 23, top + 136, 88, 20)
                .build()
        );
        this.missionButton = this.addRenderableWidget(
            Button.builder(ZzzText.literal("Go to Mission Coordinates"), button -> this.submitMission())
                .bounds(left + 117, top + 136, 106, 20)
                .build()
        );
        this.nightmareButton = this.addRenderableWidget(
            Button.builder(ZzzText.literal("Teleport to Nightmare Base"), button -> this.submitNightmare())
                .bounds(left + 61, top + 162, 124, 20)
                .build()
        );
        // Sets the buttons' active flags as soon as they exist; render repeats this so the flags
        // keep up with state changes.
        this.updateMissionButtonLayout(left);
    }

    /**
     * The label also picks the prefill value, and any label other than "X" or "Y" falls through to
     * the Z value.
     */
    private EditBox coordinateBox(int x, int y, String label) {
        EditBox box = new EditBox(this.font, x, y, 150, 18, Component.literal(label));
        box.setMaxLength(20);
        double value = switch (label) {
            case "X" -> this.initialX;
            case "Y" -> this.initialY;
            default -> this.initialZ;
        };
        box.setValue(formatCoordinate(value));
        return box;
    }

    /**
     * Whole values are shown without a fraction, so 64.0 becomes "64", while 64.5 stays "64.5".
     */
    private static String formatCoordinate(double value) {
        return value == Math.rint(value) ? Long.toString((long) value) : Double.toString(value);
    }

    /**
     * All three fields are parsed before anything is sent, so one bad field sends nothing and
     * keeps the screen open with an action-bar message; trim() lets surrounding spaces through,
     * and parseDouble also accepts forms such as "1e2".
     */
    private void submit() {
        try {
            double x = Double.parseDouble(this.xBox.getValue().trim());
            double y = Double.parseDouble(this.yBox.getValue().trim());
            double z = Double.parseDouble(this.zBox.getValue().trim());
            PacketDistributor.sendToServer(new TeleboardCreatePacket(this.boardPos, x, y, z));
            // The screen closes only after the packet is queued, so a parse failure never reaches
            // this line.
            this.onClose();
        } catch (NumberFormatException exception) {
            if (this.minecraft != null && this.minecraft.player != null) {
                this.minecraft.player.displayClientMessage(ZzzText.literal("Please enter valid coordinates"), true);
            }
        }
    }

    private void submitMission() {
        // Repeats the gate behind the button's active flag, so nothing is sent if the mission
        // state changed after the last frame.
        if (!this.hasAcceptedMission()) {
            return;
        }
        PacketDistributor.sendToServer(new TeleboardMissionPortalPacket(this.boardPos));
        this.onClose();
    }

    /**
     * Reads only the client's copy of the mission state; the server is not asked here.
     */
    private static boolean hasAcceptedMission() {
        PhoneMissionState.Status status = PhoneMissionClientState.get().status();
        return status == PhoneMissionState.Status.ACCEPTED || status == PhoneMissionState.Status.SPAWNED;
    }

    private void submitNightmare() {
        if (!this.isNightmareUnlocked()) {
            return;
        }
        PacketDistributor.sendToServer(new NightmareTeleportPacket(this.boardPos));
        this.onClose();
    }

    /**
     * Either gate is enough, e.g. two completed missions stay locked without instabuild, and three
     * unlock the button.
     */
    private static boolean isNightmareUnlocked() {
        return (Minecraft.getInstance().player != null && Minecraft.getInstance().player.getAbilities().instabuild)
            || PhoneMissionClientState.get().completedMissions() >= 3;
    }

    private void updateMissionButtonLayout(int left) {
        // Returns when called before init has created all three buttons.
        if (this.confirmButton == null || this.missionButton == null || this.nightmareButton == null) {
            return;
        }
        // Both gated buttons stay visible at all times; only their active flag changes, which
        // greys them out and allows the tooltips in render.
        this.missionButton.visible = true;
        this.missionButton.active = hasAcceptedMission();
        // Resets Confirm to the same bounds init gave it.
        this.confirmButton.setX(left + 23);
        this.confirmButton.setWidth(88);
        boolean nightmareUnlocked = isNightmareUnlocked();
        this.nightmareButton.visible = true;
        this.nightmareButton.active = nightmareUnlocked;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The dimming overlay is drawn first so the panel, text and widgets all paint over it.
        graphics.fill(0, 0, this.width, this.height, SCREEN_COLOR);

        int left = (this.width - PANEL_WIDTH) / 2;
        int top = (this.height - PANEL_HEIGHT) / 2;
        // Rechecked every frame, so a mission update that arrives while the screen is open enables
        // the buttons without reopening it.
        this.updateMissionButtonLayout(left);
        this.drawMetalPanel(graphics, left, top);

        String title = ZzzText.get("Teleport Coordinate Console");
        // Centres the title inside the panel width, using the font's measured width of the text.
        graphics.drawString(this.font, title, left + (PANEL_WIDTH - this.font.width(title)) / 2, top + 13, TEXT_COLOR, false);

        // The axis letters sit 5 px below each row top, to the left of the field boxes that start
        // at left+70.
        graphics.drawString(this.font, "X", left + 40, top + 49, ACCENT, false);
        graphics.drawString(this.font, "Y", left + 40, top + 80, ACCENT, false);
        graphics.drawString(this.font, "Z", left + 40, top + 111, ACCENT, false);

        // Widgets are drawn after the panel so they appear on top of it.
        for (Renderable renderable : this.renderables) {
            renderable.render(graphics, mouseX, mouseY, partialTick);
        }

        // Tooltips come last so they draw over the widgets, and they appear only for a button that
        // is both inactive and hovered.
        if (this.nightmareButton != null && !this.nightmareButton.active && this.nightmareButton.isHovered()) {
            graphics.renderTooltip(
                this.font,
                ZzzText.literal("Accept and complete three missions on the phone to unlock this"),
                mouseX,
                mouseY
            );
        }
        if (this.missionButton != null && !this.missionButton.active && this.missionButton.isHovered()) {
            graphics.renderTooltip(this.font, ZzzText.literal("No accepted mission is currently available"), mouseX, mouseY);
        }
    }

    /**
     * Layers from back to front: the base fill, a light outer outline, a dark outline 2 px in, a
     * light divider under the title at top+30 to top+32, three field rows, and a bolt in each
     * corner.
     */
    private void drawMetalPanel(GuiGraphics graphics, int left, int top) {
        graphics.fill(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, PANEL_COLOR);
        graphics.renderOutline(left, top, PANEL_WIDTH, PANEL_HEIGHT, EDGE_LIGHT);
        graphics.renderOutline(left + 2, top + 2, PANEL_WIDTH - 4, PANEL_HEIGHT - 4, EDGE_DARK);
        graphics.fill(left + 7, top + 30, left + PANEL_WIDTH - 7, top + 32, EDGE_LIGHT);

        for (int y : new int[] {top + 40, top + 71, top + 102}) {
            graphics.fill(left + 20, y, left + PANEL_WIDTH - 20, y + 25, PANEL_INNER);
            graphics.renderOutline(left + 20, y, PANEL_WIDTH - 40, 25, EDGE_DARK);
            // The dark slot runs from left+67 to left+223, just around each EditBox that spans
            // left+70 to left+220.
            graphics.fill(left + 67, y + 2, left + PANEL_WIDTH - 23, y + 23, SLOT_COLOR);
        }

        this.drawBolt(graphics, left + 9, top + 9);
        this.drawBolt(graphics, left + PANEL_WIDTH - 12, top + 9);
        this.drawBolt(graphics, left + 9, top + PANEL_HEIGHT - 12);
        this.drawBolt(graphics, left + PANEL_WIDTH - 12, top + PANEL_HEIGHT - 12);
    }

    /**
     * Each bolt is a 4x4 dark square with a 2x2 accent centre.
     */
    private void drawBolt(GuiGraphics graphics, int x, int y) {
        graphics.fill(x, y, x + 4, y + 4, EDGE_DARK);
        graphics.fill(x + 1, y + 1, x + 3, y + 3, ACCENT);
    }
}
