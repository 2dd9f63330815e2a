// Stand-in for NeoForge's ModList: not its code. Holds the ids of the mods the host loaded.
package net.neoforged.fml;

import java.util.HashSet;
import java.util.Set;

public class ModList {
	private static final ModList INSTANCE = new ModList();
	private final Set<String> loaded = new HashSet<>(Set.of("minecraft", "neoforge"));

	public static ModList get() {
		return INSTANCE;
	}

	public boolean isLoaded(String modId) {
		return loaded.contains(modId);
	}

	public void add(String modId) {
		loaded.add(modId);
	}
}
