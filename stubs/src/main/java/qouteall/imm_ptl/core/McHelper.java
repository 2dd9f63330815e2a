// Stand-in for Immersive Portals' McHelper: not its code.
package qouteall.imm_ptl.core;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class McHelper {
	public static Vec3 getEyeOffset(Entity entity) {
		return new Vec3(0, entity.getEyeHeight(), 0);
	}

	public static Vec3 getEyePos(Entity entity) {
		return entity.getEyePosition();
	}

	public static void setPosAndLastTickPos(Entity entity, Vec3 pos, Vec3 lastTickPos) {
		entity.setPos(pos);
		entity.xo = entity.xOld = lastTickPos.x;
		entity.yo = entity.yOld = lastTickPos.y;
		entity.zo = entity.zOld = lastTickPos.z;
	}

	public static void updateBoundingBox(Entity entity) {
		entity.setPos(entity.position());
	}
}
