/*
 * Copies and refills the mod's delayed-work queue, reached through a mixin accessor as pairs of a
 * task and a remaining tick count. capture copies entries that have a task and a positive count
 * into an immutable Snapshot. restore empties the live queue and re-adds the saved entries as new
 * tuples, so work queued after capture is dropped and work run since then is scheduled again.
 */
package net.mcreator.kamenriderzzz.skills.exdream.exdreamback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.mcreator.kamenriderzzz.mixin.KamenRiderZzzModAccessor;
import net.minecraft.util.Tuple;

final class ExdreamBackServerWorkSnapshot {
    private ExdreamBackServerWorkSnapshot() {
    }

    static Snapshot capture() {
        Collection<Tuple<Runnable, Integer>> queue = workQueueOrNull();
        // Without the accessor, capture yields EMPTY and restore also returns without changes.
        if (queue == null) {
            return Snapshot.EMPTY;
        }
        List<ScheduledWork> entries = new ArrayList<>();
        for (Tuple<Runnable, Integer> work : queue) {
            // Entries with no task or zero or fewer ticks are left out.
            if (work.getA() != null && work.getB() > 0) {
                entries.add(new ScheduledWork(work.getA(), work.getB()));
            }
        }
        return new Snapshot(entries);
    }

    static void restore(Snapshot snapshot) {
        Collection<Tuple<Runnable, Integer>> queue = workQueueOrNull();
        if (queue == null) {
            return;
        }
        queue.clear();
        // A null snapshot still leaves the queue empty.
        if (snapshot == null) {
            return;
        }
        for (ScheduledWork work : snapshot.entries()) {
            if (work.action() != null && work.ticks() > 0) {
                queue.add(new Tuple<>(work.action(), work.ticks()));
            }
        }
    }

    private static Collection<Tuple<Runnable, Integer>> workQueueOrNull() {
        try {
            return KamenRiderZzzModAccessor.kamenriderzzz$getWorkQueue();
        } catch (Throwable ignored) {
            return null;
        }
    }

    record Snapshot(List<ScheduledWork> entries) {
        static final Snapshot EMPTY = new Snapshot(List.of());

        Snapshot {
            // Copying makes the snapshot immune to later changes in the caller's list.
            entries = List.copyOf(entries);
        }
    }

    private record ScheduledWork(
            Runnable action,
            int ticks) {
    }
}
