/*
 * Runs hover flight on the client for the local player while the server reports it active.
 * setState records the player's entity id from a state packet. While that id matches the current
 * player, each client tick turns off collision and gravity, reads the movement keys straight from
 * the key bindings, moves the player and sends the raw input and view angles to the server. The
 * movement-input handler empties vanilla input during flight. controlledEntityId and hoverTick are
 * the shared state; a deactivating packet, a changed player id or logout resets them.
 */
package net.mcreator.kamenriderzzz.skills.projection.projectionfly;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class ProjectionFlyClient {
   private static final double HOVER_SPEED = 0.36;
   private static final double HOVER_VERTICAL_SPEED = 0.28;
   /**
    * Entity id of the local player while hovering, or -1 when off; onClientTick and
    * onMovementInput check it before acting.
    */
   private static int controlledEntityId = -1;
   /**
    * Ticks since the hover began, used as the phase of the idle bob; reset on start, stop and
    * logout.
    */
   private static int hoverTick;

   private ProjectionFlyClient() {
   }

   public static void setState(ProjectionFlyStatePacket packet) {
      Minecraft minecraft = Minecraft.getInstance();
      LocalPlayer player = minecraft.player;
      // Packets naming any other entity are ignored, so only the local player's own state is
      // tracked.
      if (player != null && packet.entityId() == player.getId()) {
         controlledEntityId = packet.active() ? packet.entityId() : -1;
         if (!packet.active()) {
            clearLocalFlags(player);
         } else {
            hoverTick = 0;
         }
      }
   }

   @SubscribeEvent
   public static void onClientTick(ClientTickEvent.Post event) {
      Minecraft minecraft = Minecraft.getInstance();
      LocalPlayer player = minecraft.player;
      // Covers no world, no player, and a player whose id no longer matches, such as a new entity
      // after respawn; flags are cleared only if a hover was being tracked.
      if (player == null || minecraft.level == null || controlledEntityId != player.getId()) {
         if (controlledEntityId >= 0 && player != null) {
            clearLocalFlags(player);
         }

         controlledEntityId = -1;
      } else {
         player.noPhysics = true;
         player.setNoGravity(true);
         player.setSprinting(false);
         // Zeroed every tick so no fall distance builds up while hovering.
         player.fallDistance = 0.0F;
         // Each axis is summed from opposite keys, so holding both gives 0; right is negative
         // strafe and left positive, matching movementVector's right vector.
         float forward = 0.0F;
         if (minecraft.options.keyUp.isDown()) {
            forward++;
         }

         if (minecraft.options.keyDown.isDown()) {
            forward--;
         }

         float strafe = 0.0F;
         if (minecraft.options.keyRight.isDown()) {
            strafe--;
         }

         if (minecraft.options.keyLeft.isDown()) {
            strafe++;
         }

         float vertical = 0.0F;
         if (minecraft.options.keyJump.isDown()) {
            vertical++;
         }

         if (minecraft.options.keyShift.isDown()) {
            vertical--;
         }

         // Example: yaw 0 with forward and left held gives (1,0,1), normalized to about
         // (0.707,0,0.707) and scaled to about 0.255 blocks per tick on X and Z; vertical input
         // moves 0.28 blocks per tick.
         Vec3 horizontal = movementVector(forward, strafe, player.getYRot()).scale(0.36);
         Vec3 motion = new Vec3(horizontal.x, vertical * 0.28, horizontal.z);
         // Without input, bob gently up and down in place
         if (Math.abs(vertical) < 0.01F && horizontal.lengthSqr() < 1.0E-4) {
            // Amplitude 0.02 blocks per tick; with a step of 0.18 per tick, one full cycle takes
            // about 35 ticks.
            motion = new Vec3(0.0, 0.02 * Math.sin(hoverTick * 0.18), 0.0);
         }

         // Position changes only through this move; velocity is then zeroed so vanilla physics
         // adds no drift on the next tick.
         player.move(MoverType.SELF, motion);
         player.setDeltaMovement(Vec3.ZERO);
         player.hasImpulse = true;
         hoverTick++;
         // Sent every tick while hovering, about 20 packets a second; the server clamps the values
         // when they arrive.
         PacketDistributor.sendToServer(
            new ProjectionFlyInputPacket(forward, strafe, vertical, player.getYRot(), player.getXRot()), new CustomPacketPayload[0]
         );
      }
   }

   @SubscribeEvent
   public static void onMovementInput(MovementInputUpdateEvent event) {
      Minecraft minecraft = Minecraft.getInstance();
      if (controlledEntityId < 0 || event.getEntity() != minecraft.player) {
         return;
      } else {
         // Vanilla input is emptied so normal walking, jumping and sneaking don't act during
         // flight; onClientTick reads the key bindings directly, so flight input still works.
         Input input = event.getInput();
         input.leftImpulse = 0.0F;
         input.forwardImpulse = 0.0F;
         input.up = false;
         input.down = false;
         input.left = false;
         input.right = false;
         input.jumping = false;
         input.shiftKeyDown = false;
         minecraft.player.setSprinting(false);
      }
   }

   @SubscribeEvent
   public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
      if (Minecraft.getInstance().player != null) {
         clearLocalFlags(Minecraft.getInstance().player);
      }

      // Reset even when there is no player, so a later world doesn't inherit the hover.
      controlledEntityId = -1;
      hoverTick = 0;
   }

   /**
    * Turns key inputs into a horizontal world-space direction for a yaw in degrees. At yaw 0,
    * forwardVec is (0,0,1) and rightVec is (1,0,0). Results longer than 1 are normalized so
    * diagonals aren't faster; shorter ones keep their length.
    */
   private static Vec3 movementVector(float forwardInput, float strafeInput, float yaw) {
      double forward = Mth.clamp(forwardInput, -1.0F, 1.0F);
      double strafe = Mth.clamp(strafeInput, -1.0F, 1.0F);
      float yawRad = yaw * (float) (Math.PI / 180.0);
      Vec3 forwardVec = new Vec3(-Mth.sin(yawRad), 0.0, Mth.cos(yawRad));
      Vec3 rightVec = new Vec3(Mth.cos(yawRad), 0.0, Mth.sin(yawRad));
      Vec3 result = forwardVec.scale(forward).add(rightVec.scale(strafe));
      return result.lengthSqr() > 1.0 ? result.normalize() : result;
   }

   private static void clearLocalFlags(LocalPlayer player) {
      // Spectators keep their noclip; every other player gets collision back.
      player.noPhysics = player.isSpectator();
      player.setNoGravity(false);
      player.setSprinting(false);
      player.fallDistance = 0.0F;
      player.setDeltaMovement(Vec3.ZERO);
      hoverTick = 0;
   }
}
