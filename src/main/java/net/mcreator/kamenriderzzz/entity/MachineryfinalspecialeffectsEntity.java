package net.mcreator.kamenriderzzz.entity;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Cage drawn around a target locked by the Machinery finisher, scaled to the target's size. The
 * finisher removes it when the lock ends; the 60-tick life is only a fallback.
 */
public class MachineryfinalspecialeffectsEntity extends AbstractZzzSpecialEffectEntity {
	/**
	 * Synced so the client renderer sizes the cage. The default 1.0 is the unscaled size.
	 */
	public static final EntityDataAccessor<Float> SCALE = SynchedEntityData.defineId(MachineryfinalspecialeffectsEntity.class, EntityDataSerializers.FLOAT);

	public MachineryfinalspecialeffectsEntity(EntityType<MachineryfinalspecialeffectsEntity> type, Level world) {
		super(type, world, "machineryfinalspecialeffects", 60);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(SCALE, 1.0F);
	}

	public float getEffectScale() {
		return this.entityData.get(SCALE);
	}

	/**
	 * Placed at the target's feet, facing the way it faces.
	 */
	public static MachineryfinalspecialeffectsEntity spawn(ServerLevel level, LivingEntity target, float scale) {
		MachineryfinalspecialeffectsEntity effect = KamenRiderZzzModEntities.MACHINERYFINALSPECIALEFFECTS.get().create(level);
		// create can return null. Then nothing spawns and the caller gets null.
		if (effect == null)
			return null;
		// Set before the entity is added, so its first sync already carries the scale.
		effect.entityData.set(SCALE, scale);
		// Pitch 0 keeps the cage upright wherever the target looks.
		effect.moveTo(target.getX(), target.getY(), target.getZ(), target.getYRot(), 0.0F);
		// Body and head take the same yaw as the entity, so the cage is not drawn turned.
		effect.setYBodyRot(target.getYRot());
		effect.setYHeadRot(target.getYRot());
		level.addFreshEntity(effect);
		return effect;
	}
}
