/*
 * shootFromBow builds the arrow from the player's view, sets its damage and charged state, and
 * adds it to the level. The charged flag lives in synced entity data and is also written to and
 * read from the save tag, so it survives a reload. Unlike the mod's bullets this arrow keeps
 * gravity. It is discarded once it sticks in a block or reaches its flight limit.
 */
package net.mcreator.kamenriderzzz.entity;

import javax.annotation.Nullable;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Arrow of the plasma bow. A charged shot is synced so clients can draw lightning behind it.
 */
@OnlyIn(value = Dist.CLIENT, _interface = ItemSupplier.class)
public class PlasmaarrowEntity extends AbstractArrow implements ItemSupplier {
	/**
	 * One shared stack, passed to the firing constructor and returned by both getItem and
	 * getDefaultPickupItem.
	 */
	public static final ItemStack PROJECTILE_ITEM = new ItemStack(KamenRiderZzzModItems.PLASMAARROWITEM.get());
	private static final EntityDataAccessor<Boolean> CHARGED_SHOT = SynchedEntityData.defineId(PlasmaarrowEntity.class, EntityDataSerializers.BOOLEAN);
	/**
	 * 200 ticks is ten seconds at the normal 20 ticks per second.
	 */
	private static final int MAX_FLIGHT_TICKS = 200;

	public PlasmaarrowEntity(EntityType<? extends PlasmaarrowEntity> type, Level world) {
		super(type, world);
		// With pickup disallowed, a landed arrow never gives its item back.
		this.pickup = AbstractArrow.Pickup.DISALLOWED;
	}

	public PlasmaarrowEntity(EntityType<? extends PlasmaarrowEntity> type, LivingEntity entity, Level world, @Nullable ItemStack firedFromWeapon) {
		super(type, entity, world, PROJECTILE_ITEM, firedFromWeapon);
		this.pickup = AbstractArrow.Pickup.DISALLOWED;
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		// Defaults to false, so an arrow made by the plain constructor, as when spawned on a
		// client, starts uncharged until synced data arrives.
		builder.define(CHARGED_SHOT, false);
	}

	public boolean isChargedShot() {
		return this.entityData.get(CHARGED_SHOT);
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
	 * Plasma arrows do not stay stuck in blocks.
	 */
	@Override
	public void tick() {
		super.tick();
		if (this.inGround || this.tickCount >= MAX_FLIGHT_TICKS)
			this.discard();
	}

	@Override
	public void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		tag.putBoolean("ChargedShot", this.isChargedShot());
	}

	@Override
	public void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		// Setting entityData rather than a plain field keeps clients in step after a load.
		this.entityData.set(CHARGED_SHOT, tag.getBoolean("ChargedShot"));
	}

	/**
	 * Fires along the player's view with no spread. A charged shot is a critical arrow.
	 */
	public static PlasmaarrowEntity shootFromBow(Level level, Player player, float speed, boolean charged, double damage) {
		PlasmaarrowEntity arrow = new PlasmaarrowEntity(KamenRiderZzzModEntities.PLASMAARROW.get(), player, level, null);
		arrow.shoot(player.getViewVector(1).x, player.getViewVector(1).y, player.getViewVector(1).z, speed, 0);
		// Vanilla arrow damage is the flight speed times this base damage, rounded up: speed 3 and
		// damage 2 give 6.
		arrow.setBaseDamage(damage);
		// A crit arrow adds a random bonus on top of that; the synced flag below is set alongside
		// so clients know the shot was charged.
		arrow.setCritArrow(charged);
		arrow.entityData.set(CHARGED_SHOT, charged);
		// The arrow is returned so callers can adjust it further after it has been added.
		level.addFreshEntity(arrow);
		return arrow;
	}
}
