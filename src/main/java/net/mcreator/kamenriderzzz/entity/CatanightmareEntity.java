package net.mcreator.kamenriderzzz.entity;

import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.entity.nightmares.catanightmare.CatanightmareBossController;
import net.mcreator.kamenriderzzz.entity.nightmares.catanightmare.CatanightmareMeleeGoal;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;

/**
 * Its boss controller drives every attack and skill from tick(). The boss fights on a virtual health pool
 * that the controller scales to the strongest nearby player; vanilla health only carries a capped signal of each hit.
 */
public class CatanightmareEntity extends AbstractNightmareEntity {
	public CatanightmareEntity(EntityType<CatanightmareEntity> type, Level world) {
		super(type, world, DamageMode.VIRTUAL_POOL);
		xpReward = 50;
		setNoAi(false);
		setPersistenceRequired();
		// Same armor / (100 + armor) reduction as setConfiguredVirtualStats; the pool is still
		// empty, so the boss starts at full virtual health.
		double defense = ZzzSettingsConfig.get("nightmare.cata.defense");
		this.applyVirtualStats(ZzzSettingsConfig.get("nightmare.cata.health"), defense / (100.0D + defense));
	}

	@Override
	protected String getDefaultTexture() {
		return "catanightmare";
	}

	@Override
	protected Goal createChaseGoal() {
		return new CatanightmareMeleeGoal(this, 1.0);
	}

	/**
	 * The controller runs on the server only; clients follow through synced animation and flags.
	 */
	@Override
	public void tick() {
		super.tick();
		if (!this.level().isClientSide())
			CatanightmareBossController.tick(this);
	}

	@Override
	protected float modifyVirtualPoolDamage(DamageSource source, float amount) {
		// The controller may raise or lower the hit before the pool's reduction applies.
		return CatanightmareBossController.modifyIncomingDamage(this, source, amount);
	}

	public void setVirtualStatsWithReduction(double maxHealth, double reduction) {
		// The reduction is used as given and then clamped to 0 to 1; no defense conversion takes
		// place.
		this.applyVirtualStats(maxHealth, reduction);
	}

	/**
	 * Vanilla health is only the signal pool; the real health is the virtual pool.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.createMobAttributes();
		builder = builder.add(Attributes.MOVEMENT_SPEED, 0.3);
		// Large vanilla maximum for the capped signal hits; the real health is the virtual pool.
		builder = builder.add(Attributes.MAX_HEALTH, 1024);
		// Armor 0 means defense acts only through the pool reduction.
		builder = builder.add(Attributes.ARMOR, 0);
		builder = builder.add(Attributes.ATTACK_DAMAGE, 0);
		builder = builder.add(Attributes.FOLLOW_RANGE, 64);
		builder = builder.add(Attributes.KNOCKBACK_RESISTANCE, 0.8);
		return builder;
	}
}
