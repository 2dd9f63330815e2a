// Stand-in for Minecraft's IntTag: not its code.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
	private IntTag(int v) {
		super(TAG_INT, v);
	}

	public static IntTag valueOf(int v) {
		return new IntTag(v);
	}
}
