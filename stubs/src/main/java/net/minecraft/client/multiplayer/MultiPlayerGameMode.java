// Stand-in for Minecraft's MultiPlayerGameMode: not its code. A menu button click goes to the server's open menu.
package net.minecraft.client.multiplayer;

import net.neoforged.fml.host.StandInHost;

public class MultiPlayerGameMode {
	public void handleInventoryButtonClick(int containerId, int buttonId) {
		StandInHost host = StandInHost.get();
		// Runs on the server's queue here; Minecraft sends a button-click packet instead.
		host.enqueue(true, () -> {
			if (host.player().containerMenu != null && host.player().containerMenu.containerId == containerId && host.player().containerMenu.clickMenuButton(host.player(), buttonId))
				host.player().containerMenu.broadcastChanges();
		});
	}
}
