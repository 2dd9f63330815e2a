// Stand-in for Minecraft's Scoreboard: not its code. Teams by name, and each member's team.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
	private final Map<String, PlayerTeam> teams = new HashMap<>();
	private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

	public PlayerTeam getPlayerTeam(String name) {
		return teams.get(name);
	}

	public PlayerTeam addPlayerTeam(String name) {
		return teams.computeIfAbsent(name, PlayerTeam::new);
	}

	public boolean addPlayerToTeam(String player, PlayerTeam team) {
		removePlayerFromTeam(player);
		teamsByPlayer.put(player, team);
		team.getPlayers().add(player);
		return true;
	}

	public boolean removePlayerFromTeam(String player) {
		PlayerTeam team = teamsByPlayer.remove(player);
		if (team == null)
			return false;
		team.getPlayers().remove(player);
		return true;
	}

	public PlayerTeam getPlayersTeam(String player) {
		return teamsByPlayer.get(player);
	}
}
