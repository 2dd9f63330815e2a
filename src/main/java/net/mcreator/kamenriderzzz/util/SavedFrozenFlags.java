package net.mcreator.kamenriderzzz.util;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * Keeps a frozen entity's own gravity and AI flags in its persistent data under a skill's key, so a
 * copy saved while it is frozen (its chunk unloaded, the player logged out or the server stopped)
 * gets them back when it joins a level again.
 */
public final class SavedFrozenFlags {
	private SavedFrozenFlags() {
	}

	/**
	 * The "gravity" entry holds the noGravity value, not whether gravity applies. A second keep
	 * under the same key overwrites the first.
	 */
	public static void keep(Entity target, String key, boolean noGravity, boolean noAi) {
		CompoundTag flags = new CompoundTag();
		flags.putBoolean("gravity", noGravity);
		flags.putBoolean("ai", noAi);
		target.getPersistentData().put(key, flags);
	}

	public static void forget(Entity target, String key) {
		target.getPersistentData().remove(key);
	}

	public static void restoreOnJoin(EntityJoinLevelEvent event, String key) {
		CompoundTag data = event.getEntity().getPersistentData();
		// Only the server restores the flags. An entity without the key is left as it is.
		if (event.getLevel().isClientSide() || !data.contains(key))
			return;
		event.getEntity().setNoGravity(data.getCompound(key).getBoolean("gravity"));
		// The "ai" entry applies only to mobs; other entities get back just their gravity flag.
		if (event.getEntity() instanceof Mob mob)
			mob.setNoAi(data.getCompound(key).getBoolean("ai"));
		// The key is removed after restoring, so later joins do not apply it again.
		data.remove(key);
	}
}
