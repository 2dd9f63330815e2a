// Stand-in for Minecraft's ItemEntity: not its code.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
	public static final EntityType<ItemEntity> TYPE = new EntityType<>(null, net.minecraft.world.entity.MobCategory.MISC, net.minecraft.world.entity.EntityDimensions.scalable(0.25F, 0.25F));
	private ItemStack item;
	private int pickupDelay;

	public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
		super(TYPE, level);
		setPos(x, y, z);
		this.item = stack;
	}

	public ItemStack getItem() {
		return item;
	}

	public void setItem(ItemStack stack) {
		item = stack;
	}

	public void setPickUpDelay(int ticks) {
		pickupDelay = ticks;
	}

	public void setDefaultPickUpDelay() {
		pickupDelay = 10;
	}

	@Override
	public void tick() {
		super.tick();
		if (pickupDelay > 0)
			pickupDelay--;
		move(MoverType.SELF, getDeltaMovement());
		setDeltaMovement(getDeltaMovement().multiply(0.98, 0.98, 0.98).add(0, isNoGravity() ? 0 : -0.04, 0));
		// Unlike Minecraft's item entities, this one never despawns by age and never merges with
		// nearby stacks.
		if (item.isEmpty())
			discard();
	}
}
