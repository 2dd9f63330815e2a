/*
 * Defines a gravity-free arrow that can't be picked up and that, on hitting a living target, deals
 * configured damage and then sticks to it, riding along at an offset held in the target's turning
 * frame. The target id and offset live in synched entity data so clients can place a stuck arrow
 * too, while the server alone keeps the target's UUID, the stuck-time counter and the saved copy.
 * Each hit counts the arrows stuck in that target, and at five or more they all vanish in an
 * explosion whose damage grows with the owner's star count. The static shoot helpers build, aim,
 * launch and sound a new arrow.
 */
package net.mcreator.kamenriderzzz.entity;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.procedures.WingarrowsettingsProcedure;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Only the ItemSupplier interface is dropped off the dedicated server; the class itself loads on
 * both sides.
 */
@OnlyIn(value = Dist.CLIENT, _interface = ItemSupplier.class)
public class WingarrowEntity extends AbstractArrow implements ItemSupplier {
    public static final ItemStack PROJECTILE_ITEM = new ItemStack(KamenRiderZzzModItems.WINGARROWITEM.get());
    /**
     * Entity id of the target this arrow is stuck in, or -1 while flying; it is synched so clients
     * can follow the target as well.
     */
    private static final EntityDataAccessor<Integer> ATTACHED_TARGET_ID = SynchedEntityData.defineId(WingarrowEntity.class, EntityDataSerializers.INT);
    /**
     * The three offsets run from the target's feet along its right axis, straight up, and along
     * its facing, and are set together in attachTo.
     */
    private static final EntityDataAccessor<Float> ATTACHED_SIDE = SynchedEntityData.defineId(WingarrowEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> ATTACHED_HEIGHT = SynchedEntityData.defineId(WingarrowEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> ATTACHED_FORWARD = SynchedEntityData.defineId(WingarrowEntity.class, EntityDataSerializers.FLOAT);

    /**
     * Passed to setBaseDamage by the shoot helpers.
     */
    private static final float DIRECT_HIT_DAMAGE = 8.0F;
    private static final float BURST_BASE_DAMAGE = 30.0F;
    /**
     * The count includes the arrow that has just hit, so five stuck arrows trigger the burst.
     */
    private static final int ARROWS_FOR_BURST = 5;
    /**
     * Twenty seconds at 20 ticks per second, counted from the moment of sticking.
     */
    private static final int ATTACHED_LIFETIME_TICKS = 20 * 20;
    /**
     * Compared against tickCount, so an arrow that never hits anything is discarded after 400
     * ticks of flight.
     */
    private static final int MAX_FLIGHT_TICKS = 20 * 20;

    /**
     * Set by the shoot helpers; zero or less means doKnockback pushes nothing.
     */
    private int knockback = 0;
    /**
     * Counted only on the server and written to save data, so a reloaded arrow keeps its remaining
     * lifetime.
     */
    private int attachedTicks;
    /**
     * Unlike the entity id, the UUID survives a save and reload, which lets the server find the
     * target again.
     */
    @Nullable
    private UUID attachedTargetUuid;

    public WingarrowEntity(EntityType<? extends WingarrowEntity> type, Level world) {
        super(type, world);
        configureArrow();
    }

    public WingarrowEntity(EntityType<? extends WingarrowEntity> type, double x, double y, double z, Level world, @Nullable ItemStack firedFromWeapon) {
        super(type, x, y, z, world, PROJECTILE_ITEM, firedFromWeapon);
        configureArrow();
    }

    public WingarrowEntity(EntityType<? extends WingarrowEntity> type, LivingEntity entity, Level world, @Nullable ItemStack firedFromWeapon) {
        super(type, entity, world, PROJECTILE_ITEM, firedFromWeapon);
        configureArrow();
    }

    /**
     * Shared by every constructor so arrows built any way fly straight and can't be collected
     * where they land.
     */
    private void configureArrow() {
        this.setNoGravity(true);
        this.pickup = AbstractArrow.Pickup.DISALLOWED;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // -1 marks the arrow as not stuck, and tick tests it to choose between flying and
        // following.
        builder.define(ATTACHED_TARGET_ID, -1);
        builder.define(ATTACHED_SIDE, 0.0F);
        builder.define(ATTACHED_HEIGHT, 0.0F);
        builder.define(ATTACHED_FORWARD, 0.0F);
    }

    @OnlyIn(Dist.CLIENT)
    @Override
    public ItemStack getItem() {
        return PROJECTILE_ITEM;
    }

    @Override
    protected ItemStack getDefaultPickupItem() {
        return new ItemStack(KamenRiderZzzModItems.WINGARROWITEM.get());
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        // Damage and attachment happen only on the server; clients learn of the attachment through
        // the synched data.
        if (this.level().isClientSide()) {
            return;
        }
        // A hit on a non-living or dead entity just removes the arrow, with no damage.
        if (!(result.getEntity() instanceof LivingEntity target) || !target.isAlive()) {
            this.discard();
            return;
        }

        Entity owner = this.getOwner();
        // With no owner, the arrow itself stands as the cause of the damage.
        DamageSource source = this.damageSources().arrow(this, owner != null ? owner : this);
        if (owner instanceof LivingEntity livingOwner) {
            livingOwner.setLastHurtMob(target);
        }
        // Clearing invulnerability lets several arrows arriving within a few ticks of each other
        // each deal damage.
        target.invulnerableTime = 0;
        // The hit damage is read from the settings key, not from the arrow's base damage.
        boolean damaged = target.hurt(source, (float) ZzzSettingsConfig.get("wing.skill2.base"));
        if (damaged) {
            // Knockback must run before attachTo, because it reads the flight direction that
            // attachTo zeroes.
            this.doKnockback(target, source);
        }
        this.level().playSound(null, result.getLocation().x, result.getLocation().y, result.getLocation().z, SoundEvents.ARROW_HIT, SoundSource.PLAYERS, 1.0F, 1.2F);
        this.attachTo(target, result.getLocation());
        // Runs after attachTo so this arrow's target id is already set and it counts toward the
        // burst.
        this.tryTriggerBurst(target);
    }

    /**
     * Example: with target yaw 0, right is (-1,0,0) and forward is (0,0,1), so a hit offset of
     * (0.3,1.2,0.4) stores side -0.3, height 1.2, forward 0.4; at yaw 90 updateAttachedPosition
     * rebuilds it as (-0.4,1.2,0.3).
     */
    private void attachTo(LivingEntity target, Vec3 hitPosition) {
        // Store the hit offset relative to the target's facing so the arrow turns with it
        float yawRadians = target.getYRot() * ((float) Math.PI / 180F);
        Vec3 right = new Vec3(-Math.cos(yawRadians), 0.0D, -Math.sin(yawRadians));
        Vec3 forward = new Vec3(-Math.sin(yawRadians), 0.0D, Math.cos(yawRadians));
        Vec3 offset = hitPosition.subtract(target.position());
        this.entityData.set(ATTACHED_TARGET_ID, target.getId());
        this.entityData.set(ATTACHED_SIDE, (float) offset.dot(right));
        this.entityData.set(ATTACHED_HEIGHT, (float) offset.y);
        this.entityData.set(ATTACHED_FORWARD, (float) offset.dot(forward));
        this.attachedTargetUuid = target.getUUID();
        this.attachedTicks = 0;
        // With the arrow snapped to the hit point, zero motion and physics off, the base arrow
        // logic no longer moves it or checks it for collisions.
        this.setPos(hitPosition.x, hitPosition.y, hitPosition.z);
        this.setDeltaMovement(Vec3.ZERO);
        this.setNoPhysics(true);
        this.setNoGravity(true);
        this.inGround = false;
    }

    private void tryTriggerBurst(LivingEntity target) {
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }
        // Once enough arrows are stuck in the same target, they explode together
        List<WingarrowEntity> attachedArrows = serverLevel.getEntitiesOfClass(
                WingarrowEntity.class,
                target.getBoundingBox().inflate(3.0D),
                arrow -> arrow.entityData.get(ATTACHED_TARGET_ID) == target.getId());
        // Matches arrows within three blocks of the target's box whose synched id equals the
        // target's id.
        if (attachedArrows.size() < ARROWS_FOR_BURST) {
            return;
        }

        // Effects are centered at half the target's height.
        Vec3 center = target.position().add(0.0D, target.getBbHeight() * 0.5D, 0.0D);
        serverLevel.playSound(null, target.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 2.0F, 1.0F);
        serverLevel.sendParticles(ParticleTypes.EXPLOSION_EMITTER, center.x, center.y, center.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        serverLevel.sendParticles(ParticleTypes.EXPLOSION, center.x, center.y, center.z, 30, 1.0D, 1.0D, 1.0D, 0.3D);
        serverLevel.sendParticles(KamenRiderZzzModParticleTypes.REDPARTICLE.get(), center.x, center.y, center.z, 120, 1.1D, 1.1D, 1.1D, 0.25D);

        Entity owner = this.getOwner();
        // Stars count only for a player owner, with negatives clamped to zero; for example 3 stars
        // give burst + 3 × burst_star.
        double stars = owner instanceof Player ? Math.max(0D, owner.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars) : 0D;
        float burstDamage = (float) (ZzzSettingsConfig.get("wing.skill2.burst") + stars * ZzzSettingsConfig.get("wing.skill2.burst_star"));
        target.invulnerableTime = 0;
        target.hurt(target.damageSources().explosion(this, owner), burstDamage);
        // Every matched arrow, this one included, is removed, so the next burst needs five fresh
        // hits.
        attachedArrows.forEach(Entity::discard);
    }

    public void setKnockback(int knockback) {
        this.knockback = knockback;
    }

    @Override
    protected void doKnockback(LivingEntity livingEntity, DamageSource damageSource) {
        // Example: knockback 2 against zero resistance pushes 2 × 0.6 = 1.2 along the horizontal
        // flight direction; full resistance gives zero.
        if (this.knockback > 0.0D) {
            double resistance = Math.max(0.0D, 1.0D - livingEntity.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
            Vec3 movement = this.getDeltaMovement().multiply(1.0D, 0.0D, 1.0D).normalize().scale(this.knockback * 0.6D * resistance);
            // A zero horizontal motion leaves a zero vector, and this check then skips the push.
            if (movement.lengthSqr() > 0.0D) {
                livingEntity.push(movement.x, 0.1D, movement.z);
            }
        }
    }

    @Override
    public void tick() {
        this.setNoGravity(true);

        Entity attachedTarget = this.resolveAttachedTarget();
        // All three markers unset means the arrow has never stuck; on a client the UUID field
        // stays null, so only the id decides there.
        if (attachedTarget == null && this.entityData.get(ATTACHED_TARGET_ID) < 0 && this.attachedTargetUuid == null) {
            this.setNoPhysics(false);
            super.tick();
            WingarrowsettingsProcedure.execute(this.level(), this.getX(), this.getY(), this.getZ());
            // A flying arrow is removed on landing in a block or when it reaches the flight cap.
            if (this.inGround || this.tickCount >= MAX_FLIGHT_TICKS) {
                this.discard();
            }
            return;
        }

        // Stuck in a target: keep the rotation fixed and follow the target
        this.setNoPhysics(true);
        // Zero motion keeps the base tick from moving the arrow, while the target-relative
        // position is applied afterwards.
        this.setDeltaMovement(Vec3.ZERO);
        float stuckYaw = this.getYRot();
        float stuckPitch = this.getXRot();
        super.tick();
        // The base tick may rewrite the rotation, so the stored angles are restored, including the
        // previous-tick ones that rendering interpolates between.
        this.setYRot(stuckYaw);
        this.setXRot(stuckPitch);
        this.yRotO = stuckYaw;
        this.xRotO = stuckPitch;

        if (attachedTarget instanceof LivingEntity livingTarget && livingTarget.isAlive()) {
            this.updateAttachedPosition(livingTarget);
            // On reaching the lifetime the arrow is removed even though the target is still alive.
            if (!this.level().isClientSide() && ++this.attachedTicks >= ATTACHED_LIFETIME_TICKS) {
                this.discard();
            }
        } else if (!this.level().isClientSide()) {
            this.discard();
        }
    }

    @Nullable
    private Entity resolveAttachedTarget() {
        int targetId = this.entityData.get(ATTACHED_TARGET_ID);
        Entity target = targetId >= 0 ? this.level().getEntity(targetId) : null;
        // Entity ids aren't saved, so after a reload the id is -1 and the server looks the target
        // up by UUID, then publishes its current id to clients.
        if (target == null && !this.level().isClientSide() && this.attachedTargetUuid != null && this.level() instanceof ServerLevel serverLevel) {
            target = serverLevel.getEntity(this.attachedTargetUuid);
            if (target != null) {
                this.entityData.set(ATTACHED_TARGET_ID, target.getId());
            }
        }
        return target;
    }

    /**
     * Rebuilds the world position from the stored offsets using the target's current yaw, so the
     * arrow turns with the target.
     */
    private void updateAttachedPosition(LivingEntity target) {
        float yawRadians = target.getYRot() * ((float) Math.PI / 180F);
        Vec3 right = new Vec3(-Math.cos(yawRadians), 0.0D, -Math.sin(yawRadians));
        Vec3 forward = new Vec3(-Math.sin(yawRadians), 0.0D, Math.cos(yawRadians));
        Vec3 position = target.position()
                .add(right.scale(this.entityData.get(ATTACHED_SIDE)))
                .add(0.0D, this.entityData.get(ATTACHED_HEIGHT), 0.0D)
                .add(forward.scale(this.entityData.get(ATTACHED_FORWARD)));
        this.setPos(position.x, position.y, position.z);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // The target id isn't written here; resolveAttachedTarget rebuilds it from the UUID after
        // loading.
        if (this.attachedTargetUuid != null) {
            tag.putUUID("WingAttachedTarget", this.attachedTargetUuid);
        }
        tag.putFloat("WingAttachedSide", this.entityData.get(ATTACHED_SIDE));
        tag.putFloat("WingAttachedHeight", this.entityData.get(ATTACHED_HEIGHT));
        tag.putFloat("WingAttachedForward", this.entityData.get(ATTACHED_FORWARD));
        tag.putInt("WingAttachedTicks", this.attachedTicks);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Without the key the UUID stays null, so an arrow saved in flight reloads as flying.
        if (tag.hasUUID("WingAttachedTarget")) {
            this.attachedTargetUuid = tag.getUUID("WingAttachedTarget");
        }
        this.entityData.set(ATTACHED_SIDE, tag.getFloat("WingAttachedSide"));
        this.entityData.set(ATTACHED_HEIGHT, tag.getFloat("WingAttachedHeight"));
        this.entityData.set(ATTACHED_FORWARD, tag.getFloat("WingAttachedForward"));
        this.attachedTicks = tag.getInt("WingAttachedTicks");
        // Reapplies what configureArrow set, so loaded arrows behave like newly built ones.
        this.setNoGravity(true);
        this.pickup = AbstractArrow.Pickup.DISALLOWED;
    }

    /**
     * Defaults to power 1 and knockback 2, which gives a launch speed of 2.
     */
    public static WingarrowEntity shoot(Level world, LivingEntity entity, RandomSource source) {
        return shoot(world, entity, source, 1F, 8, 2);
    }

    public static WingarrowEntity shoot(Level world, LivingEntity entity, RandomSource source, float pullingPower) {
        return shoot(world, entity, source, pullingPower, 8, 2);
    }

    public static WingarrowEntity shoot(Level world, LivingEntity entity, RandomSource random, float power, double damage, int knockback) {
        WingarrowEntity arrow = new WingarrowEntity(KamenRiderZzzModEntities.WINGARROW.get(), entity, world, null);
        // Speed is twice the power and the inaccuracy is zero, so the arrow follows the view
        // vector exactly.
        arrow.shoot(entity.getViewVector(1).x, entity.getViewVector(1).y, entity.getViewVector(1).z, power * 2, 0);
        arrow.setSilent(true);
        arrow.setCritArrow(false);
        arrow.setBaseDamage(DIRECT_HIT_DAMAGE);
        arrow.setKnockback(knockback);
        arrow.setNoGravity(true);
        world.addFreshEntity(arrow);

        // Pitch is 1/(r × 0.5 + 1) + power/2; with power 1 it falls between about 1.17 when r is
        // near 1 and 1.5 when r is 0.
        world.playSound(null, entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.arrow.shoot")), SoundSource.PLAYERS, 1,
                1f / (random.nextFloat() * 0.5f + 1) + (power / 2));
        return arrow;
    }

    /**
     * Aims from the shooter's arrow spawn point at the target's eye height with fixed speed 2 and
     * knockback 2.
     */
    public static WingarrowEntity shoot(LivingEntity entity, LivingEntity target) {
        WingarrowEntity arrow = new WingarrowEntity(KamenRiderZzzModEntities.WINGARROW.get(), entity, entity.level(), null);
        double dx = target.getX() - arrow.getX();
        double dy = target.getEyeY() - arrow.getY();
        double dz = target.getZ() - arrow.getZ();
        arrow.shoot(dx, dy, dz, 2f, 0);
        arrow.setSilent(true);
        arrow.setBaseDamage(DIRECT_HIT_DAMAGE);
        arrow.setKnockback(2);
        arrow.setCritArrow(false);
        arrow.setNoGravity(true);
        entity.level().addFreshEntity(arrow);

        // This overload draws its pitch from a newly created random source, so the pitch has no
        // power term and falls between about 0.67 and 1.
        entity.level().playSound(null, entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.arrow.shoot")), SoundSource.PLAYERS, 1,
                1f / (RandomSource.create().nextFloat() * 0.5f + 1));
        return arrow;
    }
}
