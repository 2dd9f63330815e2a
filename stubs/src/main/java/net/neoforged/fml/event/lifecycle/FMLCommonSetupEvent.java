// Stand-in for FML's FMLCommonSetupEvent: not its code. Queued work runs right after the event.
package net.neoforged.fml.event.lifecycle;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {
	private final List<Runnable> work = new CopyOnWriteArrayList<>();

	/**
	 * Complete at once, before the work runs. NeoForge's future completes when the queued work has
	 * run.
	 */
	public CompletableFuture<Void> enqueueWork(Runnable r) {
		work.add(r);
		return CompletableFuture.completedFuture(null);
	}

	public void runQueuedWork() {
		work.forEach(Runnable::run);
		work.clear();
	}
}
