/*
 * Holds one lightning bolt: a polyline of points, branch segments, a lifetime in ticks and a
 * thickness. An age counter, advanced once per tick, marks the bolt dead once it reaches the
 * lifetime. fade returns the square of the fraction of life remaining.
 */
package net.mcreator.kamenriderzzz.client.lighting.lightingbody;

import java.util.List;

final class LightningBodyBolt {

    final List<Point> points;
    final List<Branch> branches;
    final int lifetime;
    final float thickness;
    private int age;

    LightningBodyBolt(List<Point> points, List<Branch> branches, int lifetime, float thickness) {
        this.points = points;
        this.branches = branches;
        this.lifetime = lifetime;
        this.thickness = thickness;
    }

    void tick() {
        this.age++;
    }

    boolean isDead() {
        return this.age >= this.lifetime;
    }

    float fade() {
        // With a lifetime of 10 at age 5, progress is 0.5 and fade returns 0.25, so brightness
        // drops faster early in the bolt's life.
        float progress = 1.0F - (float) this.age / (float) this.lifetime;
        return Math.max(0.0F, progress * progress);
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
