// Stand-in for Minecraft's Projectile: not its code.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** An entity with an owner that flies by its motion. */
public abstract class Projectile extends Entity {
	private UUID ownerUUID;
	private Entity cachedOwner;

	protected Projectile(EntityType<? extends Projectile> type, Level level) {
		super(type, level);
	}

	public void setOwner(Entity owner) {
		cachedOwner = owner;
		ownerUUID = owner == null ? null : owner.getUUID();
	}

	public Entity getOwner() {
		if (cachedOwner != null && !cachedOwner.isRemoved())
			return cachedOwner;
		return ownerUUID == null || level() == null ? null : level().getEntityByUUID(ownerUUID);
	}

	/** Sets the motion along the direction at the given speed; there is no spread. */
	public void shoot(double x, double y, double z, float speed, float inaccuracy) {
		Vec3 motion = new Vec3(x, y, z).normalize().scale(speed);
		setDeltaMovement(motion);
		double horizontal = Math.sqrt(motion.x * motion.x + motion.z * motion.z);
		setYRot((float) Math.toDegrees(Math.atan2(motion.x, motion.z)));
		setXRot((float) Math.toDegrees(Math.atan2(motion.y, horizontal)));
		yRotO = getYRot();
		xRotO = getXRot();
	}

	/** Only what can be hit by a projectile; owners and their passengers are never hit. */
	protected boolean canHitEntity(Entity target) {
		Entity owner = getOwner();
		return target.canBeHitByProjectile() && target != owner && (owner == null || !owner.isPassengerOfSameVehicle(target));
	}
}
