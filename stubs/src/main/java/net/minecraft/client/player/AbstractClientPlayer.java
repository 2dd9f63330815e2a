// Stand-in for Minecraft's AbstractClientPlayer: not its code.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
	public final ClientLevel clientLevel;

	protected AbstractClientPlayer(ClientLevel level, com.mojang.authlib.GameProfile profile) {
		super(level, new BlockPos(0, 64, 0), 0, profile);
		this.clientLevel = level;
	}

	/**
	 * Always wide Steve here; Minecraft's looks up the player's tab-list skin.
	 */
	public net.minecraft.client.resources.PlayerSkin getSkin() {
		return new net.minecraft.client.resources.PlayerSkin(net.minecraft.resources.ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png"), net.minecraft.client.resources.PlayerSkin.Model.WIDE);
	}
}
