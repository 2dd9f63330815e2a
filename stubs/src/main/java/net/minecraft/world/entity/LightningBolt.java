// Stand-in for Minecraft's LightningBolt: not its code. Who caused it and whether it only shows (no fire, no damage).
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
	private ServerPlayer cause;
	private boolean visualOnly;

	public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
		super(type, level);
		setNoGravity(true);
	}

	public void setCause(ServerPlayer cause) {
		this.cause = cause;
	}

	public ServerPlayer getCause() {
		return cause;
	}

	public void setVisualOnly(boolean visualOnly) {
		this.visualOnly = visualOnly;
	}

	public boolean isVisualOnly() {
		return visualOnly;
	}

	/** A bolt lasts a moment. */
	@Override
	public void tick() {
		super.tick();
		// No fire or damage here, unlike Minecraft's bolt.
		if (tickCount > 2)
			discard();
	}
}
