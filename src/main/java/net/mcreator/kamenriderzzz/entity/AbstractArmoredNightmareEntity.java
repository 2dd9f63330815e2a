/*
 * Holds the shared logic for boss entities whose real health lives in a virtual pool, with vanilla
 * health used only as a signal. The constructor reads health and defense for a given config key
 * and turns the defense into a damage reduction. The armor figure is kept here, saved to NBT, and
 * exposed beside the virtual max health. A synced combat flag reaches clients and blocks the walk
 * animation while it is true.
 */
package net.mcreator.kamenriderzzz.entity;

import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * The King and Shadow nightmares: bosses on a virtual health pool whose armor Orderm control can
 * read and set, and which stand still while their combat flag is up.
 */
public abstract class AbstractArmoredNightmareEntity extends AbstractNightmareEntity {
	/**
	 * Synced entity data, so a value set on the server is sent to the clients tracking the entity.
	 */
	public static final EntityDataAccessor<Boolean> COMBAT_ACTIVE = SynchedEntityData.defineId(AbstractArmoredNightmareEntity.class, EntityDataSerializers.BOOLEAN);
	/**
	 * The raw armor figure, kept after clamping so it can be read back and saved; the reduction is
	 * derived from it.
	 */
	private double virtualArmor;

	protected AbstractArmoredNightmareEntity(EntityType<? extends AbstractArmoredNightmareEntity> type, Level world, String configKey) {
		super(type, world, DamageMode.VIRTUAL_POOL);
		xpReward = 50;
		setNoAi(false);
		// Marks the entity as persistent so it does not despawn.
		setPersistenceRequired();
		// The settings are looked up as configKey + ".health" and configKey + ".defense" and
		// applied once at creation.
		this.setOrdermVirtualStats(ZzzSettingsConfig.get(configKey + ".health"), ZzzSettingsConfig.get(configKey + ".defense"));
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		// The super call must come first so the parent's entries are defined too; the flag then
		// starts at false.
		super.defineSynchedData(builder);
		builder.define(COMBAT_ACTIVE, false);
	}

	public void setCombatActive(boolean value) {
		this.entityData.set(COMBAT_ACTIVE, value);
	}

	public boolean isCombatActive() {
		return this.entityData.get(COMBAT_ACTIVE);
	}

	@Override
	protected boolean isWalkAnimationBlocked() {
		// Returns the synced flag, so client and server give the same answer.
		return this.isCombatActive();
	}

	/**
	 * Armor turns into a reduction as armor / (100 + armor): 80 gives about 44%.
	 */
	public void setOrdermVirtualStats(double maxHealth, double armor) {
		// Negative armor is clamped to zero, which keeps the reduction in the range [0, 1).
		this.virtualArmor = Math.max(0.0D, armor);
		// Armor 100 gives 100 / 200 = 0.5, and armor 0 gives no reduction. Max health is passed on
		// unchanged.
		this.applyVirtualStats(maxHealth, this.virtualArmor / (100.0D + this.virtualArmor));
	}

	public double getOrdermVirtualMaxHealth() {
		return this.getVirtualMaxHealth();
	}

	public double getOrdermVirtualArmor() {
		return this.virtualArmor;
	}

	@Override
	public void addAdditionalSaveData(CompoundTag compound) {
		super.addAdditionalSaveData(compound);
		// Stores the clamped figure, not the derived reduction.
		compound.putDouble("VirtualArmor", this.virtualArmor);
	}

	@Override
	public void readAdditionalSaveData(CompoundTag compound) {
		super.readAdditionalSaveData(compound);
		// Armor is read back only when the tag holds VirtualMaxHealth; a tag without that key
		// leaves the value set from config in the constructor.
		if (compound.contains("VirtualMaxHealth"))
			this.virtualArmor = compound.getDouble("VirtualArmor");
	}

	/**
	 * Vanilla health is only the signal pool; the real health is the virtual pool.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.createMobAttributes();
		builder = builder.add(Attributes.MOVEMENT_SPEED, 0.3);
		// A movement speed of 0.3 and a follow range of 64 blocks set how the entity moves and how
		// far it tracks, and a knockback resistance of 0.8 keeps most knockback off it.
		builder = builder.add(Attributes.MAX_HEALTH, 1024);
		builder = builder.add(Attributes.ARMOR, 0);
		builder = builder.add(Attributes.ATTACK_DAMAGE, 0);
		builder = builder.add(Attributes.FOLLOW_RANGE, 64);
		builder = builder.add(Attributes.KNOCKBACK_RESISTANCE, 0.8);
		return builder;
	}
}
