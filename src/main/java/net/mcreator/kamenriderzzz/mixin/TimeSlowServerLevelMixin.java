/*
 * Server-side time slow for a ServerLevel. On ticks TimeSlowManager marks as skipped, the level
 * tick is cancelled, and only immune entities are advanced through tickNonPassenger. A separate
 * passenger hook pauses affected riders that are still mounted while letting their immune
 * passengers tick.
 */
package net.mcreator.kamenriderzzz.mixin;

import java.util.function.BooleanSupplier;

import net.mcreator.kamenriderzzz.timecontrol.TimeSlowManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerLevel.class)
public abstract class TimeSlowServerLevelMixin {
    // On a skipped tick the whole level tick is cancelled.
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void kamenriderzzz$slowCompleteWorld(BooleanSupplier hasTimeLeft, CallbackInfo ci) {
        ServerLevel level = (ServerLevel) (Object) this;
        // Inactive slow or a run tick leaves the vanilla tick untouched.
        if (!TimeSlowManager.isActive(level) || TimeSlowManager.shouldRunWorldTick(level))
            return;
        // Immune entities still get their normal update on the skipped tick.
        TimeSlowManager.tickImmuneEntities(level, level.getAllEntities(), level::tickNonPassenger);
        ci.cancel();
    }

    @Inject(method = "tickPassenger", at = @At("HEAD"), cancellable = true)
    private void kamenriderzzz$slowPassenger(Entity vehicle, Entity passenger, CallbackInfo ci) {
        ServerLevel level = (ServerLevel) (Object) this;
        // Removed or dismounted passengers are left to vanilla, which handles those cases. Only a
        // valid, still-mounted passenger the manager says to skip is intercepted.
        if (passenger.isRemoved() || passenger.getVehicle() != vehicle ||
                !TimeSlowManager.shouldSkipEntityTick(level, passenger))
            return;
        // Immune passengers further up the chain are ticked before the original tick is cancelled.
        TimeSlowManager.tickImmunePassengers(level, passenger);
        ci.cancel();
    }
}
