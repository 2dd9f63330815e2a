// Stand-in for Minecraft's ReceivingLevelScreen: not its code.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ReceivingLevelScreen extends Screen {
	public ReceivingLevelScreen() {
		super(Component.translatable("multiplayer.downloadingTerrain"));
	}
}
