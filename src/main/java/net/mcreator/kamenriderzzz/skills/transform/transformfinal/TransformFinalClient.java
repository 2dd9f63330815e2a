/*
 * Client side of a tether effect. updateTethers stores, for each owner entity id, the list of
 * target ids and hand sides from a tether packet, then recomputes whether the local player is
 * among the targets. While the local player is a target, their movement input, interaction keys
 * and mouse buttons are cancelled, and each tick every key is released and their velocity is
 * zeroed. At the stage after translucent blocks, each tether is drawn as a sagging, rippling
 * two-layer ribbon from the owner's hand to the target's body. Logging out clears all tethers and
 * the lock.
 */
package net.mcreator.kamenriderzzz.skills.transform.transformfinal;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class TransformFinalClient {
    /**
     * Maps an owner entity id to its current links. Each packet for that owner replaces its list
     * entirely.
     */
    private static final Map<Integer, List<TetherLink>> TETHERS = new HashMap<>();
    /**
     * Recomputed only by updateLocalLock. It is reset to false on logout, or when no local player
     * exists.
     */
    private static boolean localPlayerLocked;

    private TransformFinalClient() {
    }

    static void updateTethers(TransformFinalTetherPacket packet) {
        if (!packet.active()) {
            TETHERS.remove(packet.ownerId());
            // Removing an owner may end the only tether on the local player, so the lock must be
            // recomputed.
            updateLocalLock();
            return;
        }

        // If the arrays differ in length, the extras are dropped instead of read out of bounds.
        // For example, 3 targets and 2 hand flags give 2 links.
        int count = Math.min(packet.targetIds().length, packet.leftHands().length);
        List<TetherLink> links = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            links.add(new TetherLink(packet.targetIds()[i], packet.leftHands()[i]));
        }
        TETHERS.put(packet.ownerId(), links);
        updateLocalLock();
    }

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        // Only the local player's input is cleared. Events for other players pass through
        // unchanged.
        if (localPlayerLocked && event.getEntity() == Minecraft.getInstance().player) {
            clearInput(event.getInput());
        }
    }

    @SubscribeEvent
    public static void onInteractionKey(InputEvent.InteractionKeyMappingTriggered event) {
        if (localPlayerLocked) {
            event.setCanceled(true);
            // The canceled interaction also plays no arm swing.
            event.setSwingHand(false);
        }
    }

    @SubscribeEvent
    public static void onMouseButton(InputEvent.MouseButton.Pre event) {
        if (localPlayerLocked) {
            // Every mouse button press is canceled, whichever button it is.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        if (!localPlayerLocked) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null) {
            localPlayerLocked = false;
            return;
        }

        // Keys are forced up each tick so that keys already held when the lock began do not keep
        // acting.
        for (KeyMapping keyMapping : minecraft.options.keyMappings) {
            keyMapping.setDown(false);
        }
        clearInput(player.input);
        player.setSprinting(false);
        // Zeroing velocity stops any momentum left over from before the lock.
        player.setDeltaMovement(Vec3.ZERO);
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || TETHERS.isEmpty()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }

        // animationTime adds the partial tick to the game time, for example 1000 + 0.5 = 1000.5,
        // so the ripple moves smoothly between ticks.
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(true);
        float animationTime = minecraft.level.getGameTime() + partialTick;
        Camera camera = minecraft.gameRenderer.getMainCamera();
        Vec3 cameraPosition = camera.getPosition();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        VertexConsumer consumer = buffers.getBuffer(RenderType.lightning());

        poseStack.pushPose();
        // Shifting by the negative camera position lets world coordinates be passed to the
        // vertices directly.
        poseStack.translate(-cameraPosition.x, -cameraPosition.y, -cameraPosition.z);
        // Iterating over a copy of the entries means the loop does not walk the live map.
        for (Map.Entry<Integer, List<TetherLink>> entry : new ArrayList<>(TETHERS.entrySet())) {
            Entity ownerEntity = minecraft.level.getEntity(entry.getKey());
            // Owners that are not loaded, not living or dead are skipped, along with all their
            // links.
            if (!(ownerEntity instanceof LivingEntity owner) || !owner.isAlive()) {
                continue;
            }

            for (TetherLink link : entry.getValue()) {
                Entity target = minecraft.level.getEntity(link.targetEntityId());
                if (target instanceof LivingEntity living && living.isAlive()) {
                    renderTether(poseStack.last(), consumer, owner, living, link.leftHand(), partialTick, animationTime);
                }
            }
        }
        poseStack.popPose();
        // All tethers are batched into one lightning buffer and flushed once after the pose is
        // popped.
        buffers.endBatch(RenderType.lightning());
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        TETHERS.clear();
        localPlayerLocked = false;
    }

    private static void updateLocalLock() {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            localPlayerLocked = false;
            return;
        }

        // The local player is locked while any tether targets them.
        int playerId = player.getId();
        // The player is locked only if some link targets their entity id. Which owner the link
        // belongs to does not matter.
        localPlayerLocked = TETHERS.values().stream()
                .flatMap(Collection::stream)
                .anyMatch(link -> link.targetEntityId() == playerId);
    }

    private static void clearInput(Input input) {
        input.leftImpulse = 0.0F;
        input.forwardImpulse = 0.0F;
        input.up = false;
        input.down = false;
        input.left = false;
        input.right = false;
        input.jumping = false;
        input.shiftKeyDown = false;
    }

    private static void renderTether(PoseStack.Pose pose, VertexConsumer consumer, LivingEntity owner, LivingEntity target,
            boolean leftHand, float partialTick, float animationTime) {
        Vec3 ownerPosition = interpolatedPosition(owner, partialTick);
        // The tether ends at 55% of the target's height.
        Vec3 targetPosition = interpolatedPosition(target, partialTick).add(0.0, target.getBbHeight() * 0.55, 0.0);

        float yaw = Mth.rotLerp(partialTick, owner.yRotO, owner.getYRot()) * Mth.DEG_TO_RAD;
        Vec3 forward = new Vec3(-Mth.sin(yaw), 0.0, Mth.cos(yaw));
        // This is the horizontal perpendicular to the owner's facing. side moves the start point
        // 0.36 along it, with the sign set by leftHand.
        Vec3 right = new Vec3(forward.z, 0.0, -forward.x);
        double side = leftHand ? -0.36 : 0.36;
        double crouchOffset = owner.isCrouching() ? -0.18 : 0.0;
        // The start point sits at 72% of the owner's height, lowered 0.18 while crouching and
        // pushed 0.12 forward.
        Vec3 hand = ownerPosition.add(0.0, owner.getBbHeight() * 0.72 + crouchOffset, 0.0)
                .add(right.scale(side))
                .add(forward.scale(0.12));

        int segments = 20;
        double distance = hand.distanceTo(targetPosition);
        // Sag grows with length but is capped. A distance of 8 gives 0.6, while a distance of 20
        // would give 1.5 and is capped to 1.15.
        double sag = Math.min(1.15, distance * 0.075);
        for (int i = 0; i < segments; i++) {
            float t0 = (float) i / segments;
            float t1 = (float) (i + 1) / segments;
            Vec3 p0 = tetherPoint(hand, targetPosition, t0, sag, animationTime, i);
            // The segment index i + 1 matches the one used for the next segment's start, so
            // neighbouring segments meet at the same point.
            Vec3 p1 = tetherPoint(hand, targetPosition, t1, sag, animationTime, i + 1);
            // A wider layer is drawn first with a narrower, brighter layer over it, in the colours
            // passed here.
            crossRibbon(pose, consumer, p0, p1, 0.075F, 235, 24, 12, 235);
            crossRibbon(pose, consumer, p0, p1, 0.032F, 255, 218, 28, 255);
        }
    }

    private static Vec3 tetherPoint(Vec3 start, Vec3 end, float progress, double sag, float animationTime, int segment) {
        Vec3 point = start.lerp(end, progress);
        // sin(pi * t) is 0 at both ends and 1 at the midpoint, so the ends stay fixed while the
        // sag and ripple peak in the middle.
        double curve = Math.sin(Math.PI * progress);
        double wave = Math.sin(animationTime * 0.42F + segment * 0.8F) * 0.025 * curve;
        return point.add(0.0, -sag * curve + wave, 0.0);
    }

    private static Vec3 interpolatedPosition(Entity entity, float partialTick) {
        return new Vec3(Mth.lerp(partialTick, entity.xo, entity.getX()),
                Mth.lerp(partialTick, entity.yo, entity.getY()),
                Mth.lerp(partialTick, entity.zo, entity.getZ()));
    }

    private static void crossRibbon(PoseStack.Pose pose, VertexConsumer consumer, Vec3 start, Vec3 end, float width,
            int red, int green, int blue, int alpha) {
        double dx = end.x - start.x;
        double dz = end.z - start.z;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // For a near-vertical segment the horizontal direction is undefined, so the offset falls
        // back to the x axis to avoid dividing by zero.
        double nx = horizontal < 0.000001 ? width : -dz / horizontal * width;
        double nz = horizontal < 0.000001 ? 0.0 : dx / horizontal * width;

        // Two quads cross along the segment so the ribbon keeps some width from any viewing angle.
        // This one is offset sideways and vertically, and the other only along x.
        doubleSidedQuad(pose, consumer,
                start.add(nx, width, nz),
                end.add(nx, width, nz),
                end.add(-nx, -width, -nz),
                start.add(-nx, -width, -nz),
                red, green, blue, alpha);
        doubleSidedQuad(pose, consumer,
                start.add(width, 0.0, 0.0),
                end.add(width, 0.0, 0.0),
                end.add(-width, 0.0, 0.0),
                start.add(-width, 0.0, 0.0),
                red, green, blue, alpha);
    }

    private static void doubleSidedQuad(PoseStack.Pose pose, VertexConsumer consumer, Vec3 p1, Vec3 p2, Vec3 p3, Vec3 p4,
            int red, int green, int blue, int alpha) {
        quad(pose, consumer, p1, p2, p3, p4, red, green, blue, alpha);
        // The reversed vertex order emits a back-facing copy, so the quad shows from both sides
        // even with face culling.
        quad(pose, consumer, p4, p3, p2, p1, red, green, blue, alpha);
    }

    private static void quad(PoseStack.Pose pose, VertexConsumer consumer, Vec3 p1, Vec3 p2, Vec3 p3, Vec3 p4,
            int red, int green, int blue, int alpha) {
        vertex(pose, consumer, p1, red, green, blue, alpha);
        vertex(pose, consumer, p2, red, green, blue, alpha);
        vertex(pose, consumer, p3, red, green, blue, alpha);
        vertex(pose, consumer, p4, red, green, blue, alpha);
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer consumer, Vec3 point, int red, int green, int blue,
            int alpha) {
        // Every vertex gets the same colour and a fixed packed light value.
        consumer.addVertex(pose, (float) point.x, (float) point.y, (float) point.z)
                .setColor(red, green, blue, alpha)
                .setLight(0xF000F0);
    }

    /**
     * leftHand selects which side of the owner the tether starts from.
     */
    private record TetherLink(int targetEntityId, boolean leftHand) {
    }
}
