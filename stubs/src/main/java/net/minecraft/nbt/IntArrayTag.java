// Stand-in for Minecraft's IntArrayTag: not its code.
package net.minecraft.nbt;

/**
 * The array is copied here; Minecraft keeps the caller's array.
 */
public class IntArrayTag implements Tag {
	private final int[] data;

	public IntArrayTag(int[] data) {
		this.data = data.clone();
	}

	public int[] getAsIntArray() {
		return data.clone();
	}

	@Override
	public byte getId() {
		return TAG_INT_ARRAY;
	}

	@Override
	public Tag copy() {
		return new IntArrayTag(data);
	}
}
