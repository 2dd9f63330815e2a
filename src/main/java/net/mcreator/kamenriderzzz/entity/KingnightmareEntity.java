package net.mcreator.kamenriderzzz.entity;

import net.mcreator.kamenriderzzz.entity.nightmares.kingnightmare.KingnightmareBossController;
import net.mcreator.kamenriderzzz.entity.nightmares.kingnightmare.KingnightmareMeleeGoal;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;

/**
 * Its boss controller drives every attack and skill from tick(). The boss fights on a virtual health pool
 * and armor set from the config (or by Orderm control); vanilla health only carries a capped signal of each hit.
 */
public class KingnightmareEntity extends AbstractArmoredNightmareEntity {
	public KingnightmareEntity(EntityType<KingnightmareEntity> type, Level world) {
		// Takes the config key prefix. The other bosses read keys of the form prefix.health and
		// prefix.defense.
		super(type, world, "nightmare.king");
	}

	@Override
	protected String getDefaultTexture() {
		return "kingnightmare";
	}

	@Override
	protected Goal createChaseGoal() {
		// Uses its own melee goal instead of the shared ChaseGoal.
		return new KingnightmareMeleeGoal(this, 1.0);
	}

	/**
	 * The controller runs on the server only; clients follow through synced animation and flags.
	 */
	@Override
	public void tick() {
		super.tick();
		if (!this.level().isClientSide())
			KingnightmareBossController.tickBoss(this);
	}
}
