/*
 * Client screen where the player picks a dimension and X/Y/Z coordinates, then sends them to the
 * server as an ExdreamDoorCreatePacket. init builds the dimension list and the widgets and fills
 * the boxes from the initial position; whenever the nightmare dimension becomes selected, the
 * boxes are overwritten with the nightmare coordinates. Confirm sends the values with a true flag
 * and closes the screen. The mission button sends ExdreamDoorMissionPacket only while the client
 * mission state is accepted or spawned. Any other close sends the current values with a false flag
 * if they parse, and the submitted field stops that extra send after either button has already
 * sent one.
 */
package net.mcreator.kamenriderzzz.skills.exdream.exdreamdoor;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.kamenriderzzz.item.phone.missions.PhoneMissionClientState;
import net.mcreator.kamenriderzzz.item.phone.missions.PhoneMissionState;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.mcreator.kamenriderzzz.world.Indream.DreamTransitionConstants;
import net.mcreator.kamenriderzzz.world.nightmareworld.NightmareWorldConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ExdreamDoorScreen extends Screen {

	/**
	 * Both init and render center the panel with these sizes; on a 480x270 window that gives left
	 * (480-260)/2 = 110 and top (270-192)/2 = 39, and the widget bounds line up with the drawn
	 * backplates only while both use the same offsets.
	 */
	private static final int PANEL_WIDTH = 260;
	private static final int PANEL_HEIGHT = 192;

	/**
	 * Colors are ARGB, and an alpha byte of 0xC0 dims the world behind the panel without hiding
	 * it.
	 */
	private static final int COLOR_SCREEN = 0xC0000000;
	private static final int COLOR_PANEL = 0xFF210705;
	private static final int COLOR_INSET = 0xFF3A0D05;
	private static final int COLOR_LINE_DARK = 0xFF120201;

	private static final int COLOR_GOLD = 0xFFFFD36A;
	private static final int COLOR_ORANGE = 0xFFFF8A22;
	private static final int COLOR_RED = 0xFFFF3A16;
	private static final int COLOR_TEXT = 0xFFFFE0A0;

	private static final ResourceLocation DREAM_DIMENSION = DreamTransitionConstants.DREAM_ID;
	private static final ResourceLocation NIGHTMARE_DIMENSION = NightmareWorldConstants.NIGHTMARE_ID;

	/**
	 * Dimensions in the order the dimension button cycles through them; loadDimensions rebuilds
	 * the list on every init, and selectAgentCabin can append to it.
	 */
	private final List<ResourceLocation> dimensions = new ArrayList<>();

	private int selectedDimensionIndex;
	private Button dimensionButton;
	private Button missionButton;
	private EditBox xBox;
	private EditBox yBox;
	private EditBox zBox;
	/**
	 * Set just before a button sends its packet, so that removed skips its own send.
	 */
	private boolean submitted;

	private final ResourceLocation initialDimension;
	private final double initialX;
	private final double initialY;
	private final double initialZ;
	/**
	 * Values written into the boxes each time the nightmare dimension becomes selected.
	 */
	private final double nightmareX;
	private final double nightmareY;
	private final double nightmareZ;

	private ExdreamDoorScreen(ResourceLocation initialDimension, double initialX, double initialY, double initialZ,
			double nightmareX, double nightmareY, double nightmareZ) {
		super(Component.literal("Exdream Door"));
		this.initialDimension = initialDimension;
		this.initialX = initialX;
		this.initialY = initialY;
		this.initialZ = initialZ;
		this.nightmareX = nightmareX;
		this.nightmareY = nightmareY;
		this.nightmareZ = nightmareZ;
	}

	/**
	 * Replaces whatever screen is open, so it must run on the client main thread, which the packet
	 * handler arranges.
	 */
	public static void open(ResourceLocation dimension, double x, double y, double z, double nightmareX, double nightmareY,
			double nightmareZ) {
		Minecraft.getInstance().setScreen(new ExdreamDoorScreen(dimension, x, y, z, nightmareX, nightmareY, nightmareZ));
	}

	@Override
	protected void init() {
		int left = (this.width - PANEL_WIDTH) / 2;
		int top = (this.height - PANEL_HEIGHT) / 2;

		// Must run before dimensionButton is built, because the button's label reads the selected
		// dimension.
		loadDimensions();

		this.dimensionButton = Button.builder(dimensionLabel(), button -> this.cycleDimension())
				.bounds(left + 72, top + 34, 106, 18)
				.build();
		this.addRenderableWidget(this.dimensionButton);

		this.addRenderableWidget(Button.builder(ZzzText.literal("Agent Cabin"), button -> this.selectAgentCabin())
				.bounds(left + 182, top + 34, 60, 18)
				.build());

		this.xBox = this.coordinateBox(left + 72, top + 62, "X");
		this.yBox = this.coordinateBox(left + 72, top + 90, "Y");
		this.zBox = this.coordinateBox(left + 72, top + 118, "Z");
		this.addRenderableWidget(this.xBox);
		this.addRenderableWidget(this.yBox);
		this.addRenderableWidget(this.zBox);
		// Runs after all three boxes exist; if the nightmare dimension is selected at start, its
		// coordinates overwrite the initial ones that coordinateBox wrote.
		this.applySelectedDimensionCoordinates();

		this.missionButton = this.addRenderableWidget(Button.builder(ZzzText.literal("Go to Mission Coordinates"), button -> this.submitMission())
				.bounds(left + 22, top + 152, 108, 22)
				.build());

		this.addRenderableWidget(Button.builder(ZzzText.literal("Confirm"), button -> this.submit())
				.bounds(left + 142, top + 152, 88, 22)
				.build());

		// Sets the starting state; render refreshes it on every frame.
		this.updateMissionButton();
	}

	private void selectAgentCabin() {
		// Selects the dream dimension and fills in the fixed agent cabin coordinates.
		final int dreamIndex = dimensions.indexOf(DREAM_DIMENSION);
		// Reuses the dream entry if it is already listed; otherwise it appends the entry and
		// selects the new last index.
		if (dreamIndex >= 0) {
			selectedDimensionIndex = dreamIndex;
		} else {
			dimensions.add(DREAM_DIMENSION);
			selectedDimensionIndex = dimensions.size() - 1;
		}

		dimensionButton.setMessage(dimensionLabel());

		// Whole numbers print as "-2", "226" and "-2"; the nightmare override is not applied here,
		// because the dream dimension is selected.
		xBox.setValue(formatCoordinate(-2.0D));
		yBox.setValue(formatCoordinate(226.0D));
		zBox.setValue(formatCoordinate(-2.0D));
	}

	private void loadDimensions() {
		dimensions.clear();
		// Fallback used when there is no player yet.
		ResourceLocation current = Level.OVERWORLD.location();

		if (minecraft != null && minecraft.player != null)
			current = minecraft.player.level().dimension().location();

		// Adds each level the connection reports only once, in the order levels() returns them.
		if (minecraft != null && minecraft.getConnection() != null) {
			for (ResourceKey<Level> dimension : minecraft.getConnection().levels()) {
				ResourceLocation location = dimension.location();
				if (!dimensions.contains(location))
					dimensions.add(location);
			}
		}

		// The player's dimension goes to the front when the connection did not report it.
		if (!dimensions.contains(current))
			dimensions.add(0, current);
		if (!dimensions.contains(DREAM_DIMENSION))
			dimensions.add(DREAM_DIMENSION);

		// A null initial dimension means the screen starts on the player's current dimension.
		ResourceLocation selected = initialDimension == null ? current : initialDimension;
		if (!dimensions.contains(selected))
			dimensions.add(selected);

		// The max and the size check keep the index inside 0..size-1.
		selectedDimensionIndex = Math.max(0, dimensions.indexOf(selected));
		if (selectedDimensionIndex >= dimensions.size())
			selectedDimensionIndex = 0;
	}

	private void cycleDimension() {
		if (dimensions.isEmpty())
			return;

		// The index wraps around; with 4 entries, index 3 moves to 0.
		selectedDimensionIndex = (selectedDimensionIndex + 1) % dimensions.size();
		if (dimensionButton != null)
			dimensionButton.setMessage(dimensionLabel());
		// Only landing on the nightmare dimension changes the boxes; other dimensions keep
		// whatever values the boxes already hold.
		applySelectedDimensionCoordinates();
	}

	private void applySelectedDimensionCoordinates() {
		// Skips calls made before the boxes exist, and skips any dimension that is not the
		// nightmare one.
		if (xBox == null || yBox == null || zBox == null
				|| !NIGHTMARE_DIMENSION.equals(selectedDimension()))
			return;

		xBox.setValue(formatCoordinate(nightmareX));
		yBox.setValue(formatCoordinate(nightmareY));
		zBox.setValue(formatCoordinate(nightmareZ));
	}

	private Component dimensionLabel() {
		return Component.literal(displayDimension(selectedDimension()));
	}

	private ResourceLocation selectedDimension() {
		if (dimensions.isEmpty())
			return Level.OVERWORLD.location();
		// Clamping turns an index past the end into the last entry; for example, index 5 with 3
		// entries gives index 2.
		return dimensions.get(Mth.clamp(selectedDimensionIndex, 0, dimensions.size() - 1));
	}

	/**
	 * Known dimensions get names looked up through ZzzText.get; any other dimension shows its full
	 * namespace:path id.
	 */
	private String displayDimension(ResourceLocation dimension) {
		if (Level.OVERWORLD.location().equals(dimension))
			return ZzzText.get("Overworld");
		if (Level.NETHER.location().equals(dimension))
			return ZzzText.get("Nether");
		if (Level.END.location().equals(dimension))
			return ZzzText.get("The End");
		if (DREAM_DIMENSION.equals(dimension))
			return ZzzText.get("Dream Realm");
		if (NIGHTMARE_DIMENSION.equals(dimension))
			return ZzzText.get("Nightmare Base");

		return dimension.toString();
	}

	private EditBox coordinateBox(int x, int y, String hint) {
		EditBox box = new EditBox(this.font, x, y, 150, 18, Component.literal(hint));
		// Limits typed input to 18 characters.
		box.setMaxLength(18);

		// Chooses the starting value from the hint; any hint other than "X" or "Y" gets the Z
		// value.
		double value = switch (hint) {
			case "X" -> initialX;
			case "Y" -> initialY;
			default -> initialZ;
		};

		box.setValue(formatCoordinate(value));
		return box;
	}

	private String formatCoordinate(double value) {
		// Whole values drop the decimal part, so 64.0 becomes "64" while 64.5 stays "64.5".
		if (value == Math.rint(value))
			return Long.toString((long) value);
		return Double.toString(value);
	}

	private void submit() {
		try {
			// All three values are parsed before anything is sent; a blank or non-numeric box
			// throws, nothing is sent, the screen stays open, and an action-bar message appears.
			double x = Double.parseDouble(xBox.getValue().trim());
			double y = Double.parseDouble(yBox.getValue().trim());
			double z = Double.parseDouble(zBox.getValue().trim());

			// Must be set before onClose, because closing calls removed, which would otherwise
			// send a second packet with a false flag.
			submitted = true;
			PacketDistributor.sendToServer(new ExdreamDoorCreatePacket(
					selectedDimension(),
					x,
					y,
					z,
					true));
			onClose();
		} catch (NumberFormatException ignored) {
			if (minecraft != null && minecraft.player != null)
				minecraft.player.displayClientMessage(ZzzText.literal("Please enter valid coordinates"), true);
		}
	}

	private void submitMission() {
		// Checks the mission state again at click time instead of relying only on the button's
		// active flag.
		if (!hasAcceptedMission())
			return;

		submitted = true;
		PacketDistributor.sendToServer(new ExdreamDoorMissionPacket());
		onClose();
	}

	private static boolean hasAcceptedMission() {
		// Only the ACCEPTED and SPAWNED statuses enable the mission button.
		PhoneMissionState.Status status = PhoneMissionClientState.get().status();
		return status == PhoneMissionState.Status.ACCEPTED
				|| status == PhoneMissionState.Status.SPAWNED;
	}

	private void updateMissionButton() {
		if (missionButton != null)
			missionButton.active = hasAcceptedMission();
	}

	@Override
	public void removed() {
		// Closing without a submit, for example with Escape, still sends the current values with a
		// false flag; if any box fails to parse, nothing is sent.
		if (!submitted && xBox != null && yBox != null && zBox != null) {
			try {
				double x = Double.parseDouble(xBox.getValue().trim());
				double y = Double.parseDouble(yBox.getValue().trim());
				double z = Double.parseDouble(zBox.getValue().trim());
				PacketDistributor.sendToServer(new ExdreamDoorCreatePacket(
						selectedDimension(),
						x,
						y,
						z,
						false));
			} catch (NumberFormatException ignored) {
			}
		}
		super.removed();
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		// Dims the whole screen before the panel is drawn on top.
		graphics.fill(0, 0, this.width, this.height, COLOR_SCREEN);

		int left = (this.width - PANEL_WIDTH) / 2;
		int top = (this.height - PANEL_HEIGHT) / 2;

		drawPanel(graphics, left, top);
		drawTitle(graphics, left, top);
		drawLabels(graphics, left, top);
		// Refreshed on every frame so the mission button follows changes in the client mission
		// state while the screen stays open.
		this.updateMissionButton();

		// Widgets are drawn after the panel so they appear on top of their backplates.
		for (Renderable renderable : this.renderables)
			renderable.render(graphics, mouseX, mouseY, partialTick);

		// Explains why the mission button is disabled, shown only while the player hovers over it.
		if (missionButton != null && !missionButton.active && missionButton.isHovered())
			graphics.renderTooltip(this.font, ZzzText.literal("No accepted mission is currently available"), mouseX, mouseY);
	}

	private void drawPanel(GuiGraphics graphics, int left, int top) {
		graphics.fill(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, COLOR_PANEL);
		graphics.renderOutline(left, top, PANEL_WIDTH, PANEL_HEIGHT, COLOR_GOLD);
		graphics.renderOutline(left + 2, top + 2, PANEL_WIDTH - 4, PANEL_HEIGHT - 4, COLOR_RED);
		graphics.fill(left + 3, top + 3, left + PANEL_WIDTH - 3, top + 5, COLOR_ORANGE);
		graphics.fill(left + 3, top + PANEL_HEIGHT - 5, left + PANEL_WIDTH - 3, top + PANEL_HEIGHT - 3, COLOR_LINE_DARK);

		graphics.fill(left + 10, top + 28, left + PANEL_WIDTH - 10, top + 29, COLOR_ORANGE);

		// Each 24-pixel plate starts 3 pixels above its 18-pixel widget row (the button at top+34
		// and the boxes at 62, 90 and 118), which leaves a 3-pixel frame above and below.
		drawInputBackplate(graphics, left, top + 31);
		drawInputBackplate(graphics, left, top + 59);
		drawInputBackplate(graphics, left, top + 87);
		drawInputBackplate(graphics, left, top + 115);
		drawCornerMarks(graphics, left, top);
	}

	private void drawInputBackplate(GuiGraphics graphics, int left, int y) {
		graphics.fill(left + 18, y, left + PANEL_WIDTH - 18, y + 24, COLOR_INSET);
		graphics.renderOutline(left + 18, y, PANEL_WIDTH - 36, 24, 0xFF8F260E);
	}

	private void drawCornerMarks(GuiGraphics graphics, int left, int top) {
		// The corner marks sit 8 pixels in from each edge, with 40-pixel horizontal arms and
		// 30-pixel vertical arms.
		int right = left + PANEL_WIDTH;
		int bottom = top + PANEL_HEIGHT;

		graphics.hLine(left + 8, left + 48, top + 8, COLOR_GOLD);
		graphics.hLine(right - 48, right - 8, top + 8, COLOR_GOLD);
		graphics.hLine(left + 8, left + 48, bottom - 8, COLOR_RED);
		graphics.hLine(right - 48, right - 8, bottom - 8, COLOR_RED);

		graphics.vLine(left + 8, top + 8, top + 38, COLOR_GOLD);
		graphics.vLine(right - 8, top + 8, top + 38, COLOR_ORANGE);
		graphics.vLine(left + 8, bottom - 38, bottom - 8, COLOR_ORANGE);
		graphics.vLine(right - 8, bottom - 38, bottom - 8, COLOR_RED);
	}

	private void drawTitle(GuiGraphics graphics, int left, int top) {
		String titleText = ZzzText.get("Teleport Destination");
		// Centers the title in the panel; a text 100 pixels wide starts at left + 80.
		int titleX = left + (PANEL_WIDTH - this.font.width(titleText)) / 2;
		graphics.drawString(this.font, titleText, titleX, top + 12, COLOR_TEXT, false);
	}

	private void drawLabels(GuiGraphics graphics, int left, int top) {
		graphics.drawString(this.font, ZzzText.get("Dimension"), left + 28, top + 39, COLOR_GOLD, false);
		// Each axis label sits 5 pixels below the top of its box, roughly level with the typed
		// text.
		graphics.drawString(this.font, "X", left + 38, top + 67, COLOR_GOLD, false);
		graphics.drawString(this.font, "Y", left + 38, top + 95, COLOR_ORANGE, false);
		graphics.drawString(this.font, "Z", left + 38, top + 123, COLOR_RED, false);
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}
}
