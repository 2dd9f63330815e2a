// Stand-in for NeoForge's ExplosionEvent: not its code.
package net.neoforged.neoforge.event.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public abstract class ExplosionEvent extends Event {
	private final Level level;
	private final Explosion explosion;

	protected ExplosionEvent(Level level, Explosion explosion) {
		this.level = level;
		this.explosion = explosion;
	}

	public Level getLevel() {
		return level;
	}

	public Explosion getExplosion() {
		return explosion;
	}

	/** Fired with what the blast would hit; listeners remove what it should spare. */
	public static class Detonate extends ExplosionEvent {
		private final List<Entity> entities;
		private final List<BlockPos> blocks;

		public Detonate(Level level, Explosion explosion, List<Entity> entities, List<BlockPos> blocks) {
			super(level, explosion);
			this.entities = entities;
			this.blocks = blocks;
		}

		public List<Entity> getAffectedEntities() {
			return entities;
		}

		public List<BlockPos> getAffectedBlocks() {
			return blocks;
		}
	}
}
