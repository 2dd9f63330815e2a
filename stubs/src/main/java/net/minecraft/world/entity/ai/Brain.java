// Stand-in for Minecraft's Brain: not its code. Holds the memories set on a mob.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public class Brain<E> {
	private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();

	/**
	 * Stores any type, while Minecraft's Brain ignores unregistered memories.
	 */
	public <U> void setMemory(MemoryModuleType<U> type, U value) {
		memories.put(type, value);
	}

	@SuppressWarnings("unchecked")
	public <U> Optional<U> getMemory(MemoryModuleType<U> type) {
		return Optional.ofNullable((U) memories.get(type));
	}

	public <U> void eraseMemory(MemoryModuleType<U> type) {
		memories.remove(type);
	}
}
