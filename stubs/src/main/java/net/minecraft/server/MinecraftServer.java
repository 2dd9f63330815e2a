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

public class MinecraftServer implements java.util.concurrent.Executor {
	private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
	private final PlayerList playerList = new PlayerList();
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private int tickCount;
	/**
	 * The seed is always 0 here, unlike Minecraft, which takes it from the world's saved settings.
	 */
	private final net.minecraft.world.level.levelgen.WorldOptions worldOptions = new net.minecraft.world.level.levelgen.WorldOptions(0L);

	/** The world's generation options (its seed). */
	public net.minecraft.world.level.levelgen.WorldOptions worldGenOptions() {
		return worldOptions;
	}

	public MinecraftServer() {
		levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
	}

	public ServerLevel overworld() {
		return levels.get(Level.OVERWORLD);
	}

	/** A level is opened the first time it is asked for, if the game has that dimension: the vanilla three, or one
	 * a data pack defines (data/<namespace>/dimension/<path>.json on the class path). Others give null. */
	public synchronized ServerLevel getLevel(ResourceKey<Level> key) {
		if (key == null || !levels.containsKey(key) && !key.location().getNamespace().equals("minecraft")
				&& MinecraftServer.class.getClassLoader().getResource("data/" + key.location().getNamespace() + "/dimension/" + key.location().getPath() + ".json") == null)
			return null;
		return levels.computeIfAbsent(key, k -> new ServerLevel(this, k));
	}

	public synchronized Iterable<ServerLevel> getAllLevels() {
		return java.util.List.copyOf(levels.values());
	}

	private final net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager structureManager = new net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager();

	public net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager getStructureManager() {
		return structureManager;
	}

	private net.minecraft.world.item.alchemy.PotionBrewing potionBrewing;

	/** Built on first ask from the mixes RegisterBrewingRecipesEvent's listeners add. */
	public net.minecraft.world.item.alchemy.PotionBrewing potionBrewing() {
		if (potionBrewing == null) {
			net.minecraft.world.item.alchemy.PotionBrewing.Builder builder = new net.minecraft.world.item.alchemy.PotionBrewing.Builder();
			net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.brewing.RegisterBrewingRecipesEvent(builder));
			potionBrewing = builder.build();
		}
		return potionBrewing;
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public RegistryAccess registryAccess() {
		// Always the empty registry access here, unlike Minecraft, whose server returns its loaded
		// registries.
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
			level.tick(() -> true);
	}

	public boolean isDedicatedServer() {
		return false;
	}

	public boolean isPvpAllowed() {
		return true;
	}

	private final net.minecraft.world.scores.Scoreboard scoreboard = new net.minecraft.world.scores.Scoreboard();

	public net.minecraft.world.scores.Scoreboard getScoreboard() {
		return scoreboard;
	}
}
