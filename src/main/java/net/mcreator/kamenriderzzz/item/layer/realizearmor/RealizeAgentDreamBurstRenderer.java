/*
 * Client-side effect that spawns a cloud of white light motes around a player who changes from the
 * complete Realize armour set to the complete Impact set. Each client tick scans every loaded
 * player. Wearing the Realize set refreshes a short grace countdown and, while agentdream is at or
 * below 0, advances a white-fade age. A player who has taken the set off counts the grace down,
 * and putting the Impact set on before it runs out spawns one burst. Motes move on client ticks
 * and are drawn as white crossed diamonds after translucent blocks, and all state is wiped when
 * the level changes or the client logs out.
 */
package net.mcreator.kamenriderzzz.item.layer.realizearmor;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.IndependentPlayerVariablesBroadcastPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class RealizeAgentDreamBurstRenderer {
    /**
     * Number of ticks after the Realize set was last seen on a player during which putting on the
     * Impact set still counts as the switch.
     */
    private static final int REALIZE_GRACE_TICKS = 10;
    private static final int DURATION_TICKS = 92;
    private static final int MOTE_COUNT = 620;
    /**
     * Cap on live motes; once it is reached, each new mote evicts the oldest one.
     */
    private static final int MAX_ACTIVE_MOTES = 4096;
    /**
     * 72 blocks squared, i.e. 5184, compared against squared distance so no square root is needed.
     */
    private static final double MAX_DISTANCE_SQR = 72.0D * 72.0D;
    /**
     * About 2.39996 radians, so consecutive indices land spread evenly around the body instead of
     * clustering.
     */
    private static final double GOLDEN_ANGLE = Math.PI * (3.0D - Math.sqrt(5.0D));

    /**
     * Player UUID to the grace ticks left since the Realize set was last worn.
     */
    private static final Map<UUID, Integer> RECENT_REALIZE = new HashMap<>();
    /**
     * Player UUID to the white-fade age, from 0 to 12, present only while the Realize set is worn
     * and agentdream is at or below 0.
     */
    private static final Map<UUID, Integer> WHITE_FADE_AGE = new HashMap<>();
    private static final List<WhiteMote> MOTES = new ArrayList<>();
    /**
     * The level that all stored state belongs to; a different level instance clears the maps and
     * motes, since they refer to the old world.
     */
    private static ClientLevel trackedLevel;

    private RealizeAgentDreamBurstRenderer() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        if (level == null) {
            clear();
            return;
        }
        if (trackedLevel != level) {
            clear();
            trackedLevel = level;
        }

        // Players seen this tick, used afterwards to prune map entries for players no longer
        // loaded.
        Set<UUID> present = new HashSet<>();
        for (Player player : level.players()) {
            UUID id = player.getUUID();
            present.add(id);
            if (hasCompleteRealizeSet(player)) {
                RECENT_REALIZE.put(id, REALIZE_GRACE_TICKS);
                double agentdream = IndependentPlayerVariablesBroadcastPacket.getPlayerAgentdream(player);
                if (agentdream <= 0.0D) {
                    // The first depleted tick stores 0, then each tick adds 1 up to the cap of 12,
                    // which whiteFadeProgress divides by.
                    WHITE_FADE_AGE.compute(id, (uuid, age) -> age == null ? 0 : Math.min(12, age + 1));
                } else {
                    WHITE_FADE_AGE.remove(id);
                }
                continue;
            }

            WHITE_FADE_AGE.remove(id);
            // Reached only when the Realize set is not complete; no entry means the set was not
            // worn recently.
            Integer grace = RECENT_REALIZE.get(id);
            if (grace == null) {
                continue;
            }
            // Switching from the Realize set to the Impact set within the grace window triggers the burst
            if (hasCompleteImpactSet(player)) {
                // The entry is removed after emitting, so one switch spawns exactly one burst.
                emitFullBodyBurst(player);
                RECENT_REALIZE.remove(id);
                continue;
            }
            // The last tick wearing the set stores 10, and each tick without it counts down 10, 9
            // and so on until 1 removes it, which leaves ten ticks to put on the Impact set.
            if (grace <= 1) {
                RECENT_REALIZE.remove(id);
            } else {
                RECENT_REALIZE.put(id, grace - 1);
            }
        }
        RECENT_REALIZE.keySet().removeIf(id -> !present.contains(id));
        WHITE_FADE_AGE.keySet().removeIf(id -> !present.contains(id));

        // Motes advance only on client ticks; each lives between 74 and 101 ticks before removal.
        Iterator<WhiteMote> iterator = MOTES.iterator();
        while (iterator.hasNext()) {
            WhiteMote mote = iterator.next();
            mote.tick();
            if (mote.age >= mote.lifeTicks) {
                iterator.remove();
            }
        }
    }

    /**
     * Returns -1 when no fade is tracked, else the fade fraction interpolated within the tick,
     * e.g. age 5 with partial tick 0.5 gives 5.5 / 12, about 0.46, and age 12 clamps to 1.
     */
    public static float whiteFadeProgress(Player player, float partialTick) {
        if (player == null) {
            return -1.0F;
        }
        Integer age = WHITE_FADE_AGE.get(player.getUUID());
        if (age == null) {
            return -1.0F;
        }
        return Mth.clamp((age + partialTick) / 12.0F, 0.0F, 1.0F);
    }

    private static void emitFullBodyBurst(Player player) {
        Minecraft minecraft = Minecraft.getInstance();
        // Bursts farther than 72 blocks from the local player are skipped; with no local player
        // the burst is still emitted.
        if (minecraft.player != null && minecraft.player.distanceToSqr(player) > MAX_DISTANCE_SQR) {
            return;
        }

        // Seeds from entity id and tick count, so the pattern is repeatable for the same player
        // and tick; int overflow simply wraps, which noise accepts.
        int seed = player.getId() * 7349 + player.tickCount * 31;
        double crouchOffset = player.isCrouching() ? -0.22D : 0.0D;
        Vec3 base = player.position().add(0.0D, crouchOffset, 0.0D);
        for (int index = 0; index < MOTE_COUNT; index++) {
            // Heights fall between 0.05 and 1.83 above the feet.
            double bodyHeight = 0.05D + noise(index, seed + 11) * 1.78D;
            // Radius scales the silhouette width by a factor between 0.48 and 1.10, so motes sit
            // both inside and just outside the body outline.
            double bodyRadius = silhouetteRadius(bodyHeight) * (0.48D + noise(index, seed + 17) * 0.62D);
            double bodyAngle = index * GOLDEN_ANGLE + noise(index, seed + 23) * 0.46D;
            Vec3 origin = base.add(Math.cos(bodyAngle) * bodyRadius, bodyHeight, Math.sin(bodyAngle) * bodyRadius);
            // Outward direction from a centre 0.94 above the base; a near-zero offset would not
            // normalise, so a hashed sphere direction replaces it.
            Vec3 radial = origin.subtract(base.add(0.0D, 0.94D, 0.0D));
            if (radial.lengthSqr() < 1.0E-7D) {
                radial = sphereDirection(index, seed);
            } else {
                radial = radial.normalize();
            }
            Vec3 scatter = sphereDirection(index * 3 + 19, seed + 37);
            // Blends 62 percent outward with 38 percent random scatter, then renormalises to unit
            // length.
            Vec3 direction = radial.scale(0.62D).add(scatter.scale(0.38D)).normalize();
            double initialSpeed = 0.03D + noise(index, seed + 41) * 0.05D;
            // Initial speed is 0.03 to 0.08 per tick, with an extra upward drift of 0.002 to
            // 0.006.
            Vec3 velocity = direction.scale(initialSpeed).add(0.0D, 0.002D + noise(index, seed + 43) * 0.004D, 0.0D);
            float size = (float) (0.0055D + noise(index, seed + 47) * 0.0115D);
            // floor of a value below 28 gives 0 to 27, so life spans 74 to 101 ticks.
            int life = 74 + (int) Math.floor(noise(index, seed + 53) * 28.0D);
            if (MOTES.size() >= MAX_ACTIVE_MOTES) {
                // Index 0 holds the oldest mote because motes are only ever appended.
                MOTES.remove(0);
            }
            MOTES.add(new WhiteMote(origin, velocity, size, life));
        }
    }

    // Approximate horizontal radius of a player body at the given height
    private static double silhouetteRadius(double height) {
        // Stepped widths by height, e.g. 1.0 falls in the widest band at 0.52, while 1.6 gets the
        // narrow top band at 0.25.
        if (height > 1.56D) {
            return 0.25D;
        }
        if (height > 1.30D) {
            return 0.43D;
        }
        if (height > 0.90D) {
            return 0.52D;
        }
        if (height > 0.64D) {
            return 0.35D;
        }
        return 0.26D;
    }

    private static Vec3 sphereDirection(int index, int seed) {
        // y is spread over [-1, 1) and the horizontal radius is sqrt(1 - y²), which gives a unit
        // vector; Math.max guards against a tiny negative from rounding.
        double y = noise(index, seed + 59) * 2.0D - 1.0D;
        double angle = index * GOLDEN_ANGLE + seed * 0.017D + noise(index, seed + 61) * 0.55D;
        double horizontal = Math.sqrt(Math.max(0.0D, 1.0D - y * y));
        return new Vec3(Math.cos(angle) * horizontal, y, Math.sin(angle) * horizontal);
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Draws once per frame at a single stage and returns early when there is nothing to draw.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || MOTES.isEmpty()) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            return;
        }

        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        Vec3 camera = minecraft.gameRenderer.getMainCamera().getPosition();
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        VertexConsumer output = buffers.getBuffer(RenderType.lightning());
        PoseStack poseStack = event.getPoseStack();
        poseStack.pushPose();
        // Shifting by the negative camera position lets mote world coordinates be written directly
        // as vertices.
        poseStack.translate(-camera.x, -camera.y, -camera.z);
        PoseStack.Pose pose = poseStack.last();

        for (WhiteMote mote : MOTES) {
            renderMote(output, pose, mote, partialTick);
        }

        poseStack.popPose();
        // Flushing the lightning buffer here puts the motes on screen at this stage rather than at
        // a later batch.
        buffers.endBatch(RenderType.lightning());
    }

    private static void renderMote(VertexConsumer output, PoseStack.Pose pose, WhiteMote mote, float partialTick) {
        // Fades in over the first 5.5 percent of life, holds until 46 percent, then smoothsteps to
        // zero, e.g. progress 0.73 gives (0.73 - 0.46) / 0.54 = 0.5, smoothStep 0.5, fade 0.5.
        float progress = Mth.clamp((mote.age + partialTick) / mote.lifeTicks, 0.0F, 1.0F);
        float appear = Mth.clamp(progress / 0.055F, 0.0F, 1.0F);
        float fade = 1.0F - smoothStep(Mth.clamp((progress - 0.46F) / 0.54F, 0.0F, 1.0F));
        int coreAlpha = Mth.clamp(Math.round(255.0F * appear * fade), 0, 255);
        int glowAlpha = Mth.clamp(Math.round(82.0F * appear * fade), 0, 255);
        Vec3 center = new Vec3(
                Mth.lerp(partialTick, mote.previous.x, mote.position.x),
                Mth.lerp(partialTick, mote.previous.y, mote.position.y),
                Mth.lerp(partialTick, mote.previous.z, mote.position.z));
        // A larger faint glow, peak alpha 82 at 1.9 times the size, goes first, then a small
        // bright core at 0.58 times the size.
        drawCrossedDiamonds(output, pose, center, mote.size * 1.9F, glowAlpha);
        drawCrossedDiamonds(output, pose, center, mote.size * 0.58F, coreAlpha);
    }

    private static void drawCrossedDiamonds(VertexConsumer output, PoseStack.Pose pose, Vec3 center, float size,
            int alpha) {
        // Three perpendicular diamonds make the mote look like a point from any viewing angle.
        diamondXY(output, pose, center, size, alpha);
        diamondYZ(output, pose, center, size, alpha);
        diamondXZ(output, pose, center, size, alpha);
    }

    private static void diamondXY(VertexConsumer output, PoseStack.Pose pose, Vec3 c, float s, int alpha) {
        // Corners top, +x, bottom and -x give a diamond in the XY plane with half-diagonal s.
        quad(output, pose, c.x, c.y + s, c.z, c.x + s, c.y, c.z, c.x, c.y - s, c.z, c.x - s, c.y, c.z, alpha);
    }

    private static void diamondYZ(VertexConsumer output, PoseStack.Pose pose, Vec3 c, float s, int alpha) {
        quad(output, pose, c.x, c.y + s, c.z, c.x, c.y, c.z + s, c.x, c.y - s, c.z, c.x, c.y, c.z - s, alpha);
    }

    private static void diamondXZ(VertexConsumer output, PoseStack.Pose pose, Vec3 c, float s, int alpha) {
        quad(output, pose, c.x, c.y, c.z + s, c.x + s, c.y, c.z, c.x, c.y, c.z - s, c.x - s, c.y, c.z, alpha);
    }

    // Emits the quad in both windings so it is visible from either side
    private static void quad(VertexConsumer output, PoseStack.Pose pose,
            double x1, double y1, double z1, double x2, double y2, double z2,
            double x3, double y3, double z3, double x4, double y4, double z4, int alpha) {
        // The first four vertices run 1-2-3-4 and the second four run 1-4-3-2, the reverse order.
        vertex(output, pose, x1, y1, z1, alpha);
        vertex(output, pose, x2, y2, z2, alpha);
        vertex(output, pose, x3, y3, z3, alpha);
        vertex(output, pose, x4, y4, z4, alpha);
        vertex(output, pose, x1, y1, z1, alpha);
        vertex(output, pose, x4, y4, z4, alpha);
        vertex(output, pose, x3, y3, z3, alpha);
        vertex(output, pose, x2, y2, z2, alpha);
    }

    private static void vertex(VertexConsumer output, PoseStack.Pose pose, double x, double y, double z, int alpha) {
        // Colour is always white, so only alpha varies between motes and over time.
        output.addVertex(pose, (float) x, (float) y, (float) z).setColor(255, 255, 255, Mth.clamp(alpha, 0, 255));
    }

    private static float smoothStep(float value) {
        // Computes 3v² - 2v³, which maps 0 to 0, 0.5 to 0.5 and 1 to 1 with flat ends.
        return value * value * (3.0F - 2.0F * value);
    }

    // Deterministic integer hash mapped to [0, 1)
    private static double noise(int value, int salt) {
        // Multiplies by constants and folds the high bits down with xor-shifts; masking the sign
        // bit leaves [0, 2^31), and dividing by 2^31 gives [0, 1).
        int mixed = value * 73244475 + salt * 668265261;
        mixed = (mixed ^ (mixed >>> 16)) * 73244475;
        mixed ^= mixed >>> 16;
        return (mixed & Integer.MAX_VALUE) / 2147483648.0D;
    }

    private static boolean hasCompleteRealizeSet(Player player) {
        // Only the head, chest and feet slots are compared.
        return player.getItemBySlot(EquipmentSlot.HEAD).is(KamenRiderZzzModItems.REALIZEARMOR_HELMET.get())
                && player.getItemBySlot(EquipmentSlot.CHEST).is(KamenRiderZzzModItems.REALIZEARMOR_CHESTPLATE.get())
                && player.getItemBySlot(EquipmentSlot.FEET).is(KamenRiderZzzModItems.REALIZEARMOR_BOOTS.get());
    }

    private static boolean hasCompleteImpactSet(Player player) {
        return player.getItemBySlot(EquipmentSlot.HEAD).is(KamenRiderZzzModItems.IMPACTARMOR_HELMET.get())
                && player.getItemBySlot(EquipmentSlot.CHEST).is(KamenRiderZzzModItems.IMPACTARMOR_CHESTPLATE.get())
                && player.getItemBySlot(EquipmentSlot.FEET).is(KamenRiderZzzModItems.IMPACTARMOR_BOOTS.get());
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
    }

    /**
     * Resetting trackedLevel makes the next tick with a level adopt it as the new tracked level.
     */
    private static void clear() {
        RECENT_REALIZE.clear();
        WHITE_FADE_AGE.clear();
        MOTES.clear();
        trackedLevel = null;
    }

    private static final class WhiteMote {
        /**
         * The position before the latest tick, kept so rendering can interpolate between ticks.
         */
        private Vec3 previous;
        private Vec3 position;
        private Vec3 velocity;
        private final float size;
        private final int lifeTicks;
        private int age;

        private WhiteMote(Vec3 position, Vec3 velocity, float size, int lifeTicks) {
            this.previous = position;
            this.position = position;
            this.velocity = velocity;
            this.size = size;
            this.lifeTicks = lifeTicks;
        }

        private void tick() {
            previous = position;
            position = position.add(velocity);
            // Speed falls by 6.2 percent per tick while a tiny upward pull builds up, e.g. a speed
            // of 0.05 drops to about 0.047 after one tick.
            velocity = velocity.scale(0.938D).add(0.0D, 0.00018D, 0.0D);
            age++;
        }
    }
}
