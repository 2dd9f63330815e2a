// Stand-in for Minecraft's LongArrayTag: not its code.
package net.minecraft.nbt;

public class LongArrayTag implements Tag {
	private final long[] data;

	/**
	 * The array is copied here; Minecraft keeps the caller's array.
	 */
	public LongArrayTag(long[] data) {
		this.data = data.clone();
	}

	public long[] getAsLongArray() {
		return data.clone();
	}

	@Override
	public byte getId() {
		return 12;
	}

	@Override
	public Tag copy() {
		return new LongArrayTag(data);
	}
}
