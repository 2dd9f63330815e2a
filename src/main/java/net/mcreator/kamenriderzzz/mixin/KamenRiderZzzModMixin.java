/*
 * Routes the mod's delayed server work through TimeSlowWorkScheduler. Each Runnable is wrapped as
 * it is queued. On each server tick, only entries the scheduler approves are passed to the
 * original per-entry consumer.
 */
package net.mcreator.kamenriderzzz.mixin;

import java.util.Collection;
import java.util.function.Consumer;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.timecontrol.TimeSlowWorkScheduler;
import net.minecraft.util.Tuple;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(KamenRiderZzzMod.class)
public abstract class KamenRiderZzzModMixin {
    /**
     * argsOnly with HEAD replaces the action parameter before queueServerWork stores it. The queue
     * therefore holds the wrapped Runnable, which shouldAdvance later receives as work.getA().
     */
    @ModifyVariable(method = "queueServerWork", at = @At("HEAD"), argsOnly = true)
    private static Runnable kamenriderzzz$attachWaitingPlayer(Runnable action) {
        return TimeSlowWorkScheduler.wrap(action);
    }

    // Only counts down queued work whose scheduler allows it to advance this tick
    @Redirect(method = "tick", at = @At(value = "INVOKE", target = "Ljava/util/Collection;forEach(Ljava/util/function/Consumer;)V"))
    private void kamenriderzzz$slowPlayerWait(Collection<Tuple<Runnable, Integer>> queue, Consumer<Tuple<Runnable, Integer>> decrementAndCollect, ServerTickEvent.Post event) {
        for (Tuple<Runnable, Integer> work : queue) {
            if (TimeSlowWorkScheduler.shouldAdvance(event.getServer(), work.getA())) {
                decrementAndCollect.accept(work);
            }
        }
    }
}
