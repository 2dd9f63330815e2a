/*
 * Keeps each player's bike binding in the overworld's saved data, so it survives restarts and
 * every level shares it. Each owner maps to one Binding holding the bike's id, last dimension and
 * block position, whether it is stored, and a copy of its entity tag. Each mutator that changes a
 * binding marks the data dirty, so the game writes it on its next save.
 */
package net.mcreator.kamenriderzzz.item.phone.bike;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class PhoneBikeState extends SavedData {

	private static final String DATA_NAME = "kamen_rider_zzz_phone_bikes";
	private static final Factory<PhoneBikeState> FACTORY =
		new Factory<>(PhoneBikeState::new, PhoneBikeState::load);

	private final Map<UUID, Binding> bindings = new HashMap<>();

	public static PhoneBikeState get(MinecraftServer server) {
		// Always fetched through the overworld's storage, so every level sees the same instance;
		// it is created empty on first use.
		return server.overworld().getDataStorage().computeIfAbsent(FACTORY, DATA_NAME);
	}

	private static PhoneBikeState load(CompoundTag tag, HolderLookup.Provider registries) {
		PhoneBikeState state = new PhoneBikeState();
		ListTag entries = tag.getList("Bindings", Tag.TAG_COMPOUND);
		for (int i = 0; i < entries.size(); i++) {
			CompoundTag entry = entries.getCompound(i);
			// Entries missing either UUID are skipped instead of failing the load; other missing
			// fields read as defaults such as 0, false or an empty tag.
			if (!entry.hasUUID("Owner") || !entry.hasUUID("Bike"))
				continue;
			UUID owner = entry.getUUID("Owner");
			state.bindings.put(owner, new Binding(entry.getUUID("Bike"), entry.getString("Dimension"),
				entry.getInt("X"), entry.getInt("Y"), entry.getInt("Z"), entry.getBoolean("Stored"),
				entry.getCompound("Entity")));
		}
		return state;
	}

	@Override
	public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
		ListTag entries = new ListTag();
		bindings.forEach((owner, binding) -> {
			CompoundTag entry = new CompoundTag();
			entry.putUUID("Owner", owner);
			entry.putUUID("Bike", binding.bikeId);
			entry.putString("Dimension", binding.dimension);
			entry.putInt("X", binding.x);
			entry.putInt("Y", binding.y);
			entry.putInt("Z", binding.z);
			entry.putBoolean("Stored", binding.stored);
			entry.put("Entity", binding.entityTag.copy());
			entries.add(entry);
		});
		tag.put("Bindings", entries);
		return tag;
	}

	Binding get(UUID owner) {
		return bindings.get(owner);
	}

	/**
	 * Scans every binding in turn and returns the first owner of this bike, or null.
	 */
	UUID ownerOf(UUID bikeId) {
		return bindings.entrySet().stream()
			.filter(entry -> entry.getValue().bikeId.equals(bikeId))
			.map(Map.Entry::getKey)
			.findFirst()
			.orElse(null);
	}

	void bind(UUID owner, UUID bikeId, String dimension, BlockPos pos, CompoundTag entityTag) {
		// Replaces any earlier binding for this owner, and a new binding always starts with stored
		// set to false.
		bindings.put(owner, new Binding(bikeId, dimension, pos.getX(), pos.getY(), pos.getZ(), false, entityTag));
		setDirty();
	}

	void update(UUID owner, String dimension, BlockPos pos, boolean stored, CompoundTag entityTag) {
		Binding binding = bindings.get(owner);
		// Owners without a binding are ignored, so an update after clear does nothing.
		if (binding == null)
			return;
		binding.dimension = dimension;
		binding.x = pos.getX();
		binding.y = pos.getY();
		binding.z = pos.getZ();
		binding.stored = stored;
		// Tags are copied on the way in, and save copies them again, so callers can go on changing
		// their own tag without touching the stored data.
		binding.entityTag = entityTag.copy();
		setDirty();
	}

	void clear(UUID owner) {
		if (bindings.remove(owner) != null)
			setDirty();
	}

	/**
	 * A mutable record of one bound bike: bikeId never changes, and update rewrites all the other
	 * fields.
	 */
	static final class Binding {

		final UUID bikeId;
		String dimension;
		int x;
		int y;
		int z;
		boolean stored;
		CompoundTag entityTag;

		Binding(UUID bikeId, String dimension, int x, int y, int z, boolean stored, CompoundTag entityTag) {
			this.bikeId = bikeId;
			this.dimension = dimension;
			this.x = x;
			this.y = y;
			this.z = z;
			this.stored = stored;
			this.entityTag = entityTag.copy();
		}
	}
}
