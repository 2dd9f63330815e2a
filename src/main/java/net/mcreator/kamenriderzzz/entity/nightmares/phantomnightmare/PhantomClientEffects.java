/*
 * Runs the client side of a boss's effects: expanding pink ring bursts, two extra copies of the
 * boss drawn around a target with pink lightning, and a stun that reverses movement and blocks
 * most input. receiveVisual and receiveStun fill the static lists, maps and counters. The tick
 * handlers age those entries and expire them, and the render handlers draw whatever is still live
 * each frame. The stun fields and LOCKED_KEYS must change together through lockActionKeys and
 * clearStun, so that the saved key bindings are put back exactly once. Logging out wipes all of
 * this state.
 */
package net.mcreator.kamenriderzzz.entity.nightmares.phantomnightmare;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.mcreator.kamenriderzzz.entity.PhantomnightmareEntity;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.Input;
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
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class PhantomClientEffects {
    private static final int RING_SEGMENTS = 72;
    private static final int SKILL_RING_SEGMENTS = 56;
    /**
     * Live burst effects. Each one is removed in onClientTickPost once its age passes its
     * duration.
     */
    private static final List<PhantomClientEffects.Burst> BURSTS = new ArrayList<>();
    /**
     * Orbit effects, keyed by the boss's entity id. This allows one orbit per boss, and a second
     * kind-3 packet for the same boss replaces its entry and restarts the age at zero.
     */
    private static final Map<Integer, PhantomClientEffects.OrbitVisual> ORBITS = new HashMap<>();
    /**
     * Original binding of every key unbound during a stun. A non-empty map means the bindings are
     * currently swapped out, and the insertion order keeps the restore order stable.
     */
    private static final Map<KeyMapping, InputConstants.Key> LOCKED_KEYS = new LinkedHashMap<>();
    /**
     * Remaining stun ticks. Every input handler uses a value above zero as its "stunned" test.
     */
    private static int stunTicks;
    /**
     * Hotbar slot held at the moment the stun began, or -1 when no slot is pinned.
     */
    private static int lockedSlot = -1;

    private PhantomClientEffects() {
    }

    public static boolean isStunned() {
        return stunTicks > 0;
    }

    /**
     * Kind 1 builds a burst facing the packet's normal, and kinds 2 and 5 build a flash burst
     * facing straight up. Kind 3 starts an orbit and kind 4 ends one, and any other kind is
     * ignored. Durations are raised to at least 1, so a zero never makes an effect that dies
     * before its first frame.
     */
    static void receiveVisual(PhantomVisualPacket packet) {
        if (packet.kind() == 1) {
            BURSTS.add(new PhantomClientEffects.Burst(new Vec3(packet.x(), packet.y(), packet.z()), normal(packet.nx(), packet.ny(), packet.nz()), packet.radius(), Math.max(1, packet.durationTicks()), false));
        } else if (packet.kind() != 2 && packet.kind() != 5) {
            if (packet.kind() == 3) {
                ORBITS.put(packet.entityId(), new PhantomClientEffects.OrbitVisual(packet.targetId(), Math.max(1, packet.durationTicks())));
            } else if (packet.kind() == 4) {
                ORBITS.remove(packet.entityId());
            }
        } else {
            BURSTS.add(new PhantomClientEffects.Burst(new Vec3(packet.x(), packet.y(), packet.z()), new Vec3(0.0, 1.0, 0.0), packet.radius(), Math.max(1, packet.durationTicks()), true));
        }
    }

    /**
     * A duration of zero or less ends any stun in progress at once. For example, receiveStun(40)
     * pins the current slot, unbinds the action keys and lasts 40 client ticks.
     */
    static void receiveStun(int durationTicks) {
        stunTicks = Math.max(0, durationTicks);
        Minecraft mc = Minecraft.getInstance();
        lockedSlot = stunTicks > 0 && mc.player != null ? mc.player.getInventory().selected : -1;
        if (stunTicks > 0) {
            // Saved bindings are not overwritten when a stun is refreshed, because lockActionKeys
            // does nothing while LOCKED_KEYS already holds entries.
            lockActionKeys(mc);
        } else {
            clearStun();
        }
    }

    @SubscribeEvent
    public static void onClientTickPre(ClientTickEvent.Pre event) {
        // Without a player the stun cannot be applied, so it is cleared. That also puts the key
        // bindings back.
        if (stunTicks > 0) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null) {
                clearStun();
            } else {
                // This relocks only if the saved bindings were emptied. Otherwise lockActionKeys
                // returns at once.
                lockActionKeys(mc);
                // keep the hotbar selection fixed while stunned
                if (lockedSlot >= 0) {
                    mc.player.getInventory().selected = lockedSlot;
                }
            }
        }
    }

    @SubscribeEvent
    public static void onClientTickPost(ClientTickEvent.Post event) {
        // Ages go up before the check, so a burst with duration 1 survives the first tick (age 1)
        // and is removed on the second (age 2).
        Iterator iterator = BURSTS.iterator();

        while (iterator.hasNext()) {
            PhantomClientEffects.Burst burst = (PhantomClientEffects.Burst) iterator.next();
            if (++burst.age > burst.duration) {
                iterator.remove();
            }
        }

        iterator = ORBITS.entrySet().iterator();

        while (iterator.hasNext()) {
            java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
            if (++((PhantomClientEffects.OrbitVisual) entry.getValue()).age > ((PhantomClientEffects.OrbitVisual) entry.getValue()).duration) {
                iterator.remove();
            }
        }

        // The stunTicks > 0 guard keeps the counter from going below zero. Bindings are restored
        // on the exact tick the count reaches zero, so a 40-tick stun ends on the 40th post-tick.
        if (stunTicks > 0 && --stunTicks == 0) {
            clearStun();
        }

    }

    @SubscribeEvent
    public static void onMovement(MovementInputUpdateEvent event) {
        if (stunTicks > 0) {
            // Only the local player's input is changed, so other entities that raise this event
            // keep their normal movement.
            if (event.getEntity() == Minecraft.getInstance().player) {
                // reverse all movement directions while stunned
                Input input = event.getInput();
                input.leftImpulse = -input.leftImpulse;
                input.forwardImpulse = -input.forwardImpulse;
                boolean oldUp = input.up;
                boolean oldDown = input.down;
                boolean oldLeft = input.left;
                boolean oldRight = input.right;
                input.up = oldDown;
                input.down = oldUp;
                input.left = oldRight;
                input.right = oldLeft;
                // Sneaking is forced off for as long as the stun lasts.
                input.shiftKeyDown = false;
            }
        }
    }

    @SubscribeEvent
    public static void onInteraction(InputEvent.InteractionKeyMappingTriggered event) {
        // Attacks go through, but use and pick-block presses are cancelled. Turning off the hand
        // swing stops the arm from animating for an action that never happens.
        if (stunTicks > 0 && !event.isAttack()) {
            event.setCanceled(true);
            event.setSwingHand(false);
        }

    }

    @SubscribeEvent
    public static void onMouse(InputEvent.MouseButton.Pre event) {
        // Button 0 is the left mouse button, so attacking by mouse still works and every other
        // button is swallowed.
        if (stunTicks > 0 && event.getButton() != 0) {
            event.setCanceled(true);
        }

    }

    @SubscribeEvent
    public static void onScroll(InputEvent.MouseScrollingEvent event) {
        if (stunTicks > 0) {
            // Cancelling scroll stops the hotbar selection from changing. The pre-tick handler
            // also forces the slot back.
            event.setCanceled(true);
        }

    }

    @SubscribeEvent
    public static void onGui(RenderGuiEvent.Post event) {
        if (stunTicks > 0) {
            Minecraft mc = Minecraft.getInstance();
            GuiGraphics graphics = event.getGuiGraphics();
            String text = "Stunned: movement controls are reversed and skills cannot be used";
            // The text is centred horizontally and drawn 67 pixels above the bottom of the screen.
            graphics.drawCenteredString(mc.font, text, graphics.guiWidth() / 2, graphics.guiHeight() - 67, -38476);
        }

    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The boss copies are drawn with the entities. The additive bursts and lightning come
        // after translucent blocks so they are layered over them.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            renderOrbitModels(event);
        }

        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            renderBursts(event);
            renderSkill1Lightning(event);
        }

    }

    /**
     * For each orbit whose boss and target are both loaded, draws the boss twice more on a circle
     * of radius 4 around the target. Together with the real boss, the three sit 120 degrees apart.
     */
    private static void renderOrbitModels(RenderLevelStageEvent event) {
        if (!ORBITS.isEmpty()) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.level != null && mc.cameraEntity != null) {
                float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
                Vec3 camera = mc.gameRenderer.getMainCamera().getPosition();
                MultiBufferSource.BufferSource buffer = mc.renderBuffers().bufferSource();
                Iterator iterator = ORBITS.entrySet().iterator();

                while (true) {
                    Entity foundBoss;
                    Entity foundTarget;
                    PhantomnightmareEntity boss;
                    // These nested loops skip any entry whose boss id no longer resolves to a
                    // PhantomnightmareEntity or whose target is not a LivingEntity. Such entries
                    // are left in the map for the tick handler to expire.
                    do {
                        do {
                            if (!iterator.hasNext()) {
                                // Flushes the batched entity geometry only once every orbit has
                                // been drawn.
                                buffer.endBatch();
                                return;
                            }

                            java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
                            foundBoss = mc.level.getEntity((Integer) entry.getKey());
                            foundTarget = mc.level.getEntity(((PhantomClientEffects.OrbitVisual) entry.getValue()).targetId);
                        } while (!(foundBoss instanceof PhantomnightmareEntity));

                        boss = (PhantomnightmareEntity) foundBoss;
                    } while (!(foundTarget instanceof LivingEntity));

                    LivingEntity target = (LivingEntity) foundTarget;
                    // Positions are blended between the last tick and the current one using the
                    // partial tick, so the copies move smoothly between ticks.
                    double bx = Mth.lerp((double) partial, boss.xo, boss.getX());
                    double by = Mth.lerp((double) partial, boss.yo, boss.getY());
                    double bz = Mth.lerp((double) partial, boss.zo, boss.getZ());
                    double tx = Mth.lerp((double) partial, target.xo, target.getX());
                    double tz = Mth.lerp((double) partial, target.zo, target.getZ());
                    // Horizontal offset from the target to the boss, scaled to 4 blocks. If the
                    // two are within 0.1 blocks horizontally the direction is undefined, so +X is
                    // used instead.
                    Vec3 radial = new Vec3(bx - tx, 0.0, bz - tz);
                    if (radial.lengthSqr() < 0.01) {
                        radial = new Vec3(4.0, 0.0, 0.0);
                    } else {
                        radial = radial.normalize().scale(4.0);
                    }

                    // Rendering reads the boss's own rotation fields, so they are saved here. They
                    // are overwritten for each copy and restored in the finally block.
                    float savedYaw = boss.getYRot();
                    float savedYawOld = boss.yRotO;
                    float savedBody = boss.yBodyRot;
                    float savedBodyOld = boss.yBodyRotO;
                    float savedHead = boss.yHeadRot;
                    float savedHeadOld = boss.yHeadRotO;

                    // render two extra copies of the boss around the target, facing it, then restore its rotation
                    try {
                        for (int i = 1; i <= 2; ++i) {
                            // Rotates the boss's offset by 120 and 240 degrees about Y to get the
                            // spots for the two copies.
                            Vec3 offset = rotateY(radial, (double) i * Math.PI * 2.0 / 3.0);
                            double x = tx + offset.x;
                            double z = tz + offset.z;
                            // atan2 gives the angle toward the target in radians. Multiplying
                            // converts it to degrees, and subtracting 90 turns it into this game's
                            // yaw. For example, a copy at tx+4, tz gives atan2(0, -4) = 180, so
                            // the yaw is 90, which faces -X toward the target.
                            float yaw = (float) (Mth.atan2(tz - z, tx - x) * 57.2957763671875) - 90.0F;
                            boss.setYRot(yaw);
                            boss.yRotO = yaw;
                            boss.yBodyRot = yaw;
                            boss.yBodyRotO = yaw;
                            boss.yHeadRot = yaw;
                            boss.yHeadRotO = yaw;
                            // The copies use the boss's interpolated height rather than the
                            // target's, so they float at the same level as the real boss.
                            mc.getEntityRenderDispatcher().render(boss, x - camera.x, by - camera.y, z - camera.z, yaw, partial, event.getPoseStack(), buffer, 15728880);
                        }
                    } finally {
                        // The finally block restores the rotation even if a render call throws, so
                        // the real boss never keeps a copy's facing.
                        boss.setYRot(savedYaw);
                        boss.yRotO = savedYawOld;
                        boss.yBodyRot = savedBody;
                        boss.yBodyRotO = savedBodyOld;
                        boss.yHeadRot = savedHead;
                        boss.yHeadRotO = savedHeadOld;
                    }
                }
            }
        }
    }

    /**
     * All bursts share one lightning-type buffer. Translating by the negative camera position lets
     * drawBurst work in plain world coordinates.
     */
    private static void renderBursts(RenderLevelStageEvent event) {
        if (!BURSTS.isEmpty()) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.level != null && mc.cameraEntity != null) {
                float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
                Vec3 camera = mc.gameRenderer.getMainCamera().getPosition();
                MultiBufferSource.BufferSource buffer = mc.renderBuffers().bufferSource();
                VertexConsumer out = buffer.getBuffer(RenderType.lightning());
                PoseStack pose = event.getPoseStack();
                pose.pushPose();
                pose.translate(-camera.x, -camera.y, -camera.z);

                PhantomClientEffects.Burst burst;
                // The loop header calls drawBurst after each next(), so every burst in the list is
                // drawn once per frame.
                for (Iterator iterator = BURSTS.iterator(); iterator.hasNext(); drawBurst(out, pose.last(), burst, partial)) {
                    burst = (PhantomClientEffects.Burst) iterator.next();
                }

                pose.popPose();
                buffer.endBatch(RenderType.lightning());
            }
        }
    }

    /**
     * Draws, for each orbit that resolves, three jittered rings around the target. It also draws
     * three jagged bolts into the target's middle: one from the real boss and one from each copy
     * spot used by renderOrbitModels.
     */
    private static void renderSkill1Lightning(RenderLevelStageEvent event) {
        if (!ORBITS.isEmpty()) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.level != null && mc.cameraEntity != null) {
                float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
                Vec3 camera = mc.gameRenderer.getMainCamera().getPosition();
                MultiBufferSource.BufferSource buffer = mc.renderBuffers().bufferSource();
                VertexConsumer out = buffer.getBuffer(RenderType.lightning());
                PoseStack pose = event.getPoseStack();
                pose.pushPose();
                pose.translate(-camera.x, -camera.y, -camera.z);
                long gameTick = mc.level.getGameTime();
                Iterator iterator = ORBITS.entrySet().iterator();

                while (true) {
                    Entity foundBoss;
                    Entity foundTarget;
                    PhantomnightmareEntity boss;
                    java.util.Map.Entry entry;
                    do {
                        do {
                            if (!iterator.hasNext()) {
                                pose.popPose();
                                buffer.endBatch(RenderType.lightning());
                                return;
                            }

                            entry = (java.util.Map.Entry) iterator.next();
                            foundBoss = mc.level.getEntity((Integer) entry.getKey());
                            foundTarget = mc.level.getEntity(((PhantomClientEffects.OrbitVisual) entry.getValue()).targetId);
                        } while (!(foundBoss instanceof PhantomnightmareEntity));

                        boss = (PhantomnightmareEntity) foundBoss;
                    } while (!(foundTarget instanceof LivingEntity));

                    LivingEntity target = (LivingEntity) foundTarget;
                    double bx = Mth.lerp((double) partial, boss.xo, boss.getX());
                    double by = Mth.lerp((double) partial, boss.yo, boss.getY());
                    double bz = Mth.lerp((double) partial, boss.zo, boss.getZ());
                    double tx = Mth.lerp((double) partial, target.xo, target.getX());
                    double ty = Mth.lerp((double) partial, target.yo, target.getY());
                    double tz = Mth.lerp((double) partial, target.zo, target.getZ());
                    // seeded per entity and tick so the pattern stays stable within a tick
                    Random random = new Random((long) (Integer) entry.getKey() * 341873128712L ^ gameTick * 132897987541L);
                    // One Random is shared by the rings and all three bolts in this order.
                    // Changing the draw order or the number of random calls changes the pattern.
                    drawPinkLightningRings(pose.last(), out, new Vec3(tx, ty, tz), Math.max(1.0F, target.getBbHeight() + 0.25F), random, (float) gameTick + partial);
                    Vec3 radial = new Vec3(bx - tx, 0.0, bz - tz);
                    if (radial.lengthSqr() < 0.01) {
                        radial = new Vec3(4.0, 0.0, 0.0);
                    } else {
                        radial = radial.normalize().scale(4.0);
                    }

                    Vec3 center = new Vec3(tx, ty + (double) target.getBbHeight() * 0.5, tz);
                    Vec3 first = new Vec3(bx, by + (double) boss.getBbHeight() * 0.5, bz);
                    drawPinkJaggedLine(pose.last(), out, first, center, random);

                    for (int i = 1; i <= 2; ++i) {
                        Vec3 offset = rotateY(radial, (double) i * Math.PI * 2.0 / 3.0);
                        // Sources use the same 120 and 240 degree offsets as the copies, at the
                        // boss's mid-height, so each bolt leaves a copy's chest.
                        Vec3 source = new Vec3(tx + offset.x, by + (double) boss.getBbHeight() * 0.5, tz + offset.z);
                        drawPinkJaggedLine(pose.last(), out, source, center, random);
                    }
                }
            }
        }
    }

    /**
     * Draws three jittered rings of radius about 4, evenly stacked from near the feet to the top
     * of the given height, and spinning 0.14 radians per tick. For a 1.8-tall target the height is
     * 2.05, which puts the rings at 0.12, 1.145 and 2.17 above its base.
     */
    private static void drawPinkLightningRings(PoseStack.Pose pose, VertexConsumer out, Vec3 center, float height, Random random, float time) {
        for (int layer = 0; layer < 3; ++layer) {
            double baseAngle = (double) time * 0.14 + (double) layer * 0.22;
            double y = center.y + 0.12 + (double) height * (double) layer / 2.0;
            // One offset per layer plus one per point keeps every radius within 3.64 to 4.36.
            double radialBase = randomRange(random, -0.18, 0.18);
            Vec3 previous = null;

            // 57 points make 56 segments. The last point is back at the starting angle, so each
            // ring closes apart from its jitter.
            for (int i = 0; i <= 56; ++i) {
                double angle = baseAngle + 6.2831855F * i / 56.0F;
                double radius = 4.0 + radialBase + randomRange(random, -0.18, 0.18);
                Vec3 point = new Vec3(center.x + Math.cos(angle) * radius, y + randomRange(random, -0.08, 0.08), center.z + Math.sin(angle) * radius);
                if (previous != null) {
                    drawPinkSegment(pose, out, previous, point, 0.018F, 1.0F);
                }

                // Every fourth inner point has a 38 percent chance of a short spike. The spike
                // points outward or inward along the radius, 0.24 to 0.65 long.
                if (i > 0 && i < 56 && i % 4 == 0 && random.nextFloat() < 0.38F) {
                    double length = randomRange(random, 0.24, 0.65) * ((random.nextBoolean() ? 1.0 : -1.0));
                    Vec3 branch = point.add(Math.cos(angle) * length, randomRange(random, -0.16, 0.16), Math.sin(angle) * length);
                    drawPinkSegment(pose, out, point, branch, 0.01F, 0.72F);
                }

                previous = point;
            }
        }

    }

    /**
     * Draws three wavy, broken strands from start to end. Each strand uses 19 steps, with a sine
     * wave and random jitter that fade to zero at both ends.
     */
    private static void drawPinkJaggedLine(PoseStack.Pose pose, VertexConsumer out, Vec3 start, Vec3 end, Random random) {
        Vec3 direction = end.subtract(start);
        // side is horizontal and square to the bolt. For an almost vertical bolt the cross product
        // vanishes, so +X is used. up is then square to both, so offsets never move a point along
        // the bolt.
        Vec3 side = direction.cross(new Vec3(0.0, 1.0, 0.0));
        if (side.lengthSqr() < 0.001) {
            side = new Vec3(1.0, 0.0, 0.0);
        } else {
            side = side.normalize();
        }

        Vec3 up = side.cross(direction).normalize();
        int segments = 19;

        for (int strand = 0; strand < 3; ++strand) {
            double phase = random.nextDouble() * 6.2831854820251465;
            // Each strand gets its own phase and 2.5 to 4.5 waves along its length, so the three
            // strands do not overlap.
            double frequency = 2.5 + random.nextDouble() * 2.0;
            Vec3 previous = start;

            for (int i = 1; i <= segments; ++i) {
                double progress = (double) i / (double) segments;
                // The taper is sin(pi * progress), which is zero at both ends. It pinches every
                // strand toward the endpoints.
                double taper = Math.sin(Math.PI * progress);
                double wave = Math.sin(progress * 6.2831854820251465 * frequency + phase);
                double crossWave = Math.cos(progress * 6.2831854820251465 * (frequency * 0.73) + phase * 1.7);
                Vec3 point = start.add(direction.scale(progress));
                // The final point is left undisplaced, so every strand ends exactly at end.
                if (i < segments) {
                    point = point.add(side.scale((wave * 0.13 + randomRange(random, -0.11, 0.11)) * taper)).add(up.scale((crossWave * 0.1 + randomRange(random, -0.09, 0.09)) * taper));
                }

                // Besides a 27 percent random break, a fixed gap falls where (i + 3 * strand) is a
                // multiple of 11. That is step 11 for strand 0, steps 8 and 19 for strand 1, and
                // steps 5 and 16 for strand 2.
                boolean gap = random.nextFloat() < 0.27F || (i + strand * 3) % 11 == 0;
                if (!gap) {
                    float thickness = 0.014F + random.nextFloat() * 0.014F;
                    float brightness = 0.58F + random.nextFloat() * 0.42F;
                    drawPinkSegment(pose, out, previous, point, thickness, brightness);
                    if (random.nextFloat() < 0.16F && taper > 0.2) {
                        Vec3 branch = point.add(side.scale(randomRange(random, -0.34, 0.34))).add(up.scale(randomRange(random, -0.25, 0.25)));
                        drawPinkSegment(pose, out, point, branch, thickness * 0.55F, brightness * 0.7F);
                    }
                }

                // previous moves on even across a gap, so the next segment starts past the break
                // and a visible hole is left.
                previous = point;
            }
        }

    }

    /**
     * Draws a wide, more saturated outer tube and a thin, pale core along the same line. For
     * thickness 0.018 and alphaScale 0.72, the half-widths are about 0.031 and 0.012 and the
     * alphas are 158 and 183.
     */
    private static void drawPinkSegment(PoseStack.Pose pose, VertexConsumer out, Vec3 a, Vec3 b, float thickness, float alphaScale) {
        drawTubeSegment(pose, out, a, b, thickness * 1.7F, 255, 45, 170, (int) (220.0F * alphaScale));
        drawTubeSegment(pose, out, a, b, thickness * 0.64F, 255, 225, 245, (int) (255.0F * alphaScale));
    }

    /**
     * Builds an open-ended box around a to b from four quads: top, bottom and the two sides.
     * thickness is the half-width in both the horizontal and vertical direction.
     */
    private static void drawTubeSegment(PoseStack.Pose pose, VertexConsumer out, Vec3 a, Vec3 b, float thickness, int red, int green, int blue, int alpha) {
        Vec3 delta = b.subtract(a);
        // Turning delta 90 degrees in the XZ plane gives a horizontal side vector. For vertical
        // segments it is near zero, so it falls back to the X axis.
        Vec3 side = new Vec3(-delta.z, 0.0, delta.x);
        if (side.lengthSqr() < 1.0E-4) {
            side = new Vec3(thickness, 0.0, 0.0);
        } else {
            side = side.normalize().scale(thickness);
        }

        Vec3 vertical = new Vec3(0.0, thickness, 0.0);
        quad(out, pose, a.add(side).add(vertical), b.add(side).add(vertical), b.subtract(side).add(vertical), a.subtract(side).add(vertical), red, green, blue, alpha);
        quad(out, pose, a.add(side).subtract(vertical), a.subtract(side).subtract(vertical), b.subtract(side).subtract(vertical), b.add(side).subtract(vertical), red, green, blue, alpha);
        quad(out, pose, a.add(side).add(vertical), a.add(side).subtract(vertical), b.add(side).subtract(vertical), b.add(side).add(vertical), red, green, blue, alpha);
        quad(out, pose, a.subtract(side).add(vertical), b.subtract(side).add(vertical), b.subtract(side).subtract(vertical), a.subtract(side).subtract(vertical), red, green, blue, alpha);
    }

    /**
     * Four vertices in order form one quad for the lightning render type. Both faces of the tube
     * and ring geometry are emitted in a consistent winding.
     */
    private static void quad(VertexConsumer out, PoseStack.Pose pose, Vec3 a, Vec3 b, Vec3 c, Vec3 d, int red, int green, int blue, int alpha) {
        vertex(out, pose, a, red, green, blue, alpha);
        vertex(out, pose, b, red, green, blue, alpha);
        vertex(out, pose, c, red, green, blue, alpha);
        vertex(out, pose, d, red, green, blue, alpha);
    }

    /**
     * Uniform value in [min, max). It takes exactly one draw from random, which keeps the seeded
     * sequences in step.
     */
    private static double randomRange(Random random, double min, double max) {
        return min + random.nextDouble() * (max - min);
    }

    /**
     * progress goes from 0 to 1 over the burst's life, with the partial tick smoothing it between
     * ticks. A flash grows from 0.15 to 1.30 times its radius, and a normal burst grows from 0.06
     * to 1.10, so a flash of radius 5 at half life is 3.625 wide. Alpha fades from 235 to 0.
     */
    private static void drawBurst(VertexConsumer out, PoseStack.Pose pose, PhantomClientEffects.Burst burst, float partial) {
        float progress = Mth.clamp(((float) burst.age + partial) / (float) burst.duration, 0.0F, 1.0F);
        float radius = burst.radius * (burst.flash ? 0.15F + progress * 1.15F : 0.06F + progress * 1.04F);
        // Flash rings keep a fixed thickness. Normal rings thin from 0.48 down to 0.18.
        float thickness = burst.flash ? 0.1F : 0.18F + (1.0F - progress) * 0.3F;
        int alpha = (int) (235.0F * (1.0F - progress));
        Vec3 normal = burst.normal;
        // right and up span the plane facing normal. For a straight-up normal, as flashes use, the
        // cross product is zero, so right becomes +X and up becomes -Z, which gives a flat
        // horizontal ring.
        Vec3 right = (new Vec3(0.0, 1.0, 0.0)).cross(normal);
        if (right.lengthSqr() < 0.001) {
            right = new Vec3(1.0, 0.0, 0.0);
        } else {
            right = right.normalize();
        }

        Vec3 up = normal.cross(right).normalize();
        ring(out, pose, burst.center, right, up, radius, thickness, alpha);
        if (burst.flash) {
            // Flashes add two upright rings, in the X-Y and Z-Y planes, which makes a crossed
            // shell around the centre.
            ring(out, pose, burst.center, new Vec3(1.0, 0.0, 0.0), new Vec3(0.0, 1.0, 0.0), radius * 0.82F, thickness, alpha);
            ring(out, pose, burst.center, new Vec3(0.0, 0.0, 1.0), new Vec3(0.0, 1.0, 0.0), radius * 0.82F, thickness, alpha);
        } else {
            // The inner echo ring is moved 0.04 along the normal so it sits just in front of the
            // main ring rather than in the same plane.
            ring(out, pose, burst.center.add(normal.scale(0.04)), right, up, radius * 0.72F, thickness * 0.35F, alpha);
        }

    }

    /**
     * Draws a flat band between radius minus thickness and radius plus thickness as 72 quads. The
     * inner edge is kept at least 0.02 from the centre so it never folds past the middle.
     */
    private static void ring(VertexConsumer out, PoseStack.Pose pose, Vec3 center, Vec3 right, Vec3 up, float radius, float thickness, int alpha) {
        float inner = Math.max(0.02F, radius - thickness);
        float outer = radius + thickness;

        for (int i = 0; i < 72; ++i) {
            double a = 6.2831855F * i / 72.0F;
            double b = 6.2831855F * (i + 1) / 72.0F;
            Vec3 outerA = point(center, right, up, a, outer);
            Vec3 outerB = point(center, right, up, b, outer);
            Vec3 innerB = point(center, right, up, b, inner);
            Vec3 innerA = point(center, right, up, a, inner);
            // The outer edge is more saturated and 45 alpha fainter, clamped at 0, so the band
            // fades toward its rim.
            vertex(out, pose, outerA, 255, 50, 180, Math.max(0, alpha - 45));
            vertex(out, pose, outerB, 255, 50, 180, Math.max(0, alpha - 45));
            vertex(out, pose, innerB, 255, 190, 230, alpha);
            vertex(out, pose, innerA, 255, 190, 230, alpha);
        }

    }

    /**
     * Point at the given angle and distance on the circle spanned by right and up around center.
     */
    private static Vec3 point(Vec3 center, Vec3 right, Vec3 up, double angle, double distance) {
        return center.add(right.scale(Math.cos(angle) * distance)).add(up.scale(Math.sin(angle) * distance));
    }

    private static void vertex(VertexConsumer out, PoseStack.Pose pose, Vec3 position, int red, int green, int blue, int alpha) {
        // Positions are transformed by the current pose. Every vertex gets the same fixed light
        // value, so brightness does not depend on the world's lighting.
        out.addVertex(pose, (float) position.x, (float) position.y, (float) position.z).setColor(red, green, blue, alpha).setLight(15728880);
    }

    /**
     * Unit vector along x, y and z. When the input is near zero it falls back to +Z, so drawBurst
     * always gets a usable normal.
     */
    private static Vec3 normal(double x, double y, double z) {
        Vec3 vector = new Vec3(x, y, z);
        return vector.lengthSqr() < 0.001 ? new Vec3(0.0, 0.0, 1.0) : vector.normalize();
    }

    /**
     * Rotates the vector about the Y axis by angle radians and leaves its height unchanged.
     */
    private static Vec3 rotateY(Vec3 vector, double angle) {
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        return new Vec3(vector.x * cos + vector.z * sin, vector.y, vector.z * cos - vector.x * sin);
    }

    // unbinds every key except movement, jump and attack, remembering the original bindings
    private static void lockActionKeys(Minecraft mc) {
        // Acts only on the first call of a stun. Calling it again would record UNKNOWN as the
        // original binding and lose the real key.
        if (LOCKED_KEYS.isEmpty()) {
            for (KeyMapping key : mc.options.keyMappings) {
                if (key != mc.options.keyUp && key != mc.options.keyDown && key != mc.options.keyLeft && key != mc.options.keyRight && key != mc.options.keyJump && key != mc.options.keyAttack) {
                    LOCKED_KEYS.put(key, key.getKey());
                    // Releasing the key and draining queued clicks drops presses made just before
                    // the stun, so they cannot fire once the binding is removed.
                    key.setDown(false);

                    while (key.consumeClick()) {
                        ;
                    }

                    key.setKey(InputConstants.UNKNOWN);
                }
            }

            // Rebuilds the key lookup so the UNKNOWN bindings take effect straight away.
            KeyMapping.resetMapping();
        }
    }

    private static void unlockActionKeys() {
        if (!LOCKED_KEYS.isEmpty()) {
            for (Map.Entry<KeyMapping, InputConstants.Key> entry : LOCKED_KEYS.entrySet()) {
                // Each key is released before its binding is restored, so nothing stays held from
                // before the stun.
                entry.getKey().setDown(false);
                entry.getKey().setKey(entry.getValue());
            }

            LOCKED_KEYS.clear();
            KeyMapping.resetMapping();
        }
    }

    /**
     * Resets the counter and the pinned slot and puts the saved keys back. It is safe to call when
     * no stun is active, because unlockActionKeys does nothing on an empty map.
     */
    private static void clearStun() {
        stunTicks = 0;
        lockedSlot = -1;
        unlockActionKeys();
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Entity ids and unbound keys are dropped so they do not carry into the next world or
        // server.
        BURSTS.clear();
        ORBITS.clear();
        clearStun();
    }

    /**
     * One ring effect. Its center and unit normal are fixed, flash picks the crossed-ring variant,
     * and age counts ticks up to duration.
     */
    private static final class Burst {
        final Vec3 center;
        final Vec3 normal;
        final float radius;
        final int duration;
        final boolean flash;
        int age;

        Burst(Vec3 center, Vec3 normal, float radius, int duration, boolean flash) {
            this.center = center;
            this.normal = normal;
            this.radius = radius;
            this.duration = duration;
            this.flash = flash;
        }
    }

    /**
     * One orbit effect under its boss's id in ORBITS. targetId is the entity it circles, and age
     * counts ticks up to duration.
     */
    private static final class OrbitVisual {
        final int targetId;
        final int duration;
        int age;

        OrbitVisual(int targetId, int duration) {
            this.targetId = targetId;
            this.duration = duration;
        }
    }
}
