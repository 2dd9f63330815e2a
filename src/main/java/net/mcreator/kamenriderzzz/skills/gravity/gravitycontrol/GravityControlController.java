/*
 * Lets a player in the gravity helmet grab the living entity they are looking at, hold it floating
 * in front of their eyes, and release it. start picks a target, records a HoldState keyed by the
 * holder's UUID and freezes the target. On each server tick onServerTick keeps every hold going or
 * ends it, and each end path goes through restoreTarget and a sync call. Every change of a hold is
 * broadcast to all clients as a GravityControlStatePacket. changeDistance is driven by
 * GravityControlDistancePacket.
 */
package net.mcreator.kamenriderzzz.skills.gravity.gravitycontrol;

import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.kamenriderzzz.entity.nightmares.catanightmare.CatanightmareBossResistance;
import net.mcreator.kamenriderzzz.entity.nightmares.forgetnightmare.ForgetnightmareBossResistance;
import net.mcreator.kamenriderzzz.entity.nightmares.phantomnightmare.PhantomnightmareBossResistance;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.ChatFormatting;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class GravityControlController {
   private static final double BASE_SELECT_DISTANCE = 5.0;
   private static final double MIN_HOLD_DISTANCE = 2.0;
   private static final double MAX_HOLD_DISTANCE = 48.0;
   private static final double SCROLL_STEP = 0.75;
   private static final double COLLISION_STEP = 0.18;
   private static final int COOLDOWN_TICKS = 200;
   /**
    * One hold per player, keyed by the holder's UUID. A ConcurrentHashMap lets onServerTick remove
    * entries through its iterator while other calls add or remove holds.
    */
   private static final Map<UUID, GravityControlController.HoldState> HOLDS = new ConcurrentHashMap<>();

   private GravityControlController() {
   }

   /**
    * Returns true only when a new hold is created. It requires a server-side player wearing the
    * armor who is not already holding something. The starting distance is eye-to-target-centre,
    * clamped to 2..48; for example, a target 1.2 away is held at 2.0.
    */
   public static boolean start(Entity playerEntity) {
      if (playerEntity instanceof ServerPlayer player && isWearingGravityArmor(player) && !HOLDS.containsKey(player.getUUID())) {
         LivingEntity target = findLookedLivingEntity(player);
         if (target == null) {
            return false;
         }

         double distance = player.getEyePosition().distanceTo(target.getBoundingBox().getCenter());
         distance = clamp(distance, 2.0, 48.0);
         // The target's own noGravity and noAi flags are captured before freezing, so
         // restoreTarget can put back exactly what the target had.
         // If another player already holds this target, its flags are frozen, so that hold's
         // captured originals are reused instead.
         boolean originalNoGravity = target.isNoGravity();
         boolean originalNoAi = target instanceof Mob mob && mob.isNoAi();
         for (GravityControlController.HoldState other : HOLDS.values()) {
            if (other.entityUuid.equals(target.getUUID())) {
               originalNoGravity = other.originalNoGravity;
               originalNoAi = other.originalNoAi;
               break;
            }
         }

         // The server tick count is stored as startTick so onServerTick can time the boss hold
         // limit.
         GravityControlController.HoldState state = new GravityControlController.HoldState(
            player.getUUID(), target.getUUID(), target.getId(), distance, originalNoGravity, originalNoAi, player.server.getTickCount()
         );
         HOLDS.put(player.getUUID(), state);
         // The target is frozen at once, and every client is told that the hold is active, before
         // the first tick moves the target.
         applyFrozenFlags(target, state);
         sync(player, target.getId(), distance, true);
         return true;
      }

      return false;
   }

   public static boolean isHolding(Entity playerEntity) {
      return playerEntity instanceof ServerPlayer player && HOLDS.containsKey(player.getUUID());
   }

   /**
    * Sets the cooling1 cooldown to 200 only when a hold was actually ended; otherwise it returns
    * false and leaves the player variables untouched.
    */
   public static boolean releaseWithCooldown(Entity playerEntity) {
      if (playerEntity instanceof ServerPlayer player) {
         boolean released = release(player);
         if (released) {
            KamenRiderZzzModVariables.PlayerVariables vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
            vars.cooling1 = 200.0;
            vars.syncPlayerVariables(player);
         }

         return released;
      } else {
         return false;
      }
   }

   /**
    * Each scroll unit moves the target 0.75 blocks, clamped to 2..48; for example, distance 10
    * with delta +2 becomes 11.5. Non-finite deltas are dropped because a NaN would pass through
    * Math.min/Math.max and corrupt the distance.
    */
   public static void changeDistance(ServerPlayer player, double scrollDelta) {
      if (player != null) {
         GravityControlController.HoldState state = HOLDS.get(player.getUUID());
         if (state != null && Double.isFinite(scrollDelta)) {
            state.distance = clamp(state.distance + scrollDelta * 0.75, 2.0, 48.0);
            sync(player, state.entityId, state.distance, true);
         }
      }
   }

   /**
    * The hold is removed from the map before the target is restored, so a repeat call returns
    * false. Clients receive active=false with distance 0.
    */
   public static boolean release(ServerPlayer player) {
      if (player == null) {
         return false;
      } else {
         GravityControlController.HoldState state = HOLDS.remove(player.getUUID());
         if (state == null) {
            return false;
         } else {
            restoreTarget(player.server, state);
            sync(player, state.entityId, 0.0, false);
            return true;
         }
      }
   }

   /**
    * Checks each hold in order: the holder is gone, dead or without the armor; the target is
    * missing, dead or in another dimension; or the target is a nightmare boss past its time limit.
    * Any of these ends the hold. Otherwise the target is frozen again and moved.
    */
   @SubscribeEvent
   public static void onServerTick(ServerTickEvent.Post event) {
      MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
      if (server != null && !HOLDS.isEmpty()) {
         Iterator<Map.Entry<UUID, GravityControlController.HoldState>> iterator = HOLDS.entrySet().iterator();

         while (true) {
            while (iterator.hasNext()) {
               Map.Entry<UUID, GravityControlController.HoldState> entry = iterator.next();
               ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
               GravityControlController.HoldState state = entry.getValue();
               // The sync call is guarded because it reads the player's UUID, and an offline
               // holder has no ServerPlayer.
               if (player == null || player.isRemoved() || !player.isAlive() || !isWearingGravityArmor(player)) {
                  restoreTarget(server, state);
                  if (player != null) {
                     sync(player, state.entityId, 0.0, false);
                  }

                  iterator.remove();
               } else {
                  Entity entity = getTarget(server, state);
                  if (!(entity instanceof LivingEntity target) || !target.isAlive() || target.level() != player.level()) {
                     restoreTarget(server, state);
                     sync(player, state.entityId, 0.0, false);
                     iterator.remove();
                  } else if (isNightmareBoss(target) && server.getTickCount() - state.startTick >= gravityControlLimit(target)) {
                     restoreTarget(server, state);
                     sync(player, state.entityId, 0.0, false);
                     KamenRiderZzzModVariables.PlayerVariables vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
                     vars.cooling1 = 200.0;
                     vars.syncPlayerVariables(player);
                     player.displayClientMessage(
                        ZzzText.literal("The target is too powerful to remain under gravity control").withStyle(ChatFormatting.LIGHT_PURPLE), true
                     );
                     iterator.remove();
                  } else {
                     // The frozen flags and zero velocity are set again on every tick before the
                     // target is teleported to the hold point.
                     applyFrozenFlags(target, state);
                     moveTarget(player, target, state.distance);
                  }
               }
            }

            return;
         }
      }
   }

   /**
    * LivingDeathEvent fires for every living entity, so only players are handled here; a dying
    * target is dropped by the tick handler instead.
    */
   @SubscribeEvent
   public static void onPlayerDeath(LivingDeathEvent event) {
      if (event.getEntity() instanceof ServerPlayer player) {
         release(player);
      }
   }

   @SubscribeEvent
   public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
      if (event.getEntity() instanceof ServerPlayer player) {
         release(player);
      }
   }

   /**
    * Reach is 5 plus the player's stars, with negative stars counted as 0. Each living entity in a
    * search box swept along the view and widened by 3 is tested against the view ray. The closest
    * one along the ray that no wall blocks is returned, or null if there is none.
    */
   private static LivingEntity findLookedLivingEntity(ServerPlayer player) {
      Level level = player.level();
      double maxSelectDistance = 5.0
         + Math.max(0.0, player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars);
      Vec3 start = player.getEyePosition();
      Vec3 look = player.getViewVector(1.0F).normalize();
      Vec3 end = start.add(look.scale(maxSelectDistance));
      AABB searchBox = player.getBoundingBox().expandTowards(look.scale(maxSelectDistance)).inflate(3.0);
      LivingEntity bestTarget = null;
      // Starting one past the reach means any candidate that passes the tests can win.
      double bestDistance = maxSelectDistance + 1.0;

      for (LivingEntity target : level.getEntitiesOfClass(
         LivingEntity.class, searchBox, entity -> entity != player && entity.isAlive()
      )) {
         AABB targetBox = target.getBoundingBox().inflate(0.75);
         Vec3 hitPosition;
         double distanceAlongRay;
         Optional<Vec3> hit = targetBox.clip(start, end);
         if (hit.isPresent()) {
            hitPosition = hit.get();
            distanceAlongRay = start.distanceTo(hitPosition);
         } else {
            Vec3 center = targetBox.getCenter();
            Vec3 toCenter = center.subtract(start);
            distanceAlongRay = toCenter.dot(look);
            if (distanceAlongRay < 0.0 || distanceAlongRay > maxSelectDistance) {
               continue;
            }

            hitPosition = start.add(look.scale(distanceAlongRay));
            double distanceFromRay = center.distanceTo(hitPosition);
            // The tolerance is at least 1.25 blocks. For a 0.6 by 1.8 mob, 1.8 × 0.45 = 0.81, so
            // 1.25 is used; a 4-block-tall mob gets 1.8.
            double allowedMiss = Math.max(1.25, Math.max(target.getBbWidth(), target.getBbHeight()) * 0.45);
            if (distanceFromRay > allowedMiss) {
               continue;
            }
         }

         if (!isBlockedByWall(level, player, start, hitPosition) && distanceAlongRay < bestDistance) {
            bestDistance = distanceAlongRay;
            bestTarget = target;
         }
      }

      return bestTarget;
   }

   /**
    * A block hit counts only if it is nearer than the end point by more than 0.04 in squared
    * distance, so a block touching the end point does not block.
    */
   private static boolean isBlockedByWall(Level level, Player player, Vec3 start, Vec3 end) {
      HitResult blockHit = level.clip(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
      return blockHit.getType() != HitResult.Type.MISS && start.distanceToSqr(blockHit.getLocation()) + 0.04 < start.distanceToSqr(end);
   }

   /**
    * The target is teleported, and its velocity and fall distance are reset so it neither drifts
    * nor takes fall damage after release. hurtMarked and hasImpulse mark the velocity change for
    * sending to clients.
    */
   private static void moveTarget(ServerPlayer player, LivingEntity target, double distance) {
      Vec3 wantedPosition = blockedPosition(player, target, distance);
      target.teleportTo(wantedPosition.x, wantedPosition.y, wantedPosition.z);
      target.setDeltaMovement(Vec3.ZERO);
      target.hurtMarked = true;
      target.hasImpulse = true;
      target.fallDistance = 0.0F;
   }

   /**
    * The target's feet are placed half its height below the point at distance along the view. If
    * the target does not fit there, it advances from its current position in 0.18-block steps and
    * stops at the last step that fits.
    */
   private static Vec3 blockedPosition(ServerPlayer player, LivingEntity target, double distance) {
      Vec3 eye = player.getEyePosition();
      Vec3 look = player.getViewVector(1.0F).normalize();
      Vec3 wantedCenter = eye.add(look.scale(distance));
      Vec3 wantedPosition = new Vec3(wantedCenter.x, wantedCenter.y - target.getBbHeight() * 0.5, wantedCenter.z);
      if (canFitAt(target, wantedPosition)) {
         return wantedPosition;
      }

      Vec3 currentPosition = target.position();
      Vec3 movement = wantedPosition.subtract(currentPosition);
      double movementLength = movement.length();
      // If the target is already at the wanted spot, there is no direction to step in, so the
      // current position is kept.
      if (movementLength < 0.001) {
         return currentPosition;
      }

      Vec3 step = movement.normalize().scale(0.18);
      Vec3 lastGood = currentPosition;
      // For example, a 1.0-block move takes ceil(1.0/0.18) = 6 steps.
      int steps = Math.max(1, (int)Math.ceil(movementLength / 0.18));

      for (int i = 1; i <= steps; i++) {
         // The last step goes straight to the wanted position, because rounding up the step count
         // would otherwise overshoot it.
         Vec3 candidate = i == steps ? wantedPosition : lastGood.add(step);
         if (!canFitAt(target, candidate)) {
            return lastGood;
         }

         lastGood = candidate;
      }

      return lastGood;
   }

   private static boolean canFitAt(LivingEntity target, Vec3 position) {
      // The box is shrunk by 0.02 so that merely touching a block or entity does not count as a
      // collision.
      AABB movedBox = target.getBoundingBox().move(position.subtract(target.position())).deflate(0.02);
      return target.level().noCollision(target, movedBox);
   }

   /**
    * Looks up the target by UUID across every loaded level and returns null if none of them has
    * it.
    */
   private static Entity getTarget(MinecraftServer server, GravityControlController.HoldState state) {
      for (ServerLevel level : server.getAllLevels()) {
         Entity entity = level.getEntity(state.entityUuid);
         if (entity != null) {
            return entity;
         }
      }

      return null;
   }

   private static void applyFrozenFlags(LivingEntity target, GravityControlController.HoldState state) {
      target.setNoGravity(true);
      if (target instanceof Mob mob) {
         mob.setNoAi(true);
      }

      target.setDeltaMovement(Vec3.ZERO);
      target.fallDistance = 0.0F;
   }

   /**
    * If the target cannot be found, nothing is restored. When two players hold the same target and
    * one releases, the flags go back while the other hold re-freezes the target on the next tick.
    */
   private static void restoreTarget(MinecraftServer server, GravityControlController.HoldState state) {
      Entity entity = getTarget(server, state);
      if (entity instanceof LivingEntity target) {
         target.setNoGravity(state.originalNoGravity);
         if (target instanceof Mob mob) {
            mob.setNoAi(state.originalNoAi);
         }
      }
   }

   /**
    * Sent to every connected player, not only the holder, so every client receives each hold's
    * state.
    */
   private static void sync(ServerPlayer player, int entityId, double distance, boolean active) {
      PacketDistributor.sendToAllPlayers(
         new GravityControlStatePacket(player.getUUID(), active, entityId, distance), new CustomPacketPayload[0]
      );
   }

   /**
    * Only the head slot is checked: either the gravity armor helmet or an Exdream helmet counts.
    */
   private static boolean isWearingGravityArmor(LivingEntity entity) {
      ItemStack helmet = entity.getItemBySlot(EquipmentSlot.HEAD);
      return helmet.is((Item)KamenRiderZzzModItems.GRAVITYARMOR_HELMET.get()) || ExdreamOthersManager.isWearingExdreamHelmet(entity);
   }

   private static double clamp(double value, double min, double max) {
      return Math.max(min, Math.min(max, value));
   }

   private static boolean isNightmareBoss(Entity entity) {
      return CatanightmareBossResistance.applies(entity)
         || PhantomnightmareBossResistance.applies(entity)
         || ForgetnightmareBossResistance.applies(entity);
   }

   /**
    * Each of the three boss kinds currently gets 100 ticks.
    */
   private static int gravityControlLimit(Entity entity) {
      if (CatanightmareBossResistance.applies(entity)) {
         return 100;
      } else if (PhantomnightmareBossResistance.applies(entity)) {
         return 100;
      } else {
         return 100;
      }
   }

   /**
    * distance is the only field that changes after creation, through changeDistance. entityId is
    * the id sent in sync packets, while entityUuid is used to find the entity again across levels.
    */
   private static final class HoldState {
      private final UUID playerUuid;
      private final UUID entityUuid;
      private final int entityId;
      private final boolean originalNoGravity;
      private final boolean originalNoAi;
      private final int startTick;
      private double distance;

      private HoldState(
         UUID playerUuid, UUID entityUuid, int entityId, double distance, boolean originalNoGravity, boolean originalNoAi, int startTick
      ) {
         this.playerUuid = playerUuid;
         this.entityUuid = entityUuid;
         this.entityId = entityId;
         this.distance = distance;
         this.originalNoGravity = originalNoGravity;
         this.originalNoAi = originalNoAi;
         this.startTick = startTick;
      }
   }
}
