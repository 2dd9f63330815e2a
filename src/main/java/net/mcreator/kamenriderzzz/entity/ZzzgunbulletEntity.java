package net.mcreator.kamenriderzzz.entity;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Bullet of the ZZZ gun. It flies and hits like DronebulletEntity: straight without gravity, with
 * the vanilla arrow damage.
 */
public class ZzzgunbulletEntity extends DronebulletEntity {
	/**
	 * Constructor used when the entity type creates the bullet.
	 */
	public ZzzgunbulletEntity(EntityType<? extends ZzzgunbulletEntity> type, Level world) {
		super(type, world);
	}

	/**
	 * Constructor for a bullet fired by a shooter; firedFromWeapon may be null.
	 */
	public ZzzgunbulletEntity(EntityType<? extends ZzzgunbulletEntity> type, LivingEntity entity, Level world, @Nullable ItemStack firedFromWeapon) {
		super(type, entity, world, firedFromWeapon);
	}
}
