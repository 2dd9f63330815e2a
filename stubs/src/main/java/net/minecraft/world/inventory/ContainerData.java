// Stand-in for Minecraft's ContainerData: not its code. A menu's numbers (progress bars and the like).
package net.minecraft.world.inventory;

public interface ContainerData {
	int get(int index);

	void set(int index, int value);

	int getCount();
}
