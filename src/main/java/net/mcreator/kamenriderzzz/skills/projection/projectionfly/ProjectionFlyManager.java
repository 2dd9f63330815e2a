/*
 * Runs hover flight on the server: starting and stopping it, timing it, cutting damage while it
 * lasts, and cleaning up after death, logout, respawn and server stop. ACTIVE holds one FlyState
 * per player UUID: startHover adds it, the player tick counts it down and stop removes it. A
 * persistent-data flag mirrors the entry, so a hover whose map entry was lost can still be cleared
 * on the next login, logout or clone. Each change is sent to the client as a
 * ProjectionFlyStatePacket, and handleInput stores the angles the client sends so the tick can
 * turn the player to face that way.
 */
package net.mcreator.kamenriderzzz.skills.projection.projectionfly;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.procedures.SetupAnimationsProcedure;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.mcreator.kamenriderzzz.skills.orderm.OrdermGridRenderControl;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.mcreator.kamenriderzzz.util.ClientInput;
import net.minecraft.ChatFormatting;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(
   modid = "kamen_rider_zzz"
)
public final class ProjectionFlyManager {
   private static final int BASE_DURATION_TICKS = 400;
   private static final int DURATION_PER_STAR_TICKS = 200;
   private static final int END_COOLDOWN_TICKS = 200;
   private static final int COUNTDOWN_START_TICKS = 200;
   private static final String PERSIST_ACTIVE = "kamen_rider_zzz_projection_fly_active";
   /**
    * Kept in memory only and cleared when the server stops; the persistent flag written in
    * startHover outlives it.
    */
   private static final Map<UUID, ProjectionFlyManager.FlyState> ACTIVE = new HashMap<>();

   private ProjectionFlyManager() {
   }

   /**
    * True only for players with an entry in ACTIVE; any other entity gives false.
    */
   public static boolean isActive(Entity entity) {
      return entity instanceof Player player && ACTIVE.containsKey(player.getUUID());
   }

   public static void startHover(Entity entity) {
      if (entity instanceof ServerPlayer player) {
         // Does nothing without the helmet or while a hover is already running, so a second start
         // can't reset the timer.
         if (hasProjectionArmor(player) && !ACTIVE.containsKey(player.getUUID())) {
            // Fractional stars are floored and negative totals count as 0.
            int starLevels = Math.max(
               0, Mth.floor(((KamenRiderZzzModVariables.PlayerVariables)player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars)
            );
            // Each star adds duration and damage reduction
            int durationTicks = 400 + starLevels * 200;
            // With 3 stars: 400 + 600 = 1000 ticks (50 s) and reduction 0.2 + 0.15 = 0.35; from 16
            // stars on, reduction hits the cap of 1.0.
            float reduction = Math.min(1.0F, 0.2F + starLevels * 0.05F);
            ProjectionFlyManager.FlyState state = new ProjectionFlyManager.FlyState(durationTicks, reduction, player.getYRot(), player.getXRot());
            ACTIVE.put(player.getUUID(), state);
            player.getPersistentData().putBoolean("kamen_rider_zzz_projection_fly_active", true);
            // cooling2 stays at 0 while hovering; clearFlightFlags sets it to 200 when the hover
            // ends.
            setCooling(player, 0.0);
            player.setNoGravity(true);
            player.noPhysics = true;
            player.setSprinting(false);
            // Starts the hover with a small upward push of 0.18 blocks per tick.
            player.setDeltaMovement(0.0, 0.18, 0.0);
            player.fallDistance = 0.0F;
            // Paired with OrdermGridRenderControl.stop(player, 204) in clearFlightFlags.
            OrdermGridRenderControl.start(player, 204, 1);
            playAnimation(player, "exdreamfly1");
            // Starts the client's local hover loop in ProjectionFlyClient.
            PacketDistributor.sendToPlayer(player, new ProjectionFlyStatePacket(player.getId(), true), new CustomPacketPayload[0]);
            player.displayClientMessage(
               ZzzText.literal("Hovering enabled for %s seconds; use the skill again to disable it", new Object[]{durationTicks / 20})
                  .withStyle(ChatFormatting.AQUA),
               true
            );
         }
      }
   }

   /**
    * Returns true only if a hover was running and has now ended with cooldown; false for entities
    * that aren't server players or aren't hovering.
    */
   public static boolean stopHover(Entity entity) {
      if (entity instanceof ServerPlayer player) {
         ProjectionFlyManager.FlyState state = ACTIVE.get(player.getUUID());
         if (state == null) {
            return false;
         } else {
            stop(player, state, true);
            return true;
         }
      } else {
         return false;
      }
   }

   /**
    * Called on the server thread from ProjectionFlyInputPacket; packets from players who aren't
    * hovering are dropped. Axes are clamped to -1..1; yaw and pitch come from ClientInput.finiteOr
    * with the stored angle as fallback, and pitch is held within ±89 degrees.
    */
   public static void handleInput(Player player, ProjectionFlyInputPacket packet) {
      if (player instanceof ServerPlayer serverPlayer) {
         ProjectionFlyManager.FlyState state = ACTIVE.get(serverPlayer.getUUID());
         if (state == null) {
            return;
         } else {
            state.forward = Mth.clamp(packet.forward(), -1.0F, 1.0F);
            state.strafe = Mth.clamp(packet.strafe(), -1.0F, 1.0F);
            state.vertical = Mth.clamp(packet.vertical(), -1.0F, 1.0F);
            state.yaw = ClientInput.finiteOr(packet.yaw(), state.yaw);
            state.pitch = Mth.clamp(ClientInput.finiteOr(packet.pitch(), state.pitch), -89.0F, 89.0F);
         }
      }
   }

   @SubscribeEvent
   public static void onPlayerTick(PlayerTickEvent.Post event) {
      if (event.getEntity() instanceof ServerPlayer player) {
         ProjectionFlyManager.FlyState state = ACTIVE.get(player.getUUID());
         if (state == null) {
            return;
         } else if (player.isAlive() && hasProjectionArmor(player)) {
            player.setNoGravity(true);
            player.noPhysics = true;
            player.setSprinting(false);
            player.fallDistance = 0.0F;
            // Applies the last angles sent by the client to the server entity.
            applyRotation(player, state);
            // Drops by one per tick, so the message below fires at 200, 180 and so on down to 20,
            // showing 10 down to 1 second.
            state.remainingTicks--;
            // Announce the remaining time once per second during the last 10 seconds
            if (state.remainingTicks > 0 && state.remainingTicks <= 200 && state.remainingTicks % 20 == 0) {
               player.displayClientMessage(
                  ZzzText.literal("Hovering time remaining: %s seconds", new Object[]{state.remainingTicks / 20}).withStyle(ChatFormatting.AQUA), true
               );
            }

            if (state.remainingTicks <= 0) {
               stop(player, state, true);
            } else {
               // tick starts at 0 and is raised before the test, so the animation is resent on
               // ticks 1, 23, 45 and so on.
               state.tick++;
               if (state.tick % 22 == 1) {
                  playAnimation(player, "exdreamfly1");
               }
            }
         } else {
            stop(player, state, true);
         }
      }
   }

   @SubscribeEvent
   public static void onIncomingDamage(LivingIncomingDamageEvent event) {
      if (event.getEntity() instanceof ServerPlayer player) {
         ProjectionFlyManager.FlyState state = ACTIVE.get(player.getUUID());
         if (state != null) {
            // noPhysics lets the player move into blocks, so in-wall damage is cancelled outright.
            if (event.getSource().is(DamageTypes.IN_WALL)) {
               event.setCanceled(true);
               return;
            }

            // Other damage is scaled: 10 damage with reduction 0.35 becomes 6.5, and at reduction
            // 1.0 it becomes 0.
            event.setAmount(event.getAmount() * (1.0F - state.damageReduction));
         }
      }
   }

   @SubscribeEvent
   public static void onDeath(LivingDeathEvent event) {
      if (event.getEntity() instanceof ServerPlayer player) {
         ProjectionFlyManager.FlyState state = ACTIVE.get(player.getUUID());
         if (state != null) {
            stop(player, state, true);
         }
      }
   }

   @SubscribeEvent
   public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
      if (event.getEntity() instanceof ServerPlayer player) {
         ProjectionFlyManager.FlyState state = ACTIVE.get(player.getUUID());
         if (state != null) {
            stop(player, state, true);
         } else if (player.getPersistentData().getBoolean("kamen_rider_zzz_projection_fly_active")) {
            clearFlightFlags(player, true);
         }
      }
   }

   @SubscribeEvent
   public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
      // ACTIVE does not survive a server stop, so a flag found at login marks a hover that ended
      // without stop; any stale entry is dropped too.
      if (event.getEntity() instanceof ServerPlayer player && player.getPersistentData().getBoolean("kamen_rider_zzz_projection_fly_active")) {
         ACTIVE.remove(player.getUUID());
         clearFlightFlags(player, true);
      }
   }

   @SubscribeEvent
   public static void onClone(PlayerEvent.Clone event) {
      if (event.getEntity() instanceof ServerPlayer player) {
         // The clone has the same UUID, so any old entry is dropped and no FlyState carries over
         // to the new entity.
         ACTIVE.remove(player.getUUID());
         if (player.getPersistentData().getBoolean("kamen_rider_zzz_projection_fly_active")) {
            clearFlightFlags(player, true);
         }
      }
   }

   @SubscribeEvent
   public static void onServerStopped(ServerStoppedEvent event) {
      // Drops entries without touching player flags; the persistent flag lets the next login clear
      // those.
      ACTIVE.clear();
   }

   /**
    * Sets both current and previous rotations so head and body don't interpolate from stale
    * angles.
    */
   private static void applyRotation(ServerPlayer player, ProjectionFlyManager.FlyState state) {
      player.setYRot(state.yaw);
      player.setXRot(state.pitch);
      player.setYHeadRot(state.yaw);
      player.setYBodyRot(state.yaw);
      player.yRotO = state.yaw;
      player.xRotO = state.pitch;
      player.yHeadRotO = state.yaw;
      player.yBodyRotO = state.yaw;
   }

   private static void stop(ServerPlayer player, ProjectionFlyManager.FlyState state, boolean startCooldown) {
      // The two-argument remove succeeds only if this exact state is still mapped, so a second
      // stop for the same hover does nothing.
      if (ACTIVE.remove(player.getUUID(), state)) {
         clearFlightFlags(player, startCooldown);
         playAnimation(player, "__clear__");
      }
   }

   private static void clearFlightFlags(ServerPlayer player, boolean startCooldown) {
      player.getPersistentData().remove("kamen_rider_zzz_projection_fly_active");
      player.noPhysics = player.isSpectator();
      player.setNoGravity(false);
      player.setSprinting(false);
      player.fallDistance = 0.0F;
      // Keeps a quarter of horizontal speed and drops vertical speed, so the player starts falling
      // from rest.
      player.setDeltaMovement(player.getDeltaMovement().multiply(0.25, 0.0, 0.25));
      OrdermGridRenderControl.stop(player, 204);
      // Makes the client drop its hover flags through ProjectionFlyClient.setState.
      PacketDistributor.sendToPlayer(player, new ProjectionFlyStatePacket(player.getId(), false), new CustomPacketPayload[0]);
      // Every caller in this file passes true.
      if (startCooldown) {
         setCooling(player, 200.0);
      }
   }

   private static void setCooling(ServerPlayer player, double value) {
      KamenRiderZzzModVariables.PlayerVariables vars = (KamenRiderZzzModVariables.PlayerVariables)player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
      vars.cooling2 = value;
      vars.syncPlayerVariables(player);
   }

   private static boolean hasProjectionArmor(ServerPlayer player) {
      // Either the projection helmet in the head slot or a helmet that
      // ExdreamOthersManager.isWearingExdreamHelmet accepts qualifies.
      return player.getItemBySlot(EquipmentSlot.HEAD).is(KamenRiderZzzModItems.PROJECTIONARMOR_HELMET.get())
         || ExdreamOthersManager.isWearingExdreamHelmet(player);
   }

   private static void playAnimation(ServerPlayer player, String animation) {
      if (player.level() instanceof ServerLevel level) {
         // Sent to every player in the same dimension so others see the animation too.
         PacketDistributor.sendToPlayersInDimension(
            level, new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(animation, player.getId(), true), new CustomPacketPayload[0]
         );
      }
   }

   /**
    * Per-hover data: remainingTicks counts down to the end, tick counts up for animation timing,
    * damageReduction is fixed at start, and the input fields hold the latest clamped client
    * values.
    */
   private static final class FlyState {
      private int remainingTicks;
      private final float damageReduction;
      private int tick;
      private float forward;
      private float strafe;
      private float vertical;
      private float yaw;
      private float pitch;

      private FlyState(int remainingTicks, float damageReduction, float yaw, float pitch) {
         this.remainingTicks = remainingTicks;
         this.damageReduction = damageReduction;
         this.yaw = yaw;
         this.pitch = pitch;
      }
   }
}
