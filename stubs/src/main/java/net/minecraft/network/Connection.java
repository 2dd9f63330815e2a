// Stand-in for Minecraft's Connection: not its code. Disconnecting records the reason.
package net.minecraft.network;

import net.minecraft.network.chat.Component;

public class Connection {
	private Component disconnectReason;

	public void disconnect(Component reason) {
		disconnectReason = reason;
	}

	public Component getDisconnectReason() {
		return disconnectReason;
	}

	public boolean isConnected() {
		return disconnectReason == null;
	}
}
