/*
 * Shared vector math for the rope: a horizontal side axis for a plane normal, a segment test
 * against an elliptical portal, and the spiral path of a tentacle.
 */
package net.mcreator.kamenriderzzz.skills.midnight.midnightrope;

import net.minecraft.world.phys.Vec3;

public final class MidnightRopeGeometry {
    public static final double PORTAL_WIDTH = 1.05;
    public static final double PORTAL_HEIGHT = 1.4;

    private MidnightRopeGeometry() {
    }

    public static Vec3 right(Vec3 normal) {
        Vec3 right = normal.cross(new Vec3(0.0, 1.0, 0.0));
        // Falls back to +X when the normal is nearly vertical, because the cross product with
        // world up then almost vanishes.
        return right.lengthSqr() < 1.0E-3 ? new Vec3(1.0, 0.0, 0.0) : right.normalize();
    }

    /**
     * Returns the segment fraction where start-to-end passes through the portal plane from front
     * to back inside the padded ellipse, or -1. Only motion along the normal counts.
     */
    public static double crossing(Vec3 start, Vec3 end, Vec3 center, Vec3 normal, double padding) {
        double from;
        double to = end.subtract(center).dot(normal);
        // from and to are the signed distances of the endpoints along the normal. The segment must
        // move toward the normal's side and come within padding of the plane.
        if (to <= (from = start.subtract(center).dot(normal)) || from > padding || to < -padding) {
            return -1.0;
        }
        // From −0.5 to 0.5, this gives t = 0.5.
        double t = Math.max(0.0, Math.min(1.0, -from / (to - from)));
        Vec3 offset = start.lerp(end, t).subtract(center);
        Vec3 right = MidnightRopeGeometry.right(normal);
        Vec3 up = right.cross(normal).normalize();
        double x = offset.dot(right) / (1.05 + padding);
        double y = offset.dot(up) / (1.4 + padding);
        return x * x + y * y <= 1.0 ? t : -1.0;
    }

    /**
     * The four indices start a quarter turn apart. The path winds 1.3 turns while its radius
     * shrinks by 0.8, and it rises to 0.1 + 0.85·height at t = 1.
     */
    public static Vec3 tentacle(Vec3 base, double width, double height, int index, double t, double age) {
        double a = (double)index * 3.141592653589793 * 0.5;
        double radius = width * 0.5 + 0.12 + (1.0 - t) * 0.8;
        double angle = a + t * 3.141592653589793 * 2.6;
        double wave = Math.sin(t * 3.141592653589793) * Math.sin(t * 13.0 - age * 0.12 + (double)index) * 0.09;
        return base.add(Math.cos(angle) * (radius + wave), 0.1 + height * (0.15 + 0.7 * t) * Math.sin(t * 3.141592653589793 * 0.5), Math.sin(angle) * (radius + wave));
    }
}
