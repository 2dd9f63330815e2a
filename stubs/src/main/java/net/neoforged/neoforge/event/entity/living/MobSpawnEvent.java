// Stand-in for NeoForge's MobSpawnEvent: not its code.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.bus.api.Event;

public abstract class MobSpawnEvent extends Event {
	private final Mob mob;
	private final ServerLevelAccessor level;
	private final double x, y, z;

	protected MobSpawnEvent(Mob mob, ServerLevelAccessor level, double x, double y, double z) {
		this.mob = mob;
		this.level = level;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Mob getEntity() {
		return mob;
	}

	public ServerLevelAccessor getLevel() {
		return level;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public static class PositionCheck extends MobSpawnEvent {
		private Result result = Result.DEFAULT;

		public PositionCheck(Mob mob, ServerLevelAccessor level, double x, double y, double z) {
			super(mob, level, x, y, z);
		}

		public Result getResult() {
			return result;
		}

		public void setResult(Result result) {
			this.result = result;
		}

		public enum Result {
			SUCCEED, DEFAULT, FAIL
		}
	}
}
