/*
 * Hides the first-person hand and supplies a fixed side-on camera while the local player owns the
 * active scene and its finish counter is between 0 and 43. `compute` places the eye beside the
 * midpoint of owner and target, far enough out that both fit in the field of view. The result is
 * cached in two static fields keyed by the scene object, so it is worked out once per scene and
 * then reused even if the entities move. When `active` turns false, `compute` clears the cache, so
 * a later scene gets a fresh view.
 */
package net.mcreator.kamenriderzzz.skills.midnight.midnightfinal;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderHandEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class MidnightFinalCamera {
    private static MidnightFinalClient.Scene tracked;
    private static View view;

    @SubscribeEvent
    public static void hand(RenderHandEvent event) {
        if (active()) event.setCanceled(true);
    }

    public static boolean active() {
        Minecraft mc = Minecraft.getInstance();
        MidnightFinalClient.Scene scene = MidnightFinalClient.active();
        // True only when the local player is the scene owner and the finish value lies in the
        // range 0 to 43 inclusive.
        return mc.player != null && scene != null && scene.packet.owner() == mc.player.getId()
                && scene.packet.finish() >= 0 && scene.packet.finish() < 44;
    }

    public static View compute() {
        if (!active()) {
            tracked = null;
            view = null;
            return null;
        }

        Minecraft mc = Minecraft.getInstance();
        MidnightFinalClient.Scene scene = MidnightFinalClient.active();
        // Reuses the cached view by object identity, so the camera stays where the first
        // computation put it.
        if (tracked == scene && view != null) return view;

        Entity owner = mc.level.getEntity(scene.packet.owner());
        Entity target = mc.level.getEntity(scene.packet.target());
        // Leaves the cache untouched, so a later call retries once both entities are loaded.
        if (owner == null || target == null) return null;

        if (tracked != scene || view == null) {
            Vec3 toward = target.position().subtract(owner.position()).multiply(1, 0, 1).normalize();
            // When both entities share an x/z position, the flattened vector normalizes to zero,
            // so the owner's yaw supplies the axis instead.
            if (toward.lengthSqr() < 1.0E-3) toward = Vec3.directionFromRotation(0, owner.getYRot());
            // Turns the horizontal axis a quarter turn, giving the direction the camera backs away
            // along.
            Vec3 side = new Vec3(-toward.z, 0, toward.x);

            Vec3 center = owner.position().lerp(target.position(), 0.5)
                    .add(0, Math.max(owner.getBbHeight(), target.getBbHeight()) * 0.55, 0);
            double breadth = Math.max(5, owner.distanceTo(target)
                    + Math.max(owner.getBbHeight(), target.getBbHeight()));
            // Clamping the height to 1 avoids division by zero when the window reports zero
            // height.
            double aspect = mc.getWindow().getWidth() / (double) Math.max(1, mc.getWindow().getHeight());
            double fov = Math.toRadians(mc.options.fov().get());
            // Step back sideways far enough that both entities fit in the field of view.
            double reverse = breadth / (2 * Math.tan(fov * 0.5) * Math.min(1, aspect));
            // That 5.57 is raised to the 7.5 minimum.
            reverse = Math.max(7.5, reverse);

            Vec3 eye = center.add(side.scale(reverse));
            Vec3 look = center.subtract(eye);
            // atan2(-x, z) yields the game's yaw convention, where yaw 0 faces +Z.
            float yaw = (float) Math.toDegrees(Math.atan2(-look.x, look.z));
            view = new View(eye, yaw);
            tracked = scene;
        }
        return view;
    }

    public record View(Vec3 position, float yaw) {
    }
}
