// Stand-in for Minecraft's StringTag: not its code.
package net.minecraft.nbt;

public class StringTag implements Tag {
	private final String value;

	private StringTag(String value) {
		this.value = value;
	}

	public static StringTag valueOf(String value) {
		return new StringTag(value);
	}

	@Override
	public byte getId() {
		return TAG_STRING;
	}

	@Override
	public Tag copy() {
		return this;
	}

	@Override
	public String getAsString() {
		return value;
	}

	@Override
	public String toString() {
		// No escaping here; Minecraft escapes quotes and backslashes inside.
		return '"' + value + '"';
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof StringTag s && s.value.equals(value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}
}
