/*
 * Plays the boss's client-side effects from server packets. receive stores expanding or
 * contracting sphere waves, lock or prone states for each target entity, and one looping charge
 * sound per boss entity, in a static list and two maps. Each client tick ages the waves and counts
 * down the target states, restoring the saved player pose when a state ends. The movement and
 * interaction events read the same target map to freeze the local player. The render event draws
 * every live wave as a two-sided sphere, and leaving the world or logging out empties all three
 * collections and stops the sounds.
 */
package net.mcreator.kamenriderzzz.entity.nightmares.catanightmare;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * 日本語: 放射/回収スフィア、ターゲット拘束、チャージ音をクライアント側で
 * 再生します。 English: Renders expanding or contracting spheres and handles
 * target locks and the charge sound on the client.
 */
@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class CatanightmareClientEffects {
    /**
     * Sphere mesh: 48 longitude slices by 24 latitude stacks gives 1152 quads per wave, and each
     * quad is emitted twice.
     */
    private static final int SLICES = 48;
    private static final int STACKS = 24;
    /**
     * Sound event id looked up when a charge starts; if it isn't registered, no sound plays and
     * nothing is stored.
     */
    private static final ResourceLocation CATAGUNWAIT = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "catagunwait");
    /**
     * Live waves; each client tick raises their age, and a wave is removed once its age exceeds
     * its duration.
     */
    private static final List<Wave> WAVES = new ArrayList<>();
    /**
     * Lock or prone state keyed by entity id; each entry keeps the pose to restore when the state
     * is released or expires.
     */
    private static final Map<Integer, TargetState> TARGETS = new HashMap<>();
    /**
     * At most one charge sound per boss entity id, so a later start or stop packet can find and
     * end the running loop.
     */
    private static final Map<Integer, BossChargeSound> CHARGE_SOUNDS = new HashMap<>();

    private CatanightmareClientEffects() {
    }

    /**
     * Dispatches on the effect code, and each branch returns, so one packet changes only one
     * collection. Wave durations and target ticks are clamped to at least 1, which keeps the
     * progress division in drawWave from dividing by zero.
     */
    static void receive(CatanightmareEffectPacket packet) {
        if (packet.effect() == CatanightmareEffectPacket.SKILL2_SOUND_START) {
            // Ends any loop already playing for this entity first, so repeated start packets never
            // stack overlapping sounds.
            stopChargeSound(packet.entityId());
            SoundEvent sound = BuiltInRegistries.SOUND_EVENT.get(CATAGUNWAIT);
            if (sound != null) {
                BossChargeSound instance = new BossChargeSound(sound, packet.entityId());
                CHARGE_SOUNDS.put(packet.entityId(), instance);
                Minecraft.getInstance().getSoundManager().play(instance);
            }
            return;
        }
        if (packet.effect() == CatanightmareEffectPacket.SKILL2_SOUND_STOP) {
            stopChargeSound(packet.entityId());
            return;
        }

        if (packet.effect() == CatanightmareEffectPacket.INWARD_WAVE || packet.effect() == CatanightmareEffectPacket.OUTWARD_WAVE) {
            WAVES.add(new Wave(packet.effect(), packet.entityId(), new Vec3(packet.x(), packet.y(), packet.z()), packet.radius(),
                    Math.max(1, packet.durationTicks())));
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        // Null when no level is loaded or this client doesn't know the entity; the pose changes
        // below are then skipped, but the state is still recorded.
        Entity found = minecraft.level == null ? null : minecraft.level.getEntity(packet.entityId());
        if (packet.effect() == CatanightmareEffectPacket.RELEASE_TARGET) {
            // Restores the pose captured when the entity was first targeted, and only for players.
            TargetState old = TARGETS.remove(packet.entityId());
            if (old != null && found instanceof net.minecraft.world.entity.player.Player player)
                player.setPose(old.oldPose);
            return;
        }
        Pose oldPose = found instanceof net.minecraft.world.entity.player.Player player ? player.getPose() : Pose.STANDING;
        // computeIfAbsent keeps the first captured pose, so a second lock or prone packet during
        // an active state never records SWIMMING as the pose to return to.
        TargetState state = TARGETS.computeIfAbsent(packet.entityId(), ignored -> new TargetState(oldPose));
        state.ticks = Math.max(1, packet.durationTicks());
        // Every packet sets both flags, so a prone packet turns an earlier lock into prone only,
        // and the reverse. ticks is reset to the new duration, not added to it.
        state.locked = packet.effect() == CatanightmareEffectPacket.LOCK_TARGET;
        state.prone = packet.effect() == CatanightmareEffectPacket.PRONE_TARGET;
        if (state.prone && found instanceof net.minecraft.world.entity.player.Player player)
            player.setPose(Pose.SWIMMING);
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // With no level loaded, all waves, target states and sounds are dropped.
        if (minecraft.level == null) {
            clear();
            return;
        }
        Iterator<Wave> iterator = WAVES.iterator();
        while (iterator.hasNext()) {
            Wave wave = iterator.next();
            // A wave with duration 20 is drawn while its age runs from 0 through 20, and it is
            // removed on the tick that takes it to 21.
            wave.age++;
            if (wave.age > wave.duration)
                iterator.remove();
        }

        Iterator<Map.Entry<Integer, TargetState>> iterator1 = TARGETS.entrySet().iterator();
        while (iterator1.hasNext()) {
            Map.Entry<Integer, TargetState> entry = iterator1.next();
            TargetState state = entry.getValue();
            Entity found = minecraft.level.getEntity(entry.getKey());
            // The prone pose is set again on every tick because the player's own pose update can
            // change it back between ticks.
            if (state.prone && found instanceof net.minecraft.world.entity.player.Player player)
                player.setPose(Pose.SWIMMING);
            state.ticks--;
            // A state whose entity has left the client level is dropped at once. With ticks = 3,
            // the third tick brings it to 0, restores the old pose and removes the entry.
            if (state.ticks <= 0 || found == null) {
                if (found instanceof net.minecraft.world.entity.player.Player player)
                    player.setPose(state.oldPose);
                iterator1.remove();
            }
        }

        if (minecraft.player != null) {
            TargetState local = TARGETS.get(minecraft.player.getId());
            // Releasing every key mapping on each tick keeps held keys from staying pressed while
            // the local player is locked; a prone state alone doesn't do this.
            if (local != null && local.locked)
                KeyMapping.releaseAll();
        }
    }

    @SubscribeEvent
    public static void onMovement(MovementInputUpdateEvent event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || !isLocked(minecraft.player.getId()))
            return;
        // Zeroing the impulses and key flags after input is read stops a locked player from
        // walking, jumping and sneaking; prone-only players can still move.
        Input input = event.getInput();
        input.leftImpulse = 0.0F;
        input.forwardImpulse = 0.0F;
        input.up = false;
        input.down = false;
        input.left = false;
        input.right = false;
        input.jumping = false;
        input.shiftKeyDown = false;
    }

    @SubscribeEvent
    public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null && isLocked(minecraft.player.getId())) {
            // Cancels attack, use and pick-block presses and suppresses the arm swing they would
            // show.
            event.setCanceled(true);
            event.setSwingHand(false);
        }
    }

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        // Drawing after translucent blocks blends the translucent spheres over terrain; the early
        // return skips buffer work when no wave is live.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || WAVES.isEmpty())
            return;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.cameraEntity == null)
            return;

        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        VertexConsumer out = buffers.getBuffer(RenderType.lightning());
        Vec3 camera = minecraft.gameRenderer.getMainCamera().getPosition();
        PoseStack stack = event.getPoseStack();
        stack.pushPose();
        // Vertices are built in world coordinates, so the pose is shifted by the camera position
        // to make them camera-relative.
        stack.translate(-camera.x, -camera.y, -camera.z);
        for (Wave wave : WAVES)
            drawWave(minecraft, out, stack.last(), wave, partial);
        stack.popPose();
        // Flushes the lightning buffer here so the spheres draw at this stage rather than in a
        // later batch.
        buffers.endBatch(RenderType.lightning());
    }

    private static void drawWave(Minecraft minecraft, VertexConsumer out, PoseStack.Pose pose, Wave wave, float partial) {
        // Example: duration 20, age 10 and partial 0.5 give progress 0.525, which the smoothstep
        // on the next line eases to about 0.538.
        float progress = Math.min(1.0F, (wave.age + partial) / wave.duration);
        boolean inward = wave.type == CatanightmareEffectPacket.INWARD_WAVE;
        float eased = progress * progress * (3.0F - 2.0F * progress);
        // Inward waves shrink from radius + 0.35 down to 0.35, and outward waves grow from 0.15 up
        // to radius + 0.15, so neither sphere collapses to a point. With radius 8 and eased 0.5,
        // an outward wave is 4.15 blocks across its radius.
        float radius = inward ? wave.radius * (1.0F - eased) + 0.35F : wave.radius * eased + 0.15F;
        // Alpha fades linearly with the raw progress to 28% of its start value: outward waves go
        // from 145 to 40 and inward waves from 90 to 25, never below 8.
        int alpha = Math.max(8, (int) ((inward ? 90.0F : 145.0F) * (1.0F - progress * 0.72F)));
        Vec3 center = wave.center;
        // Inward waves follow the source entity's mid-height, so they contract onto it as it
        // moves; if the entity can't be found, the packet position is used.
        if (inward) {
            Entity source = minecraft.level.getEntity(wave.entityId);
            if (source != null)
                center = source.position().add(0.0, source.getBbHeight() * 0.5, 0.0);
        }
        for (int stack = 0; stack < STACKS; stack++) {
            double theta0 = Math.PI * stack / STACKS;
            double theta1 = Math.PI * (stack + 1) / STACKS;
            for (int slice = 0; slice < SLICES; slice++) {
                double phi0 = Math.PI * 2.0 * slice / SLICES;
                double phi1 = Math.PI * 2.0 * (slice + 1) / SLICES;
                Vec3 a = point(center, radius, theta0, phi0);
                Vec3 b = point(center, radius, theta0, phi1);
                Vec3 c = point(center, radius, theta1, phi1);
                Vec3 d = point(center, radius, theta1, phi0);
                quad(out, pose, a, b, c, d, alpha);
                // The same quad with its vertex order reversed faces the other way, so the shell
                // is visible from both inside and outside.
                quad(out, pose, d, c, b, a, alpha);
            }
        }
    }

    private static Vec3 point(Vec3 center, float radius, double theta, double phi) {
        // Theta is measured from the +Y pole, so theta 0 gives the top point and PI the bottom
        // one; phi runs around the Y axis.
        double ring = Math.sin(theta) * radius;
        return center.add(Math.cos(phi) * ring, Math.cos(theta) * radius, Math.sin(phi) * ring);
    }

    private static void quad(VertexConsumer out, PoseStack.Pose pose, Vec3 a, Vec3 b, Vec3 c, Vec3 d, int alpha) {
        // Red is always 255 while green and blue differ between corners, so the colour varies
        // across each quad.
        vertex(out, pose, a, 255, 18, 12, alpha);
        vertex(out, pose, b, 255, 55, 36, alpha);
        vertex(out, pose, c, 255, 18, 12, alpha);
        vertex(out, pose, d, 255, 72, 42, alpha);
    }

    private static void vertex(VertexConsumer out, PoseStack.Pose pose, Vec3 point, int red, int green, int blue, int alpha) {
        out.addVertex(pose, (float) point.x, (float) point.y, (float) point.z)
                .setColor(red, green, blue, alpha)
                .setLight(15728880);
    }

    private static boolean isLocked(int entityId) {
        TargetState state = TARGETS.get(entityId);
        return state != null && state.locked;
    }

    /**
     * Stops each charge sound through its own stop flag and through the sound manager, then
     * empties every collection.
     */
    private static void clear() {
        for (BossChargeSound sound : CHARGE_SOUNDS.values()) {
            sound.stopSound();
            Minecraft.getInstance().getSoundManager().stop(sound);
        }
        CHARGE_SOUNDS.clear();
        WAVES.clear();
        TARGETS.clear();
    }

    private static void stopChargeSound(int entityId) {
        // Removing the entry before stopping the sound means the map never holds a stopped sound.
        BossChargeSound sound = CHARGE_SOUNDS.remove(entityId);
        if (sound == null)
            return;
        sound.stopSound();
        Minecraft.getInstance().getSoundManager().stop(sound);
    }

    /**
     * Looping hostile-category sound that follows its boss entity each tick and stops itself once
     * the entity is removed or no longer in the client level.
     */
    private static final class BossChargeSound extends AbstractTickableSoundInstance {
        private final int entityId;

        BossChargeSound(SoundEvent sound, int entityId) {
            super(sound, SoundSource.HOSTILE, RandomSource.create());
            this.entityId = entityId;
            this.looping = true;
            this.delay = 0;
            this.volume = 1.2F;
            this.pitch = 1.0F;
            this.attenuation = SoundInstance.Attenuation.LINEAR;
            // Sets the starting position before play is called, so the sound begins at the entity
            // instead of at default coordinates.
            updatePosition();
        }

        @Override
        public void tick() {
            if (!updatePosition())
                stop();
        }

        /**
         * Exposes the protected stop so the enclosing class can end the loop.
         */
        void stopSound() {
            stop();
        }

        private boolean updatePosition() {
            Minecraft minecraft = Minecraft.getInstance();
            Entity entity = minecraft.level == null ? null : minecraft.level.getEntity(entityId);
            if (entity == null || entity.isRemoved())
                return false;
            x = entity.getX();
            y = entity.getY();
            z = entity.getZ();
            return true;
        }
    }

    /**
     * Also clears on logout, so sounds and locks from one session never carry into the next.
     */
    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
    }

    /**
     * One sphere effect. The center from the packet is fixed; inward waves use it only when their
     * source entity can't be found.
     */
    private static final class Wave {
        final int type;
        final int entityId;
        final Vec3 center;
        final float radius;
        final int duration;
        int age;

        Wave(int type, int entityId, Vec3 center, float radius, int duration) {
            this.type = type;
            this.entityId = entityId;
            this.center = center;
            this.radius = radius;
            this.duration = duration;
        }
    }

    /**
     * State for one target. oldPose is final, so the first captured pose survives later refresh
     * packets.
     */
    private static final class TargetState {
        final Pose oldPose;
        boolean locked;
        boolean prone;
        int ticks;

        TargetState(Pose oldPose) {
            this.oldPose = oldPose;
        }
    }
}
