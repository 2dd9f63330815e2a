/*
 * Replaces Entity.move for entities that the Midnight Final skill pins to a floor height, on both
 * client and server. When a finite floor Y exists, the entity is placed at that Y and slid
 * horizontally by the movement, or held still when locked. It is then marked on ground with no
 * fall distance, and the vanilla move with its collision is cancelled. For the local player, the
 * horizontal step is rebuilt from raw input at a fixed speed.
 */
package net.mcreator.kamenriderzzz.mixin.Midnight;

import net.mcreator.kamenriderzzz.skills.midnight.midnightfinal.MidnightFinalClient;
import net.mcreator.kamenriderzzz.skills.midnight.midnightfinal.MidnightFinalManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class MidnightFinalMovementMixin {
    @Inject(method = "move", at = @At("HEAD"), cancellable = true)
    private void midnightFinal$floor(MoverType type, Vec3 movement, CallbackInfo ci) {
        Entity self = (Entity) (Object) this;
        double y = self.level().isClientSide() ? MidnightFinalClient.floor(self) : MidnightFinalManager.floor(self);
        // The client and server ask different classes for the floor; any non-finite result leaves
        // vanilla movement untouched.
        if (!Double.isFinite(y)) return;
        // On the client the lock covers any finishing entity, but the locked() state applies only
        // to the local player, because && binds tighter than ||.
        boolean lock = self.level().isClientSide()
            ? MidnightFinalClient.finishing(self) || MidnightFinalClient.locked()&&self==Minecraft.getInstance().player
            : MidnightFinalManager.locked(self) || MidnightFinalManager.finishing(self);
        // Only self-driven movement of the local player is rebuilt; pushes and other MoverTypes
        // keep the given vector.
        if (self.level().isClientSide()&&self==Minecraft.getInstance().player&&type==MoverType.SELF) {
            LocalPlayer player = Minecraft.getInstance().player;
            double forward = player.input.forwardImpulse, left = player.input.leftImpulse, magnitude = Math.sqrt(forward*forward+left*left);
            double yaw = Math.toRadians(player.getYRot());
            if (lock||magnitude<=1e-5) movement = Vec3.ZERO; else {
                // Normalised input scaled to a fixed walking speed along the floor
                double speed = 0.06136363636363637/magnitude;
                // Dividing by magnitude fixes the step length at about 0.0614 for any input. Full
                // forward gives 1 * 0.0614, and diagonal input of magnitude about 1.41 is scaled
                // down to the same length. Forward maps onto (-sin yaw, cos yaw).
                movement = new Vec3((left*Math.cos(yaw)-forward*Math.sin(yaw))*speed,0,(forward*Math.cos(yaw)+left*Math.sin(yaw))*speed);
            }
            // Vanilla velocity is cleared, so only the rebuilt step moves the player.
            self.setDeltaMovement(Vec3.ZERO);
        }
        // Position is set directly, without collision, and Y snaps to the floor even when locked.
        self.setPos(self.getX()+(lock?0:movement.x),y,self.getZ()+(lock?0:movement.z));
        // Vertical velocity is always dropped so falling speed cannot build up. Horizontal
        // velocity survives only when unlocked.
        self.setDeltaMovement(lock?Vec3.ZERO:self.getDeltaMovement().multiply(1,0,1));
        self.setOnGround(true);
        self.fallDistance=0;
        ci.cancel();
    }
}
