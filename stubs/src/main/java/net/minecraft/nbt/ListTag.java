// Stand-in for Minecraft's ListTag: not its code.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
	@Override
	public byte getId() {
		return TAG_LIST;
	}

	public int getElementType() {
		return isEmpty() ? TAG_END : get(0).getId();
	}

	@Override
	public ListTag copy() {
		ListTag copy = new ListTag();
		for (Tag t : this)
			copy.add(t.copy());
		return copy;
	}

	public CompoundTag getCompound(int i) {
		return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag();
	}

	public String getString(int i) {
		return i >= 0 && i < size() ? get(i).getAsString() : "";
	}

	/**
	 * Any numeric element converts here; Minecraft returns 0 unless the element's type matches
	 * exactly.
	 */
	public double getDouble(int i) {
		return i >= 0 && i < size() && get(i) instanceof NumericTag n ? n.getAsDouble() : 0;
	}

	public int getInt(int i) {
		return i >= 0 && i < size() && get(i) instanceof NumericTag n ? n.getAsInt() : 0;
	}

	public float getFloat(int i) {
		return i >= 0 && i < size() && get(i) instanceof NumericTag n ? n.getAsFloat() : 0;
	}
}
