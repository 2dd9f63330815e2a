/*
 * Keeps client-side state for each scene, keyed by owner entity id, built from incoming packets.
 * Scenes are dropped on a negative age, on a level change, after more than 100 ticks without a
 * packet, or on logout. The active scene is whichever scene names the local player as owner or
 * target. Render hooks use it by age. From 38 to 66 a black overlay fades in and out. Below 40 the
 * expansion shader runs. From 40 on, the frame is cleared to black and only owner, target, decoy
 * ghosts and effects are drawn. Other renderers query `floor`, `finishing`, `hide` and `locked` to
 * adjust themselves.
 */
package net.mcreator.kamenriderzzz.skills.midnight.midnightfinal;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.mcreator.kamenriderzzz.skills.midnight.midnightinvible.MidnightDecoyAim;
import net.mcreator.kamenriderzzz.skills.midnight.midnightinvible.MidnightDecoyEntity;
import net.mcreator.kamenriderzzz.skills.midnight.midnightinvible.MidnightInvisibleRegistration;
import net.mcreator.kamenriderzzz.skills.midnight.midnighttele.MidnightTelePlayerFade;
import net.mcreator.kamenriderzzz.skills.midnight.midnighttele.MidnightTeleRenderer;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL33;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class MidnightFinalClient {
    /**
     * If several scenes involve the local player, which one `active` returns depends on HashMap
     * iteration order.
     */
    private static final Map<Integer, Scene> SCENES = new HashMap<>();

    public static void receive(MidnightFinalPacket packet) {
        // A negative age acts as a removal signal for that owner's scene.
        if (packet.age() < 0) {
            SCENES.remove(packet.owner());
            return;
        }
        Scene scene = SCENES.get(packet.owner());
        if (scene == null) {
            scene = new Scene();
            SCENES.put(packet.owner(), scene);
        }
        scene.packet = packet;
        // Resets the count of ticks without a packet, which `tick` uses to expire the scene.
        scene.silence = 0;
        scene.level = Minecraft.getInstance().level;
        // The start time is fixed once per Scene by back-dating the current time: game time 1000
        // with age 12 gives 988. If no level is loaded yet, it stays unset until a later packet
        // arrives.
        if (scene.startedAt == Long.MIN_VALUE && scene.level != null) {
            scene.startedAt = scene.level.getGameTime() - packet.age();
        }
        // The finish start time is back-dated the same way, once, from the first packet with a
        // non-negative finish value.
        if (packet.finish() >= 0 && scene.finishStartedAt == Long.MIN_VALUE && scene.level != null) {
            scene.finishStartedAt = scene.level.getGameTime() - packet.finish();
        }
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            SCENES.clear();
            return;
        }
        // Counts up silence each tick, so a scene is removed on the 101st tick without a packet. A
        // scene recorded against a different level object is removed at once.
        SCENES.values().removeIf(scene -> scene.level != mc.level || ++scene.silence > 100);

        Scene scene = active();
        if (scene == null) return;

        Entity owner = mc.level.getEntity(scene.packet.owner());
        // Footstep tracking only begins once the scene reaches age 40.
        if (owner != null && scene.packet.age() >= 40) {
            Vec3 position = owner.position();
            // Steps of 2 blocks or more since the last tick are treated as jumps and do not count
            // as walking.
            if (scene.lastStep != null && position.distanceToSqr(scene.lastStep) < 4) {
                scene.walked += position.distanceTo(scene.lastStep);
            }
            // Every 1.2 blocks walked emits one ripple at the owner's feet and restarts the count.
            if (scene.walked >= 1.2) {
                scene.walked = 0;
                scene.ripples.add(new Ripple(position, mc.level.getGameTime()));
            }
            scene.lastStep = position;
        }

        // Ripples live for 22 ticks. Because they are appended in time order, index 0 is the
        // oldest, and at most one extra is dropped per tick beyond 32.
        scene.ripples.removeIf(ripple -> mc.level.getGameTime() - ripple.started > 22);
        if (scene.ripples.size() > 32) scene.ripples.remove(0);
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        SCENES.clear();
    }

    public static Scene active() {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return null;
        }
        for (Scene scene : SCENES.values()) {
            // Returns the first scene in which the local player is owner or target.
            if (scene.packet.owner() == player.getId() || scene.packet.target() == player.getId()) return scene;
        }
        return null;
    }

    public static boolean locked() {
        LocalPlayer player = Minecraft.getInstance().player;
        Scene scene = active();
        // True when the local player is the target of the active scene.
        return player != null && scene != null && scene.packet.target() == player.getId();
    }

    /**
     * Searches every scene, not just the active one, for the floor value of an entity taking part
     * at age 40 or later. Returns NaN when none matches.
     */
    public static double floor(Entity entity) {
        for (Scene scene : SCENES.values()) {
            if (scene.packet.age() >= 40 && (scene.packet.owner() == entity.getId() || scene.packet.target() == entity.getId())) {
                return scene.packet.floor();
            }
        }
        return Double.NaN;
    }

    public static boolean finishing(Entity entity) {
        Scene scene = active();
        return scene != null && scene.packet.owner() == entity.getId() && scene.packet.finish() >= 0;
    }

    /**
     * With an active scene, the target's view hides the owner, and everyone else besides owner and
     * target is hidden. Without one, any entity taking part in some other scene is hidden. A
     * non-null active scene implies a non-null player below.
     */
    public static boolean hide(Entity entity) {
        Scene scene = active();
        if (scene != null) {
            if (Minecraft.getInstance().player.getId() == scene.packet.target()
                    && entity.getId() == scene.packet.owner()) {
                return true;
            }
            return entity.getId() != scene.packet.owner() && entity.getId() != scene.packet.target();
        }
        for (Scene candidate : SCENES.values()) {
            if (entity.getId() == candidate.packet.owner() || entity.getId() == candidate.packet.target()) return true;
        }
        return false;
    }

    @SubscribeEvent
    public static void overlay(RenderGuiEvent.Post event) {
        Scene scene = active();
        if (scene == null) return;
        double age = scene.packet.age();
        if (age < 38 || age >= 66) return;
        // Alpha ramps from 0 to 1 over ages 38 to 40, holds until 50, then falls to 0 by 66. At
        // age 58 it is 1 − 8/16 = 0.5, so value 127 and the fill colour is 0x7F000000.
        double alpha = age < 40 ? (age - 38) / 2 : age < 50 ? 1 : 1 - (age - 50) / 16;
        int value = (int) (255 * Math.max(0, Math.min(1, alpha)));
        GuiGraphics graphics = event.getGuiGraphics();
        // Shifting into the top byte sets only alpha, so the fill is black.
        graphics.fill(0, 0, graphics.guiWidth(), graphics.guiHeight(), value << 24);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void formation(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) return;
        Scene scene = active();
        if (scene == null) return;
        Minecraft mc = Minecraft.getInstance();
        // Flushes pending vanilla geometry before the GL state changes below.
        mc.renderBuffers().bufferSource().endBatch();
        // The render-state object is closed by try-with-resources even if drawing throws.
        try (MidnightFinalRenderState ignored = new MidnightFinalRenderState()) {
            mc.getMainRenderTarget().bindWrite(true);
            RenderSystem.depthMask(true);
            RenderSystem.colorMask(true, true, true, true);
            RenderSystem.setProjectionMatrix(event.getProjectionMatrix(), VertexSorting.DISTANCE_TO_ORIGIN);
            if (scene.packet.age() >= 40) {
                // From age 40 on, the whole frame is replaced by the isolated scene.
                render(event.getPartialTick(), event.getCamera(), event.getModelViewMatrix());
            } else {
                PoseStack pose = new PoseStack();
                pose.mulPose(event.getModelViewMatrix());
                MidnightFinalExpansion.render(scene, event, pose);
                MidnightFinalVisuals.draw(scene, pose, event.getCamera(),
                        event.getPartialTick().getGameTimeDeltaPartialTick(false));
            }
        }
    }

    /**
     * Returns false when there is no scene at age 40 or later, or no level. Otherwise it clears
     * colour and depth to black with fog off, then draws owner and target at full brightness
     * (0xF000F0). Hidden entities and the camera's own entity in first person are skipped.
     */
    public static boolean render(DeltaTracker tracker, Camera camera, Matrix4f view) {
        Scene scene = active();
        if (scene == null || scene.packet.age() < 40) return false;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return false;
        float partial = tracker.getGameTimeDeltaPartialTick(false);

        mc.getMainRenderTarget().bindWrite(true);
        RenderSystem.clearColor(0, 0, 0, 1);
        RenderSystem.clear(GL33.GL_COLOR_BUFFER_BIT | GL33.GL_DEPTH_BUFFER_BIT, Minecraft.ON_OSX);
        FogRenderer.setupNoFog();
        RenderSystem.enableDepthTest();

        PoseStack pose = new PoseStack();
        pose.mulPose(view);
        // The inverse view is kept for `MidnightFinalLegLayer`. `foot` is reset so it holds a
        // value only if the leg layer runs this frame.
        scene.inverseView = new Matrix4f(view).invert();
        scene.foot = null;
        EntityRenderDispatcher dispatcher = mc.getEntityRenderDispatcher();
        dispatcher.prepare(mc.level, camera, null);
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        Vec3 cam = camera.getPosition();
        // Shadows are turned off for the isolated scene and turned back on in the finally block.
        dispatcher.setRenderShadow(false);
        try {
            for (int id : new int[]{scene.packet.owner(), scene.packet.target()}) {
                Entity entity = mc.level.getEntity(id);
                if (entity == null || hide(entity)) continue;
                if (entity == camera.getEntity() && !camera.isDetached()) continue;
                Vec3 p = entity.getPosition(partial).subtract(cam);
                dispatcher.render(entity, p.x, p.y, p.z, entity.getYRot(), partial, pose, buffers, 0xF000F0);
            }
            buffers.endBatch();
            Entity owner = mc.level.getEntity(scene.packet.owner());
            if (owner instanceof Player player && scene.packet.age() >= 66
                    && scene.packet.finish() < 0) {
                // Decoy ghosts walk inward toward the center in staggered, repeating cycles.
                for (int index = 0; index < scene.ghosts.length; index++) {
                    // Ghosts start at scene age 66, each later index delayed another 12 ticks.
                    double age = mc.level.getGameTime() + partial - scene.startedAt - 66 - index * 12;
                    if (age < 0) continue;

                    double reach = 4.5 + index * 1.5;
                    // Ticks needed to walk from reach to 0.6 blocks at 0.0613636 blocks per tick:
                    // for index 0, 3.9 / 0.0613636 ≈ 63.6. Each cycle then adds a 16-tick gap,
                    // about 79.6 ticks in all.
                    double arrive = (reach - 0.6) / 0.06136363636363637;
                    double ticket = arrive + 16;
                    double cycle = age % ticket;
                    if (cycle >= arrive) {
                        // During the gap the ghost is discarded and recreated on the next cycle.
                        scene.ghosts[index] = null;
                        continue;
                    }
                    // Indices start a quarter turn apart, and each completed cycle rotates the
                    // start angle by another 1.23 radians.
                    double angle = index * Math.PI / 2 + Math.floor(age / ticket) * 1.23;
                    double distance = reach - cycle * 0.06136363636363637;
                    Vec3 position = scene.packet.center().add(
                            Math.cos(angle) * distance, 0, Math.sin(angle) * distance);
                    float yaw = MidnightDecoyAim.yaw(scene.packet.center().subtract(position));
                    if (scene.ghosts[index] == null) {
                        scene.ghosts[index] = new MidnightDecoyEntity(MidnightInvisibleRegistration.DECOY, mc.level);
                    }
                    MidnightDecoyEntity ghost = scene.ghosts[index];
                    ghost.configureDomain(player, position, yaw, (float) age);
                    // Fades in over the first 12 ticks, and uses a smoothstep to fade out over the
                    // last 16 ticks before arrival; at cycle 6 the open factor is 0.5.
                    double open = Math.min(1, cycle / 12);
                    double close = Math.max(0, Math.min(1, (arrive - cycle) / 16));
                    ghost.domainAlpha = (float) (open * close * close * (3 - 2 * close));
                    Vec3 relative = position.subtract(cam);
                    pose.pushPose();
                    pose.translate(relative.x, relative.y, relative.z);
                    dispatcher.getRenderer(ghost).render(ghost, yaw, partial, pose, buffers, 0xF000F0);
                    pose.popPose();

                    // One ripple is added per 20 ticks of ghost age. Strides start at -1, so the
                    // first frame of each ghost adds one.
                    int stride = (int) (age / 20);
                    if (scene.strides[index] != stride) {
                        scene.strides[index] = stride;
                        scene.ripples.add(new Ripple(position, mc.level.getGameTime()));
                    }
                }
            } else {
                // Ghosts are dropped whenever the decoy phase does not apply, such as during
                // finishing.
                Arrays.fill(scene.ghosts, null);
            }
            buffers.endBatch();
            // Saves `scene.foot` around `renderGhosts` and puts it back afterwards, so nothing
            // that call draws changes the foot position the visuals read.
            Vec3 liveFoot = scene.foot;
            MidnightTelePlayerFade.renderGhosts(pose, camera, partial);
            scene.foot = liveFoot;
            MidnightTeleRenderer.renderBursts(pose, camera, partial);
            MidnightFinalVisuals.draw(scene, pose, camera, partial);
        } finally {
            buffers.endBatch();
            dispatcher.setRenderShadow(true);
            RenderSystem.setShaderColor(1, 1, 1, 1);
        }
        return true;
    }

    /**
     * Mutable per-owner state, shared between packet handling, ticking, rendering and the leg
     * layer.
     */
    public static final class Scene {
        public MidnightFinalPacket packet;
        /**
         * Ticks since the last packet. It is reset by `receive` and counted up by `tick`.
         */
        int silence;
        long startedAt = Long.MIN_VALUE;
        long finishStartedAt = Long.MIN_VALUE;
        ClientLevel level;
        /**
         * One slot per decoy index. Its length must match that of `strides`.
         */
        final MidnightDecoyEntity[] ghosts = new MidnightDecoyEntity[4];
        final int[] strides = {-1, -1, -1, -1};
        final List<Ripple> ripples = new ArrayList<>();
        /**
         * Owner position at the previous tick; `walked` sums the small steps since the last
         * ripple.
         */
        Vec3 lastStep;
        /**
         * World position of the owner's left foot, written by `MidnightFinalLegLayer` during
         * finishing.
         */
        Vec3 foot;
        Matrix4f inverseView;
        double walked;
    }

    public record Ripple(Vec3 position, long started) {
    }
}
