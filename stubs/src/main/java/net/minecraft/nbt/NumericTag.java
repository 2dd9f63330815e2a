// Stand-in for Minecraft's NumericTag: not its code. One class holds every number type, marked by its id.
package net.minecraft.nbt;

public class NumericTag implements Tag {
	private final byte id;
	private final Number value;

	NumericTag(byte id, Number value) {
		this.id = id;
		this.value = value;
	}

	@Override
	public byte getId() {
		return id;
	}

	@Override
	public Tag copy() {
		return this;
	}

	public double getAsDouble() {
		return value.doubleValue();
	}

	public float getAsFloat() {
		return value.floatValue();
	}

	public int getAsInt() {
		return value.intValue();
	}

	public long getAsLong() {
		return value.longValue();
	}

	public byte getAsByte() {
		return value.byteValue();
	}

	@Override
	public String toString() {
		// Bare number, without Minecraft's type suffix such as the d in 1.0d.
		return String.valueOf(value);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof NumericTag n && n.id == id && n.value.equals(value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}
}
