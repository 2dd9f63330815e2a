package net.mcreator.kamenriderzzz.entity;

import net.mcreator.kamenriderzzz.entity.nightmares.shadownightmare.ShadownightmareBossController;
import net.mcreator.kamenriderzzz.entity.nightmares.shadownightmare.ShadownightmareMeleeGoal;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;

/**
 * Its boss controller drives every attack and skill from tick(). The boss fights on a virtual health pool
 * and armor set from the config (or by Orderm control); vanilla health only carries a capped signal of each hit.
 */
public class ShadownightmareEntity extends AbstractArmoredNightmareEntity {
	public ShadownightmareEntity(EntityType<ShadownightmareEntity> type, Level world) {
		super(type, world, "nightmare.shadow");
	}

	@Override
	protected String getDefaultTexture() {
		return "shadownightmare";
	}

	@Override
	protected Goal createChaseGoal() {
		// The chase goal is the boss's own melee goal rather than a vanilla one; 1.1 is passed to
		// it unchanged.
		return new ShadownightmareMeleeGoal(this, 1.1);
	}

	/**
	 * The controller runs on the server only; clients follow through synced animation and flags.
	 */
	@Override
	public void tick() {
		// The controller runs after the vanilla tick, so it acts on the state this tick has
		// already produced.
		super.tick();
		if (!this.level().isClientSide())
			ShadownightmareBossController.tickBoss(this);
	}
}
