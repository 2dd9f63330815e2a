// Stand-in for Minecraft's DeltaTracker: not its code. The stand-in draws each frame at the end of a tick.
package net.minecraft.client;

public interface DeltaTracker {
	DeltaTracker ONE = new DeltaTracker() {
		@Override
		public float getGameTimeDeltaPartialTick(boolean runsNormally) {
			return 1.0F;
		}

		@Override
		public float getGameTimeDeltaTicks() {
			return 1.0F;
		}
	};

	default float getRealtimeDeltaTicks() {
		return getGameTimeDeltaTicks();
	}

	float getGameTimeDeltaPartialTick(boolean runsNormally);

	float getGameTimeDeltaTicks();
}
