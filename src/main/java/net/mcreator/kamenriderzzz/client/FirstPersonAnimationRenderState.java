/*
 * Shared client render state for drawing the local player's own body in first person while a
 * custom animation runs. shouldRender decides whether that applies this frame. begin records the
 * player and the head and hat parts of its humanoid model, and end clears them. Between those two
 * calls, isRendering and shouldSkipHead tell other render code which entity is being drawn and
 * which parts to leave out. getBodyOffset gives the shift that moves the body along the body's
 * facing.
 */
package net.mcreator.kamenriderzzz.client;

import net.mcreator.kamenriderzzz.bike.MotorcycleEntity;
import net.mcreator.kamenriderzzz.procedures.SetupAnimationsProcedure;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class FirstPersonAnimationRenderState {
    private static Entity renderingPlayer;
    private static ModelPart head;
    private static ModelPart hat;

    private FirstPersonAnimationRenderState() {
    }

    public static boolean shouldRender(Player player) {
        Minecraft minecraft = Minecraft.getInstance();

        // Applies only to the local player when it is the camera, in an attached first-person
        // view, and not in a state that changes the view or pose, such as spectating, sleeping,
        // spin attack, elytra flight or scoping. Because && binds tighter than ||, the last test
        // rejects a partial swim transition: a nonzero swim amount without the swimming pose.
        if (player == null || player != minecraft.player || player != minecraft.getCameraEntity()
            || minecraft.options.getCameraType() != CameraType.FIRST_PERSON
            || minecraft.gameRenderer.getMainCamera().isDetached()
            || player.isSpectator() || player.isSleeping() || player.isAutoSpinAttack()
            || player.isFallFlying() || player.isScoping()
            || player.getSwimAmount(1.0F) != 0.0F && !player.isVisuallySwimming()) {
            return false;
        }

        return SetupAnimationsProcedure.isAnimationActive(player);
    }

    /**
     * The parts are cleared first, so a renderer without a humanoid model leaves no parts from an
     * earlier frame to skip.
     */
    public static void begin(Player player) {
        renderingPlayer = player;
        head = null;
        hat = null;

        if (Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(player)
            instanceof LivingEntityRenderer<?, ?> renderer
            && renderer.getModel() instanceof HumanoidModel<?> model) {
            head = model.head;
            hat = model.hat;
        }
    }

    public static void end() {
        renderingPlayer = null;
        head = null;
        hat = null;
    }

    public static boolean isRendering(Entity entity) {
        return renderingPlayer != null && entity == renderingPlayer;
    }

    /**
     * Compares object identity against the parts captured in begin, and returns false once end has
     * run.
     */
    public static boolean shouldSkipHead(ModelPart part) {
        return renderingPlayer != null && (part == head || part == hat);
    }

    /**
     * Standing with body yaw 0 gives (0, 0, -0.25), and yaw 90 gives (0.25, 0, about 0); riding a
     * MotorcycleEntity gives no offset.
     */
    public static Vec3 getBodyOffset(Player player, float partialTick) {
        if (player.getVehicle() instanceof MotorcycleEntity)
            return Vec3.ZERO;

        // rotLerp interpolates the short way round, so a yaw moving from 350 to 10 passes through
        // 0.
        double bodyYaw = Mth.rotLerp(partialTick, player.yBodyRotO, player.yBodyRot);
        double offsetY = 0;
        float offsetZ;

        if (player.isVisuallySwimming()) {
            // Looking down (xRotO > 0) pushes the body further, to 0.6 instead of 0.5; underwater
            // at a pitch of 30 this also gives offsetY = 0.6 * 0.5 = 0.3.
            offsetZ = player.xRotO > 0 ? 0.6F : 0.5F;

            if (player.xRotO > 0 && player.isUnderWater())
                offsetY = 0.6 * Math.sin(Math.toRadians(player.xRotO));
            else
                offsetY = -0.01 * Math.sin(Math.toRadians(player.xRotO));
        } else if (player.isCrouching() || player.getPose() == Pose.CROUCHING) {
            offsetZ = 0.27F;
        } else if (player.isPassenger()) {
            offsetZ = 0.2F;

            // The body yaw is held within 50 degrees of the head: with the mount body at 0 and the
            // head at 80, headDiff is 80, so bodyYaw becomes 80 - 50 = 30.
            if (player.getVehicle() instanceof LivingEntity mount) {
                float mountBodyYaw = Mth.rotLerp(partialTick, mount.yBodyRotO, mount.yBodyRot);
                float headYaw = Mth.wrapDegrees(player.getYRot());
                float headDiff = Mth.wrapDegrees(headYaw - mountBodyYaw);
                bodyYaw = Math.abs(headDiff) > 50.0F
                    ? Mth.wrapDegrees(headYaw - 50.0F * Math.signum(headDiff))
                    : Mth.wrapDegrees(mountBodyYaw);
            }
        } else {
            offsetZ = 0.25F;
        }

        return new Vec3(
            offsetZ * Math.sin(Math.toRadians(bodyYaw)),
            offsetY,
            -offsetZ * Math.cos(Math.toRadians(bodyYaw))
        );
    }
}
