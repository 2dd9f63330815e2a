// Stand-in for GeckoLib's RawAnimation: not its code.
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.List;

/** The animation names queued, each with whether it loops. */
public final class RawAnimation {
	private final List<String> names = new ArrayList<>();
	private final List<Boolean> loops = new ArrayList<>();

	private RawAnimation() {
	}

	public static RawAnimation begin() {
		return new RawAnimation();
	}

	public RawAnimation thenPlay(String name) {
		names.add(name);
		loops.add(false);
		return this;
	}

	public RawAnimation thenLoop(String name) {
		names.add(name);
		loops.add(true);
		return this;
	}

	public List<String> getAnimationNames() {
		return names;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RawAnimation r && r.names.equals(names) && r.loops.equals(loops);
	}

	@Override
	public int hashCode() {
		return names.hashCode();
	}

	@Override
	public String toString() {
		return names.toString();
	}
}
