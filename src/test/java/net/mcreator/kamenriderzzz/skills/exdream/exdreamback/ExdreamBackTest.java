/*
 * Checks that capturing the queued server work gives a record that matches whether the work queue
 * accessor can be reached. One piece of work is queued, the queue is captured, and the empty
 * record is then restored. After six ticks the test takes one of two branches. If the queue can be
 * reached, the work must not have run yet, and it must run once the captured record is restored.
 * If not, the capture is EMPTY and the work runs on its own schedule.
 */
package net.mcreator.kamenriderzzz.skills.exdream.exdreamback;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.mixin.KamenRiderZzzModAccessor;
import net.neoforged.fml.host.StandInHost;

/** Exdream's going back in time. */
class ExdreamBackTest {
	private final StandInHost host = StandInHost.boot();

	/**
	 * Calls the accessor once. Any Throwable, linkage errors included, counts as the queue being
	 * out of reach, and that picks the branch the test checks.
	 */
	private static boolean accessorApplied() {
		try {
			KamenRiderZzzModAccessor.kamenriderzzz$getWorkQueue();
			return true;
		} catch (Throwable notApplied) {
			return false;
		}
	}

	@Test
	void workQueueSnapshotFollowsTheAccessor() {
		AtomicInteger ran = new AtomicInteger();
		// The work is queued with a delay of 5, so each six-tick wait below is one more than it
		// needs to come due.
		host.onServer(() -> KamenRiderZzzMod.queueServerWork(5, ran::incrementAndGet));
		ExdreamBackServerWorkSnapshot.Snapshot snapshot = host.onServer(ExdreamBackServerWorkSnapshot::capture);
		// restoring an empty record clears the queue only where the queue can be reached
		host.onServer(() -> ExdreamBackServerWorkSnapshot.restore(ExdreamBackServerWorkSnapshot.Snapshot.EMPTY));
		host.tick(6);
		if (accessorApplied()) {
			assertEquals(1, snapshot.entries().size());
			assertEquals(0, ran.get());
			// the captured work comes back with its ticks left
			host.onServer(() -> ExdreamBackServerWorkSnapshot.restore(snapshot));
			host.tick(6);
			assertEquals(1, ran.get());
		} else {
			// Out of reach, the capture hands back the shared EMPTY instance itself, not an empty
			// copy.
			assertSame(ExdreamBackServerWorkSnapshot.Snapshot.EMPTY, snapshot);
			assertEquals(1, ran.get());
		}
	}
}
