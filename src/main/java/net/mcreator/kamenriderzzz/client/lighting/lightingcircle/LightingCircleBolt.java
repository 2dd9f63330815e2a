/*
 * A short-lived lightning bolt: a ring polyline plus side branches, with a base thickness, kept
 * alive until its step count reaches its lifetime. fade() falls linearly, so with lifetime 4 it
 * gives 1.0, 0.75, 0.5 and 0.25 at ages 0 to 3.
 */
package net.mcreator.kamenriderzzz.client.lighting.lightingcircle;

import java.util.List;

final class LightingCircleBolt {
	final List<Point> points;
	final List<Branch> branches;
	final int lifetime;
	final float thickness;
	private int age;

	LightingCircleBolt(List<Point> points, List<Branch> branches, int lifetime, float thickness) {
		this.points = points;
		this.branches = branches;
		this.lifetime = lifetime;
		this.thickness = thickness;
	}

	void tick() {
		this.age++;
	}

	boolean isAlive() {
		return this.age < this.lifetime;
	}

	float fade() {
		return 1.0F - (float) this.age / (float) this.lifetime;
	}

	record Point(float x, float y, float z) {
	}

	record Branch(Point start, Point end, float thicknessScale) {
	}
}
