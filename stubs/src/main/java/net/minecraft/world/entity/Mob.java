// Stand-in for Minecraft's Mob: not its code.
package net.minecraft.world.entity;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/** A living entity with goals, a target, navigation and look control, ticked on the server. */
public abstract class Mob extends LivingEntity {
	public final GoalSelector goalSelector = new GoalSelector();
	public final GoalSelector targetSelector = new GoalSelector();
	protected LookControl lookControl;
	protected MoveControl moveControl;
	protected PathNavigation navigation;
	protected int xpReward;
	private LivingEntity target;
	private boolean noAi;
	private boolean persistenceRequired;

	protected Mob(EntityType<? extends Mob> type, Level level) {
		super(type, level);
		this.lookControl = new LookControl(this);
		this.moveControl = new MoveControl(this);
		this.navigation = createNavigation(level);
		if (level != null && !level.isClientSide())
			registerGoals();
	}

	public static AttributeSupplier.Builder createMobAttributes() {
		return createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16).add(Attributes.ATTACK_KNOCKBACK);
	}

	protected void registerGoals() {
	}

	protected PathNavigation createNavigation(Level level) {
		return new GroundPathNavigation(this, level);
	}

	public PathNavigation getNavigation() {
		return navigation;
	}

	public LookControl getLookControl() {
		return lookControl;
	}

	public MoveControl getMoveControl() {
		return moveControl;
	}

	public LivingEntity getTarget() {
		return target;
	}

	public void setTarget(LivingEntity target) {
		this.target = target;
	}

	public boolean isNoAi() {
		return noAi;
	}

	public void setNoAi(boolean noAi) {
		this.noAi = noAi;
	}

	/** A mob's save keeps its no-AI flag. */
	@Override
	protected void addAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		// Minecraft's Mob also saves PersistenceRequired, its hand and armour items and more; this
		// stub keeps only NoAI, so a reloaded mob loses its persistence flag.
		tag.putBoolean("NoAI", noAi);
	}

	@Override
	protected void readAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		setNoAi(tag.getBoolean("NoAI"));
	}

	public void setPersistenceRequired() {
		persistenceRequired = true;
	}

	public boolean isPersistenceRequired() {
		return persistenceRequired;
	}

	public boolean checkSpawnObstruction(net.minecraft.world.level.LevelReader level) {
		// This stub always allows the spawn; Minecraft's check fails if the bounding box holds
		// liquid or is obstructed.
		return true;
	}

	public boolean removeWhenFarAway(double distance) {
		return true;
	}

	public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData data) {
		// This stub returns the data unchanged; Minecraft's Mob also adds a random follow-range
		// bonus and sets left-handedness at random here.
		return data;
	}

	/** Hits the target with the attack damage attribute. */
	public boolean doHurtTarget(Entity target) {
		// Only the attack damage attribute is applied in this stub; Minecraft also applies
		// knockback and enchantment effects when it hits.
		boolean hurt = target.hurt(damageSources().mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
		if (hurt && target instanceof LivingEntity living)
			setLastHurtMob(living);
		return hurt;
	}

	public void lookAt(EntityAnchorArgument.Anchor anchor, net.minecraft.world.phys.Vec3 at) {
		double dx = at.x - getX(), dz = at.z - getZ();
		double dy = at.y - (anchor == EntityAnchorArgument.Anchor.EYES ? getEyeY() : getY());
		float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
		setYRot(yaw);
		setYHeadRot(yaw);
		setYBodyRot(yaw);
		setXRot((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
	}

	@Override
	public InteractionResult interact(Player player, InteractionHand hand) {
		return mobInteract(player, hand);
	}

	protected InteractionResult mobInteract(Player player, InteractionHand hand) {
		return InteractionResult.PASS;
	}

	/** Server AI: targets, goals, navigation and look, before the motion of the tick. */
	@Override
	public void aiStep() {
		if (!level().isClientSide() && !noAi) {
			if (target != null && (!target.isAlive() || target.isRemoved() || target.level() != level()))
				target = null;
			targetSelector.tick();
			goalSelector.tick();
			navigation.tick();
			lookControl.tick();
		}
		super.aiStep();
	}

	private final net.minecraft.world.entity.ai.Brain<?> brain = new net.minecraft.world.entity.ai.Brain<>();

	public net.minecraft.world.entity.ai.Brain<?> getBrain() {
		return brain;
	}

	private boolean aggressive;

	public void setAggressive(boolean aggressive) {
		this.aggressive = aggressive;
	}

	public boolean isAggressive() {
		return aggressive;
	}

	protected int noActionTime;

	public void setNoActionTime(int noActionTime) {
		this.noActionTime = noActionTime;
	}
}
