// Stand-in for Minecraft's PlayerInfo: not its code. A tab-list entry.
package net.minecraft.client.multiplayer;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;

public class PlayerInfo {
	private final com.mojang.authlib.GameProfile profile;

	public PlayerInfo(com.mojang.authlib.GameProfile profile) {
		this.profile = profile;
	}

	public PlayerSkin getSkin() {
		// Always the default skin for the id here; Minecraft's uses the profile's skin once
		// loaded.
		return DefaultPlayerSkin.get(profile.getId());
	}
}
