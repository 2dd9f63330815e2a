// Stand-in for Minecraft's RemotePlayer: not its code. Another player as the client sees it.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;

public class RemotePlayer extends AbstractClientPlayer {
	public RemotePlayer(ClientLevel level, com.mojang.authlib.GameProfile profile) {
		super(level, profile);
	}
}
