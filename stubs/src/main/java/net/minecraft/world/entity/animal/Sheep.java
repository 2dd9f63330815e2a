// Stand-in for Minecraft's Sheep: not its code.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Sheep extends Animal {
	private boolean sheared;

	public Sheep(EntityType<? extends Sheep> type, Level level) {
		super(type, level);
	}

	public boolean isSheared() {
		return sheared;
	}

	public void setSheared(boolean sheared) {
		this.sheared = sheared;
	}

	@Override
	public net.minecraft.world.entity.AgeableMob getBreedOffspring(net.minecraft.server.level.ServerLevel level, net.minecraft.world.entity.AgeableMob other) {
		// Minecraft breeds a lamb here; this stub gives null.
		return null;
	}

	@Override
	public boolean isFood(ItemStack stack) {
		// Minecraft's sheep accept wheat.
		return false;
	}
}
