package net.mcreator.kamenriderzzz.skills.midnight.midnightinvible;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Shared aim rules so every decoy turns toward the point its owner is looking at. */
public final class MidnightDecoyAim {
    /**
     * Reach of the owner's look ray in blocks; with nothing in the way the aim point is this far
     * ahead of the owner's eyes.
     */
    private static final double RANGE = 64;

    private MidnightDecoyAim() {}

    /** The first collidable block along the owner's look ray, or the ray's far end. */
    public static Vec3 target(Player owner, float partial) {
        Vec3 eye = owner.getEyePosition(partial);
        Vec3 end = eye.add(owner.getViewVector(partial).scale(RANGE));
        // COLLIDER stops the ray only at blocks with a collision shape. Fluid.NONE lets it pass
        // through water and lava.
        BlockHitResult hit = owner.level().clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, owner));
        return hit.getType() == HitResult.Type.MISS ? end : hit.getLocation();
    }

    /** Minecraft yaw in degrees of a direction: 0 faces +Z, 90 faces -X. */
    public static float yaw(Vec3 direction) {
        // For example, direction (0, 0, 1) gives atan2(0, 1) = 0, and (-1, 0, 0) gives atan2(1, 0)
        // = 90.
        return (float) (Mth.atan2(-direction.x, direction.z) * Mth.RAD_TO_DEG);
    }

    /** Minecraft pitch in degrees: negative looks up, positive looks down. */
    public static float pitch(Vec3 direction) {
        // For example, straight up (0, 1, 0) has horizontal distance 0 and gives -90. A zero
        // vector gives 0.
        return (float) (-Mth.atan2(direction.y, direction.horizontalDistance()) * Mth.RAD_TO_DEG);
    }
}
