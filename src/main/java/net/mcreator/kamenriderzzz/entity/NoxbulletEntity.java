package net.mcreator.kamenriderzzz.entity;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Bullet of the Nox gun, drawn by NoxBulletRenderer. It flies straight without gravity and deals the
 * vanilla arrow damage on hit.
 */
@OnlyIn(value = Dist.CLIENT, _interface = ItemSupplier.class)
public class NoxbulletEntity extends AbstractArrow implements ItemSupplier {
	/**
	 * An air stack stands in for the bullet's item. Pickup is disallowed in both constructors.
	 */
	public static final ItemStack PROJECTILE_ITEM = new ItemStack(Blocks.AIR);
	private static final int MAX_FLIGHT_TICKS = 100;

	public NoxbulletEntity(EntityType<? extends NoxbulletEntity> type, Level world) {
		super(type, world);
		// No gravity, so the bullet flies straight until it hits something or times out.
		this.setNoGravity(true);
		this.pickup = AbstractArrow.Pickup.DISALLOWED;
	}

	public NoxbulletEntity(EntityType<? extends NoxbulletEntity> type, LivingEntity entity, Level world, @Nullable ItemStack firedFromWeapon) {
		super(type, entity, world, PROJECTILE_ITEM, firedFromWeapon);
		this.setNoGravity(true);
		this.pickup = AbstractArrow.Pickup.DISALLOWED;
	}

	@OnlyIn(Dist.CLIENT)
	@Override
	public ItemStack getItem() {
		return PROJECTILE_ITEM;
	}

	@Override
	protected ItemStack getDefaultPickupItem() {
		return PROJECTILE_ITEM;
	}

	/**
	 * Bullets vanish on hitting a block, and after 100 ticks of flight since nothing pulls them down.
	 */
	@Override
	public void tick() {
		super.tick();
		// At 20 ticks a second, 100 ticks is 5 seconds.
		if (this.inGround || this.tickCount >= MAX_FLIGHT_TICKS)
			this.discard();
	}
}
