// Stand-in for Minecraft's GoalSelector: not its code.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

/** Runs goals by priority; a goal starts only when no running goal of equal or higher priority holds one of its flags. */
public class GoalSelector {
	private final List<Wrapped> goals = new ArrayList<>();

	public void addGoal(int priority, Goal goal) {
		goals.add(new Wrapped(priority, goal));
		goals.sort(Comparator.comparingInt(w -> w.priority));
	}

	public void removeGoal(Goal goal) {
		goals.removeIf(w -> {
			if (w.goal == goal && w.running)
				goal.stop();
			return w.goal == goal;
		});
	}

	public void tick() {
		for (Wrapped w : new ArrayList<>(goals))
			if (w.running && !w.goal.canContinueToUse()) {
				w.running = false;
				w.goal.stop();
			}
		for (Wrapped w : new ArrayList<>(goals)) {
			if (w.running || !free(w) || !w.goal.canUse())
				continue;
			for (Wrapped other : goals)
				if (other.running && other.priority > w.priority && overlaps(other, w)) {
					other.running = false;
					other.goal.stop();
				}
			w.running = true;
			w.goal.start();
		}
		for (Wrapped w : new ArrayList<>(goals))
			if (w.running)
				w.goal.tick();
	}

	private boolean free(Wrapped w) {
		for (Wrapped other : goals)
			if (other.running && other.priority <= w.priority && overlaps(other, w))
				return false;
		return true;
	}

	private static boolean overlaps(Wrapped a, Wrapped b) {
		EnumSet<Goal.Flag> shared = EnumSet.copyOf(a.goal.getFlags().isEmpty() ? EnumSet.noneOf(Goal.Flag.class) : a.goal.getFlags());
		shared.retainAll(b.goal.getFlags());
		return !shared.isEmpty();
	}

	private static final class Wrapped {
		final int priority;
		final Goal goal;
		boolean running;

		Wrapped(int priority, Goal goal) {
			this.priority = priority;
			this.goal = goal;
		}
	}
}
