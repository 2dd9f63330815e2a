// Stand-in for Minecraft's AbstractArrow: not its code.
package net.minecraft.world.entity.projectile;

import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Each tick the arrow sweeps its path: the first living entity it crosses is hit for
 * ceil(speed * base damage) and the arrow is removed; a solid block stops it (inGround).
 */
public abstract class AbstractArrow extends Projectile {
	public Pickup pickup = Pickup.DISALLOWED;
	protected boolean inGround;
	private double baseDamage = 2.0;
	private boolean critArrow;

	protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
		super(type, level);
	}

	/**
	 * pickupItem and firedFromWeapon are dropped in this stub, while the game's arrow keeps them.
	 */
	protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level, ItemStack pickupItem, ItemStack firedFromWeapon) {
		this(type, level);
		setPos(x, y, z);
	}

	protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level, ItemStack pickupItem, ItemStack firedFromWeapon) {
		this(type, owner.getX(), owner.getEyeY() - 0.1, owner.getZ(), level, pickupItem, firedFromWeapon);
		setOwner(owner);
	}

	protected abstract ItemStack getDefaultPickupItem();

	public void setBaseDamage(double damage) {
		baseDamage = damage;
	}

	public double getBaseDamage() {
		return baseDamage;
	}

	public void setCritArrow(boolean crit) {
		critArrow = crit;
	}

	public boolean isCritArrow() {
		return critArrow;
	}

	public void setNoPhysics(boolean noPhysics) {
		this.noPhysics = noPhysics;
	}

	@Override
	public void tick() {
		super.tick();
		if (inGround)
			return;
		Vec3 from = position();
		Vec3 motion = getDeltaMovement();
		Vec3 to = from.add(motion);
		if (!level().isClientSide()) {
			EntityHitResult hit = findHitEntity(from, to);
			if (hit != null) {
				onHitEntity(hit);
				if (isRemoved())
					return;
			}
		}
		// Only the block at the end point is checked, where the game traces the whole path through
		// blocks.
		if (!noPhysics && !level().getBlockState(net.minecraft.core.BlockPos.containing(to)).isAir()) {
			inGround = true;
			setDeltaMovement(Vec3.ZERO);
			return;
		}
		setPos(to.x, to.y, to.z);
		double my = motion.y - (isNoGravity() ? 0.0 : 0.05);
		setDeltaMovement(motion.x * 0.99, my * 0.99, motion.z * 0.99);
	}

	private EntityHitResult findHitEntity(Vec3 from, Vec3 to) {
		AABB sweep = new AABB(from, to).inflate(1.0);
		Entity best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Entity e : level().getEntities(this, sweep, this::canHitEntity)) {
			var point = e.getBoundingBox().inflate(0.3).clip(from, to);
			if (point.isPresent() && from.distanceToSqr(point.get()) < bestDistance) {
				best = e;
				bestDistance = from.distanceToSqr(point.get());
			}
		}
		return best == null ? null : new EntityHitResult(best);
	}

	/** Hurts the entity by ceil(speed * base damage), knocks it back and removes the arrow. */
	protected void onHitEntity(EntityHitResult result) {
		Entity target = result.getEntity();
		Entity owner = getOwner();
		DamageSource source = damageSources().arrow(this, owner != null ? owner : this);
		// A crit arrow gets no random extra damage in this stub, unlike the game.
		int damage = Mth.ceil(Mth.clamp((double) (float) getDeltaMovement().length() * baseDamage, 0.0, Integer.MAX_VALUE));
		if (target.hurt(source, damage) && target instanceof LivingEntity living)
			doKnockback(living, source);
		discard();
	}

	protected void doKnockback(LivingEntity target, DamageSource source) {
	}

	public enum Pickup {
		DISALLOWED,
		ALLOWED,
		CREATIVE_ONLY
	}

	public boolean isNoPhysics() {
		return noPhysics;
	}
}
