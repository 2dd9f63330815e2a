// Stand-in for NeoForge's SleepFinishedTimeEvent: not its code.
package net.neoforged.neoforge.event.level;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.Event;

public class SleepFinishedTimeEvent extends Event {
	private final ServerLevel level;
	private long newTime;

	public SleepFinishedTimeEvent(ServerLevel level, long newTime) {
		this.level = level;
		this.newTime = newTime;
	}

	public net.minecraft.world.level.LevelAccessor getLevel() {
		return level;
	}

	public long getNewTime() {
		return newTime;
	}

	/**
	 * Unlike NeoForge's, this accepts any time, even one earlier than now.
	 */
	public void setTimeAddition(long newTime) {
		this.newTime = newTime;
	}
}
