/*
 * Holds back client world, entity and ambient-particle ticks on the ticks TimeSlowManager marks as
 * skipped while time slow is active in this ClientLevel. On a skipped tick, entities the manager
 * treats as immune are still ticked through tickNonPassenger. Riders are handled separately in
 * tickPassenger, so an affected passenger is paused while its immune passengers keep moving.
 */
package net.mcreator.kamenriderzzz.mixin;

import java.util.function.BooleanSupplier;

import net.mcreator.kamenriderzzz.timecontrol.TimeSlowManager;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Client-side counterpart of the server level time slow.
@Mixin(ClientLevel.class)
public abstract class TimeSlowClientLevelMixin {
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void kamenriderzzz$slowWorld(BooleanSupplier hasTimeLeft, CallbackInfo ci) {
        ClientLevel level = (ClientLevel) (Object) this;
        // Each hook uses the same test, active and not a run tick, so world, entities and ambient
        // effects pause on the same frames.
        if (TimeSlowManager.isActive(level) && !TimeSlowManager.shouldRunWorldTick(level))
            ci.cancel();
    }

    @Inject(method = "tickEntities", at = @At("HEAD"), cancellable = true)
    private void kamenriderzzz$slowEntities(CallbackInfo ci) {
        ClientLevel level = (ClientLevel) (Object) this;
        // On active ticks vanilla tickEntities runs normally.
        if (!TimeSlowManager.isActive(level) || TimeSlowManager.shouldRunWorldTick(level))
            return;
        // Only the entities held for rendering are offered, so the manager decides which of them
        // are immune and updates those with the normal per-entity tick.
        TimeSlowManager.tickImmuneEntities(level, level.entitiesForRendering(), level::tickNonPassenger);
        ci.cancel();
    }

    @Inject(method = "animateTick", at = @At("HEAD"), cancellable = true)
    private void kamenriderzzz$slowAmbientParticles(int x, int y, int z, CallbackInfo ci) {
        ClientLevel level = (ClientLevel) (Object) this;
        if (TimeSlowManager.isActive(level) && !TimeSlowManager.shouldRunWorldTick(level))
            ci.cancel();
    }

    @Inject(method = "tickPassenger", at = @At("HEAD"), cancellable = true)
    private void kamenriderzzz$slowPassenger(Entity vehicle, Entity passenger, CallbackInfo ci) {
        ClientLevel level = (ClientLevel) (Object) this;
        // A removed or dismounted passenger falls through to vanilla, which handles those cases.
        // Only a still-mounted passenger that the manager says to skip is intercepted.
        if (passenger.isRemoved() || passenger.getVehicle() != vehicle ||
                !TimeSlowManager.shouldSkipEntityTick(level, passenger))
            return;
        // Immune passengers of this passenger still get ticked before the original tick is
        // cancelled.
        TimeSlowManager.tickImmunePassengers(level, passenger);
        ci.cancel();
    }
}
