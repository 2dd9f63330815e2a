/*
 * Wraps another player animation and adds steering-dependent offsets on top of its output while
 * the player rides a MotorcycleEntity. Ticking, setup and first-person settings are passed
 * straight through to the delegate. get3DTransform takes the delegate's vector for a model part.
 * It turns the bike's steering angle into a signed turn and adds position or rotation offsets to
 * the body, torso and arms. On a left turn the right arm takes the "outer" constants, and on a
 * right turn the left arm does.
 */
package net.mcreator.kamenriderzzz.bike;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.core.util.Vec3f;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;

public final class MotorcycleSteeringAnimation implements IAnimation {
    /**
     * These two adjust the whole body by turn strength, whichever way the bike steers.
     */
    private static final float BODY_PITCH = -0.1308997F;
    private static final float BODY_FORWARD = -0.1875F;

    private static final float TORSO_YAW = -0.5235988F;
    /**
     * Paired outer/inner values let one arm reach across while the other pulls back.
     */
    private static final float OUTER_ARM_RISE = 1.20282F;
    private static final float OUTER_ARM_FORWARD = -3.81487F;
    private static final float OUTER_ARM_PITCH = -0.5235988F;
    private static final float INNER_ARM_RISE = -2.16997F;
    private static final float INNER_ARM_FORWARD = 5.58007F;
    private static final float INNER_ARM_PITCH = -0.02677684F;
    private static final float INNER_ARM_YAW = 0.12697096F;
    private static final float INNER_ARM_ROLL = -0.1468747F;

    private final AbstractClientPlayer player;
    private final IAnimation delegate;

    public MotorcycleSteeringAnimation(AbstractClientPlayer player, IAnimation delegate) {
        this.player = player;
        this.delegate = delegate;
    }

    @Override
    public void tick() {
        this.delegate.tick();
    }

    @Override
    public boolean isActive() {
        // Goes inactive as soon as the player leaves the motorcycle, even if the delegate is still
        // running.
        return this.player.getVehicle() instanceof MotorcycleEntity && this.delegate.isActive();
    }

    @Override
    public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value0) {
        Vec3f transformed = this.delegate.get3DTransform(modelName, type, tickDelta, value0);
        // Normalized steering in [-1, 1]: positive turns left, negative turns right
        float turn = this.player.getVehicle() instanceof MotorcycleEntity bike
                ? Mth.clamp(bike.getSteeringAngle(tickDelta) * 1.35F / 45.0F, -1.0F, 1.0F) : 0.0F;
        // Only one of left and right is ever nonzero. For example, turn −0.6 gives left 0, right
        // 0.6 and strength 0.6.
        float left = Math.max(turn, 0.0F);
        float right = Math.max(-turn, 0.0F);
        float strength = Math.abs(turn);

        if (type == TransformType.POSITION) {
            // Both camelCase and snake_case arm part names are matched.
            if ("body".equals(modelName))
                return add(transformed, 0.0F, 0.0F, strength * BODY_FORWARD);
            if ("rightArm".equals(modelName) || "right_arm".equals(modelName)) {
                // For example, with turn 1 the right arm gains y +1.20282 and z −3.81487, while
                // the left arm gains the inner values.
                return add(transformed, 0.0F,
                        left * OUTER_ARM_RISE + right * INNER_ARM_RISE,
                        left * OUTER_ARM_FORWARD + right * INNER_ARM_FORWARD);
            }
            if ("leftArm".equals(modelName) || "left_arm".equals(modelName)) {
                return add(transformed, 0.0F,
                        left * INNER_ARM_RISE + right * OUTER_ARM_RISE,
                        left * INNER_ARM_FORWARD + right * OUTER_ARM_FORWARD);
            }
        }

        if (type == TransformType.ROTATION) {
            if ("body".equals(modelName))
                return add(transformed, strength * BODY_PITCH, 0.0F, 0.0F);
            if ("torso".equals(modelName))
                return add(transformed, 0.0F, turn * TORSO_YAW, 0.0F);
            if ("rightArm".equals(modelName) || "right_arm".equals(modelName)) {
                // Yaw and roll are added to the right arm only during right turns; the left arm
                // gets the opposite-signed pair during left turns.
                return add(transformed,
                        left * OUTER_ARM_PITCH + right * INNER_ARM_PITCH,
                        right * -INNER_ARM_YAW,
                        right * -INNER_ARM_ROLL);
            }
            if ("leftArm".equals(modelName) || "left_arm".equals(modelName)) {
                return add(transformed,
                        left * INNER_ARM_PITCH + right * OUTER_ARM_PITCH,
                        left * INNER_ARM_YAW,
                        left * INNER_ARM_ROLL);
            }
        }

        // Other parts and transform types pass through exactly as the delegate returned them.
        return transformed;
    }

    private static Vec3f add(Vec3f value, float x, float y, float z) {
        // Returns a new vector rather than changing the delegate's result.
        return new Vec3f(value.getX() + x, value.getY() + y, value.getZ() + z);
    }

    @Override
    public void setupAnim(float tickDelta) {
        this.delegate.setupAnim(tickDelta);
    }

    @Override
    public FirstPersonMode getFirstPersonMode(float tickDelta) {
        return this.delegate.getFirstPersonMode(tickDelta);
    }

    @Override
    public FirstPersonConfiguration getFirstPersonConfiguration(float tickDelta) {
        return this.delegate.getFirstPersonConfiguration(tickDelta);
    }
}
