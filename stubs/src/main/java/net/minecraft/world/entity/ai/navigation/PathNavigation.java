// Stand-in for Minecraft's PathNavigation: not its code.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Walks straight toward the goal: each tick it sets the mob's horizontal motion toward it. */
public class PathNavigation {
	protected final Mob mob;
	private Vec3 goal;
	private Entity goalEntity;
	private double speed;

	public PathNavigation(Mob mob, Level level) {
		this.mob = mob;
	}

	public boolean moveTo(double x, double y, double z, double speed) {
		this.goal = new Vec3(x, y, z);
		this.goalEntity = null;
		this.speed = speed;
		// Always true here; Minecraft returns false when no path can be found.
		return true;
	}

	public boolean moveTo(Entity entity, double speed) {
		if (entity == null)
			return false;
		this.goalEntity = entity;
		this.goal = entity.position();
		this.speed = speed;
		return true;
	}

	public void stop() {
		goal = null;
		goalEntity = null;
	}

	public boolean isDone() {
		return goal == null;
	}

	public void tick() {
		if (goalEntity != null)
			goal = goalEntity.position();
		if (goal == null)
			return;
		// Unlike Minecraft, which plans a path around blocks, this heads in a straight line with
		// height ignored.
		Vec3 to = new Vec3(goal.x - mob.getX(), 0, goal.z - mob.getZ());
		if (to.lengthSqr() < 0.25) {
			stop();
			return;
		}
		double step = Math.min(to.length(), speed * mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
		Vec3 move = to.normalize().scale(step);
		mob.setDeltaMovement(move.x, mob.getDeltaMovement().y, move.z);
		float yaw = (float) (Math.toDegrees(Math.atan2(to.z, to.x)) - 90.0);
		mob.setYRot(yaw);
		mob.setYBodyRot(yaw);
	}
}
