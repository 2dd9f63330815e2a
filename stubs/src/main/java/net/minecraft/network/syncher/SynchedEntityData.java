// Stand-in for Minecraft's SynchedEntityData: not its code. The values of an entity's synced fields; the client reads the same entity.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
	/** The next free id per class, counted up from the ids the superclasses took. */
	private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();
	private final Map<Integer, Object> values;
	private final Map<Integer, Object> defaults;

	private SynchedEntityData(Map<Integer, Object> values) {
		this.values = values;
		this.defaults = new HashMap<>(values);
	}

	public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
		int id = NEXT_ID.computeIfAbsent(owner, c -> {
			int start = 0;
			for (Class<?> s = c.getSuperclass(); s != null; s = s.getSuperclass())
				if (NEXT_ID.containsKey(s)) {
					start = NEXT_ID.get(s);
					break;
				}
			return start;
		});
		// No cap; Minecraft throws once an id passes 254.
		NEXT_ID.put(owner, id + 1);
		return serializer.createAccessor(id);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(EntityDataAccessor<T> accessor) {
		if (!values.containsKey(accessor.id()))
			throw new IllegalArgumentException("Unknown synced data " + accessor.id());
		return (T) values.get(accessor.id());
	}

	public <T> void set(EntityDataAccessor<T> accessor, T value) {
		values.put(accessor.id(), value);
	}

	/** The values that differ from their defaults, or null when none do. */
	public java.util.List<DataValue<?>> getNonDefaultValues() {
		java.util.List<DataValue<?>> list = new java.util.ArrayList<>();
		values.forEach((id, value) -> {
			if (!java.util.Objects.equals(value, defaults.get(id)))
				list.add(new DataValue<>(id, value));
		});
		return list.isEmpty() ? null : list;
	}

	/**
	 * No update callback fires, unlike Minecraft, which notifies the entity of each change.
	 */
	public void assignValues(java.util.List<DataValue<?>> list) {
		for (DataValue<?> value : list)
			values.put(value.id(), value.value());
	}

	public record DataValue<T>(int id, T value) {
	}

	public static class Builder {
		private final Map<Integer, Object> values = new HashMap<>();

		public Builder(Object entity) {
		}

		public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
			values.put(accessor.id(), value);
			return this;
		}

		public SynchedEntityData build() {
			return new SynchedEntityData(values);
		}
	}
}
