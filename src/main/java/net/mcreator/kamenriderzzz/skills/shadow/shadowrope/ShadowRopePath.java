package net.mcreator.kamenriderzzz.skills.shadow.shadowrope;

import net.minecraft.world.phys.Vec3;

/**
 * The rope's curved path, shared by the server hit test and the client drawing so both follow the
 * same curve.
 */
public final class ShadowRopePath {
    private ShadowRopePath() {
    }

    /**
     * Point at fraction t from start to end. The rope sways sideways and up in a wave that moves
     * along it with age; sin(pi * t) pins both ends, so t = 0 is start and t = 1 is end exactly.
     */
    public static Vec3 point(Vec3 start, Vec3 end, double t, double age) {
        Vec3 line = end.subtract(start);
        double length = line.length();
        Vec3 base = start.add(line.scale(t));
        // When start and end are almost the same point there is no direction to sway from, so the
        // plain point is returned.
        if (length < 1.0E-4) return base;
        Vec3 axis = line.scale(1 / length);
        Vec3 side = axis.cross(new Vec3(0, 1, 0));
        // A near-vertical rope has no horizontal side from the up vector, so X is used instead.
        if (side.lengthSqr() < 1.0E-3) side = axis.cross(new Vec3(1, 0, 0));
        side = side.normalize();
        // up is perpendicular to both the rope and side.
        Vec3 up = side.cross(axis).normalize();
        // The sway grows with length up to 0.35 blocks, so a short rope stays nearly straight.
        double amplitude = Math.min(0.35, length * 0.06) * Math.sin(Math.PI * t);
        // 3 pi across the rope makes one and a half waves along it. The vertical sway uses 0.7 of
        // the phase at half the amplitude. For example, a 4 block rope sways at most 0.24 blocks,
        // and the 0.35 cap is reached near 5.8 blocks.
        double phase = t * Math.PI * 3 - age * 0.3;
        return base.add(side.scale(Math.sin(phase) * amplitude)).add(up.scale(Math.cos(phase * 0.7) * amplitude * 0.5));
    }
}
