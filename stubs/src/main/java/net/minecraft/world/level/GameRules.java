// Stand-in for Minecraft's GameRules: not its code. Boolean rules by name, saved to and read from a tag.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import com.mojang.serialization.Dynamic;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;

public class GameRules {
	public static final Key<BooleanValue> RULE_KEEPINVENTORY = new Key<>("keepInventory", false);
	private final Map<String, Boolean> values = new HashMap<>();

	public GameRules() {
	}

	public GameRules(Dynamic<?> dynamic) {
		// Loads every key in the tag, while the game loads only its known rules.
		if (dynamic.getValue() instanceof CompoundTag tag)
			for (String name : tag.getAllKeys())
				values.put(name, Boolean.parseBoolean(tag.getString(name)));
	}

	public boolean getBoolean(Key<BooleanValue> key) {
		return values.getOrDefault(key.name, key.defaultValue);
	}

	public void setBoolean(Key<BooleanValue> key, boolean value) {
		values.put(key.name, value);
	}

	public CompoundTag createTag() {
		CompoundTag tag = new CompoundTag();
		values.forEach((name, value) -> tag.putString(name, value.toString()));
		return tag;
	}

	/**
	 * Ignores the server, so no change callbacks run as they do in the game.
	 */
	public void assignFrom(GameRules other, MinecraftServer server) {
		values.clear();
		values.putAll(other.values);
	}

	public static final class Key<T> {
		private final String name;
		private final boolean defaultValue;

		private Key(String name, boolean defaultValue) {
			this.name = name;
			this.defaultValue = defaultValue;
		}
	}

	public static class BooleanValue {
	}
}
