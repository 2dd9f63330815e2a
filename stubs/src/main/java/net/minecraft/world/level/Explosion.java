// Stand-in for Minecraft's Explosion: not its code.
package net.minecraft.world.level;

public class Explosion {
	private final net.minecraft.world.phys.Vec3 center;

	public Explosion() {
		this(net.minecraft.world.phys.Vec3.ZERO);
	}

	public Explosion(net.minecraft.world.phys.Vec3 center) {
		this.center = center;
	}

	public net.minecraft.world.phys.Vec3 center() {
		return center;
	}
}
