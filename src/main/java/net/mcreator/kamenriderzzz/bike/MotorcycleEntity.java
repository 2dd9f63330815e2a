/*
 * Makes a rideable vehicle that its first living passenger drives. On each travel tick, rider
 * input updates a signed drive speed, steering, heading and lean, which become horizontal motion
 * before the base movement runs. Living entities the bike runs into are then damaged, and on the
 * server the teleboard portal manager prepares travel and may teleport the bike. The server owns
 * the physics and publishes lean, steering, engine speed, throttle and braking as synched data;
 * the client eases its own steering and lean toward those values for rendering. Without a rider
 * the bike coasts to a stop.
 */
package net.mcreator.kamenriderzzz.bike;

import java.util.HashMap;
import java.util.Map;

import net.mcreator.kamenriderzzz.block.teleboard.TeleboardPortalManager;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class MotorcycleEntity extends TamableAnimal {
   private static final EntityDataAccessor<Float> LEAN = SynchedEntityData.defineId(MotorcycleEntity.class, EntityDataSerializers.FLOAT);
   private static final EntityDataAccessor<Float> STEERING = SynchedEntityData.defineId(MotorcycleEntity.class, EntityDataSerializers.FLOAT);
   private static final EntityDataAccessor<Float> ENGINE_SPEED = SynchedEntityData.defineId(MotorcycleEntity.class, EntityDataSerializers.FLOAT);
   private static final EntityDataAccessor<Float> ENGINE_THROTTLE = SynchedEntityData.defineId(MotorcycleEntity.class, EntityDataSerializers.FLOAT);
   private static final EntityDataAccessor<Boolean> BRAKING = SynchedEntityData.defineId(MotorcycleEntity.class, EntityDataSerializers.BOOLEAN);
   private static final float MAX_STEER_DEGREES = 36.0F;
   private static final float MAX_LEAN_DEGREES = 45.0F;
   /**
    * Speeds are in blocks per tick along the heading; reverse is stored as a negative drive speed.
    */
   private static final double MAX_FORWARD_SPEED = 3.6D;
   private static final double MAX_REVERSE_SPEED = 1.1D;
   private static final double STEERING_REFERENCE_SPEED = 0.72D;
   private static final double BRAKE_SOUND_MIN_SPEED = 0.45D;
   private static final double COLLISION_DAMAGE_MIN_SPEED = 0.30D;
   private static final int COLLISION_DAMAGE_COOLDOWN_TICKS = 10;
   /**
    * Speeds below this magnitude snap to zero, and lean is forced level at or below it.
    */
   private static final double STOP_EPSILON = 0.006D;
   private float steeringAngle;
   private float steeringOld;
   private float leanAngle;
   private float leanOld;
   /**
    * Signed speed along the heading: positive is forward, negative is reverse, kept within -1.1 to
    * 3.6.
    */
   private double driveSpeed;
   /**
    * Lets a drift start without strafe input; it is cleared whenever braking is released.
    */
   private boolean clientDriftIntent;
   /**
    * Game tick when the bike was last on the ground, or Long.MIN_VALUE for none; it gives drifting
    * a two-tick grace after leaving the ground.
    */
   private long lastDriftGroundTick = Long.MIN_VALUE;
   /**
    * Magnitude of the last speed reported from the client, used by collision damage only within
    * five ticks of clientSpeedReportTick.
    */
   private double clientReportedSpeed;
   private long clientSpeedReportTick = Long.MIN_VALUE;
   /**
    * NaN until the first collision check or reset; while NaN, the collision path falls back to the
    * current motion.
    */
   private double lastCollisionX = Double.NaN;
   private double lastCollisionZ = Double.NaN;
   /**
    * Maps each target entity id to the game tick of its last successful collision hit, so the
    * cooldown is applied per target.
    */
   private final Map<Integer, Long> collisionDamageTimes = new HashMap<>();

   protected MotorcycleEntity(EntityType<? extends MotorcycleEntity> type, Level level) {
      super(type, level);
   }

   @Override
   public void tick() {
      super.tick();

      if (this.level().isClientSide()) {
         this.updateClientVisualState();
      }
   }

   @Override
   protected void defineSynchedData(SynchedEntityData.Builder builder) {
      super.defineSynchedData(builder);
      builder.define(LEAN, 0.0F);
      builder.define(STEERING, 0.0F);
      builder.define(ENGINE_SPEED, 0.0F);
      builder.define(ENGINE_THROTTLE, 0.0F);
      builder.define(BRAKING, false);
   }

   @Override
   public void addAdditionalSaveData(CompoundTag tag) {
      super.addAdditionalSaveData(tag);
      tag.putDouble("MotorcycleSpeed", this.driveSpeed);
   }

   @Override
   public void readAdditionalSaveData(CompoundTag tag) {
      super.readAdditionalSaveData(tag);
      // Clamping on load keeps a hand-edited tag inside the speed limits; a missing key reads as
      // 0.0.
      this.driveSpeed = Mth.clamp(tag.getDouble("MotorcycleSpeed"), -MAX_REVERSE_SPEED, MAX_FORWARD_SPEED);
   }

   public final void setBraking(boolean braking) {
      this.entityData.set(BRAKING, braking);

      // Releasing the brake also drops drift intent, so the next braking drift needs fresh intent.
      if (!braking) {
         this.clientDriftIntent = false;
      }
   }

   public final void setClientDriftIntent(boolean driftIntent) {
      this.clientDriftIntent = driftIntent;
   }

   public final boolean isBraking() {
      return this.entityData.get(BRAKING);
   }

   public final boolean canPlayBrakeSound() {
      return this.getDriveSpeedForNetwork() >= BRAKE_SOUND_MIN_SPEED;
   }

   /**
    * The client reads the synced engine speed and the server reads the magnitude of driveSpeed;
    * both are clamped to 0 to 3.6.
    */
   public final float getDriveSpeedForNetwork() {
      float speed = this.level().isClientSide()
         ? this.entityData.get(ENGINE_SPEED)
         : (float)Math.abs(this.driveSpeed);

      return Mth.clamp(speed, 0.0F, (float)MAX_FORWARD_SPEED);
   }

   /**
    * The sign is not synced, so on the client this returns the unsigned speed.
    */
   public final float getSignedDriveSpeedForNetwork() {
      if (this.level().isClientSide()) {
         return this.getDriveSpeedForNetwork();
      }

      return Mth.clamp((float)this.driveSpeed, -(float)MAX_REVERSE_SPEED, (float)MAX_FORWARD_SPEED);
   }

   public final boolean hasCollisionDamageSpeed() {
      return this.getDriveSpeedForNetwork() >= COLLISION_DAMAGE_MIN_SPEED;
   }

   public final void updateClientReportedSpeed(float speed) {
      // Only the server accepts reports, and NaN or infinite values are ignored; for example, -2.0
      // clamps to -1.1 and is stored as 1.1.
      if (this.level().isClientSide() || !Float.isFinite(speed)) {
         return;
      }

      float clampedSpeed = Mth.clamp(speed, -(float)MAX_REVERSE_SPEED, (float)MAX_FORWARD_SPEED);
      this.clientReportedSpeed = Math.abs(clampedSpeed);
      this.clientSpeedReportTick = this.level().getGameTime();
   }

   /**
    * Rebasing the collision path means the teleport jump is not counted as distance travelled;
    * otherwise the impact box would stretch back toward the old location.
    */
   public final void resetMovementHistoryAfterTeleport() {
      if (!this.level().isClientSide()) {
         this.lastCollisionX = this.getX();
         this.lastCollisionZ = this.getZ();
      }
   }

   @Override
   public float maxUpStep() {
      // A ridden bike can step up full blocks.
      return this.getControllingPassenger() != null ? 1.25F : super.maxUpStep();
   }

   public boolean isControlledByLocalInstance() {
      return !this.level().isClientSide();
   }

   public final void updateClientVisualState() {
      if (!this.level().isClientSide()) {
         return;
      }

      this.steeringOld = this.steeringAngle;
      this.leanOld = this.leanAngle;
      // Each tick closes a fixed share of the gap to the synced value; for example, lean easing
      // from 0 toward 20 gives 7, then 11.55.
      this.steeringAngle = Mth.lerp(0.45F, this.steeringAngle, this.entityData.get(STEERING));
      this.leanAngle = Mth.lerp(0.35F, this.leanAngle, this.entityData.get(LEAN));
   }

   public final float getLeanAngle(float partialTick) {
      if (this.level().isClientSide()) {
         return Mth.lerp(partialTick, this.leanOld, this.leanAngle);
      }

      return this.entityData.get(LEAN);
   }

   public final float getSteeringAngle(float partialTick) {
      if (this.level().isClientSide()) {
         return Mth.lerp(partialTick, this.steeringOld, this.steeringAngle);
      }

      return this.entityData.get(STEERING);
   }

   public final boolean isMotorcycleMoving() {
      // A squared threshold of 0.0004 means about 0.02 blocks per tick horizontally.
      return this.getDeltaMovement().horizontalDistanceSqr() > 0.0004D;
   }

   public final float getEngineSpeedRatio() {
      // For example, a speed of 1.8 gives a ratio of 0.5.
      return Mth.clamp((float)(this.getDriveSpeedForNetwork() / MAX_FORWARD_SPEED), 0.0F, 1.0F);
   }

   public final float getEngineThrottle() {
      if (this.isBraking()) {
         return 0.0F;
      }

      LivingEntity rider = this.getControllingPassenger();
      // The local rider's own forward input is used directly, so the engine responds before sync
      // arrives; reverse input clamps to 0.
      float throttle = this.level().isClientSide()
         && rider instanceof Player player
         && player.isLocalPlayer()
         ? rider.zza
         : this.entityData.get(ENGINE_THROTTLE);

      return Mth.clamp(throttle, 0.0F, 1.0F);
   }

   public Vec3 getPassengerRidingPosition(Entity passenger) {
      // Uses the current lean, not the interpolated one.
      double leanRadians = this.getLeanAngle(1.0F) * Mth.DEG_TO_RAD;
      // Rotate the seat point around the lean pivot in model pixels, then convert to blocks.
      double pivotX = 0.05357D;
      double pivotY = 11.95596D;
      double deltaX = -0.12241D - pivotX;
      double deltaY = 17.06052D - pivotY;
      // Rotates the seat offset about the pivot in the X-Y plane; at zero lean the seat sits at
      // -0.12241/16 sideways and about 1.066 blocks up.
      double modelX = (pivotX + deltaX * Math.cos(leanRadians) - deltaY * Math.sin(leanRadians)) / 16.0D;
      double modelY = (pivotY + deltaX * Math.sin(leanRadians) + deltaY * Math.cos(leanRadians)) / 16.0D;
      double modelZ = 0.2707675D;

      float yawRadians = this.getYRot() * Mth.DEG_TO_RAD;
      double forwardX = -Mth.sin(yawRadians);
      double forwardZ = Mth.cos(yawRadians);
      double rightX = Mth.cos(yawRadians);
      double rightZ = Mth.sin(yawRadians);
      // Moves the seat modelX along the bike's right and modelZ backward; at yaw 0 forward is (0,
      // 1) and right is (1, 0), so the offset is (modelX, -0.2708).
      double offsetX = rightX * modelX - forwardX * modelZ;
      double offsetZ = rightZ * modelX - forwardZ * modelZ;

      return this.position().add(offsetX, modelY, offsetZ);
   }

   @Override
   protected void positionRider(Entity passenger, Entity.MoveFunction moveFunction) {
      super.positionRider(passenger, moveFunction);
      // After the base placement, the rider's body yaw is pinned to the bike so it turns with it.
      this.lockPassengerBodyToBike(passenger);
   }

   public void onPassengerTurned(Entity passenger) {
      this.lockPassengerBodyToBike(passenger);
   }

   private void lockPassengerBodyToBike(Entity passenger) {
      if (passenger instanceof LivingEntity living) {
         living.yBodyRot = this.getYRot();
         living.yBodyRotO = this.getYRot();
      }
   }

   /**
    * If the first passenger is not living, the bike counts as riderless.
    */
   public LivingEntity getControllingPassenger() {
      Entity passenger = this.getFirstPassenger();

      return passenger instanceof LivingEntity living ? living : null;
   }

   @Override
   public void travel(Vec3 ignoredInput) {
      LivingEntity rider = this.getControllingPassenger();

      // Clearing the server collision state stops a stale reported speed or path from carrying
      // into the next ride.
      if (!this.isAlive() || rider == null) {
         if (!this.level().isClientSide()) {
            this.clientReportedSpeed = 0.0D;
            this.clientSpeedReportTick = Long.MIN_VALUE;
            this.lastCollisionX = this.getX();
            this.lastCollisionZ = this.getZ();
         }

         this.coastWithoutRider();
         return;
      }

      Vec3 positionBeforeTravel = this.position();
      // AI stays off while ridden; coastWithoutRider turns it back on.
      this.setNoAi(true);

      float throttle = Mth.clamp(rider.zza, -1.0F, 1.0F);
      float steering = Mth.clamp(rider.xxa, -1.0F, 1.0F);
      long gameTime = this.level().getGameTime();
      if (this.onGround()) {
         this.lastDriftGroundTick = gameTime;
      }

      // For example, last ground contact at tick 100 still counts as grounded at tick 102 but not
      // at 103.
      boolean driftGrounded = this.onGround()
         || this.lastDriftGroundTick != Long.MIN_VALUE && gameTime - this.lastDriftGroundTick <= 2L;
      boolean turningForDrift = Math.abs(steering) > 0.15F || this.clientDriftIntent;
      // Drifting needs braking, steering above 0.15 or drift intent, forward speed above 0.3, and
      // ground contact.
      boolean drifting = this.isBraking()
            && turningForDrift
            && this.driveSpeed > 0.3D
            && driftGrounded;

      this.updateDriveSpeed(throttle, drifting);
      // While braking, the engine throttle is published as zero.
      this.syncEngineState(this.isBraking() ? 0.0F : throttle);
      this.updateSteering(steering);
      this.updateHeadingAndLean(drifting);
      if (!this.level().isClientSide()) {
         // Travel is prepared before the motion is applied, and the teleport check runs after
         // movement, comparing the positions before and after.
         TeleboardPortalManager.prepareServerControlledMotorcycleTravel(this);
      }
      this.applyDriveMotion(drifting);
      // Zero input is passed because the motion was already set through setDeltaMovement.
      super.travel(Vec3.ZERO);
      this.damageCollidingEntities(rider);
      if (drifting) {
         this.spawnDriftParticles();
      }
      if (!this.level().isClientSide()) {
         TeleboardPortalManager.tryTeleportServerControlledMotorcycle(this, positionBeforeTravel, this.position());
      }
   }

   private void damageCollidingEntities(LivingEntity rider) {
      if (this.level().isClientSide()) {
         return;
      }

      Vec3 motion = this.getDeltaMovement();
      long gameTime = this.level().getGameTime();
      // On the first check, NaN makes the path fall back to the current motion.
      double pathX = Double.isNaN(this.lastCollisionX) ? motion.x : this.getX() - this.lastCollisionX;
      double pathZ = Double.isNaN(this.lastCollisionZ) ? motion.z : this.getZ() - this.lastCollisionZ;
      this.lastCollisionX = this.getX();
      this.lastCollisionZ = this.getZ();
      double reportedSpeed = this.clientSpeedReportTick != Long.MIN_VALUE
         && gameTime - this.clientSpeedReportTick <= 5L
            ? this.clientReportedSpeed
            : 0.0D;
      // The speed used is the largest of a fresh client report, the drive speed, the horizontal
      // motion, and the distance moved since the last check.
      double speed = Math.max(reportedSpeed, Math.max(Math.abs(this.driveSpeed), Math.max(motion.horizontalDistance(), Math.hypot(pathX, pathZ))));

      if (speed < COLLISION_DAMAGE_MIN_SPEED) {
         return;
      }

      // The box is extended back along the path, so entities passed during the tick are included,
      // then inflated by 0.6 horizontally and 0.2 vertically.
      AABB impactArea = this.getBoundingBox()
         .expandTowards(-pathX, 0.0D, -pathZ)
         .inflate(0.6D, 0.2D, 0.6D);

      for (LivingEntity target : this.level().getEntitiesOfClass(
         LivingEntity.class,
         impactArea,
         entity -> entity.isAlive() && entity != this && entity != rider
      )) {
         this.tryDamageCollisionTarget(rider, target, (float)speed);
      }

      // Every 100 ticks, entries older than 100 ticks are dropped; they are far past the 10-tick
      // cooldown.
      if (gameTime % 100L == 0L) {
         this.collisionDamageTimes.entrySet().removeIf(entry -> gameTime - entry.getValue() > 100L);
      }
   }

   public final void tryDamageCollisionTarget(LivingEntity rider, LivingEntity target, float reportedSpeed) {
      if (this.level().isClientSide() || !Float.isFinite(reportedSpeed)) {
         return;
      }

      // A hit is rejected unless the rider is the current controller and the target is alive and
      // is neither the bike nor the rider.
      if (rider != this.getControllingPassenger()
            || target == this
            || target == rider
            || !target.isAlive()) {
         return;
      }

      // A hit is rejected when both the bike and the rider are more than 12 blocks (144 squared)
      // from the target.
      if (this.distanceToSqr(target) > 144.0D && rider.distanceToSqr(target) > 144.0D) {
         return;
      }

      double speed = Mth.clamp(reportedSpeed, 0.0D, MAX_FORWARD_SPEED);

      if (speed < COLLISION_DAMAGE_MIN_SPEED) {
         return;
      }

      long gameTime = this.level().getGameTime();
      Long lastHit = this.collisionDamageTimes.get(target.getId());

      if (lastHit != null && gameTime - lastHit < COLLISION_DAMAGE_COOLDOWN_TICKS) {
         return;
      }

      // Damage is linear in speed: 100 at 3.6, 25 at 0.9, and about 8.33 at the 0.3 threshold.
      float damage = (float)(100.0D * speed / MAX_FORWARD_SPEED);
      // Damage is credited to the player when a player rides, otherwise to the bike as a mob.
      DamageSource damageSource = rider instanceof Player player
         ? target.damageSources().playerAttack(player)
         : target.damageSources().mobAttack(this);

      // The cooldown starts only when hurt succeeds, so a rejected hit can retry on the next tick.
      if (target.hurt(damageSource, damage)) {
         this.collisionDamageTimes.put(target.getId(), gameTime);
         // Knockback is 0.35 + 0.25 × min(speed, 2), capping at 0.85, and pushes the target away
         // from the bike.
         double knockback = 0.35D + Math.min(speed, 2.0D) * 0.25D;
         target.knockback(knockback, this.getX() - target.getX(), this.getZ() - target.getZ());
      }
   }

   private void updateDriveSpeed(float throttle, boolean drifting) {
      if (this.isBraking()) {
         // Drift braking bleeds 2.5% per tick; hard braking keeps 68%, so 1.0 becomes 0.68, then
         // 0.46.
         this.driveSpeed *= drifting ? 0.975D : 0.68D;
         if (Math.abs(this.driveSpeed) < 0.025D) {
            this.driveSpeed = 0.0D;
         }
         return;
      }

      // Full forward throttle adds 0.022 per tick, so the bike reaches 3.6 from rest in about 164
      // ticks; negative throttle subtracts 0.014 per tick, slowing forward motion or building
      // reverse speed.
      double acceleration = throttle > 0.0F ? 0.022D : 0.014D;

      if (throttle != 0.0F) {
         this.driveSpeed += throttle * acceleration;
      } else {
         // Without throttle the bike coasts, keeping 96.5% of its speed per tick on the ground and
         // 99.2% in the air.
         this.driveSpeed *= this.onGround() ? 0.965D : 0.992D;
      }

      this.driveSpeed = Mth.clamp(this.driveSpeed, -MAX_REVERSE_SPEED, MAX_FORWARD_SPEED);

      if (Math.abs(this.driveSpeed) < STOP_EPSILON) {
         this.driveSpeed = 0.0D;
      }
   }

   private void updateSteering(float steering) {
      // Steering is reduced with speed, from full at rest to 62% at 0.72 and above; full input
      // gives 36° at rest, 29.16° at 0.36, and 22.32° at 0.72 or more.
      float speedRatio = (float)Math.min(1.0D, Math.abs(this.driveSpeed) / STEERING_REFERENCE_SPEED);
      float highSpeedReduction = Mth.lerp(speedRatio, 1.0F, 0.62F);
      float target = steering * MAX_STEER_DEGREES * highSpeedReduction;

      // The previous angle is taken from the synced value, not from the local field.
      this.steeringOld = this.entityData.get(STEERING);
      // Steering moves 30% of the way toward the target each tick.
      this.steeringAngle = Mth.lerp(0.30F, this.steeringAngle, target);
      if (!this.level().isClientSide()) {
         this.entityData.set(STEERING, this.steeringAngle);
      }
   }

   private void updateHeadingAndLean(boolean drifting) {
      // Capping the turning speed at 0.9 keeps faster riding from turning harder, and the sign
      // mirrors steering in reverse; for example, 22.32° × 0.9 × 0.22 gives 4.42° per tick, or
      // 6.85° when drifting.
      float signedSpeed = (float)Math.copySign(Math.min(Math.abs(this.driveSpeed), 0.90D), this.driveSpeed);
      float yawChange = this.steeringAngle * signedSpeed * 0.22F * (drifting ? 1.55F : 1.0F);

      this.setYRot(this.getYRot() - yawChange);
      // The previous, body and head yaw all take the new heading, so they stay aligned with it.
      this.yRotO = this.getYRot();
      this.yBodyRot = this.getYRot();
      this.yHeadRot = this.getYRot();

      float speedRatio = (float)Math.min(1.0D, Math.abs(this.driveSpeed) / 0.50D);
      // Lean takes the sign of steering × speed, is scaled by speed over 0.5 capped at 1, and has
      // magnitude min(45, 1.9 × steering); for example, 20° of steering at speed 0.5 or more gives
      // 38°.
      float targetLean = Mth.sign(this.steeringAngle * this.driveSpeed)
            * speedRatio
            * Math.min(MAX_LEAN_DEGREES, Math.abs(this.steeringAngle) * 1.9F);

      // The target is level when steering is nearly straight or when speed is at or below the stop
      // threshold, which includes reverse.
      if (Math.abs(this.steeringAngle) < 0.5F || this.driveSpeed <= STOP_EPSILON) {
         targetLean = 0.0F;
      }

      this.leanOld = this.leanAngle;
      // Lean moves 22% of the way toward the target each tick.
      this.leanAngle = Mth.lerp(0.22F, this.leanAngle, targetLean);
      if (!this.level().isClientSide()) {
         this.entityData.set(LEAN, this.leanAngle);
      }
   }

   private void applyDriveMotion(boolean drifting) {
      Vec3 motion = this.getDeltaMovement();
      float radians = this.getYRot() * Mth.DEG_TO_RAD;
      double forwardX = -Mth.sin(radians);
      double forwardZ = Mth.cos(radians);
      double vertical = motion.y;

      // A horizontal collision from the previous move cuts speed to 35%.
      if (this.horizontalCollision) {
         this.driveSpeed *= 0.35D;
      }

      double motionX = forwardX * this.driveSpeed;
      double motionZ = forwardZ * this.driveSpeed;

      // While drifting, the direction is 90% the old motion and 10% the new heading, then rescaled
      // to the drive speed so only the direction blends; old (1, 0) and heading (0, 1) blend to
      // (0.9, 0.1), about 0.906 long, then scale up.
      if (drifting && motion.horizontalDistanceSqr() > 1.0E-5D) {
         motionX = motion.x * 0.90D + motionX * 0.10D;
         motionZ = motion.z * 0.90D + motionZ * 0.10D;

         double blendedSpeed = Math.sqrt(motionX * motionX + motionZ * motionZ);
         if (blendedSpeed > 1.0E-5D) {
            double scale = Math.abs(this.driveSpeed) / blendedSpeed;
            motionX *= scale;
            motionZ *= scale;
         }
      }

      this.setDeltaMovement(motionX, vertical, motionZ);
   }

   private void spawnDriftParticles() {
      // Particles spawn only on the server and only on even ticks.
      if (!(this.level() instanceof ServerLevel serverLevel) || (this.tickCount & 1) != 0) {
         return;
      }

      float radians = this.getYRot() * Mth.DEG_TO_RAD;
      double forwardX = -Mth.sin(radians);
      double forwardZ = Mth.cos(radians);
      Vec3 motion = this.getDeltaMovement();

      // One cloud is placed 0.9 blocks behind the bike and 0.12 above it, with spread speed
      // min(0.15, 0.04 × horizontal speed).
      serverLevel.sendParticles(
         ParticleTypes.CLOUD,
         this.getX() - forwardX * 0.9D,
         this.getY() + 0.12D,
         this.getZ() - forwardZ * 0.9D,
         1,
         0.08D,
         0.025D,
         0.08D,
         Math.min(0.15D, motion.horizontalDistance() * 0.04D)
      );
   }

   private void coastWithoutRider() {
      this.setNoAi(false);
      this.setBraking(false);
      this.lastDriftGroundTick = Long.MIN_VALUE;
      // Riderless speed keeps 82% per tick on the ground and 98% in the air; steering eases back
      // 25% per tick and lean 22%.
      this.driveSpeed *= this.onGround() ? 0.82D : 0.98D;

      if (Math.abs(this.driveSpeed) < STOP_EPSILON) {
         this.driveSpeed = 0.0D;
      }

      this.steeringAngle = Mth.lerp(0.25F, this.steeringAngle, 0.0F);
      this.steeringOld = this.entityData.get(STEERING);
      if (!this.level().isClientSide()) {
         this.entityData.set(STEERING, this.steeringAngle);
      }

      this.leanOld = this.leanAngle;
      this.leanAngle = Mth.lerp(0.22F, this.leanAngle, 0.0F);
      if (!this.level().isClientSide()) {
         this.entityData.set(LEAN, this.leanAngle);
      }

      this.applyDriveMotion(false);
      super.travel(Vec3.ZERO);
      this.syncEngineState(0.0F);
   }

   private void syncEngineState(float throttle) {
      if (!this.level().isClientSide()) {
         this.entityData.set(ENGINE_SPEED, (float)Math.abs(this.driveSpeed));
         // Throttle is clamped to 0..1, so reverse input shows as zero.
         this.entityData.set(ENGINE_THROTTLE, Mth.clamp(throttle, 0.0F, 1.0F));
      }
   }
}
