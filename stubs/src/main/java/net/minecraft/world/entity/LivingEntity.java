// Stand-in for Minecraft's LivingEntity: not its code. Holds health, attributes, effects and equipment; hurt posts the damage events.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Keeps living-entity state in plain maps and fields, with hurt, tick and travel as reduced
 * versions of Minecraft's.
 */
public abstract class LivingEntity extends Entity {
	private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
	private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
	private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
	private float health;
	private float absorption;
	protected boolean dead;
	public int deathTime;
	public int hurtTime;
	public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
	public float xxa, yya, zza;
	protected boolean jumping;
	private LivingEntity lastHurtByMob;
	private LivingEntity lastHurtMob;
	private DamageSource lastDamageSource;
	private ItemStack useItem = ItemStack.EMPTY;
	private int useItemRemaining;
	private InteractionHand usedHand = InteractionHand.MAIN_HAND;
	public int swingTime;
	public boolean swinging;

	protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
		super(type, level);
		AttributeSupplier defaults = DefaultAttributes.getSupplier(type);
		if (defaults != null)
			defaults.applyTo(attributes);
		health = getMaxHealth();
	}

	public static AttributeSupplier.Builder createLivingAttributes() {
		return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS).add(Attributes.STEP_HEIGHT).add(Attributes.SCALE).add(Attributes.GRAVITY).add(Attributes.SAFE_FALL_DISTANCE).add(Attributes.JUMP_STRENGTH);
	}

	// attributes and health
	public AttributeInstance getAttribute(Holder<Attribute> attribute) {
		return attributes.get(attribute);
	}

	public double getAttributeValue(Holder<Attribute> attribute) {
		AttributeInstance i = getAttribute(attribute);
		return i == null ? attribute.value().getDefaultValue() : i.getValue();
	}

	public double getAttributeBaseValue(Holder<Attribute> attribute) {
		AttributeInstance i = getAttribute(attribute);
		return i == null ? attribute.value().getDefaultValue() : i.getBaseValue();
	}

	public float getHealth() {
		return health;
	}

	/** No scale attribute here: every living entity is drawn at its own size. */
	public float getScale() {
		return 1.0F;
	}

	public void setHealth(float v) {
		health = Math.max(0, Math.min(v, getMaxHealth()));
	}

	public int getArmorValue() {
		return (int) Math.floor(getAttributeValue(Attributes.ARMOR));
	}

	public float getMaxHealth() {
		return (float) getAttributeValue(Attributes.MAX_HEALTH);
	}

	public void heal(float amount) {
		// No LivingHealEvent is posted here, unlike NeoForge, where handlers can change or cancel
		// the healing.
		if (health > 0)
			setHealth(health + amount);
	}

	public float getAbsorptionAmount() {
		return absorption;
	}

	public void setAbsorptionAmount(float v) {
		absorption = Math.max(0, v);
	}

	public boolean isDeadOrDying() {
		return health <= 0;
	}

	@Override
	public boolean isAlive() {
		return super.isAlive() && health > 0;
	}

	public LivingEntity getLastHurtByMob() {
		return lastHurtByMob;
	}

	public void setLastHurtByMob(LivingEntity mob) {
		lastHurtByMob = mob;
		lastHurtByMobTimestamp = tickCount;
	}

	public LivingEntity getLastHurtMob() {
		return lastHurtMob;
	}

	public void setLastHurtMob(Entity entity) {
		lastHurtMob = entity instanceof LivingEntity living ? living : null;
		lastHurtMobTimestamp = tickCount;
	}

	/** Alive, not invulnerable, not a spectator or a player in creative. */
	public boolean canAttack(LivingEntity target) {
		return target.isAlive() && !target.isInvulnerable() && !target.isSpectator()
				&& !(target instanceof net.minecraft.world.entity.player.Player p && p.getAbilities().invulnerable);
	}

	public DamageSource getLastDamageSource() {
		return lastDamageSource;
	}

	/** The damage of the last hit, which a hit within the hurt cooldown has to pass. */
	protected float lastHurt;

	/** Posts LivingIncomingDamageEvent; within the hurt cooldown (invulnerableTime above 10) only what a hit has above the
	 * last one lands, else the cooldown starts; armour and its toughness lower damage that does not bypass armour; then
	 * LivingDamageEvent.Pre and .Post, and death through LivingDeathEvent at zero health. */
	@Override
	public boolean hurt(DamageSource source, float amount) {
		if (isInvulnerableTo(source) || level().isClientSide() || isDeadOrDying())
			return false;
		LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
		if (incoming.isCanceled())
			return false;
		amount = incoming.getAmount();
		if (amount <= 0)
			return false;
		boolean cooling = invulnerableTime > 10;
		if (cooling && amount <= lastHurt)
			return false;
		float landed = cooling ? amount - lastHurt : amount;
		lastHurt = amount;
		if (!cooling)
			invulnerableTime = 20;
		lastDamageSource = source;
		if (source.getEntity() instanceof LivingEntity attacker)
			setLastHurtByMob(attacker);
		if (!source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_ARMOR)) {
			float armour = getArmorValue(), toughness = (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS);
			// Only armour lowers the damage here; Minecraft also applies the Resistance effect and
			// protection enchantments before absorption.
			landed *= 1 - Math.max(armour * 0.2F, Math.min(armour - landed / (2 + toughness / 4), 20)) / 25;
		}
		LivingDamageEvent.Pre pre = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, landed));
		float dealt = pre.getNewDamage();
		float fromAbsorption = Math.min(absorption, dealt);
		absorption -= fromAbsorption;
		setHealth(health - (dealt - fromAbsorption));
		hurtTime = 10;
		NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, dealt));
		if (isDeadOrDying())
			die(source);
		return true;
	}

	public void die(DamageSource source) {
		if (dead)
			return;
		if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
			if (health <= 0)
				setHealth(1);
			return;
		}
		dead = true;
		dropAllDeathLoot(source);
	}

	/**
	 * Empty here, so death drops nothing; Minecraft drops loot, equipment and experience.
	 */
	protected void dropAllDeathLoot(DamageSource source) {
	}

	public void knockback(double strength, double dx, double dz) {
		// NeoForge posts LivingKnockBackEvent before applying knockback; this stub applies it
		// directly.
		strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
		if (strength <= 0)
			return;
		hurtMarked = true;
		Vec3 m = getDeltaMovement();
		Vec3 push = new Vec3(dx, 0, dz).normalize().scale(strength);
		setDeltaMovement(m.x / 2 - push.x, onGround() ? Math.min(0.4, m.y / 2 + strength) : m.y, m.z / 2 - push.z);
	}

	// effects
	public boolean addEffect(MobEffectInstance effect) {
		return addEffect(effect, null);
	}

	public boolean addEffect(MobEffectInstance effect, Entity source) {
		MobEffectInstance old = effects.get(effect.getEffect());
		// Unlike NeoForge, no MobEffectEvent is posted, so handlers can neither block nor see the
		// new effect.
		if (old != null && (old.getAmplifier() > effect.getAmplifier()
				|| old.getAmplifier() == effect.getAmplifier() && old.getDuration() >= effect.getDuration()))
			return false;
		effects.put(effect.getEffect(), effect);
		if (old == null)
			effect.getEffect().value().onEffectStarted(this, effect.getAmplifier());
		return true;
	}

	public void forceAddEffect(MobEffectInstance effect, Entity source) {
		effects.put(effect.getEffect(), effect);
	}

	public boolean hasEffect(Holder<MobEffect> effect) {
		return effects.containsKey(effect);
	}

	public MobEffectInstance getEffect(Holder<MobEffect> effect) {
		return effects.get(effect);
	}

	public boolean removeEffect(Holder<MobEffect> effect) {
		// Only the map entry is dropped; Minecraft also runs the effect's removal hooks and
		// NeoForge posts MobEffectEvent.Remove.
		return effects.remove(effect) != null;
	}

	public boolean removeAllEffects() {
		boolean any = !effects.isEmpty();
		effects.clear();
		return any;
	}

	public Collection<MobEffectInstance> getActiveEffects() {
		return effects.values();
	}

	public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() {
		return effects;
	}

	protected void tickEffects() {
		for (Iterator<MobEffectInstance> it = effects.values().iterator(); it.hasNext();)
			if (!it.next().tick(this))
				it.remove();
	}

	// equipment
	public static EquipmentSlot getSlotForHand(InteractionHand hand) {
		return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
	}

	public ItemStack getItemBySlot(EquipmentSlot slot) {
		return equipment.getOrDefault(slot, ItemStack.EMPTY);
	}

	public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
		equipment.put(slot, stack);
	}

	public ItemStack getMainHandItem() {
		return getItemBySlot(EquipmentSlot.MAINHAND);
	}

	public ItemStack getOffhandItem() {
		return getItemBySlot(EquipmentSlot.OFFHAND);
	}

	public boolean isHolding(net.minecraft.world.item.Item item) {
		return getMainHandItem().is(item) || getOffhandItem().is(item);
	}

	public ItemStack getItemInHand(InteractionHand hand) {
		return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
	}

	public void setItemInHand(InteractionHand hand, ItemStack stack) {
		setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
	}

	public Iterable<ItemStack> getArmorSlots() {
		List<ItemStack> out = new ArrayList<>();
		for (EquipmentSlot s : new EquipmentSlot[] {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD})
			out.add(getItemBySlot(s));
		return out;
	}

	private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);

	/** Server side, each tick: a changed slot swaps its item's attribute modifiers and posts LivingEquipmentChangeEvent. */
	protected void detectEquipmentUpdates() {
		for (EquipmentSlot slot : EquipmentSlot.values()) {
			ItemStack old = lastEquipment.getOrDefault(slot, ItemStack.EMPTY);
			ItemStack now = getItemBySlot(slot);
			if (ItemStack.matches(old, now))
				continue;
			old.forEachModifier(slot, (attribute, modifier) -> {
				AttributeInstance i = getAttribute(attribute);
				if (i != null)
					i.removeModifier(modifier.id());
			});
			now.forEachModifier(slot, (attribute, modifier) -> {
				AttributeInstance i = getAttribute(attribute);
				if (i != null)
					i.addOrUpdateTransientModifier(modifier);
			});
			lastEquipment.put(slot, now.copy());
			onEquipItem(slot, old, now);
			NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent(this, slot, old, now));
		}
	}

	public void onEquipItem(EquipmentSlot slot, ItemStack oldItem, ItemStack newItem) {
	}

	// using items
	public void startUsingItem(InteractionHand hand) {
		ItemStack stack = getItemInHand(hand);
		if (!stack.isEmpty() && !isUsingItem()) {
			useItem = stack;
			usedHand = hand;
			useItemRemaining = stack.getUseDuration(this);
		}
	}

	public ItemStack getUseItem() {
		return useItem;
	}

	public InteractionHand getUsedItemHand() {
		return usedHand;
	}

	public boolean isUsingItem() {
		return !useItem.isEmpty();
	}

	public int getUseItemRemainingTicks() {
		return useItemRemaining;
	}

	public int getTicksUsingItem() {
		return isUsingItem() ? useItem.getUseDuration(this) - useItemRemaining : 0;
	}

	public void releaseUsingItem() {
		if (isUsingItem())
			useItem.releaseUsing(level(), this, useItemRemaining);
		stopUsingItem();
	}

	public void stopUsingItem() {
		useItem = ItemStack.EMPTY;
		useItemRemaining = 0;
	}

	public void swing(InteractionHand hand) {
		swinging = true;
		swingTime = 0;
		swingingArm = hand;
	}

	public boolean isFallFlying() {
		return getPose() == Pose.FALL_FLYING;
	}

	public void startSleeping(net.minecraft.core.BlockPos bed) {
		// Only the pose changes; Minecraft also records the bed position and moves the entity onto
		// the bed.
		setPose(Pose.SLEEPING);
	}

	public void stopSleeping() {
		setPose(Pose.STANDING);
	}

	/** The bed's facing; no bed blocks are kept here, so there is none. */
	public net.minecraft.core.Direction getBedOrientation() {
		return null;
	}

	public boolean isSleeping() {
		return getPose() == Pose.SLEEPING;
	}

	public boolean isAutoSpinAttack() {
		return false;
	}

	public boolean hasLineOfSight(Entity other) {
		// Checks level and distance only; Minecraft also traces a block ray between the eyes, so
		// walls block sight there.
		return other.level() == level() && distanceToSqr(other) < 128 * 128;
	}

	// ticking: effects, use, then motion with plain gravity and drag
	@Override
	public void tick() {
		super.tick();
		if (isDeadOrDying()) {
			tickDeath();
			return;
		}
		if (hurtTime > 0)
			hurtTime--;
		if (invulnerableTime > 0)
			invulnerableTime--;
		if (!level().isClientSide())
			detectEquipmentUpdates();
		tickEffects();
		if (isUsingItem()) {
			useItem.onUseTick(level(), this, useItemRemaining);
			if (--useItemRemaining <= 0) {
				ItemStack result = useItem.finishUsingItem(level(), this);
				setItemInHand(usedHand, result);
				stopUsingItem();
			}
		}
		aiStep();
	}

	protected void doPush(Entity entity) {
	}

	protected void pushEntities() {
	}

	protected void updateSwingTime() {
	}

	protected void tickDeath() {
		if (++deathTime >= 20 && !isRemoved())
			remove(RemovalReason.KILLED);
	}

	protected void dropExperience(Entity killer) {
	}

	public void aiStep() {
		travel(new Vec3(xxa, yya, zza));
	}

	/** The input (strafe, up, forward) first pushes the motion along the facing, by the movement speed on the ground or 0.02 in the air. */
	public void travel(Vec3 input) {
		if (input.lengthSqr() > 1.0E-7) {
			Vec3 push = (input.lengthSqr() > 1 ? input.normalize() : input).scale(onGround() ? getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED) * 0.216 / (0.546 * 0.546 * 0.546) : 0.02);
			double sin = Math.sin(Math.toRadians(getYRot())), cos = Math.cos(Math.toRadians(getYRot()));
			setDeltaMovement(getDeltaMovement().add(push.x * cos - push.z * sin, push.y, push.z * cos + push.x * sin));
		}
		Vec3 m = getDeltaMovement();
		move(MoverType.SELF, m);
		double friction = onGround() ? 0.546 : 0.91;
		double my = getDeltaMovement().y;
		if (!isNoGravity() && !hasFlight())
			my -= 0.08;
		setDeltaMovement(m.x * friction, my * 0.98, m.z * friction);
	}

	protected boolean hasFlight() {
		return false;
	}

	private int lastHurtByMobTimestamp;
	private int lastHurtMobTimestamp;

	public int getLastHurtByMobTimestamp() {
		return lastHurtByMobTimestamp;
	}

	public int getLastHurtMobTimestamp() {
		return lastHurtMobTimestamp;
	}

	public void swing(InteractionHand hand, boolean updateSelf) {
		swing(hand);
	}

	public void jumpFromGround() {
		// A fixed 0.42; Minecraft uses the jump strength attribute, Jump Boost and a sprint boost.
		setDeltaMovement(getDeltaMovement().x, 0.42, getDeltaMovement().z);
		hasImpulse = true;
	}

	private float speed;

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public float getSpeed() {
		return speed;
	}

	public final net.minecraft.world.entity.WalkAnimationState walkAnimation = new net.minecraft.world.entity.WalkAnimationState();

	public float attackAnim, oAttackAnim;
	public net.minecraft.world.InteractionHand swingingArm;

	public HumanoidArm getMainArm() {
		return HumanoidArm.RIGHT;
	}

	/** 1 for anyone in plain sight; an invisible entity is seen at 7 percent. */
	public double getVisibilityPercent(Entity looker) {
		return isInvisible() ? 0.07 : 1.0;
	}

	@Override
	protected void addAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		// Only health is saved; Minecraft also writes absorption, attributes and active effects.
		tag.putFloat("Health", health);
	}

	@Override
	protected void readAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		if (tag.contains("Health"))
			setHealth(tag.getFloat("Health"));
	}

	/** A living entity can be hit by a look ray while it is in the world. */
	@Override
	public boolean isPickable() {
		return !isRemoved();
	}
}
