/*
 * Draws a client-side beam effect for entities and keeps its per-entity state, driven by network
 * packets that call the package-private setters. setActive feeds TRAILS, which onClientTick ages
 * and fades once per tick. onRenderLevel then turns each entry into dashed, colour-split lines and
 * small crosses after translucent blocks. Looping sounds, a local pitch clamp and a set of UUIDs
 * whose entities are hidden are kept alongside in static collections. Every collection is cleared
 * on logout, and all except the grayscale filter are also cleared on any tick with no level or
 * player.
 */
package net.mcreator.kamenriderzzz.skills.exdream.exdreamfinal;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModSounds;
import net.mcreator.kamenriderzzz.timecontrol.TimeSlowColorFilter;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class ExdreamFinalTrailClient {
   private static final int LINE_COUNT = 150;
   private static final int STAR_COUNT = 36;
   private static final int FADE_TICKS = 14;
   private static final int GROW_TICKS = 40;
   private static final int LIGHT = 15728880;
   private static final float CORE_WIDTH = 0.01F;
   private static final double MAX_RAY_DISTANCE = 96.0D;
   private static final double MIN_TRAIL_DISTANCE = 1.4D;
   private static final float MIN_WAIT_PITCH = 4.0F;
   /**
    * Keyed by entity id; an entry stays after deactivation until its fade counter runs out, so the
    * beam can fade instead of vanishing.
    */
   private static final Map<Integer, TrailState> TRAILS = new HashMap<>();
   private static final Map<Integer, ExdreamFinalLoopSoundInstance> LOOP_SOUNDS = new HashMap<>();
   /**
    * Entity ids whose pitch is clamped; only the local player's id has any effect, checked in
    * onClientTick.
    */
   private static final Set<Integer> AIM_LIMITED = new HashSet<>();
   /**
    * Owner UUIDs whose entities shouldHideEntity reports as hidden to other clients.
    */
   private static final Set<UUID> REWIND_HIDDEN_OWNERS = new HashSet<>();

   private ExdreamFinalTrailClient() {
   }

   /**
    * An inactive packet only marks an existing entry and freezes its clock; an active packet
    * creates or refreshes the entry, recomputes direction and lock, and resets the fade.
    */
   static void setActive(ExdreamFinalTrailPacket packet) {
      if (!packet.active()) {
         TrailState state = TRAILS.get(packet.entityId());
         if (state != null) {
            state.active = false;
            // fadeAge holds the age at shutdown, so renderTrail keeps drawing the last grown frame
            // while alpha falls.
            state.fadeAge = state.age;
         }
      } else {
         Minecraft minecraft = Minecraft.getInstance();
         TrailState state = TRAILS.computeIfAbsent(packet.entityId(), id -> new TrailState());
         boolean wasActive = state.active;
         boolean wasLocked = state.locked;
         state.active = true;
         state.direction = normal(packet.dirX(), packet.dirY(), packet.dirZ());
         state.locked = packet.locked();
         // The anchor and ray length are taken only when the lock begins or no anchor exists yet,
         // so repeated locked packets keep the beam fixed in place.
         if (state.locked && (!wasLocked || state.anchor == null) && minecraft.level != null) {
            Entity entity = minecraft.level.getEntity(packet.entityId());
            if (entity != null) {
               // The beam starts at 64% of the entity's bounding-box height above its feet;
               // renderTrail uses the same offset when there is no anchor.
               state.anchor = entity.position().add(0.0D, entity.getBbHeight() * 0.64D, 0.0D);
               state.targetDistance = rayDistanceToBlock(state.anchor, state.direction, entity);
            }
         } else if (!state.locked) {
            state.anchor = null;
            // Unlocked beams follow the entity and always use the full 96-block length.
            state.targetDistance = 96.0D;
         }

         state.fade = 14;
         state.fadeAge = 0;
         // Age restarts on activation or a lock change, which replays the 40-tick growth; a
         // refresh in the same mode keeps the beam fully grown.
         if (!wasActive || wasLocked != state.locked) {
            state.age = 0;
         }

      }
   }

   /**
    * Always stops the previous instance for this id first, so calling again with true restarts the
    * loop instead of stacking two sounds.
    */
   static void setLoopSound(int entityId, boolean active) {
      Minecraft minecraft = Minecraft.getInstance();
      ExdreamFinalTrailClient.ExdreamFinalLoopSoundInstance old = LOOP_SOUNDS.remove(entityId);
      if (old != null) {
         minecraft.getSoundManager().stop(old);
         old.stopSound();
      }

      if (active && minecraft.level != null) {
         Entity entity = minecraft.level.getEntity(entityId);
         if (entity == null) {
            return;
         }

         ExdreamFinalTrailClient.ExdreamFinalLoopSoundInstance sound = new ExdreamFinalTrailClient.ExdreamFinalLoopSoundInstance((SoundEvent) KamenRiderZzzModSounds.EXDREAMFINALWAIT.get(), entityId);
         LOOP_SOUNDS.put(entityId, sound);
         minecraft.getSoundManager().play(sound);
      }

   }

   static void setAimLimit(int entityId, boolean active) {
      if (active) {
         AIM_LIMITED.add(entityId);
      } else {
         AIM_LIMITED.remove(entityId);
      }

   }

   /**
    * The set is updated for every owner, but the grayscale filter is switched only when the owner
    * is the local player.
    */
   static void setRewindProtection(ExdreamFinalRewindPacket packet) {
      if (packet.active()) {
         REWIND_HIDDEN_OWNERS.add(packet.ownerId());
      } else {
         REWIND_HIDDEN_OWNERS.remove(packet.ownerId());
      }

      Minecraft minecraft = Minecraft.getInstance();
      if (minecraft.player != null && minecraft.player.getUUID().equals(packet.ownerId())) {
         TimeSlowColorFilter.setExtraGrayscaleOwner(packet.ownerId(), packet.active());
      }

   }

   /**
    * The local player is never hidden from itself, even when its own UUID is in the set.
    */
   public static boolean shouldHideEntity(Entity entity) {
      if (REWIND_HIDDEN_OWNERS.isEmpty()) {
         return false;
      } else {
         Minecraft minecraft = Minecraft.getInstance();
         if (entity != null && minecraft.player != null && !entity.getUUID().equals(minecraft.player.getUUID())) {
            return REWIND_HIDDEN_OWNERS.contains(entity.getUUID());
         }

         return false;
      }
   }

   /**
    * Runs after each client tick: applies the local pitch clamp, then advances every trail state.
    */
   @SubscribeEvent
   public static void onClientTick(ClientTickEvent.Post event) {
      Minecraft minecraft = Minecraft.getInstance();
      if (minecraft.level != null && minecraft.player != null) {
         if (AIM_LIMITED.contains(minecraft.player.getId())) {
            clampLocalWaitPitch(minecraft.player);
         }

         Iterator<Map.Entry<Integer, TrailState>> iterator = TRAILS.entrySet().iterator();

         while(iterator.hasNext()) {
            Map.Entry<Integer, TrailState> entry = iterator.next();
            TrailState state = entry.getValue();
            Entity entity = minecraft.level.getEntity(entry.getKey());
            // A missing or removed entity deactivates the trail, but age and fadeAge are left as
            // they are.
            if (entity == null || entity.isRemoved()) {
               state.active = false;
            }

            if (state.active) {
               ++state.age;
               state.fade = 14;
               // Unlocked trails follow where the entity is looking each tick; locked ones keep
               // the packet's direction.
               if (!state.locked && entity != null) {
                  state.direction = normal(entity.getLookAngle());
               }

               // While locked, the local player's own view is forced to the beam direction every
               // tick.
               if (state.locked && minecraft.player.getId() == entry.getKey()) {
                  lockLocalView(minecraft, state.direction);
               }
            } else if (--state.fade <= 0) {
               iterator.remove();
            }
         }
      } else {
         // With no level or player, all trail state, aim limits, hidden owners and loop sounds are
         // dropped.
         TRAILS.clear();
         AIM_LIMITED.clear();
         REWIND_HIDDEN_OWNERS.clear();
         stopAllLoopSounds(minecraft);
      }

   }

   /**
    * Draws all trails into the lightning render type after translucent blocks, with world
    * positions made relative to the camera.
    */
   @SubscribeEvent
   public static void onRenderLevel(RenderLevelStageEvent event) {
      if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS && !TRAILS.isEmpty()) {
         Minecraft minecraft = Minecraft.getInstance();
         if (minecraft.level == null) {
            return;
         }

         float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
         Vec3 camera = minecraft.gameRenderer.getMainCamera().getPosition();
         MultiBufferSource.BufferSource buffer = minecraft.renderBuffers().bufferSource();
         VertexConsumer consumer = buffer.getBuffer(RenderType.lightning());
         PoseStack poseStack = event.getPoseStack();
         poseStack.pushPose();
         // Translating by the negated camera position lets the vertex helpers pass absolute world
         // coordinates.
         poseStack.translate(-camera.x, -camera.y, -camera.z);
         PoseStack.Pose pose = poseStack.last();

         for(Map.Entry<Integer, TrailState> entry : TRAILS.entrySet()) {
            Entity entity = minecraft.level.getEntity(entry.getKey());
            // An anchored trail is still drawn when its entity is not loaded, since only the
            // anchor is needed as its start.
            if (entity != null || entry.getValue().anchor != null) {
               renderTrail(pose, consumer, entity, entry.getValue(), partialTick);
            }
         }

         poseStack.popPose();
         // Flushes the lightning buffer so this batch is drawn at this stage.
         buffer.endBatch(RenderType.lightning());
      }

   }

   @SubscribeEvent
   public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
      TRAILS.clear();
      AIM_LIMITED.clear();
      REWIND_HIDDEN_OWNERS.clear();
      TimeSlowColorFilter.clearExtraGrayscaleOwners();
      Minecraft minecraft = Minecraft.getInstance();
      stopAllLoopSounds(minecraft);
   }

   private static void stopAllLoopSounds(Minecraft minecraft) {
      for(ExdreamFinalTrailClient.ExdreamFinalLoopSoundInstance sound : LOOP_SOUNDS.values()) {
         minecraft.getSoundManager().stop(sound);
         sound.stopSound();
      }

      LOOP_SOUNDS.clear();
   }

   /**
    * Builds a frame along a right/up basis around the beam direction, scales alpha by fade and
    * growth, then draws 150 dashed lines and 36 drifting crosses out to the grown length.
    */
   private static void renderTrail(PoseStack.Pose pose, VertexConsumer consumer, Entity entity, TrailState state, float partialTick) {
      // While fading, alpha drops linearly; fade 7 gives 7/14 = 0.5.
      float alphaScale = state.active ? 1.0F : Mth.clamp((float)state.fade / 14.0F, 0.0F, 1.0F);
      if (!(alphaScale <= 0.01F)) {
         Vec3 startCenter = state.anchor != null ? state.anchor : entity.position().add(0.0D, entity.getBbHeight() * 0.64D, 0.0D);
         Vec3 dir = normal(state.direction);
         // Crossing with world up gives a horizontal right vector; for an almost vertical beam the
         // cross product is near zero, so the X axis is used instead.
         Vec3 right = dir.cross(new Vec3(0.0D, 1.0D, 0.0D));
         if (right.lengthSqr() < 1.0E-4D) {
            right = new Vec3(1.0D, 0.0D, 0.0D);
         } else {
            right = right.normalize();
         }

         Vec3 up = right.cross(dir).normalize();
         // Active trails animate smoothly with partialTick; fading trails use the frozen fadeAge.
         float time = state.active ? (float)state.age + partialTick : (float)state.fadeAge;
         float grow = growProgress(time);
         alphaScale *= grow;
         if (alphaScale <= 0.01F) {
            return;
         }

         // Example: targetDistance 20 at time 20 gives grow 0.75, so the lines reach 15 blocks.
         double targetDistance = Mth.clamp(state.targetDistance, 1.4D, 96.0D);
         double visibleDistance = targetDistance * (double)grow;
         if (!(visibleDistance <= 0.05D)) {
            for(int i = 0; i < 150; ++i) {
               // Seeds are fixed per index, so each line keeps the same spread, width and dash
               // pattern between frames, with only the sine terms moving over time.
               float seed = (float)i * 19.371F;
               // Lines spread up to 4.4 blocks sideways and 2.65 blocks vertically, plus a small
               // time-based sway.
               double side = noise(seed) * 4.4D;
               double height = noise(seed + 8.3F) * 2.65D;
               double near = 0.0D;
               double far = visibleDistance;
               double wave = Math.sin(time * 0.34D + seed) * 0.18D;
               Vec3 offset = right.scale(side + wave).add(up.scale(height + Math.sin(time * 0.21D + seed) * 0.16D));
               float width = 0.01F * (0.55F + 0.75F * fract(seed * 0.071F));
               int alpha = (int)(((125.0F + 110.0F * fract(seed * 0.113F)) * alphaScale));
               renderDashedChromaticLine(pose, consumer, startCenter, dir, right, up, offset, near, far, width, alpha, seed, time);
            }

            for(int i = 0; i < 36; ++i) {
               float seed = (float)i * 7.913F + 2.0F;
               // Each cross moves forward along the beam and wraps back to the start once its
               // fract term passes 1.
               double distance = (double)fract(seed * 0.51F + time * 0.032F) * visibleDistance;
               double side = noise(seed + 3.0F) * 5.8D;
               double height = noise(seed + 9.0F) * 3.5D;
               Vec3 center = startCenter.add(dir.scale(distance)).add(right.scale(side)).add(up.scale(height));
               float size = 0.012F + 0.032F * fract(seed * 0.19F);
               int alpha = (int)(((70.0F + 105.0F * fract(seed * 0.29F)) * alphaScale));
               renderStar(pose, consumer, center, right, up, size, alpha);
            }

         }
      }
   }

   /**
    * Walks dashes of seeded length and gap along the beam, clips each to [near, far], and widens
    * the offset from 22% at the start to 100% at the end so lines fan outward.
    */
   private static void renderDashedChromaticLine(PoseStack.Pose pose, VertexConsumer consumer, Vec3 origin, Vec3 dir, Vec3 right, Vec3 up, Vec3 offset, double near, double far, float width, int alpha, float seed, float time) {
      double dashLength = 2.4D + (double)fract(seed * 0.191F) * 4.2D;
      double gap = 1.55D + (double)fract(seed * 0.277F) * 2.25D;
      double spacing = dashLength + gap;
      double phase = (double)fract(seed * 0.431F - time * 0.028F) * spacing;
      // Starting one spacing behind near makes sure a dash that begins before near is still drawn
      // in part; for example dash 3, gap 2, phase 1 gives dashes at -4 (skipped), 1..4 and 6..9.
      double distance = near + phase - spacing;

      while(distance < far) {
         double startDistance = Math.max(near, distance);
         double endDistance = Math.min(far, distance + dashLength);
         if (!(endDistance <= startDistance)) {
            // The Math.max guard keeps a zero-length range from dividing by zero.
            double startBlend = Mth.clamp((startDistance - near) / Math.max(0.001D, far - near), 0.0D, 1.0D);
            double endBlend = Mth.clamp((endDistance - near) / Math.max(0.001D, far - near), 0.0D, 1.0D);
            Vec3 a = origin.add(dir.scale(startDistance)).add(offset.scale(offsetScale(startBlend)));
            Vec3 b = origin.add(dir.scale(endDistance)).add(offset.scale(offsetScale(endBlend)));
            // Dashes grow from 55% to 100% of the line's alpha toward the far end.
            int dashAlpha = (int)((double)alpha * (0.55D + 0.45D * endBlend));
            renderChromaticLine(pose, consumer, a, b, width, dashAlpha, right, up);
         }

         distance += spacing;
      }

   }

   /**
    * Draws one segment as four quads: a reddish and a bluish fringe shifted sideways by 2.1 widths
    * at a third of the alpha, a cyan body and a thin near-white core on top.
    */
   private static void renderChromaticLine(PoseStack.Pose pose, VertexConsumer consumer, Vec3 start, Vec3 end, float width, int alpha, Vec3 right, Vec3 up) {
      Vec3 chroma = right.scale((double)(width * 2.1F));
      // All four quads are turned to face slightly upward from the right vector, so the lines keep
      // the same tilt relative to the beam.
      Vec3 blade = right.add(up.scale(0.35D)).normalize();
      renderLine(pose, consumer, start.subtract(chroma), end.subtract(chroma), width * 0.62F, 255, 42, 86, alpha / 3, blade);
      renderLine(pose, consumer, start.add(chroma), end.add(chroma), width * 0.62F, 34, 80, 255, alpha / 3, blade);
      renderLine(pose, consumer, start, end, width * 1.08F, 36, 245, 255, Math.min(245, alpha + 28), blade);
      renderLine(pose, consumer, start, end, Math.max(0.0035F, width * 0.32F), 230, 255, 255, Math.min(255, alpha + 92), blade);
   }

   private static void renderLine(PoseStack.Pose pose, VertexConsumer consumer, Vec3 start, Vec3 end, float width, int red, int green, int blue, int alpha) {
      renderLine(pose, consumer, start, end, width, red, green, blue, alpha, null);
   }

   /**
    * Extrudes the segment into a flat quad of half-width width along the preferred side when one
    * is given, otherwise along a horizontal perpendicular.
    */
   private static void renderLine(PoseStack.Pose pose, VertexConsumer consumer, Vec3 start, Vec3 end, float width, int red, int green, int blue, int alpha, Vec3 preferredSide) {
      Vec3 delta = end.subtract(start);
      // Segments shorter than 0.01 blocks, and those with no alpha, are skipped.
      if (!(delta.lengthSqr() < 1.0E-4D)) {
         if (alpha <= 0) {
            return;
         }

         Vec3 dir = delta.normalize();
         Vec3 side;
         if (preferredSide != null && preferredSide.lengthSqr() > 1.0E-4D) {
            side = preferredSide.normalize().scale((double)width);
         } else if (Math.abs(dir.y) > 0.82D) {
            side = new Vec3((double)width, 0.0D, 0.0D);
         } else {
            side = new Vec3(-dir.z, 0.0D, dir.x).normalize().scale((double)width);
         }

         quad(pose, consumer, start.add(side), end.add(side), end.subtract(side), start.subtract(side), red, green, blue, alpha);
      }
   }

   /**
    * A cross of two thin lines: the horizontal arm is 4 sizes long and the vertical one 2.7 sizes,
    * with the vertical arm 24 alpha dimmer.
    */
   private static void renderStar(PoseStack.Pose pose, VertexConsumer consumer, Vec3 center, Vec3 right, Vec3 up, float size, int alpha) {
      renderLine(pose, consumer, center.subtract(right.scale((double)(size * 2.0F))), center.add(right.scale((double)(size * 2.0F))), Math.max(0.003F, size * 0.13F), 130, 255, 252, alpha);
      renderLine(pose, consumer, center.subtract(up.scale((double)(size * 1.35F))), center.add(up.scale((double)(size * 1.35F))), Math.max(0.0025F, size * 0.1F), 230, 255, 255, Math.max(0, alpha - 24));
   }

   // Emits both windings so the quad stays visible from either side.
   private static void quad(PoseStack.Pose pose, VertexConsumer consumer, Vec3 a, Vec3 b, Vec3 c, Vec3 d, int red, int green, int blue, int alpha) {
      vertex(pose, consumer, a, red, green, blue, alpha);
      vertex(pose, consumer, b, red, green, blue, alpha);
      vertex(pose, consumer, c, red, green, blue, alpha);
      vertex(pose, consumer, d, red, green, blue, alpha);
      vertex(pose, consumer, d, red, green, blue, alpha);
      vertex(pose, consumer, c, red, green, blue, alpha);
      vertex(pose, consumer, b, red, green, blue, alpha);
      vertex(pose, consumer, a, red, green, blue, alpha);
   }

   private static void vertex(PoseStack.Pose pose, VertexConsumer consumer, Vec3 point, int red, int green, int blue, int alpha) {
      // Alpha is clamped here, so callers may pass sums above 255 or negatives.
      consumer.addVertex(pose, (float)point.x, (float)point.y, (float)point.z).setColor(red, green, blue, Mth.clamp(alpha, 0, 255)).setLight(15728880);
   }

   /**
    * Converts the direction to Minecraft yaw and pitch in degrees; for example (0, 0, 1) gives yaw
    * 0 and pitch 0, and straight down (0, -1, 0) gives pitch 90.
    */
   private static void lockLocalView(Minecraft minecraft, Vec3 direction) {
      float yaw = (float)(Mth.atan2(-direction.x, direction.z) * 57.2957763671875D);
      float pitch = (float)(-Math.asin(Mth.clamp(direction.y, -1.0D, 1.0D)) * 57.2957763671875D);
      minecraft.player.setYRot(yaw);
      minecraft.player.setXRot(pitch);
      minecraft.player.setYHeadRot(yaw);
      minecraft.player.setYBodyRot(yaw);
   }

   /**
    * Minecraft pitch grows downward, so this keeps the view at least 4 degrees below the horizon.
    */
   private static void clampLocalWaitPitch(Player player) {
      if (player.getXRot() < 4.0F) {
         player.setXRot(4.0F);
      }

   }

   private static Vec3 normal(double x, double y, double z) {
      return normal(new Vec3(x, y, z));
   }

   /**
    * Null or near-zero vectors fall back to +Z, so callers always get a unit vector.
    */
   private static Vec3 normal(Vec3 value) {
      return value != null && value.lengthSqr() >= 1.0E-4D ? value.normalize() : new Vec3(0.0D, 0.0D, 1.0D);
   }

   /**
    * Ease-out over 40 ticks: 1 - (1 - p)^2, so tick 10 gives p 0.25 and growth 0.4375.
    */
   private static float growProgress(float time) {
      float progress = Mth.clamp(time / 40.0F, 0.0F, 1.0F);
      return 1.0F - (1.0F - progress) * (1.0F - progress);
   }

   private static double offsetScale(double progress) {
      return 0.22D + progress * 0.78D;
   }

   /**
    * Casts up to 96 blocks against block collision shapes, ignoring fluids, and returns the hit
    * distance limited to 1.4..96, or 96 on a miss or with no level.
    */
   private static double rayDistanceToBlock(Vec3 start, Vec3 direction, Entity entity) {
      Minecraft minecraft = Minecraft.getInstance();
      if (minecraft.level == null) {
         return 96.0D;
      } else {
         // The clip context needs an entity; the caster is used first, then the camera entity,
         // then the local player.
         Entity context = entity != null ? entity : (minecraft.cameraEntity != null ? minecraft.cameraEntity : minecraft.player);
         Vec3 end = start.add(direction.scale(96.0D));
         HitResult hit = minecraft.level.clip(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, context));
         return hit.getType() == HitResult.Type.BLOCK ? Mth.clamp(start.distanceTo(hit.getLocation()), 1.4D, 96.0D) : 96.0D;
      }
   }

   private static float fract(float value) {
      return value - (float)Math.floor((double)value);
   }

   /**
    * Deterministic pseudo-random value in [-1, 1) for a seed, so the same seed always yields the
    * same offset.
    */
   private static double noise(float seed) {
      return fract((float)(Math.sin((double)seed * 12.9898D) * 43758.5453D)) * 2.0D - 1.0D;
   }

   /**
    * Looping sound that follows an entity each tick and stops itself once the entity is gone,
    * removed or not a player, or the level is unloaded.
    */
   private static final class ExdreamFinalLoopSoundInstance extends AbstractTickableSoundInstance {
      private final int entityId;

      private ExdreamFinalLoopSoundInstance(SoundEvent sound, int entityId) {
         super(sound, SoundSource.PLAYERS, RandomSource.create());
         this.entityId = entityId;
         this.looping = true;
         this.delay = 0;
         this.volume = 3.0F;
         this.pitch = 1.0F;
         this.attenuation = SoundInstance.Attenuation.LINEAR;
         this.updatePosition();
      }

      public void tick() {
         this.updatePosition();
      }

      private void stopSound() {
         this.stop();
      }

      private void updatePosition() {
         Minecraft minecraft = Minecraft.getInstance();
         if (minecraft.level == null) {
            this.stop();
         } else {
            Entity entity = minecraft.level.getEntity(this.entityId);
            if (entity instanceof Player && !entity.isRemoved()) {
               this.x = entity.getX();
               this.y = entity.getY();
               this.z = entity.getZ();
            } else {
               this.stop();
            }
         }
      }
   }

   /**
    * Mutable per-entity beam state, read and written only by the static methods above.
    */
   private static final class TrailState {
      private Vec3 direction;
      private Vec3 anchor;
      private double targetDistance;
      private boolean active;
      private boolean locked;
      /**
       * Ticks left before an inactive entry is removed; reset to 14 while active.
       */
      private int fade;
      /**
       * Ticks since the current activation or lock change; drives growth and animation.
       */
      private int age;
      private int fadeAge;

      private TrailState() {
         this.direction = new Vec3(0.0D, 0.0D, 1.0D);
         this.targetDistance = 96.0D;
         this.fade = 14;
      }
   }
}
