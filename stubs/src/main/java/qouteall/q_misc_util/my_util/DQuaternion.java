// Stand-in for Immersive Portals's DQuaternion: not its code.
package qouteall.q_misc_util.my_util;

import net.minecraft.world.phys.Vec3;

/** Only the two facing vectors it was made from are kept. */
public record DQuaternion(Vec3 from, Vec3 to) {
	public static DQuaternion fromFacingVecs(Vec3 from, Vec3 to) {
		return new DQuaternion(from, to);
	}
}
