/*
 * A sword that charges while right-click is held and, on release, dashes the player forward
 * horizontally, damaging living entities along the way. use starts the hold, or switches weapons
 * when sneaking and PlasmabowInventoryManager.switchHeldWeapon succeeds. onUseTick pins the user
 * in place once 25 ticks have passed. releaseUsing turns the held ticks into a charge level from 1
 * to 3, and that level picks the dash distance, damage and cooldown. Separately, two GeckoLib
 * controllers share per-stack-id state, so a one-shot animation named in the stack's custom data
 * pauses the looping idle until it finishes.
 */
package net.mcreator.kamenriderzzz.item;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.mcreator.kamenriderzzz.client.lighting.lightingbow.PlasmaSwordTailPacket;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModSounds;
import net.mcreator.kamenriderzzz.item.renderer.PlasmaswordItemRenderer;
import net.mcreator.kamenriderzzz.item.weaponsettings.PlasmabowInventoryManager;
import net.mcreator.kamenriderzzz.procedures.SetupAnimationsProcedure;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.util.GeckoLibUtil;

public class PlasmaswordItem extends Item implements GeoItem {
   /**
    * The charge thresholds in ticks. getChargeLevel and onUseTick compare against the literals 25,
    * 57 and 89, which match these values.
    */
   public static final int CHARGE_START_TICKS = 25;
   public static final int LEVEL_TWO_TICKS = 57;
   public static final int LEVEL_THREE_TICKS = 89;
   /**
    * getUseDuration returns the literal 72000, which matches this value.
    */
   private static final int USE_DURATION_TICKS = 72000;
   private static final int LEVEL_ONE_COOLDOWN_TICKS = 200;
   private static final int LEVEL_TWO_COOLDOWN_TICKS = 400;
   private static final int LEVEL_THREE_COOLDOWN_TICKS = 600;
   private static final double LEVEL_ONE_DISTANCE = 10.0D;
   private static final double LEVEL_TWO_DISTANCE = 20.0D;
   private static final double LEVEL_THREE_DISTANCE = 40.0D;
   private static final float LEVEL_ONE_DAMAGE = 50.0F;
   private static final float LEVEL_TWO_DAMAGE = 200.0F;
   private static final float LEVEL_THREE_DAMAGE = 600.0F;
   /**
    * The padding around the dash segment, in blocks. isCloseToPath uses the same 1.35 as its hit
    * radius.
    */
   private static final double DASH_HITBOX_INFLATE = 1.35D;
   private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
   /**
    * Maps a stack's GeckoLib id to the last geckoAnimRequest value it has seen, so each request
    * number is acted on at most once.
    */
   private final Map<Long, Long> animationRequests = new ConcurrentHashMap<>();
   /**
    * Holds the ids whose one-shot animation is running. While an id is present, idlePredicate
    * stops the idle loop.
    */
   private final Set<Long> playingAnimations = ConcurrentHashMap.newKeySet();

   /**
    * In the main hand this adds 11 attack damage and -2.4 attack speed, which leaves the player's
    * base of 4.0 at 1.6 attacks per second. The stack size is 1.
    */
   public PlasmaswordItem() {
      super((new Item.Properties())
              .stacksTo(1)
              .rarity(Rarity.EPIC)
              .attributes(
                      ItemAttributeModifiers.builder()
                              .add(
                                      Attributes.ATTACK_DAMAGE,
                                      new AttributeModifier(
                                              BASE_ATTACK_DAMAGE_ID,
                                              11.0,
                                              AttributeModifier.Operation.ADD_VALUE
                                      ),
                                      EquipmentSlotGroup.MAINHAND
                              )
                              .add(
                                      Attributes.ATTACK_SPEED,
                                      new AttributeModifier(
                                              BASE_ATTACK_SPEED_ID,
                                              -2.4D,
                                              AttributeModifier.Operation.ADD_VALUE
                                      ),
                                      EquipmentSlotGroup.MAINHAND
                              )
                              .build()
              )
      );
   }

   /**
    * Returning false stops the equip animation from replaying when the held stack changes, such as
    * when procedurePredicate rewrites its custom data.
    */
   public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
      return false;
   }

   public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
      consumer.accept(new GeoRenderProvider() {
         private PlasmaswordItemRenderer renderer;

         public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
            // The renderer is built on the first request and then reused.
            if (this.renderer == null) {
               this.renderer = new PlasmaswordItemRenderer();
            }

            return this.renderer;
         }
      });
   }

   private PlayState idlePredicate(AnimationState event) {
      ItemStack stack = (ItemStack) event.getData(DataTickets.ITEMSTACK);
      // A missing stack falls back to Long.MAX_VALUE as its id, and that id normally has no
      // one-shot animation recorded.
      long instanceId = stack == null ? Long.MAX_VALUE : GeoItem.getId(stack);

      if (this.playingAnimations.contains(instanceId)) {
         return PlayState.STOP;
      } else {
         event.getController().setAnimation(RawAnimation.begin().thenLoop("idle"));
         return PlayState.CONTINUE;
      }
   }

   /**
    * Reads a one-shot animation request from custom data. A missing geckoAnim reads as "", and
    * missing longs read as 0. The checks run in order: an "empty" request cancels, a running
    * animation plays until its controller reports STOPPED, and otherwise a new animation starts
    * only when it has a name, targets this id and has a new request number. For example, if the
    * last request seen was 5 and the tag now holds "slash", this id and request 6, "slash" starts.
    */
   private PlayState procedurePredicate(AnimationState event) {
      ItemStack stack = (ItemStack) event.getData(DataTickets.ITEMSTACK);

      if (stack == null) {
         return PlayState.STOP;
      }

      long instanceId = GeoItem.getId(stack);
      // copyTag hands back a copy, so reads here leave the stack untouched.
      CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();

      String animation = tag.getString("geckoAnim");
      long targetInstanceId = tag.getLong("geckoAnimInstance");
      long request = tag.getLong("geckoAnimRequest");
      Long previousRequest = this.animationRequests.get(instanceId);

      // A new "empty" request stops any running one-shot and frees the idle controller. A repeat
      // of the same request falls through.
      if (animation.equals("empty") && (previousRequest == null || previousRequest != request)) {
         this.animationRequests.put(instanceId, request);
         this.playingAnimations.remove(instanceId);
         event.getController().forceAnimationReset();
         return PlayState.STOP;
      }

      if (this.playingAnimations.contains(instanceId)) {
         // Once the one-shot ends, the id is released so idlePredicate can resume the loop on the
         // next frame.
         if (event.getController().getAnimationState() == AnimationController.State.STOPPED) {
            this.playingAnimations.remove(instanceId);
            event.getController().forceAnimationReset();
            return PlayState.STOP;
         }

         return PlayState.CONTINUE;
      }

      // Requests that cannot play still have their number recorded, so they are not tried again
      // later.
      if (animation.isEmpty() || animation.equals("empty") || targetInstanceId != instanceId) {
         this.animationRequests.put(instanceId, request);
         return PlayState.STOP;
      }

      // The same request number means this request was already handled.
      if (previousRequest != null && previousRequest == request) {
         return PlayState.STOP;
      }

      this.animationRequests.put(instanceId, request);
      this.playingAnimations.add(instanceId);
      event.getController().forceAnimationReset();
      event.getController().setAnimation(RawAnimation.begin().thenPlay(animation));
      // Clearing the name makes later ticks take the branch at the "animation.isEmpty()" check,
      // even though the request number stays.
      CustomData.update(DataComponents.CUSTOM_DATA, stack, data -> data.putString("geckoAnim", ""));
      return PlayState.CONTINUE;
   }

   /**
    * Both controllers use a transition time of 0. The procedure controller is added first.
    */
   public void registerControllers(AnimatableManager.ControllerRegistrar data) {
      AnimationController<?> procedureController = new AnimationController(this, "procedureController", 0, this::procedurePredicate);
      data.add(procedureController);

      AnimationController<?> idleController = new AnimationController(this, "idleController", 0, this::idlePredicate);
      data.add(idleController);
   }

   public AnimatableInstanceCache getAnimatableInstanceCache() {
      return this.cache;
   }

   @Override
   public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
      ItemStack stack = player.getItemInHand(hand);

      // A successful weapon switch ends the interaction before the cooldown check and before
      // charging.
      if (player.isShiftKeyDown() && PlasmabowInventoryManager.switchHeldWeapon(player, hand)) {
         return InteractionResultHolder.consume(stack);
      }

      if (player.getCooldowns().isOnCooldown(this)) {
         return InteractionResultHolder.fail(stack);
      }

      // The wait animation is sent before the hold begins. If the hold ends under the threshold,
      // releaseUsing clears it.
      playPlayerAnimation(level, player, "plasmaslashwait");
      player.startUsingItem(hand);
      return InteractionResultHolder.consume(stack);
   }

   /**
    * 72000 ticks is long enough that a hold effectively never runs out. Elapsed ticks are worked
    * out as 72000 minus the remaining duration.
    */
   public int getUseDuration(ItemStack stack, LivingEntity entity) {
      return 72000;
   }

   public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
      // For example, 71970 remaining gives 30 used ticks, which is past the 25-tick start.
      int usedTicks = this.getUseDuration(stack, entity) - remainingUseDuration;
      if (usedTicks < 25) {
         return;
      }

      // Hold the user in place while the charge is building
      entity.setDeltaMovement(Vec3.ZERO);
      // Marking the entity as hurt makes the zeroed velocity sync to the client.
      entity.hurtMarked = true;
      // Slowness with amplifier 10 lasts 2 ticks and is renewed every tick, so it ends soon after
      // release. It is ambient and shows no particles or icon. startDash also removes it.
      entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 2, 10, true, false, false));
      entity.setSprinting(false);
   }

   public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
      // Only the server acts on a release, and only for players.
      if (!(entity instanceof Player player) || level.isClientSide()) {
         return;
      }

      // For example, 71940 ticks left gives 60 used ticks. That is charge level 2, so the dash
      // covers 20 blocks, deals 200 damage and sets a 400-tick cooldown.
      int usedTicks = this.getUseDuration(stack, entity) - timeLeft;
      int chargeLevel = getChargeLevel(usedTicks);
      // A release under 25 ticks cancels the animation and sets no cooldown.
      if (chargeLevel <= 0) {
         clearPlayerAnimation(level, player);
         return;
      }

      playPlayerAnimation(level, player, "plasmaslash");
      startDash(level, player, chargeLevel);
      level.playSound((Player) null, player.blockPosition(), (SoundEvent) KamenRiderZzzModSounds.PLASMABOWSTRONGSHOOT.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
      player.getCooldowns().addCooldown(this, cooldownForLevel(chargeLevel));
   }

   /**
    * The bounds are inclusive: 24 gives 0, 25 to 56 give 1, 57 to 88 give 2, and 89 or more give
    * 3.
    */
   public static int getChargeLevel(int usedTicks) {
      if (usedTicks >= 89) {
         return 3;
      }

      if (usedTicks >= 57) {
         return 2;
      }

      if (usedTicks >= 25) {
         return 1;
      }

      return 0;
   }

   private static void startDash(Level level, Player player, int chargeLevel) {
      if (!(level instanceof ServerLevel serverLevel)) {
         return;
      }

      // The end point and the damage both use the starting position, so entities are hit along the
      // path before the player is moved.
      Vec3 direction = horizontalDirection(player);
      Vec3 start = player.position();
      Vec3 end = clampDashEnd(serverLevel, player, start, direction, distanceForLevel(chargeLevel));

      player.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
      damageDashPath(serverLevel, player, start, end, damageForLevel(chargeLevel));
      // Every player in the dimension gets the dash start, end and yaw.
      PacketDistributor.sendToPlayersInDimension(
              serverLevel,
              new PlasmaSwordTailPacket(
                      player.getId(),
                      start.x,
                      start.y,
                      start.z,
                      end.x,
                      end.y,
                      end.z,
                      player.getYRot()
              )
      );
      teleportToDashEnd(player, end);
      // Resetting fall distance stops the teleport from counting as a fall.
      player.setSprinting(true);
      player.fallDistance = 0.0F;
   }

   private static Vec3 horizontalDirection(Player player) {
      Vec3 look = player.getLookAngle();
      Vec3 horizontal = new Vec3(look.x, 0.0D, look.z);

      // Looking straight up or down: fall back to the body yaw
      if (horizontal.lengthSqr() < 1.0E-5D) {
         // Converts degrees to radians. A yaw of 0 gives (0, 0, 1), and 90 gives (-1, 0, 0).
         float radians = player.getYRot() * 0.017453292F;
         horizontal = new Vec3(-Math.sin(radians), 0.0D, Math.cos(radians));
      }

      return horizontal.normalize();
   }

   // Walk along the dash and stop at the last position where the player's box is free of blocks
   private static Vec3 clampDashEnd(ServerLevel level, Player player, Vec3 start, Vec3 direction, double distance) {
      AABB box = player.getBoundingBox();
      Vec3 end = start;
      for (double travelled = 0.25D; travelled <= distance; travelled += 0.25D) {
         Vec3 offset = direction.scale(travelled);
         if (!level.noCollision(player, box.move(offset))) {
            break;
         }
         end = start.add(offset);
      }
      return end;
   }

   private static void teleportToDashEnd(Player player, Vec3 end) {
      // Zeroing the velocity first keeps any leftover motion from carrying past the end point.
      player.setDeltaMovement(Vec3.ZERO);
      if (player instanceof ServerPlayer serverPlayer) {
         // The connection teleport updates the client's own position. The motion packet then sends
         // it the zeroed velocity.
         serverPlayer.connection.teleport(end.x, end.y, end.z, player.getYRot(), player.getXRot());
         serverPlayer.connection.send(new ClientboundSetEntityMotionPacket(serverPlayer));
      } else {
         player.moveTo(end.x, end.y, end.z, player.getYRot(), player.getXRot());
      }
      player.hurtMarked = true;
      player.hasImpulse = true;
   }

   /**
    * The hit box is the box spanning start and end, padded by 1.35. Each candidate is then checked
    * exactly against the segment. Damage uses the lightning-bolt damage type with the player as
    * the source.
    */
   private static void damageDashPath(ServerLevel level, Player attacker, Vec3 start, Vec3 end, float damage) {
      if (attacker == null || attacker.isRemoved()) {
         return;
      }

      Set<UUID> damagedEntities = new HashSet<>();
      DamageSource source = new DamageSource(level.holderOrThrow(DamageTypes.LIGHTNING_BOLT), attacker);
      AABB hitbox = new AABB(start, end).inflate(DASH_HITBOX_INFLATE);
      Vec3 path = end.subtract(start);
      // The floor stops a division by zero when the dash was blocked and end equals start. In that
      // case the hit area is a sphere of radius 1.35 around the start.
      double pathLengthSqr = Math.max(1.0E-6D, path.lengthSqr());

      for (LivingEntity target : level.getEntitiesOfClass(
              LivingEntity.class,
              hitbox,
              candidate -> candidate != attacker && candidate.isAlive() && !candidate.isSpectator()
      )) {
         // The UUID set lets each entity be hurt at most once per dash.
         if (damagedEntities.add(target.getUUID()) && isCloseToPath(target.position(), start, path, pathLengthSqr)) {
            target.hurt(source, damage);
         }
      }
   }

   // Distance from the point to the nearest point on the dash segment, compared against the hitbox radius
   private static boolean isCloseToPath(Vec3 point, Vec3 start, Vec3 path, double pathLengthSqr) {
      // For example, with start (0,0,0), path (10,0,0) and point (5,0,1), progress is 0.5 and the
      // closest point is (5,0,0). The squared distance is 1, which is within 1.8225, so it counts
      // as a hit. The point is the entity's feet position.
      double progress = point.subtract(start).dot(path) / pathLengthSqr;
      // Clamping keeps the closest point on the segment, so entities beyond either end are
      // measured from that end.
      progress = Math.max(0.0D, Math.min(1.0D, progress));
      Vec3 closest = start.add(path.scale(progress));
      return point.distanceToSqr(closest) <= 1.35D * 1.35D;
   }

   /**
    * Any level other than 2 or 3 gets the level-one values. The same holds for damage and
    * cooldown.
    */
   private static double distanceForLevel(int chargeLevel) {
      return switch (chargeLevel) {
         case 2 -> LEVEL_TWO_DISTANCE;
         case 3 -> LEVEL_THREE_DISTANCE;
         default -> LEVEL_ONE_DISTANCE;
      };
   }

   private static float damageForLevel(int chargeLevel) {
      return switch (chargeLevel) {
         case 2 -> LEVEL_TWO_DAMAGE;
         case 3 -> LEVEL_THREE_DAMAGE;
         default -> LEVEL_ONE_DAMAGE;
      };
   }

   private static int cooldownForLevel(int chargeLevel) {
      return switch (chargeLevel) {
         case 2 -> LEVEL_TWO_COOLDOWN_TICKS;
         case 3 -> LEVEL_THREE_COOLDOWN_TICKS;
         default -> LEVEL_ONE_COOLDOWN_TICKS;
      };
   }

   /**
    * Sends the named player animation to every player in the dimension. It does nothing on the
    * client.
    */
   private static void playPlayerAnimation(Level level, Player player, String animation) {
      if (level instanceof ServerLevel serverLevel) {
         PacketDistributor.sendToPlayersInDimension(
                 serverLevel,
                 new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(
                         animation,
                         player.getId(),
                         true
                 )
         );
      }
   }

   private static void clearPlayerAnimation(Level level, Player player) {
      if (level instanceof ServerLevel serverLevel) {
         // "__clear__" is sent in place of an animation name.
         PacketDistributor.sendToPlayersInDimension(
                 serverLevel,
                 new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(
                         "__clear__",
                         player.getId(),
                         true
                 )
         );
      }
   }

   @Override
   @OnlyIn(Dist.CLIENT)
   public void appendHoverText(ItemStack itemstack, Item.TooltipContext context, List<Component> list, TooltipFlag flag) {
      super.appendHoverText(itemstack, context, list, flag);
      // The line is added after whatever the superclass lists.
      list.add(ZzzText.literal("Tap or hold right-click to fire different arrows"));
   }
}
