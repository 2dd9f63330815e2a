/*
 * Client-side visuals for the recovery heal skill. setAura (fed by the aura packet) and setHealing
 * store per-entity state in two maps keyed by entity id. Each client tick ages the entries, drops
 * any whose entity is gone, and every sixth tick spawns a particle ring around each healing
 * target. The level render pass draws every aura as three staggered ground rings that grow and
 * fade. Each healing entry owns a looping sound that follows its entity. Both maps and all sounds
 * are cleared on logout or whenever no level or player is loaded.
 */
package net.mcreator.kamenriderzzz.skills.recovery.recoveryheal;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModSounds;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class RecoveryHealClient {
    /**
     * Every quad below is sent to this buffer as explicit triangles.
     */
    private static final RenderType RENDER_TYPE = RenderType.dragonRays();
    private static final int RING_SEGMENTS = 72;
    /**
     * A ring takes 44 ticks to grow from the inner radius to full size; with 3 waves, a new ring
     * starts about every 14.7 ticks.
     */
    private static final int WAVE_TICKS = 44;
    private static final int WAVE_COUNT = 3;
    private static final Map<Integer, AuraVisual> AURAS = new HashMap<>();
    private static final Map<Integer, HealingVisual> HEALING = new HashMap<>();

    private RecoveryHealClient() {
    }

    static void setAura(RecoveryHealAuraPacket packet) {
        if (packet.active()) {
            // The radius is floored at 0.1. Re-sending an active packet replaces the entry and
            // restarts its age at 0.
            AURAS.put(packet.entityId(), new AuraVisual(Math.max(0.1F, packet.radius())));
        } else {
            AURAS.remove(packet.entityId());
        }
    }

    static void setHealing(int entityId, boolean active) {
        Minecraft minecraft = Minecraft.getInstance();
        // Any earlier entry's sound is stopped first, so repeated calls never stack two loops;
        // setHealing(id, false) only does this stop.
        HealingVisual old = HEALING.remove(entityId);
        if (old != null) {
            minecraft.getSoundManager().stop(old.sound);
            old.sound.stopSound();
        }
        if (active && minecraft.level != null) {
            Entity target = minecraft.level.getEntity(entityId);
            // Only a living entity the client has already loaded gets a visual; otherwise the call
            // leaves no entry.
            if (target instanceof LivingEntity) {
                RecoveryHealSoundInstance sound = new RecoveryHealSoundInstance(
                        KamenRiderZzzModSounds.RECOVERYHEAL.get(), entityId);
                HEALING.put(entityId, new HealingVisual(sound));
                minecraft.getSoundManager().play(sound);
            }
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null) {
            clear(minecraft);
            return;
        }

        // Prunes auras whose entity is unloaded or removed and ages the rest; the age sets the
        // wave phase in renderWaves.
        AURAS.entrySet().removeIf(auraEntry -> {
            Entity entity = minecraft.level.getEntity(auraEntry.getKey());
            if (entity == null || entity.isRemoved()) {
                return true;
            }
            auraEntry.getValue().age++;
            return false;
        });

        Iterator<Map.Entry<Integer, HealingVisual>> iterator = HEALING.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, HealingVisual> entry = iterator.next();
            Entity found = minecraft.level.getEntity(entry.getKey());
            // A vanished or non-living target loses its entry, and its sound is stopped so it
            // cannot keep looping.
            if (!(found instanceof LivingEntity target) || target.isRemoved()) {
                minecraft.getSoundManager().stop(entry.getValue().sound);
                entry.getValue().sound.stopSound();
                iterator.remove();
                continue;
            }
            HealingVisual visual = entry.getValue();
            visual.age++;
            // A ring every 6 ticks of the entry's own age, first at age 6.
            if (visual.age % 6 == 0) {
                spawnHealingRing(minecraft, target, visual.age);
            }
        }
    }

    private static void spawnHealingRing(Minecraft minecraft, LivingEntity target, int age) {
        // Ring radius is 0.72 of the bounding-box width, but at least 0.55. For example, a width
        // of 0.6 gives 0.432, so 0.55 is used.
        double radius = Math.max(0.55, target.getBbWidth() * 0.72);
        double baseY = target.getY() + 0.12 + target.getBbHeight() * 0.12;
        // Successive rings are spawned 6 ticks apart, so each starts 0.45 rad further round,
        // giving a spiral.
        double rotation = age * 0.075;
        for (int i = 0; i < 12; i++) {
            double angle = Math.PI * 2.0 * i / 12.0 + rotation;
            double x = target.getX() + Math.cos(angle) * radius;
            double z = target.getZ() + Math.sin(angle) * radius;
            double y = baseY + minecraft.level.random.nextDouble() * 0.12;
            double upward = 0.018 + minecraft.level.random.nextDouble() * 0.014;
            // Particles only get an upward speed of 0.018 to 0.032, so each ring rises in place.
            minecraft.level.addParticle((ParticleOptions) KamenRiderZzzModParticleTypes.HEALPARTICLE.get(),
                    x, y, z, 0.0, upward, 0.0);
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Draws once per frame at this stage and skips buffer work entirely when there are no
        // auras.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || AURAS.isEmpty()) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(true);
        Camera camera = minecraft.gameRenderer.getMainCamera();
        Vec3 cameraPosition = camera.getPosition();
        MultiBufferSource.BufferSource buffer = minecraft.renderBuffers().bufferSource();
        VertexConsumer consumer = buffer.getBuffer(RENDER_TYPE);
        PoseStack poseStack = event.getPoseStack();
        poseStack.pushPose();
        // Shifting by the negative camera position lets vertices below use world coordinates
        // directly.
        poseStack.translate(-cameraPosition.x, -cameraPosition.y, -cameraPosition.z);
        PoseStack.Pose pose = poseStack.last();
        for (Map.Entry<Integer, AuraVisual> entry : AURAS.entrySet()) {
            Entity entity = minecraft.level.getEntity(entry.getKey());
            if (entity == null || entity.isRemoved()) {
                continue;
            }
            renderWaves(pose, consumer, entity, entry.getValue(), partialTick);
        }
        poseStack.popPose();
        // Flushes this render type's buffer now, so the rings are drawn in this stage.
        buffer.endBatch(RENDER_TYPE);
    }

    private static void renderWaves(
            PoseStack.Pose pose, VertexConsumer consumer, Entity entity,
            AuraVisual visual, float partialTick) {
        // Blending previous and current positions by the partial tick keeps rings attached to a
        // moving entity between ticks.
        double centerX = Mth.lerp(partialTick, entity.xo, entity.getX());
        double centerY = Mth.lerp(partialTick, entity.yo, entity.getY()) + 0.06;
        double centerZ = Mth.lerp(partialTick, entity.zo, entity.getZ());
        float time = visual.age + partialTick;
        // Evenly staggered expanding rings that fade out as they grow
        for (int wave = 0; wave < WAVE_COUNT; wave++) {
            // Each wave is offset by a third of the cycle. At time 0, progress is 0, 0.333 and
            // 0.667, so at p = 0.667 the alpha is (int)(205 * 0.333²) = 22. A ring is skipped once
            // alpha falls to 3, which happens above roughly p = 0.86.
            float progress = ((time + wave * (WAVE_TICKS / (float) WAVE_COUNT)) % WAVE_TICKS) / WAVE_TICKS;
            double radius = 0.18 + visual.radius * progress;
            float fade = 1.0F - progress;
            int alpha = (int) (205.0F * fade * fade);
            if (alpha <= 3) {
                continue;
            }
            // The half-width narrows from 0.08 to 0.035 as the ring fades.
            drawRing(pose, consumer, centerX, centerY, centerZ,
                    radius, 0.035 + 0.045 * fade, alpha);
        }
    }

    private static void drawRing(
            PoseStack.Pose pose, VertexConsumer consumer, double centerX,
            double centerY, double centerZ, double radius, double halfWidth,
            int alpha) {
        // Inner edge is floored at 0.01 so a small, wide ring never crosses the centre.
        double inner = Math.max(0.01, radius - halfWidth);
        double outer = radius + halfWidth;
        // 72 segments, each spanning 5 degrees.
        for (int i = 0; i < RING_SEGMENTS; i++) {
            double angleA = Math.PI * 2.0 * i / RING_SEGMENTS;
            double angleB = Math.PI * 2.0 * (i + 1) / RING_SEGMENTS;
            // The outer edge is 35 alpha brighter than the inner edge, capped at 255.
            int outerAlpha = Math.min(255, alpha + 35);
            RingPoint innerA = new RingPoint((float) (centerX + Math.cos(angleA) * inner),
                    (float) centerY, (float) (centerZ + Math.sin(angleA) * inner),
                    205, 255, 48, alpha);
            RingPoint outerA = new RingPoint((float) (centerX + Math.cos(angleA) * outer),
                    (float) centerY, (float) (centerZ + Math.sin(angleA) * outer),
                    245, 255, 145, outerAlpha);
            RingPoint outerB = new RingPoint((float) (centerX + Math.cos(angleB) * outer),
                    (float) centerY, (float) (centerZ + Math.sin(angleB) * outer),
                    245, 255, 145, outerAlpha);
            RingPoint innerB = new RingPoint((float) (centerX + Math.cos(angleB) * inner),
                    (float) centerY, (float) (centerZ + Math.sin(angleB) * inner),
                    205, 255, 48, alpha);
            drawDoubleSidedQuad(consumer, pose, innerA, outerA, outerB, innerB);
        }
    }

    // Emits both windings so the quad is visible from above and below
    private static void drawDoubleSidedQuad(
            VertexConsumer consumer, PoseStack.Pose pose, RingPoint a,
            RingPoint b, RingPoint c, RingPoint d) {
        triangle(consumer, pose, a, b, c);
        triangle(consumer, pose, a, c, d);
        triangle(consumer, pose, c, b, a);
        triangle(consumer, pose, d, c, a);
    }

    private static void triangle(
            VertexConsumer consumer, PoseStack.Pose pose,
            RingPoint a, RingPoint b, RingPoint c) {
        vertex(consumer, pose, a);
        vertex(consumer, pose, b);
        vertex(consumer, pose, c);
    }

    private static void vertex(
            VertexConsumer consumer, PoseStack.Pose pose, RingPoint point) {
        // 0x00F000F0 is full block and sky light, so rings ignore world lighting; alpha is clamped
        // to the 0..255 a colour channel holds.
        consumer.addVertex(pose, point.x, point.y, point.z)
                .setColor(point.red, point.green, point.blue, Mth.clamp(point.alpha, 0, 255))
                .setLight(0x00F000F0)
                .setNormal(0.0F, 1.0F, 0.0F);
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        clear(Minecraft.getInstance());
    }

    /**
     * Stops every sound before dropping the entries, so no loop keeps playing without a map
     * reference.
     */
    private static void clear(Minecraft minecraft) {
        AURAS.clear();
        for (HealingVisual visual : HEALING.values()) {
            minecraft.getSoundManager().stop(visual.sound);
            visual.sound.stopSound();
        }
        HEALING.clear();
    }

    private static final class AuraVisual {
        private final float radius;
        private int age;
        private AuraVisual(float radius) {
            this.radius = radius;
        }
    }

    private static final class HealingVisual {
        private final RecoveryHealSoundInstance sound;
        private int age;

        private HealingVisual(RecoveryHealSoundInstance sound) {
            this.sound = sound;
        }
    }

    /**
     * The sound manager ticks this instance, which moves it to the entity each tick. It also stops
     * itself once the level or entity is gone, even if the map still holds it.
     */
    private static final class RecoveryHealSoundInstance extends AbstractTickableSoundInstance {
        private final int entityId;

        private RecoveryHealSoundInstance(SoundEvent sound, int entityId) {
            super(sound, SoundSource.PLAYERS, RandomSource.create());
            this.entityId = entityId;
            // Looping with zero delay restarts the sound at once, so it plays until explicitly
            // stopped.
            this.looping = true;
            this.delay = 0;
            this.volume = 1.25F;
            this.pitch = 1.0F;
            this.attenuation = SoundInstance.Attenuation.LINEAR;
            updatePosition();
        }

        @Override
        public void tick() {
            updatePosition();
        }

        /**
         * Gives the enclosing class access to the protected stop() inherited from
         * AbstractTickableSoundInstance.
         */
        private void stopSound() {
            this.stop();
        }

        private void updatePosition() {
            Minecraft minecraft = Minecraft.getInstance();
            if (minecraft.level == null) {
                stop();
                return;
            }
            Entity entity = minecraft.level.getEntity(entityId);
            if (!(entity instanceof LivingEntity) || entity.isRemoved()) {
                stop();
                return;
            }
            this.x = entity.getX();
            // Placed at the entity's mid-height, so the sound comes from its body rather than its
            // feet.
            this.y = entity.getY() + entity.getBbHeight() * 0.5;
            this.z = entity.getZ();
        }
    }

    private record RingPoint(
            float x, float y, float z, int red, int green, int blue, int alpha) {
    }
}
