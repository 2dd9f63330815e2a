// Stand-in for Minecraft's CompoundTag: not its code.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
	private final Map<String, Tag> tags = new LinkedHashMap<>();

	@Override
	public byte getId() {
		return TAG_COMPOUND;
	}

	@Override
	public CompoundTag copy() {
		CompoundTag copy = new CompoundTag();
		tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
		return copy;
	}

	public Set<String> getAllKeys() {
		return tags.keySet();
	}

	public int size() {
		return tags.size();
	}

	public boolean isEmpty() {
		return tags.isEmpty();
	}

	public boolean contains(String key) {
		return tags.containsKey(key);
	}

	public boolean contains(String key, int type) {
		Tag t = tags.get(key);
		return t != null && (t.getId() == type || type == TAG_ANY_NUMERIC && t instanceof NumericTag);
	}

	public Tag get(String key) {
		return tags.get(key);
	}

	public Tag put(String key, Tag value) {
		return tags.put(key, value);
	}

	public void remove(String key) {
		tags.remove(key);
	}

	public CompoundTag merge(CompoundTag other) {
		// Replaces each key outright; Minecraft's merge merges a compound into an existing
		// compound under the same key instead.
		other.tags.forEach((k, v) -> tags.put(k, v.copy()));
		return this;
	}

	public void putDouble(String key, double v) {
		tags.put(key, DoubleTag.valueOf(v));
	}

	public void putFloat(String key, float v) {
		tags.put(key, new NumericTag(TAG_FLOAT, v));
	}

	public void putInt(String key, int v) {
		tags.put(key, IntTag.valueOf(v));
	}

	public void putLong(String key, long v) {
		tags.put(key, new NumericTag(TAG_LONG, v));
	}

	public void putByte(String key, byte v) {
		tags.put(key, new NumericTag(TAG_BYTE, v));
	}

	public void putShort(String key, short v) {
		tags.put(key, new NumericTag(TAG_SHORT, v));
	}

	public void putBoolean(String key, boolean v) {
		putByte(key, (byte) (v ? 1 : 0));
	}

	public void putString(String key, String v) {
		tags.put(key, StringTag.valueOf(v));
	}

	public void putIntArray(String key, int[] v) {
		tags.put(key, new IntArrayTag(v));
	}

	public int[] getIntArray(String key) {
		return tags.get(key) instanceof IntArrayTag a ? a.getAsIntArray() : new int[0];
	}

	public void putLongArray(String key, long[] v) {
		tags.put(key, new LongArrayTag(v));
	}

	public long[] getLongArray(String key) {
		return tags.get(key) instanceof LongArrayTag a ? a.getAsLongArray() : new long[0];
	}

	public void putUUID(String key, UUID v) {
		// Stores the UUID as a string, and hasUUID and getUUID read it back that way; Minecraft
		// stores four ints in an int array.
		putString(key, v.toString());
	}

	private double number(String key) {
		return tags.get(key) instanceof NumericTag n ? n.getAsDouble() : 0;
	}

	public double getDouble(String key) {
		return number(key);
	}

	public float getFloat(String key) {
		return (float) number(key);
	}

	public int getInt(String key) {
		return tags.get(key) instanceof NumericTag n ? n.getAsInt() : 0;
	}

	public long getLong(String key) {
		return tags.get(key) instanceof NumericTag n ? n.getAsLong() : 0;
	}

	public byte getByte(String key) {
		return tags.get(key) instanceof NumericTag n ? n.getAsByte() : 0;
	}

	public short getShort(String key) {
		return (short) getInt(key);
	}

	public boolean getBoolean(String key) {
		return getByte(key) != 0;
	}

	public String getString(String key) {
		return tags.get(key) instanceof StringTag s ? s.getAsString() : "";
	}

	public boolean hasUUID(String key) {
		return tags.get(key) instanceof StringTag;
	}

	public UUID getUUID(String key) {
		return UUID.fromString(getString(key));
	}

	public CompoundTag getCompound(String key) {
		return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
	}

	public ListTag getList(String key, int type) {
		return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type) ? l : new ListTag();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CompoundTag c && c.tags.equals(tags);
	}

	@Override
	public int hashCode() {
		return tags.hashCode();
	}

	@Override
	public String toString() {
		// Prints Java map form, key=value; Minecraft's gives SNBT, key:value.
		return tags.toString();
	}

	/** An estimate from the text form: enough for size limits. */
	public int sizeInBytes() {
		return toString().length();
	}
}
