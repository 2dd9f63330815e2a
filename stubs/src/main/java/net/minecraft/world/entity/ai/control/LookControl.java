// Stand-in for Minecraft's LookControl: not its code.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** Turns the mob's head and body to the point it was told to look at, on the next tick. */
public class LookControl {
	protected final Mob mob;
	private Vec3 wanted;

	public LookControl(Mob mob) {
		this.mob = mob;
	}

	/**
	 * The limits are ignored, while Minecraft's LookControl turns gradually within them.
	 */
	public void setLookAt(Entity entity, float maxYaw, float maxPitch) {
		wanted = entity.getEyePosition();
	}

	public void setLookAt(Entity entity) {
		wanted = entity.getEyePosition();
	}

	public void setLookAt(double x, double y, double z) {
		wanted = new Vec3(x, y, z);
	}

	public void setLookAt(Vec3 at) {
		wanted = at;
	}

	public void tick() {
		if (wanted == null)
			return;
		double dx = wanted.x - mob.getX(), dz = wanted.z - mob.getZ(), dy = wanted.y - mob.getEyeY();
		if (dx * dx + dz * dz > 1.0E-6) {
			float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
			mob.setYHeadRot(yaw);
			mob.setYRot(yaw);
			mob.setYBodyRot(yaw);
			mob.setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
		}
		wanted = null;
	}
}
