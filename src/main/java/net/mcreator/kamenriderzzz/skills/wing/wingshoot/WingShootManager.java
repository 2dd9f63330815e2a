/*
 * Server half of the wing shooting mode. start and stop add or remove a per-player ShootState
 * keyed by UUID and tell the client through WingShootStatePacket. handleShoot is reached from
 * WingShootRequestPacket and spawns gravity-free arrows while the cooldowns allow it. The player
 * tick counts the cooldowns down and ends the mode on death or armor loss, while logout, clone and
 * server stop discard entries.
 */
package net.mcreator.kamenriderzzz.skills.wing.wingshoot;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.entity.WingarrowEntity;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class WingShootManager {
   /**
    * Ten ticks is half a second at the normal 20 ticks per second, matching the client's 500 ms
    * throttle.
    */
   private static final int SHOT_COOLDOWN_TICKS = 10;
   private static final int SECOND_ARROW_DELAY_TICKS = 2;
   private static final double SIDE_OFFSET = 0.58;
   private static final double FORWARD_OFFSET = 0.42;
   private static final double VERTICAL_OFFSET = -0.22;
   private static final float ARROW_SPEED = 2.0F;
   private static final double ARROW_DAMAGE = 8.0;
   private static final float FAN_ANGLE_DEGREES = 10.0F;
   /**
    * A player's mode is on exactly while their UUID is a key here; stop, death, armor loss,
    * logout, clone and server stop each remove it.
    */
   private static final Map<UUID, ShootState> ACTIVE = new HashMap<>();

   private WingShootManager() {
   }

   public static void start(Entity entity) {
      // The armor is required up front. Calling start again replaces the state, resetting both
      // cooldowns and the alternating side.
      if (entity instanceof ServerPlayer player && hasWingArmor(player)) {
         ACTIVE.put(player.getUUID(), new ShootState());
         player.displayClientMessage(
            ZzzText.literal("With empty hands, left-click for a spread shot and right-click to fire a feather arrow; press G again to return to normal")
               .withStyle(ChatFormatting.RED),
            true
         );
         PacketDistributor.sendToPlayer(player, new WingShootStatePacket(true));
      }
   }

   public static boolean stop(Entity entity) {
      // Returns true only when the mode was on, so the caller can tell whether this call turned it
      // off.
      if (entity instanceof ServerPlayer player && ACTIVE.remove(player.getUUID()) != null) {
         clearState(player);
         return true;
      }
      return false;
   }

   public static void handleShoot(ServerPlayer player, boolean fanShot) {
      ShootState state = ACTIVE.get(player.getUUID());
      if (state != null && canShoot(player)) {
         if (fanShot) {
            if (state.leftCooldownTicks > 0) {
               return;
            }

            state.leftCooldownTicks = SHOT_COOLDOWN_TICKS;
            // Three arrows leave from the eye centre, yawed -10, 0 and +10 degrees, to form the
            // spread; all three share one cooldown.
            shootArrow(player, 0.0, -FAN_ANGLE_DEGREES);
            shootArrow(player, 0.0, 0.0F);
            shootArrow(player, 0.0, FAN_ANGLE_DEGREES);
         } else {
            if (state.rightCooldownTicks > 0) {
               return;
            }

            state.rightCooldownTicks = SHOT_COOLDOWN_TICKS;
            // The side alternates per right-click shot: +1.0 on the first shot because rightSide
            // starts true, then -1.0, and so on. Both arrows of one shot leave from that same
            // side.
            final double firstSide = state.rightSide ? 1.0 : -1.0;
            state.rightSide = !state.rightSide;
            shootArrow(player, firstSide, 0.0F);
            // The second arrow fires two ticks later and rechecks both the mode and canShoot,
            // because the player may have stopped, died or taken up an item in between.
            KamenRiderZzzMod.queueServerWork(SECOND_ARROW_DELAY_TICKS, () -> {
               if (ACTIVE.containsKey(player.getUUID()) && canShoot(player)) {
                  shootArrow(player, firstSide, 0.0F);
               }
            });
         }
      }
   }

   @SubscribeEvent
   public static void onPlayerTick(PlayerTickEvent.Post event) {
      if (event.getEntity() instanceof ServerPlayer player) {
         ShootState state = ACTIVE.get(player.getUUID());
         if (state == null) {
            return;
         }

         // Leaving the mode here also resets the client through clearState, so its clicks stop
         // being intercepted.
         if (!player.isAlive() || !hasWingArmor(player)) {
            ACTIVE.remove(player.getUUID());
            clearState(player);
            return;
         }

         // Each cooldown falls by one per post-tick and stops at zero, so a shot that sets 10
         // allows the next one after ten ticks.
         if (state.leftCooldownTicks > 0) {
            state.leftCooldownTicks--;
         }
         if (state.rightCooldownTicks > 0) {
            state.rightCooldownTicks--;
         }
      }
   }

   @SubscribeEvent
   public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
      if (event.getEntity() instanceof ServerPlayer player && ACTIVE.remove(player.getUUID()) != null) {
         clearState(player);
      }
   }

   @SubscribeEvent
   public static void onClone(PlayerEvent.Clone event) {
      // The original entity's entry is dropped and the client is told the mode is off, so the
      // recreated player entity has to start the mode again.
      ACTIVE.remove(event.getOriginal().getUUID());
      if (event.getEntity() instanceof ServerPlayer player) {
         PacketDistributor.sendToPlayer(player, new WingShootStatePacket(false));
      }
   }

   @SubscribeEvent
   public static void onServerStopped(ServerStoppedEvent event) {
      ACTIVE.clear();
   }

   private static boolean canShoot(ServerPlayer player) {
      return player.isAlive() && hasWingArmor(player) && player.getMainHandItem().isEmpty();
   }

   private static boolean hasWingArmor(ServerPlayer player) {
      // Because && binds tighter than ||, the Exdream helmet alone is enough. Otherwise the wing
      // helmet, chestplate and boots must all be worn; the leg slot is not checked.
      return ExdreamOthersManager.isWearingExdreamHelmet(player)
         || player.getItemBySlot(EquipmentSlot.HEAD).is(KamenRiderZzzModItems.WINGARMOR_HELMET.get())
         && player.getItemBySlot(EquipmentSlot.CHEST).is(KamenRiderZzzModItems.WINGARMOR_CHESTPLATE.get())
         && player.getItemBySlot(EquipmentSlot.FEET).is(KamenRiderZzzModItems.WINGARMOR_BOOTS.get());
   }

   private static void shootArrow(ServerPlayer player, double side, float yawOffsetDegrees) {
      if (player.level() instanceof ServerLevel level) {
         Vec3 look = player.getViewVector(1.0F).normalize().yRot(yawOffsetDegrees * Mth.DEG_TO_RAD);
         float yawRadians = player.getYRot() * Mth.DEG_TO_RAD;
         // This is a horizontal vector perpendicular to the facing yaw. At yaw 0 it is (-1, 0, 0),
         // so side 1.0 moves the spawn point 0.58 blocks along -X.
         Vec3 right = new Vec3(-Mth.cos(yawRadians), 0.0, -Mth.sin(yawRadians));
         // The arrow spawns 0.42 blocks along the yaw-turned aim, shifted sideways by the side
         // offset and 0.22 blocks below eye level.
         Vec3 origin = player.getEyePosition()
            .add(look.scale(FORWARD_OFFSET))
            .add(right.scale(SIDE_OFFSET * side))
            .add(0.0, VERTICAL_OFFSET, 0.0);

         WingarrowEntity arrow = new WingarrowEntity(KamenRiderZzzModEntities.WINGARROW.get(), player, level, null);
         arrow.setPos(origin.x, origin.y, origin.z);
         // Zero inaccuracy and no gravity keep the arrow on a straight line along the aimed
         // vector. Its base damage is read from the wing.skill2.base setting on every shot.
         arrow.shoot(look.x, look.y, look.z, ARROW_SPEED, 0.0F);
         arrow.setSilent(true);
         arrow.setCritArrow(false);
         arrow.setBaseDamage(ZzzSettingsConfig.get("wing.skill2.base"));
         arrow.setKnockback(2);
         arrow.setNoGravity(true);
         level.addFreshEntity(arrow);
         // The pitch is 1 divided by a value from 0.8 to 1.2, so roughly 0.83 to 1.25. The null
         // player argument means the shooter hears the sound too.
         level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ARROW_SHOOT, SoundSource.PLAYERS, 1.0F, 1.0F / (player.getRandom().nextFloat() * 0.4F + 0.8F));
      }
   }

   private static void clearState(ServerPlayer player) {
      PacketDistributor.sendToPlayer(player, new WingShootStatePacket(false));
   }

   private static final class ShootState {
      private boolean rightSide = true;
      private int leftCooldownTicks;
      private int rightCooldownTicks;
   }
}
