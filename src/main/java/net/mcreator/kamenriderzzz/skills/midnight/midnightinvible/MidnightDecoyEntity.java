/*
 * A stationary, AI-less mob that stands in for a player. It copies the owner's UUID, serialized
 * player variables, name and main arm into synced entity data, and the owner's gear into its own
 * equipment slots, so clients can draw it as that player. capture snapshots a server player and
 * anchors the decoy at their position, while configureDomain drives a purely visual copy whose
 * position, walk tick and yaw are pushed in on every call. syncLook and syncHands keep its facing
 * and held items following the owner's aim. On the server, any positive damage or reaching the
 * configured lifetime calls MidnightInvisibleManager.burst and then discards the decoy, passing
 * true for a hit and false for a timeout.
 */
package net.mcreator.kamenriderzzz.skills.midnight.midnightinvible;

import java.util.Optional;
import java.util.UUID;

import net.mcreator.kamenriderzzz.client.settings.ShadowMidnightSettings;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class MidnightDecoyEntity extends PathfinderMob {
    /**
     * These four values are synced to clients, and the renderer reads owner, appearance and look
     * angles from them rather than from the entity's own rotation.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER = SynchedEntityData.defineId(MidnightDecoyEntity.class, EntityDataSerializers.OPTIONAL_UUID);
    private static final EntityDataAccessor<CompoundTag> APPEARANCE = SynchedEntityData.defineId(MidnightDecoyEntity.class, EntityDataSerializers.COMPOUND_TAG);
    private static final EntityDataAccessor<Float> YAW = SynchedEntityData.defineId(MidnightDecoyEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> PITCH = SynchedEntityData.defineId(MidnightDecoyEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Set only by capture, so it stays null for domain copies and tick never pins those in place.
     */
    private Vec3 anchor;
    private Vec3 aimPoint;
    /**
     * Owner's attack damage attribute, refreshed by capture and syncHands; it stays 1 until one of
     * them runs.
     */
    private double attackDamage = 1;
    /**
     * Becomes true once configureDomain has run; the renderer then uses the stored yaw, domainWalk
     * and domainAlpha instead of tracking the owner live.
     */
    public boolean domainVisual;
    public float domainWalk, domainAlpha = 1;

    // 外观只在首次调用时记录；装备、位置和朝向每次调用都会刷新。
    public void configureDomain(Player owner, Vec3 position, float yaw, float tick) {
        if (!domainVisual) {
            entityData.set(OWNER, Optional.of(owner.getUUID()));
            CompoundTag tag = owner.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).serializeNBT(owner.registryAccess());
            tag.putString("DecoyName", owner.getGameProfile().getName());
            tag.putBoolean("DecoyLeftHand", owner.getMainArm() == HumanoidArm.LEFT);
            entityData.set(APPEARANCE, tag);
            domainVisual = true;
        }
        // Covers the four armour slots and both hands, and runs on every call so the copy follows
        // gear changes.
        for (EquipmentSlot slot : EquipmentSlot.values()) if (slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR || slot == EquipmentSlot.MAINHAND || slot == EquipmentSlot.OFFHAND) setItemSlot(slot, owner.getItemBySlot(slot));
        // The renderer truncates this to an int and advances the walk animation once each time
        // that int changes.
        domainWalk = tick;
        setPos(position);
        entityData.set(YAW, yaw);
        // Pitch is forced to 0, so a domain copy always looks level.
        entityData.set(PITCH, 0f);
        setYRot(yaw);
        setXRot(0f);
    }
    /**
     * With no AI and no gravity it stays exactly where it is placed, and required persistence
     * keeps it from despawning.
     */
    public MidnightDecoyEntity(EntityType<? extends MidnightDecoyEntity> type, Level level) { super(type, level); setNoAi(true); setNoGravity(true); setPersistenceRequired(); }
    /**
     * Health is 1, but hurt discards the decoy on any positive hit regardless of health.
     */
    public static AttributeSupplier.Builder attributes() { return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 1).add(Attributes.MOVEMENT_SPEED, 0).add(Attributes.ATTACK_DAMAGE, 1).add(Attributes.KNOCKBACK_RESISTANCE, 1); }
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(OWNER, Optional.empty());
        builder.define(APPEARANCE, new CompoundTag());
        builder.define(YAW, 0f);
        builder.define(PITCH, 0f);
    }
    /**
     * The look angles are taken from the owner's rotation before moveTo, so the first placement
     * faces the owner's way. syncLook then turns it toward the aim point. For example, an owner at
     * yaw 90 places the decoy at 90 before syncLook may overwrite it.
     */
    public void capture(ServerPlayer owner) { entityData.set(OWNER, Optional.of(owner.getUUID())); entityData.set(YAW, owner.getYRot()); entityData.set(PITCH, owner.getXRot()); CompoundTag tag = owner.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).serializeNBT(owner.registryAccess()); tag.putString("DecoyName", owner.getGameProfile().getName()); tag.putBoolean("DecoyLeftHand", owner.getMainArm() == HumanoidArm.LEFT); entityData.set(APPEARANCE, tag); for (EquipmentSlot slot : EquipmentSlot.values()) if (slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR || slot == EquipmentSlot.MAINHAND || slot == EquipmentSlot.OFFHAND) setItemSlot(slot, owner.getItemBySlot(slot).copy()); attackDamage = owner.getAttributeValue(Attributes.ATTACK_DAMAGE); anchor = owner.position(); moveTo(anchor.x, anchor.y, anchor.z, lookYaw(), lookPitch()); yHeadRot = yBodyRot = lookYaw(); syncLook(owner); }
    public UUID ownerId() { return entityData.get(OWNER).orElse(null); }
    /**
     * Only the two hands are compared, using ItemStack.matches, so an unchanged stack is not
     * replaced on each call, and armour keeps what capture copied.
     */
    public void syncHands(ServerPlayer owner) { syncLook(owner); for (EquipmentSlot slot : new EquipmentSlot[] { EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND }) { ItemStack stack = owner.getItemBySlot(slot); if (!ItemStack.matches(getItemBySlot(slot), stack)) setItemSlot(slot, stack.copy()); } attackDamage = owner.getAttributeValue(Attributes.ATTACK_DAMAGE); }
    public void syncLook(ServerPlayer owner) {
        // 身体旋转只跟随主体玩家视线，不模拟虚影自身的追踪或移动 AI。
        aimPoint = MidnightDecoyAim.target(owner, 1);
        Vec3 direction = aimPoint.subtract(lookOrigin());
        // An aim point within 1.0E-4 blocks of the eye (1.0E-8 squared) gives no usable angle, so
        // the previous yaw and pitch are kept.
        if (direction.lengthSqr() < 1.0E-8) return;
        float yaw = MidnightDecoyAim.yaw(direction);
        float pitch = MidnightDecoyAim.pitch(direction);
        entityData.set(YAW, yaw);
        entityData.set(PITCH, pitch);
        setYRot(yaw);
        setXRot(pitch);
        yBodyRot = yaw;
        yHeadRot = yaw;
    }
    /**
     * 1.62 blocks above the feet, the standing player eye height.
     */
    public Vec3 lookOrigin() { return position().add(0, 1.62, 0); }
    /**
     * Aims from origin toward the stored aim point, and falls back to the synced look direction
     * when no aim point exists yet or origin sits on it.
     */
    public Vec3 directionFrom(Vec3 origin) { return aimPoint != null && aimPoint.distanceToSqr(origin) > 1.0E-8 ? aimPoint.subtract(origin).normalize() : direction(); }
    public CompoundTag appearance() { return entityData.get(APPEARANCE); }
    public float lookYaw() { return entityData.get(YAW); }
    public float lookPitch() { return entityData.get(PITCH); }
    public double attackDamage() { return attackDamage; }
    public Vec3 direction() { return Vec3.directionFromRotation(lookPitch(), lookYaw()); }
    @Override public boolean isPushable() { return false; }
    /**
     * Advances the arm swing animation every tick even without AI; the renderer copies the swing
     * state onto its body.
     */
    @Override public void aiStep() { updateSwingTime(); super.aiStep(); }
    /**
     * Zero or negative damage is ignored. On the client it still returns true, but only the server
     * bursts and discards.
     */
    @Override public boolean hurt(DamageSource source, float amount) { if (isRemoved() || amount <= 0) return false; if (!level().isClientSide()) { MidnightInvisibleManager.burst(this, true); discard(); } return true; }
    /**
     * Rotation is reapplied from the synced values every tick, with the previous-tick fields set
     * equal so interpolation shows no turning. The client returns before the anchor and lifetime
     * checks. The lifetime compares tickCount against the configured decoy seconds converted to
     * ticks.
     */
    @Override public void tick() { super.tick(); setDeltaMovement(Vec3.ZERO); setYRot(lookYaw()); setXRot(lookPitch()); yHeadRot = yBodyRot = lookYaw(); yHeadRotO = yBodyRotO = lookYaw(); if (level().isClientSide()) return; if (anchor != null) setPos(anchor); if (tickCount >= ShadowMidnightSettings.ticks("midnight.skill3.decoy_seconds")) { MidnightInvisibleManager.burst(this, false); discard(); } }
}
