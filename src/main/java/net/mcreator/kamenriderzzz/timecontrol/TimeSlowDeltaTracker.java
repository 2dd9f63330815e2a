/*
 * Wraps another DeltaTracker so game time appears to run five times slower. Game delta ticks are
 * divided by 5, so a frame worth 1.0 tick reports 0.2. The partial tick is passed through
 * TimeSlowManager.getSlowPartialTick, and real-time ticks are unchanged.
 */
package net.mcreator.kamenriderzzz.timecontrol;

import net.minecraft.client.DeltaTracker;

public final class TimeSlowDeltaTracker implements DeltaTracker {
    private final DeltaTracker delegate;

    public TimeSlowDeltaTracker(DeltaTracker delegate) {
        this.delegate = delegate;
    }

    @Override
    public float getGameTimeDeltaTicks() {
        return this.delegate.getGameTimeDeltaTicks() / 5.0F;
    }

    @Override
    public float getGameTimeDeltaPartialTick(boolean frozen) {
        return TimeSlowManager.getSlowPartialTick(this.delegate.getGameTimeDeltaPartialTick(frozen));
    }

    @Override
    public float getRealtimeDeltaTicks() {
        return this.delegate.getRealtimeDeltaTicks();
    }
}
