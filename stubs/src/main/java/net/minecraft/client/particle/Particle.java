// Stand-in for Minecraft's Particle: not its code. Holds position, motion and age; it moves by its motion each tick.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class Particle {
	protected final ClientLevel level;
	protected double x, y, z, xd, yd, zd;
	protected double xo, yo, zo;
	protected boolean onGround;
	protected float rCol = 1.0F, gCol = 1.0F, bCol = 1.0F, roll, oRoll;
	protected int age, lifetime;
	protected float gravity, friction = 0.98F, alpha = 1.0F, bbWidth = 0.6F, bbHeight = 1.8F;
	protected boolean hasPhysics = true;
	private boolean removed;

	/**
	 * lifetime starts at 0, not random as in Minecraft, so a particle that leaves it unset ends on
	 * its first tick.
	 */
	protected Particle(ClientLevel level, double x, double y, double z) {
		this.level = level;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void tick() {
		xo = x;
		yo = y;
		zo = z;
		if (age++ >= lifetime) {
			remove();
			return;
		}
		yd -= 0.04 * gravity;
		// There is no block collision here, unlike Minecraft.
		x += xd;
		y += yd;
		z += zd;
		xd *= friction;
		yd *= friction;
		zd *= friction;
	}

	protected void setSize(float width, float height) {
		bbWidth = width;
		bbHeight = height;
	}

	public void remove() {
		removed = true;
	}

	public boolean isAlive() {
		return !removed;
	}

	public abstract ParticleRenderType getRenderType();

	public void setPos(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
