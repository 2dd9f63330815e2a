/*
 * For each entity riding a MotorcycleEntity, this client render hook swaps its yaw, body, head and
 * pitch for the bike's heading and level pitch before drawing, and tilts the pose about the bike's
 * front-back axis by its lean. The Pre handler saves the original rotations by entity id and
 * pushes a pose only when lean is at least 0.01. The Post handler pops the pose only if one was
 * pushed, then restores the saved rotations.
 */
package net.mcreator.kamenriderzzz.bike;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLivingEvent;

import org.joml.Quaternionf;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class MotorcyclePassengerLeanRenderer {
   /**
    * Ids whose pose stack was pushed in Pre; Post pops only for these, so pushes and pops stay
    * balanced.
    */
   private static final Set<Integer> TRANSFORMED = new HashSet<>();
   /**
    * Holds rotations from before the override, keyed by entity id, until Post restores them.
    */
   private static final Map<Integer, RotationState> SAVED_ROTATIONS = new HashMap<>();

   private MotorcyclePassengerLeanRenderer() {
   }

   @SubscribeEvent
   public static void onRenderPre(RenderLivingEvent.Pre<?, ?> event) {
      if (!(event.getEntity().getVehicle() instanceof MotorcycleEntity motorcycle)) {
         return;
      }

      // Render the passenger facing the bike's heading; the original rotations
      // are restored in onRenderPost.
      SAVED_ROTATIONS.put(
         event.getEntity().getId(),
         new RotationState(
            event.getEntity().yRotO,
            event.getEntity().getYRot(),
            event.getEntity().yBodyRotO,
            event.getEntity().yBodyRot,
            event.getEntity().yHeadRotO,
            event.getEntity().yHeadRot,
            event.getEntity().xRotO,
            event.getEntity().getXRot()
         )
      );

      event.getEntity().yRotO = motorcycle.yBodyRotO;
      event.getEntity().setYRot(motorcycle.yBodyRot);
      event.getEntity().yBodyRotO = motorcycle.yBodyRotO;
      event.getEntity().yBodyRot = motorcycle.yBodyRot;
      event.getEntity().yHeadRotO = motorcycle.yBodyRotO;
      event.getEntity().yHeadRot = motorcycle.yBodyRot;
      event.getEntity().xRotO = 0.0F;
      event.getEntity().setXRot(0.0F);

      float lean = motorcycle.getLeanAngle(event.getPartialTick());
      // For a near-zero lean no pose is pushed, but the rotations stay overridden until Post.
      if (Math.abs(lean) < 0.01F) {
         return;
      }

      // The axis points toward the bike's rear, (0, 0, -1) at yaw 0; rotLerp interpolates the yaw
      // across the ±180° wrap.
      float yawRadians = Mth.rotLerp(event.getPartialTick(), motorcycle.yBodyRotO, motorcycle.yBodyRot) * Mth.DEG_TO_RAD;
      float rearAxisX = Mth.sin(yawRadians);
      float rearAxisZ = -Mth.cos(yawRadians);

      event.getPoseStack().pushPose();
      event.getPoseStack().mulPose(new Quaternionf().rotationAxis(lean * Mth.DEG_TO_RAD, rearAxisX, 0.0F, rearAxisZ));
      TRANSFORMED.add(event.getEntity().getId());
   }

   @SubscribeEvent
   public static void onRenderPost(RenderLivingEvent.Post<?, ?> event) {
      // The pushed pose is popped before the saved rotations are restored.
      if (TRANSFORMED.remove(event.getEntity().getId())) {
         event.getPoseStack().popPose();
      }

      RotationState saved = SAVED_ROTATIONS.remove(event.getEntity().getId());
      if (saved == null) {
         return;
      }

      event.getEntity().yRotO = saved.yRotOld();
      event.getEntity().setYRot(saved.yRot());
      event.getEntity().yBodyRotO = saved.bodyRotOld();
      event.getEntity().yBodyRot = saved.bodyRot();
      event.getEntity().yHeadRotO = saved.headRotOld();
      event.getEntity().yHeadRot = saved.headRot();
      event.getEntity().xRotO = saved.xRotOld();
      event.getEntity().setXRot(saved.xRot());
   }

   private record RotationState(
      float yRotOld,
      float yRot,
      float bodyRotOld,
      float bodyRot,
      float headRotOld,
      float headRot,
      float xRotOld,
      float xRot
   ) {
   }
}
