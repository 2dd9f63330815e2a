package net.mcreator.kamenriderzzz.entity;

import javax.annotation.Nullable;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Bullet of the ZZZ gun. It flies straight without gravity and deals the vanilla arrow damage on hit.
 */
@OnlyIn(value = Dist.CLIENT, _interface = ItemSupplier.class)
public class ZzzgunbulletEntity extends AbstractArrow implements ItemSupplier {
	public static final ItemStack PROJECTILE_ITEM = new ItemStack(Blocks.AIR);
	private static final int MAX_FLIGHT_TICKS = 100;
	private int knockback = 0;

	public ZzzgunbulletEntity(EntityType<? extends ZzzgunbulletEntity> type, Level world) {
		super(type, world);
		this.setNoGravity(true);
		this.pickup = AbstractArrow.Pickup.DISALLOWED;
	}

	public ZzzgunbulletEntity(EntityType<? extends ZzzgunbulletEntity> type, LivingEntity entity, Level world, @Nullable ItemStack firedFromWeapon) {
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

	public void setKnockback(int knockback) {
		this.knockback = knockback;
	}

	/**
	 * Pushes along the horizontal flight direction: knockback 2 with no resistance gives 1.2.
	 */
	@Override
	protected void doKnockback(LivingEntity livingEntity, DamageSource damageSource) {
		if (this.knockback > 0) {
			double resistance = Math.max(0.0D, 1.0D - livingEntity.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
			Vec3 movement = this.getDeltaMovement().multiply(1.0D, 0.0D, 1.0D).normalize().scale(this.knockback * 0.6D * resistance);
			if (movement.lengthSqr() > 0.0D)
				livingEntity.push(movement.x, 0.1D, movement.z);
		}
	}

	/**
	 * Bullets vanish on hitting a block, and after 100 ticks of flight since nothing pulls them down.
	 */
	@Override
	public void tick() {
		super.tick();
		if (this.inGround || this.tickCount >= MAX_FLIGHT_TICKS)
			this.discard();
	}
}
