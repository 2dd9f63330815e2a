/*
 * Holds one lightning bolt: its polyline, side branches, lifetime in ticks and half-width. tick
 * advances its age once per game tick, and fade turns that age into a squared falloff used for
 * alpha.
 */
package net.mcreator.kamenriderzzz.client.lighting.lightingbow;

import java.util.List;

final class PlasmaLightningBolt {
	final List<Point> points;
	final List<Branch> branches;
	final int lifetime;
	final float thickness;
	private int age;

	PlasmaLightningBolt(List<Point> points, List<Branch> branches, int lifetime, float thickness) {
		this.points = points;
		this.branches = branches;
		this.lifetime = lifetime;
		this.thickness = thickness;
	}

	void tick() {
		age++;
	}

	boolean isDead() {
		return age >= lifetime;
	}

	float fade() {
		// For example, lifetime 8 and age 4 give 1 - 0.5 = 0.5, squared to 0.25; at age 8 or more
		// the result is 0.
		float value = Math.max(0.0F, 1.0F - age / (float) lifetime);
		return value * value;
	}

	static final class Point {
		final float x;
		final float y;
		final float z;

		Point(float x, float y, float z) {
			this.x = x;
			this.y = y;
			this.z = z;
		}
	}

	static final class Branch {
		final Point start;
		final Point end;

		Branch(Point start, Point end) {
			this.start = start;
			this.end = end;
		}
	}
}
