/*
 * Decides whether a player may use the teleport skill, finds a floor spot under the player's gaze
 * where a standing player fits, and picks which existing point the player is looking at. placement
 * casts a RANGE-long ray and passes any upward-facing hit to clear, which checks bounds and
 * collision. aimed uses its own 128-block ray and tests each point against a box one standing
 * player tall.
 */
package net.mcreator.kamenriderzzz.skills.midnight.midnighttele;

import java.util.Collection;
import java.util.Optional;

import net.mcreator.kamenriderzzz.gui.lunpan.MidnightShadowWheel;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Shared rules for teleport point targeting and floor placement. */
public final class MidnightTeleTargeting {
    /**
     * Length in blocks of the placement ray only; aimed uses a fixed 128-block ray instead.
     */
    public static final double RANGE = 32;

    /**
     * Only position is read in this class; id and expires are carried for callers.
     */
    public record Point(int id, Vec3 position, long expires) {}

    private MidnightTeleTargeting() {}

    /**
     * All conditions must hold: non-null, alive, not a spectator, wearing the midnight helmet, not
     * borrowing a shadow, and the skills variable equal to exactly 1. A null player returns false
     * before any other call, thanks to short-circuit evaluation.
     */
    public static boolean eligible(Player p) {
        return p != null && p.isAlive() && !p.isSpectator()
            && p.getItemBySlot(EquipmentSlot.HEAD).is(KamenRiderZzzModItems.MIDNIGHTARMOR_HELMET.get())
            && !MidnightShadowWheel.borrowingShadow(p)
            && p.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).skills == 1;
    }

    /** Ray-casts to the upward face of floor blocks; it prevents placement beside, below, or inside walls. */
    public static Vec3 placement(Player p) {
        Vec3 eye = p.getEyePosition();
        Vec3 end = eye.add(p.getLookAngle().scale(RANGE));
        BlockHitResult hit = p.level().clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
        // A miss, or a hit on a side or bottom face, gives null; the clip tests only block
        // colliders and ignores fluids.
        if (hit.getType() != HitResult.Type.BLOCK || hit.getDirection() != Direction.UP) return null;
        // Raises the spot slightly above the hit surface, so the standing box tested in clear
        // starts just above the floor.
        Vec3 pos = hit.getLocation().add(0, 0.015, 0);
        return clear(p, pos) ? pos : null;
    }

    /**
     * The height check uses a fixed 1.8, while the collision check uses the player's real standing
     * box. Example: with a max build height of 320, y = 318.5 fails because 320.3 is not below
     * 320.
     */
    public static boolean clear(Player p, Vec3 pos) {
        BlockPos block = BlockPos.containing(pos);
        return p.level().hasChunkAt(block) && p.level().getWorldBorder().isWithinBounds(block)
            && pos.y >= p.level().getMinBuildHeight() && pos.y + 1.8 < p.level().getMaxBuildHeight()
            && p.level().noCollision(p, p.getDimensions(Pose.STANDING).makeBoundingBox(pos));
    }

    /** Selects the nearest point whose selection AABB is intersected by the player's look ray. */
    public static Point aimed(Player p, Collection<Point> points) {
        Vec3 eye = p.getEyePosition();
        Vec3 end = eye.add(p.getLookAngle().scale(128));
        // Starting at the squared ray length lets any hit on the segment win; the strict
        // comparison keeps the earlier point on an exact tie.
        double nearest = 128 * 128;
        Point result = null;
        double selectionHeight = p.getDimensions(Pose.STANDING).makeBoundingBox(Vec3.ZERO).getYsize();
        for (Point point : points) {
            Vec3 v = point.position();
            // The selection box spans a standing player's height above the point.
            Optional<Vec3> hit = new AABB(v.x - 0.75, v.y - 0.04, v.z - 0.75, v.x + 0.75, v.y + selectionHeight, v.z + 0.75).clip(eye, end);
            if (hit.isPresent() && eye.distanceToSqr(hit.get()) < nearest) {
                nearest = eye.distanceToSqr(hit.get());
                result = point;
            }
        }
        // Null when the collection is empty or no box is hit.
        return result;
    }
}
