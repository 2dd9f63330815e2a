// Stand-in for Minecraft's PlayerTeam: not its code. A named team with a colour and members.
package net.minecraft.world.scores;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

public class PlayerTeam {
	private final String name;
	private final Set<String> players = new HashSet<>();
	private ChatFormatting color;

	public PlayerTeam(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setColor(ChatFormatting color) {
		this.color = color;
	}

	public Set<String> getPlayers() {
		return players;
	}
}
