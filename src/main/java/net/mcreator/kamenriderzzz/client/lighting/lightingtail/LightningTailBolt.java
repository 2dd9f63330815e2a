/*
 * Holds one lightning bolt's fixed geometry, a polyline of points plus side branches, together
 * with an age that counts up toward its lifetime. Callers tick it once per game tick, drop it once
 * isDead, and use fade for its brightness.
 */
package net.mcreator.kamenriderzzz.client.lighting.lightingtail;

import java.util.List;

final class LightningTailBolt {
	final List<Point> points;
	final List<Branch> branches;
	final int lifetime;
	final float thickness;
	private int age;

	LightningTailBolt(List<Point> points, List<Branch> branches, int lifetime, float thickness) {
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

	/**
	 * Quadratic fade: with lifetime 16 and age 4, progress is 0.75 and the result is 0.5625; once
	 * age passes lifetime the value clamps to 0.
	 */
	float fade() {
		float progress = 1.0F - (float) age / (float) lifetime;
		if (progress < 0.0F) {
			return 0.0F;
		}
		return progress * progress;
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
		final float thicknessScale;

		Branch(Point start, Point end, float thicknessScale) {
			this.start = start;
			this.end = end;
			this.thicknessScale = thicknessScale;
		}
	}
}
