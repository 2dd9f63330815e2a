// Stand-in for Minecraft's MinecraftServer: not its code. Opens a level for a dimension key when asked for it.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
	private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
	private final PlayerList playerList = new PlayerList();
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private int tickCount;

	public MinecraftServer() {
		levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
	}

	public ServerLevel overworld() {
		return levels.get(Level.OVERWORLD);
	}

	public synchronized ServerLevel getLevel(ResourceKey<Level> key) {
		return key == null ? null : levels.computeIfAbsent(key, k -> new ServerLevel(this, k));
	}

	public synchronized Iterable<ServerLevel> getAllLevels() {
		return java.util.List.copyOf(levels.values());
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public RegistryAccess registryAccess() {
		return RegistryAccess.EMPTY;
	}

	public int getTickCount() {
		return tickCount;
	}

	public void execute(Runnable task) {
		tasks.add(task);
	}

	/** Runs the queued tasks, then ticks every level. */
	public void tickServer() {
		tickCount++;
		Runnable task;
		while ((task = tasks.poll()) != null)
			task.run();
		for (ServerLevel level : getAllLevels())
			level.tick();
	}

	public boolean isDedicatedServer() {
		return false;
	}

	public boolean isPvpAllowed() {
		return true;
	}
}
