// Stand-in for Minecraft's DataSlot: not its code. One number a menu shares with its screen.
package net.minecraft.world.inventory;

public abstract class DataSlot {
	public abstract int get();

	public abstract void set(int value);

	public static DataSlot shared(int[] values, int index) {
		return new DataSlot() {
			@Override
			public int get() {
				return values[index];
			}

			@Override
			public void set(int value) {
				values[index] = value;
			}
		};
	}

	public static DataSlot standalone() {
		return shared(new int[1], 0);
	}
}
