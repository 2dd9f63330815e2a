/*
 * Client half of a toggleable shooting mode. While the server has switched it on through
 * WingShootStatePacket, empty-handed attack and use clicks are swallowed and turned into
 * WingShootRequestPacket messages: left click asks for the spread shot and right click for the
 * side shot. Each button keeps its own wall-clock cooldown, so rapid clicks send at most one
 * request per button per half second, and the server applies its own tick cooldown on top.
 */
package net.mcreator.kamenriderzzz.skills.wing.wingshoot;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class WingShootClient {
   private static final long SHOT_COOLDOWN_MILLIS = 500L;
   /**
    * Mirrors the server's mode flag and changes only through setActive and logout.
    */
   private static boolean active;
   private static long lastLeftShotMillis;
   private static long lastRightShotMillis;

   private WingShootClient() {
   }

   static void setActive(boolean active) {
      WingShootClient.active = active;
      // Zeroing the timestamps lets the first click after reactivation pass, since now minus 0 is
      // far above 500.
      if (!active) {
         lastLeftShotMillis = 0L;
         lastRightShotMillis = 0L;
      }
   }

   @SubscribeEvent
   public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
      if (active && (event.isAttack() || event.isUseItem())) {
         Minecraft minecraft = Minecraft.getInstance();
         LocalPlayer player = minecraft.player;
         if (player != null && minecraft.screen == null && player.isAlive() && player.getMainHandItem().isEmpty()) {
            // The event is cancelled before the cooldown check, so clicks inside the cooldown are
            // still swallowed rather than falling through to a normal attack or item use.
            event.setCanceled(true);
            event.setSwingHand(false);
            long now = System.currentTimeMillis();
            boolean fanShot = event.isAttack();
            long lastShotMillis = fanShot ? lastLeftShotMillis : lastRightShotMillis;
            if (now - lastShotMillis < SHOT_COOLDOWN_MILLIS) {
               return;
            }

            if (fanShot) {
               lastLeftShotMillis = now;
            } else {
               lastRightShotMillis = now;
            }

            PacketDistributor.sendToServer(new WingShootRequestPacket(fanShot));
         }
      }
   }

   @SubscribeEvent
   public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
      active = false;
      lastLeftShotMillis = 0L;
      lastRightShotMillis = 0L;
   }
}
