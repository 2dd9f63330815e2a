/*
 * Draws a flat, full-bright textured image in front of every living, non-spectator player whose
 * synced animation value matches a registered animation. The static block fills a map from that
 * value to frame textures, ticks per frame and half-size. Once per frame, the level event looks
 * each player up, picks a frame from the game time and hands the geometry to the quad helpers,
 * which write two faces of four vertices per image through the eyes render type. Value 13 takes
 * its own path that spins two frames at once. Each render type that is used goes into a set, and
 * its batch is ended after all players are drawn.
 */
package net.mcreator.kamenriderzzz.ani;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.PoseStack.Pose;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.mcreator.kamenriderzzz.network.IndependentPlayerVariablesBroadcastPacket;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.MultiBufferSource.BufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent.Stage;

import org.joml.Vector3f;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class PlayerAniRenderer {
   /**
    * Keyed by the animation value and filled only in the static block; register throws on a
    * repeated key, so each value maps to exactly one definition.
    */
   private static final Map<Integer, PlayerAniRenderer.AnimationDefinition> ANIMATIONS = new HashMap<>();
   private static final double CHEST_FORWARD_OFFSET = 0.45D;
   private static final float CHEST_HEIGHT = 1.25F;
   /**
    * The three first-person offsets move the image ahead of, right of and below the camera, in
    * blocks.
    */
   private static final float FIRST_PERSON_FORWARD_OFFSET = 0.62F;
   private static final float FIRST_PERSON_RIGHT_OFFSET = 0.3F;
   private static final float FIRST_PERSON_DOWN_OFFSET = 0.2F;

   static {
      // The arguments are value, texture base name, frame count, ticks per frame, pixel width,
      // pixel height and maximum size in blocks.
      register(1, "impact", 4, 2, 120, 120, 0.8F);
      // At 306 by 120 the width is the longer side, so register gives halfWidth 0.4 and halfHeight
      // 0.4 * 120 / 306 ≈ 0.157.
      register(2, "plasma", 4, 2, 306, 120, 0.8F);
      register(3, "transform", 4, 2, 120, 120, 0.8F);
      register(4, "wing", 4, 2, 120, 120, 0.8F);
      register(5, "stream", 4, 2, 120, 120, 0.8F);
      register(6, "machinery", 4, 2, 120, 120, 0.8F);
      register(7, "projection", 4, 2, 120, 120, 0.8F);
      register(8, "recovery", 4, 2, 120, 120, 0.8F);
      register(9, "barrier", 4, 2, 120, 120, 0.8F);
      register(10, "wonder", 4, 2, 120, 120, 0.8F);
      register(11, "gravity", 4, 2, 120, 120, 0.8F);
      // Six frames of five ticks each loop every 30 ticks.
      register(12, "noxpic", 6, 5, 180, 120, 0.8F);
      // renderMidnight reads frames[0] and frames[1] directly, so this entry needs at least two
      // frames; 56 by 56 gives halfWidth and halfHeight both 0.4.
      register(13, "midnight", 2, 2, 56, 56, 0.8F);
   }

   private PlayerAniRenderer() {
   }

   @SubscribeEvent
   public static void onRenderLevel(RenderLevelStageEvent event) {
      // The event fires once per stage; drawing only at this stage puts the images after
      // translucent blocks.
      if (event.getStage() == Stage.AFTER_TRANSLUCENT_BLOCKS) {
         Minecraft minecraft = Minecraft.getInstance();
         // With no level or camera entity there is nothing to place the images against, so the
         // whole pass is skipped.
         if (minecraft.level != null && minecraft.cameraEntity != null) {
            float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
            Camera camera = minecraft.gameRenderer.getMainCamera();
            Vec3 cameraPosition = camera.getPosition();
            PoseStack poseStack = event.getPoseStack();
            BufferSource buffers = minecraft.renderBuffers().bufferSource();
            long gameTime = minecraft.level.getGameTime();
            // Collects each render type that received vertices, so only those batches are ended
            // below.
            Set<RenderType> usedRenderTypes = new HashSet<>();
            poseStack.pushPose();
            // Shifting by the negative camera position lets the helpers pass world coordinates;
            // poseStack.last() is read inside this push so it carries the shift.
            poseStack.translate(-cameraPosition.x, -cameraPosition.y, -cameraPosition.z);

            for (Player player : minecraft.level.players()) {
               if (player.isAlive() && !player.isSpectator()) {
                  // Values with no map entry, such as 0 or any unregistered number, draw nothing
                  // for that player.
                  int ani = (int) IndependentPlayerVariablesBroadcastPacket.getPlayerAni(player);
                  PlayerAniRenderer.AnimationDefinition animation = ANIMATIONS.get(ani);
                  if (animation != null) {
                     if (ani == 13) {
                        renderMidnight(
                           player, minecraft, camera, partialTick, gameTime, poseStack.last(), buffers, usedRenderTypes, animation
                        );
                     } else {
                        // The eyes type is made per texture, so each distinct frame becomes its
                        // own batch; players showing the same frame share one.
                        RenderType renderType = RenderType.eyes(animation.frameAt(gameTime));
                        usedRenderTypes.add(renderType);
                        renderPlayerAnimation(
                           player,
                           minecraft,
                           camera,
                           partialTick,
                           poseStack.last(),
                           buffers.getBuffer(renderType),
                           animation.halfWidth(),
                           animation.halfHeight()
                        );
                     }
                  }
               }
            }

            // Popping before endBatch is fine because the vertices were already transformed by the
            // pose when they were written.
            poseStack.popPose();

            // Each used type is flushed once, after every player has added its vertices.
            for (RenderType renderType : usedRenderTypes) {
               buffers.endBatch(renderType);
            }
         }
      }
   }

   // Draws both frames at once as two counter-rotating images offset diagonally from the center.
   private static void renderMidnight(
      Player player,
      Minecraft minecraft,
      Camera camera,
      float partialTick,
      long gameTime,
      Pose pose,
      MultiBufferSource buffers,
      Set<RenderType> usedRenderTypes,
      PlayerAniRenderer.AnimationDefinition animation
   ) {
      // Builds a local frame (normal, right, up) and a center in the same spots that
      // renderPlayerAnimation uses.
      Vec3 normal;
      Vec3 right;
      Vec3 up;
      Vec3 center;
      // For the viewer's own first-person player the frame follows the camera; right is the
      // negated left vector.
      if (player == minecraft.player && minecraft.options.getCameraType().isFirstPerson()) {
         Vector3f look = camera.getLookVector();
         Vector3f left = camera.getLeftVector();
         Vector3f cameraUp = camera.getUpVector();
         normal = new Vec3(look.x, look.y, look.z);
         right = new Vec3(-left.x, -left.y, -left.z);
         up = new Vec3(cameraUp.x, cameraUp.y, cameraUp.z);
         center = camera.getPosition()
            .add(normal.scale(0.62F))
            .add(right.scale(0.3F))
            .subtract(up.scale(0.2F));
      } else {
         // Otherwise the frame is horizontal and follows the interpolated head yaw, with up fixed
         // to world Y.
         double yaw = Math.toRadians(Mth.rotLerp(partialTick, player.yHeadRotO, player.yHeadRot));
         normal = new Vec3(-Math.sin(yaw), 0.0D, Math.cos(yaw));
         right = new Vec3(Math.cos(yaw), 0.0D, Math.sin(yaw));
         up = new Vec3(0.0D, 1.0D, 0.0D);
         center = new Vec3(
               Mth.lerp(partialTick, player.xOld, player.getX()),
               Mth.lerp(partialTick, player.yOld, player.getY()) + 1.25D,
               Mth.lerp(partialTick, player.zOld, player.getZ())
            )
            .add(normal.scale(0.45D));
      }

      // One full turn every 15 ticks.
      double angle = (gameTime % 15L + partialTick) * Math.PI * 2.0D / 15.0D;
      // 0.65 / √2 ≈ 0.46. For midnight, each center moves 0.4 * 0.46 ≈ 0.184 along right and along
      // up. The centers then sit 0.52 apart diagonally, which equals twice the drawn half-size of
      // 0.4 * 0.65 = 0.26, so the two squares meet at a corner.
      double touchingOffset = 0.65D / Math.sqrt(2.0D);

      // Image 0 goes up and right and spins by -angle; image 1 goes down and left and spins by
      // +angle.
      for (int image = 0; image < 2; image++) {
         double sign = image == 0 ? 1.0D : -1.0D;
         double spin = image == 0 ? -angle : angle;
         // Rotates the right and up axes within the image plane about the normal; at spin 0 they
         // are unchanged.
         Vec3 rotatedRight = right.scale(Math.cos(spin)).add(up.scale(Math.sin(spin)));
         Vec3 rotatedUp = up.scale(Math.cos(spin)).subtract(right.scale(Math.sin(spin)));
         Vec3 imageCenter = center.add(right.scale(sign * animation.halfWidth() * touchingOffset)).add(up.scale(sign * animation.halfHeight() * touchingOffset));
         // Frames are picked by image index, not by game time, so both textures show at every
         // tick.
         RenderType type = RenderType.eyes(animation.frames()[image]);
         usedRenderTypes.add(type);
         renderDoubleSidedQuad(
            buffers.getBuffer(type),
            pose,
            (float)imageCenter.x,
            (float)imageCenter.y,
            (float)imageCenter.z,
            (float)rotatedRight.x,
            (float)rotatedRight.y,
            (float)rotatedRight.z,
            (float)rotatedUp.x,
            (float)rotatedUp.y,
            (float)rotatedUp.z,
            (float)normal.x,
            (float)normal.y,
            (float)normal.z,
            animation.halfWidth() * 0.65F,
            animation.halfHeight() * 0.65F,
            255
         );
      }
   }

   /**
    * Builds the texture paths textures/ani/<name>_<n>.png, numbered from 1, scales the longer
    * pixel side to maxSize and stores the definition.
    */
   private static void register(int value, String texture, int frameCount, int frameTime, int pixelWidth, int pixelHeight, float maxSize) {
      // A zero, negative or blank argument throws, and since this runs in the static block, the
      // class then fails to initialize.
      if (value > 0 && !texture.isBlank() && frameCount > 0 && frameTime > 0 && pixelWidth > 0 && pixelHeight > 0 && !(maxSize <= 0.0F)) {
         ResourceLocation[] frames = new ResourceLocation[frameCount];

         for (int i = 0; i < frameCount; i++) {
            frames[i] = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "textures/ani/" + texture + "_" + (i + 1) + ".png");
         }

         float halfWidth;
         float halfHeight;
         // The longer side gets half of maxSize, and the shorter side keeps the pixel aspect
         // ratio.
         if (pixelWidth >= pixelHeight) {
            halfWidth = maxSize * 0.5F;
            halfHeight = halfWidth * pixelHeight / pixelWidth;
         } else {
            halfHeight = maxSize * 0.5F;
            halfWidth = halfHeight * pixelWidth / pixelHeight;
         }

         // put returns the entry it replaced, so a duplicate is detected after the insert and
         // reported by the throw.
         PlayerAniRenderer.AnimationDefinition previous = ANIMATIONS.put(
            value, new PlayerAniRenderer.AnimationDefinition(frames, frameTime, halfWidth, halfHeight)
         );
         if (previous != null) {
            throw new IllegalArgumentException("Duplicate player animation value: " + value);
         }
      } else {
         throw new IllegalArgumentException("Invalid player animation definition: " + texture);
      }
   }

   /**
    * Chooses between the camera-anchored placement for the viewer's own first-person player and a
    * chest placement for everyone else.
    */
   private static void renderPlayerAnimation(
      Player player, Minecraft minecraft, Camera camera, float partialTick, Pose pose, VertexConsumer consumer, float halfWidth, float halfHeight
   ) {
      if (player == minecraft.player && minecraft.options.getCameraType().isFirstPerson()) {
         renderFirstPersonAnimation(camera, pose, consumer, halfWidth, halfHeight);
      } else {
         double playerX = Mth.lerp(partialTick, player.xOld, player.getX());
         double playerY = Mth.lerp(partialTick, player.yOld, player.getY());
         double playerZ = Mth.lerp(partialTick, player.zOld, player.getZ());
         // The yaw is converted to radians; at yaw 0, forward is (0, 1) on the X/Z plane and the
         // width axis is (1, 0).
         float yaw = Mth.rotLerp(partialTick, player.yHeadRotO, player.yHeadRot) * (float) (Math.PI / 180.0);
         float forwardX = -Mth.sin(yaw);
         float forwardZ = Mth.cos(yaw);
         float rightX = Mth.cos(yaw);
         float rightZ = Mth.sin(yaw);
         float centerX = (float)(playerX + forwardX * 0.45D);
         // The center sits 1.25 blocks above the interpolated feet and 0.45 blocks along forward.
         float centerY = (float)playerY + 1.25F;
         float centerZ = (float)(playerZ + forwardZ * 0.45D);
         renderDoubleSidedQuad(
            consumer, pose, centerX, centerY, centerZ, rightX, 0.0F, rightZ, 0.0F, 1.0F, 0.0F, forwardX, 0.0F, forwardZ, halfWidth, halfHeight, 255
         );
      }
   }

   /**
    * Centers the image 0.62 along look, 0.3 against left and 0.2 below up, from the camera
    * position, facing along look.
    */
   private static void renderFirstPersonAnimation(
      Camera camera, Pose pose, VertexConsumer consumer, float halfWidth, float halfHeight
   ) {
      Vec3 cameraPosition = camera.getPosition();
      Vector3f look = camera.getLookVector();
      Vector3f left = camera.getLeftVector();
      Vector3f up = camera.getUpVector();
      float centerX = (float)cameraPosition.x + look.x * 0.62F - left.x * 0.3F - up.x * 0.2F;
      float centerY = (float)cameraPosition.y + look.y * 0.62F - left.y * 0.3F - up.y * 0.2F;
      float centerZ = (float)cameraPosition.z + look.z * 0.62F - left.z * 0.3F - up.z * 0.2F;
      renderDoubleSidedQuad(
         consumer, pose, centerX, centerY, centerZ, -left.x, -left.y, -left.z, up.x, up.y, up.z, look.x, look.y, look.z, halfWidth, halfHeight, 255
      );
   }

   /**
    * Builds the four corners as center ± right * halfWidth ± up * halfHeight and emits two quads;
    * right and up are expected to be unit length for the size to hold.
    */
   private static void renderDoubleSidedQuad(
      VertexConsumer consumer,
      Pose pose,
      float centerX,
      float centerY,
      float centerZ,
      float rightX,
      float rightY,
      float rightZ,
      float upX,
      float upY,
      float upZ,
      float normalX,
      float normalY,
      float normalZ,
      float halfWidth,
      float halfHeight,
      int brightness
   ) {
      float leftX = centerX - rightX * halfWidth;
      float leftY = centerY - rightY * halfWidth;
      float leftZ = centerZ - rightZ * halfWidth;
      float rightEdgeX = centerX + rightX * halfWidth;
      float rightEdgeY = centerY + rightY * halfWidth;
      float rightEdgeZ = centerZ + rightZ * halfWidth;
      float bottomLeftX = leftX - upX * halfHeight;
      float bottomLeftY = leftY - upY * halfHeight;
      float bottomLeftZ = leftZ - upZ * halfHeight;
      float bottomRightX = rightEdgeX - upX * halfHeight;
      float bottomRightY = rightEdgeY - upY * halfHeight;
      float bottomRightZ = rightEdgeZ - upZ * halfHeight;
      float topRightX = rightEdgeX + upX * halfHeight;
      float topRightY = rightEdgeY + upY * halfHeight;
      float topRightZ = rightEdgeZ + upZ * halfHeight;
      float topLeftX = leftX + upX * halfHeight;
      float topLeftY = leftY + upY * halfHeight;
      float topLeftZ = leftZ + upZ * halfHeight;
      // The whole texture maps onto the quad, with v0 at the top edge and v1 at the bottom.
      float u0 = 0.0F;
      float u1 = 1.0F;
      float v0 = 0.0F;
      float v1 = 1.0F;
      // Front face, then the back face with reversed winding and flipped normal.
      vertex(consumer, pose, bottomLeftX, bottomLeftY, bottomLeftZ, u0, v1, normalX, normalY, normalZ, brightness);
      vertex(consumer, pose, bottomRightX, bottomRightY, bottomRightZ, u1, v1, normalX, normalY, normalZ, brightness);
      vertex(consumer, pose, topRightX, topRightY, topRightZ, u1, v0, normalX, normalY, normalZ, brightness);
      vertex(consumer, pose, topLeftX, topLeftY, topLeftZ, u0, v0, normalX, normalY, normalZ, brightness);
      // The back face repeats the corners in reverse order so it faces the other way and the image
      // stays visible from behind.
      vertex(consumer, pose, topLeftX, topLeftY, topLeftZ, u0, v0, -normalX, -normalY, -normalZ, brightness);
      vertex(consumer, pose, topRightX, topRightY, topRightZ, u1, v0, -normalX, -normalY, -normalZ, brightness);
      vertex(consumer, pose, bottomRightX, bottomRightY, bottomRightZ, u1, v1, -normalX, -normalY, -normalZ, brightness);
      vertex(consumer, pose, bottomLeftX, bottomLeftY, bottomLeftZ, u0, v1, -normalX, -normalY, -normalZ, brightness);
   }

   /**
    * Writes one vertex: the pose transforms the position, the color is a grey of the given
    * brightness with full alpha, and the overlay is none.
    */
   private static void vertex(
      VertexConsumer consumer,
      Pose pose,
      float x,
      float y,
      float z,
      float u,
      float v,
      float normalX,
      float normalY,
      float normalZ,
      int brightness
   ) {
      // 15728880 is full block and sky light.
      consumer.addVertex(pose, x, y, z)
         .setColor(brightness, brightness, brightness, 255)
         .setUv(u, v)
         .setOverlay(OverlayTexture.NO_OVERLAY)
         .setLight(15728880)
         .setNormal(normalX, normalY, normalZ);
   }

   /**
    * frameAt divides game time by frameTime and wraps by the frame count. For example, with noxpic
    * at tick 37: 37 / 5 = 7, and 7 % 6 = 1, which gives frames[1], the _2 texture.
    */
   private record AnimationDefinition(ResourceLocation[] frames, int frameTime, float halfWidth, float halfHeight) {
      ResourceLocation frameAt(long gameTime) {
         int frame = (int)((gameTime / this.frameTime) % this.frames.length);
         return this.frames[frame];
      }
   }
}
