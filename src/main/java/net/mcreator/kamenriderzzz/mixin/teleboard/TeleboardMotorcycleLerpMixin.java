/*
 * Intercepts Entity.lerpTo, through which the client moves an entity smoothly toward a position
 * sent by the server. For a MotorcycleEntity, it drops the call when
 * TeleboardMotorcycleClientTeleport.shouldIgnoreServerLerp accepts the target x, y and z. The
 * motorcycle then keeps the position the client already gave it.
 */
package net.mcreator.kamenriderzzz.mixin.teleboard;

import net.mcreator.kamenriderzzz.bike.MotorcycleEntity;
import net.mcreator.kamenriderzzz.block.teleboard.TeleboardMotorcycleClientTeleport;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class TeleboardMotorcycleLerpMixin {
    @Inject(method = "lerpTo", at = @At("HEAD"), cancellable = true)
    private void kamenRiderZzz$holdPredictedMotorcyclePosition(double x, double y, double z, float yRot, float xRot, int steps, CallbackInfo callback) {
        // Any other entity type, or a motorcycle the check rejects, falls through to the normal
        // lerpTo.
        if ((Object) this instanceof MotorcycleEntity motorcycle && TeleboardMotorcycleClientTeleport.shouldIgnoreServerLerp(motorcycle, x, y, z)) {
            callback.cancel();
        }
    }
}
