/*
 * Shows the Cata gun loadout container with its background, title and a charge line. On every
 * label pass it rebuilds a CataGunLoadout from the gun stack the menu holds. That loadout decides
 * whether the gun can charge and up to which level.
 */
package net.mcreator.kamenriderzzz.client.gui;

import java.util.HashMap;

import net.mcreator.kamenriderzzz.skills.cata.catagun.CataGunLoadout;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.mcreator.kamenriderzzz.world.inventory.CatagunguiMenu;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Loadout screen of the Cata gun: three ball slots above the player inventory, with the charge
 * cap the current loadout gives.
 */
public class CatagunguiScreen extends AbstractContainerScreen<CatagunguiMenu> {
	private final static HashMap<String, Object> guistate = CatagunguiMenu.guistate;
	private static final ResourceLocation texture = ResourceLocation.parse("kamen_rider_zzz:textures/screens/catagungui.png");
	private final Level world;
	private final int x, y, z;
	private final Player entity;

	public CatagunguiScreen(CatagunguiMenu container, Inventory inventory, Component text) {
		super(container, inventory, text);
		this.world = container.world;
		this.x = container.x;
		this.y = container.y;
		this.z = container.z;
		this.entity = container.entity;
		this.imageWidth = 176;
		// Equal to the texture size, so the blit in renderBg maps it one to one.
		this.imageHeight = 166;
	}

	@Override
	public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
		super.render(guiGraphics, mouseX, mouseY, partialTicks);
		this.renderTooltip(guiGraphics, mouseX, mouseY);
	}

	@Override
	protected void renderBg(GuiGraphics guiGraphics, float partialTicks, int gx, int gy) {
		guiGraphics.blit(texture, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight, this.imageWidth, this.imageHeight);
	}

	@Override
	public boolean keyPressed(int key, int b, int c) {
		// Escape (key 256) closes the container through the player instead of only the screen.
		if (key == 256) {
			this.minecraft.player.closeContainer();
			return true;
		}
		return super.keyPressed(key, b, c);
	}

	@Override
	protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
		guiGraphics.drawString(this.font, this.title, 8, 6, -12829636, false);
		// Rebuilt every frame, so changing a ball slot updates the text at once.
		CataGunLoadout loadout = CataGunLoadout.fromGun(this.menu.getGunStack());
		// When canCharge is false, the level is not shown at all.
		guiGraphics.drawString(this.font, loadout.canCharge() ? ZzzText.get("Max charge level: ") + loadout.maxChargeLevel() : ZzzText.get("Cannot charge"), 61, 58, -12829636, false);
	}
}
