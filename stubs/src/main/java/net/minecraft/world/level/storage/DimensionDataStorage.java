// Stand-in for Minecraft's DimensionDataStorage: not its code. Holds a level's saved data by name (in memory).
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
	private final Map<String, SavedData> cache = new HashMap<>();

	@SuppressWarnings("unchecked")
	public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
		return (T) cache.computeIfAbsent(name, n -> factory.constructor().get());
	}

	@SuppressWarnings("unchecked")
	public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
		return (T) cache.get(name);
	}
}
