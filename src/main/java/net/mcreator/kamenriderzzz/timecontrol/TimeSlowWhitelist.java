package net.mcreator.kamenriderzzz.timecontrol;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Entities in this whitelist remain on normal server-time physics even while a
 * TimeSlowManager effect is active.
 */
public final class TimeSlowWhitelist {
	/**
	 * Concurrent set because entries may be added or removed while other threads query it.
	 */
	private static final Set<EntityType<?>> ENTITY_TYPES = ConcurrentHashMap.newKeySet();

	static {
		// The final special-effect entity keeps its normal speed during time slow.
		ENTITY_TYPES.add(KamenRiderZzzModEntities.PLASMAZZZFINALSPECIALEFFECTS.get());
	}

	private TimeSlowWhitelist() {
	}

	/**
	 * A null entity is never whitelisted.
	 */
	public static boolean contains(Entity entity) {
		return entity != null && ENTITY_TYPES.contains(entity.getType());
	}

	/**
	 * Null types are ignored so the set never holds null.
	 */
	public static void add(EntityType<?> entityType) {
		if (entityType != null)
			ENTITY_TYPES.add(entityType);
	}

	public static void remove(EntityType<?> entityType) {
		ENTITY_TYPES.remove(entityType);
	}

	/**
	 * Read-only live view: later adds and removes show through it, but callers cannot change it.
	 */
	public static Set<EntityType<?>> entries() {
		return Collections.unmodifiableSet(ENTITY_TYPES);
	}
}
