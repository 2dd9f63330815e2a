// Stand-in for Minecraft's ItemCooldowns: not its code. Counts down once per owner tick.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
	private final Map<Item, int[]> cooldowns = new HashMap<>();

	public void addCooldown(Item item, int ticks) {
		cooldowns.put(item, new int[]{ticks, ticks});
	}

	public boolean isOnCooldown(Item item) {
		return cooldowns.containsKey(item);
	}

	public float getCooldownPercent(Item item, float partialTick) {
		int[] c = cooldowns.get(item);
		return c == null ? 0 : Math.max(0, (c[0] - partialTick) / c[1]);
	}

	public void removeCooldown(Item item) {
		cooldowns.remove(item);
	}

	public void tick() {
		cooldowns.values().removeIf(c -> --c[0] <= 0);
	}
}
