/*
 * Draws a centered yellow "Voltage Level" line above the hotbar after the rest of the GUI renders,
 * while the local player is using a plasma bow or plasma sword. The level comes from the used
 * item's own getChargeLevel applied to the ticks spent using it, and nothing is drawn at level 0.
 */
package net.mcreator.kamenriderzzz.client.lighting.lightingbow;

import net.mcreator.kamenriderzzz.item.PlasmabowItem;
import net.mcreator.kamenriderzzz.item.PlasmaswordItem;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class PlasmaBowChargeOverlay {
	/**
	 * Packed RGB yellow, passed as the text color to drawCenteredString.
	 */
	private static final int TEXT_COLOR = 0xFFFF55;

	private PlasmaBowChargeOverlay() {
	}

	@SubscribeEvent
	public static void onRenderGui(RenderGuiEvent.Post event) {
		Minecraft minecraft = Minecraft.getInstance();
		Player player = minecraft.player;
		if (player == null || !player.isUsingItem() || !(player.getUseItem().getItem() instanceof PlasmabowItem
				|| player.getUseItem().getItem() instanceof PlasmaswordItem))
			return;

		// The sword and the bow each turn use ticks into a level with their own static method, so
		// the item type picks which one applies.
		int chargeLevel = player.getUseItem().getItem() instanceof PlasmaswordItem
				? PlasmaswordItem.getChargeLevel(player.getTicksUsingItem())
				: PlasmabowItem.getChargeLevel(player.getTicksUsingItem());
		if (chargeLevel == 0)
			return;

		// Any level other than 2 or 3, including values above 3, is shown as Level 1.
		String levelText = switch (chargeLevel) {
			case 2 -> ZzzText.get("Level 2");
			case 3 -> ZzzText.get("Level 3");
			default -> ZzzText.get("Level 1");
		};
		Component text = ZzzText.literal("Voltage Level: %s", levelText);
		GuiGraphics graphics = event.getGuiGraphics();
		// Centered horizontally, 52 GUI pixels up from the bottom edge of the screen.
		graphics.drawCenteredString(minecraft.font, text, graphics.guiWidth() / 2, graphics.guiHeight() - 52, TEXT_COLOR);
	}
}
