/*
 * Gives a player wearing the transform armor helmet a bare-handed hammer mode: heavy punches that
 * launch living targets, pickaxe-level mining with an empty hand, and a slower attack speed.
 * Server state is a set of player UUIDs. activate and deactivate change that set, add or remove
 * the attack speed modifier, and broadcast a SyncPacket to the player and everyone tracking them.
 * Clients keep their own UUID set, filled from those packets, which the mining checks read on the
 * client side. Death, logout, a per-tick helmet check and server stop all drop players from the
 * mode.
 */
package net.mcreator.kamenriderzzz.skills.transform.transformhammer;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.transform.transformjian.TransformJianManager;
import net.mcreator.kamenriderzzz.skills.transform.transformlength.TransformLengthManager;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class TransformHammerManager {
   /**
    * Server-side membership set. isActive reads it, and activate and deactivate are the only
    * methods that add or remove single entries.
    */
   private static final Set<UUID> ACTIVE_PLAYERS = ConcurrentHashMap.newKeySet();
   /**
    * A fixed id lets the modifier be replaced in place and removed later without keeping a
    * reference to it.
    */
   private static final ResourceLocation ATTACK_SPEED_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "transform_hammer_attack_speed");
   private static final double AXE_ATTACK_SPEED_MODIFIER = -3.0;
   private static final float READY_ATTACK_STRENGTH = 0.9F;
   private static final float BASE_DAMAGE = 30.0F;
   private static final float DAMAGE_PER_STAR = 5.0F;
   private static final double FORWARD_KNOCKBACK = 1.35;
   private static final double UPWARD_KNOCKBACK = 0.75;
   private static final float EFFICIENCY_FOUR_BONUS = 17.0F;

   private TransformHammerManager() {
   }

   public static boolean isActive(Entity entity) {
      return entity != null && ACTIVE_PLAYERS.contains(entity.getUUID());
   }

   /**
    * Reads only the client set, whichever side calls it.
    */
   public static boolean isHammerVisible(Player player) {
      return player != null && ClientState.isActive(player.getUUID());
   }

   /**
    * Mining events fire on both logical sides, so the client reads the synced ClientState set and
    * the server reads its own set.
    */
   private static boolean isHammerMode(Player player) {
      return player != null && (player.level().isClientSide() ? ClientState.isActive(player.getUUID()) : isActive(player));
   }

   public static void activate(Entity entity) {
      if (entity instanceof ServerPlayer serverPlayer) {
         // Without the helmet the call does nothing at all.
         if (wearingTransformHelmet(serverPlayer)) {
            // The other two transform modes are switched off first, so they are not left on
            // alongside this one.
            TransformLengthManager.deactivate(serverPlayer);
            TransformJianManager.deactivate(serverPlayer);
            // add returns false when the player is already active, so a repeat call neither
            // reapplies the modifier nor sends another packet.
            if (ACTIVE_PLAYERS.add(serverPlayer.getUUID())) {
               updateAttackSpeed(serverPlayer);
               sync(serverPlayer, true);
            }

            return;
         }

         return;
      }

   }

   public static void deactivate(Entity entity) {
      if (entity instanceof ServerPlayer serverPlayer) {
         // Only a player actually in the set loses the modifier and triggers a false sync, so
         // repeated calls from logout, death and tick paths have no further effect.
         if (ACTIVE_PLAYERS.remove(serverPlayer.getUUID())) {
            removeAttackSpeedModifier(serverPlayer);
            sync(serverPlayer, false);
         }

         return;
      }

   }

   @SubscribeEvent
   public static void onAttackEntity(AttackEntityEvent event) {
      // Applies only to an active server player punching with an empty main hand. Holding any item
      // leaves vanilla attack handling alone.
      if (event.getEntity() instanceof ServerPlayer player && !player.level().isClientSide() && isActive(player) && player.getMainHandItem().isEmpty()) {
         // Cancelled before the checks below, so even an undercharged swing or a non-living target
         // gets no vanilla hit while in the mode.
         event.setCanceled(true);
         if (!wearingTransformHelmet(player)) {
            deactivate(player);
            return;
         }

         // At partial tick 0.5, a swing under 90 percent charge does nothing. Because the ticker
         // is not reset here, the charge keeps building.
         if (player.getAttackStrengthScale(0.5F) < 0.9F) {
            return;
         }

         if (event.getTarget() instanceof LivingEntity target && target.isAlive() && !target.getUUID().equals(player.getUUID())) {
            // Damage is the base plus stars times the per-star value, with negative stars counted
            // as zero. With base 30, per-star 5 and 2 stars: 30 + 2 * 5 = 40.
            float damage = (float)(
               ZzzSettingsConfig.get("transform.skill1.base")
                  + Math.max(0.0, ((KamenRiderZzzModVariables.PlayerVariables)player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars)
                     * ZzzSettingsConfig.get("transform.skill1.star")
            );
            boolean damaged = target.hurt(player.damageSources().playerAttack(player), damage);
            // Charge restarts even when hurt refuses the damage, such as during the target's
            // invulnerability frames, but the launch only follows real damage.
            player.resetAttackStrengthTicker();
            if (damaged) {
               launchTarget(player, target);
            }

            return;
         }

         return;
      }

   }

   @SubscribeEvent
   public static void onHarvestCheck(PlayerEvent.HarvestCheck event) {
      Player player = event.getEntity();
      if (!canUseHammerMining(player)) {
         return;
      }

      // Harvest is granted for any block a default diamond pickaxe mines correctly. For other
      // blocks the event's existing answer is left untouched.
      ItemStack diamondPickaxe = Items.DIAMOND_PICKAXE.getDefaultInstance();
      if (diamondPickaxe.isCorrectToolForDrops(event.getTargetBlock())) {
         event.setCanHarvest(true);
      }
   }

   @SubscribeEvent
   public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
      Player player = event.getEntity();
      if (!canUseHammerMining(player)) {
         return;
      }

      // Diamond pickaxe speed plus an Efficiency IV bonus
      float diamondSpeed = Items.DIAMOND_PICKAXE.getDefaultInstance().getDestroySpeed(event.getState());
      // Only blocks the pickaxe actually speeds up pass this check. With a diamond speed of 8, the
      // original speed is multiplied by 8 + 17 = 25.
      if (diamondSpeed > 1.0F) {
         event.setNewSpeed(event.getOriginalSpeed() * (diamondSpeed + 17.0F));
      }
   }

   @SubscribeEvent
   public static void onPlayerTick(PlayerTickEvent.Post event) {
      if (event.getEntity() instanceof ServerPlayer player && isActive(player)) {
         // Runs every tick because the main hand can change at any time and the modifier depends
         // on it being empty. Death or removing the helmet ends the mode.
         if (player.isAlive() && wearingTransformHelmet(player)) {
            updateAttackSpeed(player);
            return;
         }

         deactivate(player);
         return;
      }

   }

   @SubscribeEvent
   public static void onStartTracking(PlayerEvent.StartTracking event) {
      if (event.getEntity() instanceof ServerPlayer observer && event.getTarget() instanceof Player target) {
         // A player who comes into range may have missed earlier broadcasts, so they get the
         // current state here.
         PacketDistributor.sendToPlayer(observer, new SyncPacket(target.getUUID(), isActive(target)), new CustomPacketPayload[0]);
      }

   }

   @SubscribeEvent
   public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
      if (event.getEntity() instanceof ServerPlayer player) {
         deactivate(player);
      }

   }

   @SubscribeEvent
   public static void onDeath(LivingDeathEvent event) {
      if (event.getEntity() instanceof ServerPlayer player) {
         deactivate(player);
      }

   }

   @SubscribeEvent
   public static void onServerStopped(ServerStoppedEvent event) {
      // Empties the server set so UUIDs do not carry over into another server run in the same
      // process, such as a newly opened single-player world.
      ACTIVE_PLAYERS.clear();
   }

   private static boolean wearingTransformHelmet(Player player) {
      ItemStack helmet = player.getItemBySlot(EquipmentSlot.HEAD);
      return helmet.getItem() == KamenRiderZzzModItems.TRANSFORMARMOR_HELMET.get();
   }

   private static boolean canUseHammerMining(Player player) {
      return isHammerMode(player) && wearingTransformHelmet(player) && player.getMainHandItem().isEmpty();
   }

   private static void updateAttackSpeed(ServerPlayer player) {
      AttributeInstance attackSpeed = player.getAttribute(Attributes.ATTACK_SPEED);
      if (attackSpeed != null) {
         // Holding an item drops the modifier, so that item's own attack speed applies unchanged.
         if (!player.getMainHandItem().isEmpty()) {
            attackSpeed.removeModifier(ATTACK_SPEED_MODIFIER_ID);
         } else {
            AttributeModifier current = attackSpeed.getModifier(ATTACK_SPEED_MODIFIER_ID);
            // Adding -3.0 to the player's base attack speed of 4.0 leaves 1.0, about one
            // full-strength punch per second. The modifier is rewritten only when it is missing or
            // has a different amount.
            if (current == null || current.amount() != -3.0) {
               attackSpeed.addOrUpdateTransientModifier(new AttributeModifier(ATTACK_SPEED_MODIFIER_ID, -3.0, AttributeModifier.Operation.ADD_VALUE));
            }
         }
      }
   }

   private static void removeAttackSpeedModifier(ServerPlayer player) {
      AttributeInstance attackSpeed = player.getAttribute(Attributes.ATTACK_SPEED);
      if (attackSpeed != null) {
         attackSpeed.removeModifier(ATTACK_SPEED_MODIFIER_ID);
      }
   }

   private static void launchTarget(ServerPlayer player, LivingEntity target) {
      Vec3 look = player.getLookAngle();
      Vec3 forward = new Vec3(look.x, 0.0, look.z);
      // Looking straight up or down leaves almost no horizontal component, so a fixed +Z direction
      // avoids normalizing a zero vector.
      if (forward.lengthSqr() < 1.0E-6) {
         forward = new Vec3(0.0, 0.0, 1.0);
      } else {
         forward = forward.normalize();
      }

      // Horizontal push of 1.35 per tick plus 0.75 upward. Looking due east, for example, gives a
      // velocity of (1.35, 0.75, 0).
      target.setDeltaMovement(forward.scale(1.35).add(0.0, 0.75, 0.0));
      target.setOnGround(false);
      // Fall distance restarts, so any landing damage is measured from the launch alone.
      target.fallDistance = 0.0F;
      target.hurtMarked = true;
      target.hasImpulse = true;
      if (target.level() instanceof ServerLevel serverLevel) {
         // The motion packet goes to the target, if it is a player, and to everyone tracking it,
         // so clients see the launch at once.
         serverLevel.getChunkSource().broadcastAndSend(target, (Packet) new ClientboundSetEntityMotionPacket(target));
      }
   }

   private static void sync(ServerPlayer player, boolean active) {
      // Reaches the player's own client and every client tracking them. Players who start tracking
      // later get the state through onStartTracking instead.
      PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new SyncPacket(player.getUUID(), active), new CustomPacketPayload[0]);
   }

   public record SyncPacket(UUID playerUuid, boolean active) implements CustomPacketPayload {
      public static final CustomPacketPayload.Type<SyncPacket> TYPE = new CustomPacketPayload.Type(ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "transform_hammer_sync"));
      /**
       * Writes the UUID and then the boolean, and the reader must use the same order.
       */
      public static final StreamCodec<RegistryFriendlyByteBuf, SyncPacket> STREAM_CODEC = StreamCodec.of(
         (RegistryFriendlyByteBuf buffer, SyncPacket packet) -> {
            buffer.writeUUID(packet.playerUuid());
            buffer.writeBoolean(packet.active());
         },
         (RegistryFriendlyByteBuf buffer) -> new SyncPacket(buffer.readUUID(), buffer.readBoolean())
      );

      public CustomPacketPayload.Type<SyncPacket> type() {
         return TYPE;
      }

      private static void handle(SyncPacket packet, IPayloadContext context) {
         // Acts only on packets bound for the client in a client distribution. The set update is
         // queued onto the main thread rather than run where the packet arrives.
         if (context.flow() == PacketFlow.CLIENTBOUND && FMLEnvironment.dist == Dist.CLIENT) {
            context.enqueueWork(() -> ClientState.setActive(packet.playerUuid(), packet.active()));
         }

      }

      @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
      public static final class Registration {
         private Registration() {
         }

         @SubscribeEvent
         public static void register(FMLCommonSetupEvent event) {
            // Registers the payload type, codec and handler during common setup so both sides know
            // the packet.
            KamenRiderZzzMod.addNetworkMessage(SyncPacket.TYPE, SyncPacket.STREAM_CODEC, (packet, context) -> SyncPacket.handle(packet, context));
         }
      }
   }

   @EventBusSubscriber(modid = "kamen_rider_zzz", value = {Dist.CLIENT})
   private static final class ClientState {
      private static final Set<UUID> ACTIVE_PLAYERS = ConcurrentHashMap.newKeySet();

      private static boolean isActive(UUID playerUuid) {
         return ACTIVE_PLAYERS.contains(playerUuid);
      }

      private static void setActive(UUID playerUuid, boolean active) {
         if (active) {
            ACTIVE_PLAYERS.add(playerUuid);
         } else {
            ACTIVE_PLAYERS.remove(playerUuid);
         }

      }

      @SubscribeEvent
      public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
         // Cleared on disconnect so players from one server are not shown as active on the next.
         ACTIVE_PLAYERS.clear();
      }
   }
}
