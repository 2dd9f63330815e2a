/*
 * Tracks one effect's tick counters: mode 1 ages the effect and a smoke counter capped at 48, a
 * switch from 1 to 2 starts an exit clock, and any other mode change resets every counter.
 */
package net.mcreator.kamenriderzzz.client.renderer.nox;

final class NoxEffectState {
	int mode;
	int age;
	int smokeAge;
	int exitAge = -1;
	double exitSourceAge;
	double lastRenderedAge = -1;

	NoxEffectState(int mode) {
		this.mode = mode;
	}

	void advance(int requestedMode) {
		if (requestedMode != mode) {
			if (mode == 1 && requestedMode == 2) {
				// The exit starts from the age last drawn, or from the tick age if nothing was
				// drawn yet.
				exitSourceAge = lastRenderedAge >= 0 ? lastRenderedAge : age;
				exitAge = 0;
				mode = 2;
				return;
			}
			mode = requestedMode;
			age = 0;
			lastRenderedAge = -1;
			exitAge = -1;
			smokeAge = 0;
			return;
		}
		if (mode == 2) {
            if (exitAge >= 0) exitAge++;
        } else if (mode == 1) {
            age = Math.min(age + 1, 100000000);
            smokeAge = Math.min(smokeAge + 1, 48);
        }
	}

	boolean finished() {
		return mode == 0 || (mode == 2 && (exitAge < 0 || exitAge >= 40));
	}
}
