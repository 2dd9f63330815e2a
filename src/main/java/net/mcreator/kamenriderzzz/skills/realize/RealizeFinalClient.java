/*
 * Drives the client side of a three-stage finisher, reacting to server packets that `handlePacket`
 * dispatches by action code. Shared static state holds the attack-input gate (`inputState`), beams
 * keyed by entity id, players whose bodies and hands are hidden, and a capped list of glowing
 * motes. Each client tick does three things: drops hidden ids whose entities are gone, emits fresh
 * streak motes along every beam, and ages and expires motes. At the after-translucent-blocks
 * render stage, the surviving motes are drawn as crossed diamond and ribbon quads with the
 * lightning render type. All state is cleared on logout or whenever no level is loaded.
 */
package net.mcreator.kamenriderzzz.skills.realize;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.mcreator.kamenriderzzz.item.layer.realizearmor.RealizeArmorOutlineSparkLayer;
import net.mcreator.kamenriderzzz.item.layer.realizearmor.RealizeBallsShockwaveRenderer;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class RealizeFinalClient {
    /**
     * Palette that `color` cycles through by index.
     */
    private static final int[][] COLORS = {
        {42, 224, 255},
        {75, 92, 255},
        {180, 68, 255}
    };
    /**
     * Live particles, oldest first; `addMote` drops index 0 when the list is full.
     */
    private static final List<Mote> MOTES = new ArrayList<>();
    private static final Map<Integer, Beam> BEAMS = new HashMap<>();
    private static final Set<Integer> HIDDEN_PLAYERS = new HashSet<>();

    /**
     * Zero lets attacks through, positive means a click may be sent, and negative means a click
     * was already sent and further attacks are swallowed until the server sends a new state.
     */
    private static int inputState;
    /**
     * Counter shared by trail and shockwave spawns, so each spawn gets a different noise seed;
     * `clear` does not reset it.
     */
    private static int sequence;

    private RealizeFinalClient() {
    }

    public static void handlePacket(RealizeFinalPacket packet) {
        switch (packet.action()) {
            // The `STATE` packet carries the state value in the `entityId` slot, as
            // `RealizeFinalPacket.state` builds it.
            case RealizeFinalPacket.STATE -> inputState = packet.entityId();
            case RealizeFinalPacket.TRAIL -> spawnDashTrail(
                    new Vec3(packet.x(), packet.y(), packet.z()),
                    new Vec3(packet.dx(), packet.dy(), packet.dz())
            );
            case RealizeFinalPacket.SHOCKWAVE -> {
                sequence++;
                RealizeBallsShockwaveRenderer.spawnAt(
                        packet.x(), packet.y(), packet.z(), sequence * 7919
                );
            }
            // `put` replaces any beam already running for the same entity, so a second start moves
            // its origin.
            case RealizeFinalPacket.BEAM_START -> BEAMS.put(
                    packet.entityId(),
                    new Beam(new Vec3(packet.x(), packet.y(), packet.z()))
            );
            case RealizeFinalPacket.BEAM_LOCK -> {
                // A lock for an entity with no active beam is ignored.
                Beam beam = BEAMS.get(packet.entityId());
                if (beam != null) {
                    beam.lockedDirection = normal(new Vec3(
                            packet.dx(), packet.dy(), packet.dz()
                    ));
                }
            }
            case RealizeFinalPacket.BEAM_STOP -> BEAMS.remove(packet.entityId());
            case RealizeFinalPacket.FIRST_HIDE_FLASH -> {
                HIDDEN_PLAYERS.add(packet.entityId());
                // Hiding also wipes the outline-spark layer's existing motes, so none linger
                // around the now invisible body.
                RealizeArmorOutlineSparkLayer.clearExistingMotes();
            }
            case RealizeFinalPacket.FIRST_SHOW -> HIDDEN_PLAYERS.remove(packet.entityId());
            case RealizeFinalPacket.READY_MESSAGE -> showReadyMessage();
            default -> { }
        }
    }

    private static void showReadyMessage() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            return;
        }

        String message = ZzzText.get(
                "Left-click three times to unleash the three-stage finisher"
        );
        int[] glyphs = message.codePoints().toArray();
        MutableComponent component = Component.empty();
        // Clamped to at least 1 so a one-glyph message does not divide by zero.
        int lastGlyph = Math.max(1, glyphs.length - 1);
        for (int i = 0; i < glyphs.length; i++) {
            // The gradient runs cyan to purple over the first half, then purple to teal. With 5
            // glyphs, lastGlyph is 4 and glyph 2 has lerp 0.5, which takes the second branch with
            // amount 0 and gets pure 0xA84DFF.
            float lerp = (float) i / (float) lastGlyph;
            int rgb =
                    lerp < 0.5F
                            ? readyMessageColor(0x2ADFFF, 0xA84DFF, lerp * 2.0F)
                            : readyMessageColor(
                                    0xA84DFF, 0x42F4E8, (lerp - 0.5F) * 2.0F
                            );
            // Code points are used instead of chars, so a surrogate pair stays one coloured glyph.
            component.append(Component.literal(new String(Character.toChars(glyphs[i]))).withStyle(
                    Style.EMPTY.withColor(TextColor.fromRgb(rgb))
            ));
        }
        // The `true` flag shows the gradient text in the action bar rather than the chat log.
        minecraft.player.displayClientMessage(component, true);
    }

    private static int readyMessageColor(int from, int to, float amount) {
        // Each channel is blended linearly and rounded. Red from 0x2A (42) to 0xA8 (168) at amount
        // 0.5 gives 42 + 126 × 0.5 = 105.
        int red = Math.round((from >> 16 & 0xFF) + ((to >> 16 & 0xFF) - (from >> 16 & 0xFF)) * amount);
        int green = Math.round((from >> 8 & 0xFF) + ((to >> 8 & 0xFF) - (from >> 8 & 0xFF)) * amount);
        int blue = Math.round((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * amount);
        return red << 16 | green << 8 | blue;
    }

    public static boolean isHidden(Entity entity) {
        return entity != null && HIDDEN_PLAYERS.contains(entity.getId());
    }

    @SubscribeEvent
    public static void onRenderPlayer(RenderPlayerEvent.Pre event) {
        if (HIDDEN_PLAYERS.contains(event.getEntity().getId())) {
            // Cancelling the pre-render event skips drawing the whole player model while hidden.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (
            minecraft.player != null &&
                HIDDEN_PLAYERS.contains(minecraft.player.getId())
        ) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onAttackKey(InputEvent.InteractionKeyMappingTriggered event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Only attack presses outside a screen are intercepted, and only while the gate is
        // non-zero.
        if (
            !event.isAttack() ||
                inputState == 0 ||
                minecraft.player == null ||
                minecraft.screen != null
        ) {
            return;
        }

        event.setCanceled(true);
        event.setSwingHand(false);
        // The first press flips the state to -1 before sending, so repeated clicks send nothing
        // until the server answers with another `STATE`.
        if (inputState > 0) {
            inputState = -1;
            PacketDistributor.sendToServer(RealizeFinalPacket.click());
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) {
            // Without a level, all effect state is dropped so nothing carries into the next world.
            clear();
            return;
        }

        // Any id whose entity is not present in the client level is dropped, including one that
        // merely went out of range.
        HIDDEN_PLAYERS.removeIf(id -> minecraft.level.getEntity(id) == null);

        for (Map.Entry<Integer, Beam> entry : BEAMS.entrySet()) {
            Beam beam = entry.getValue();
            Vec3 direction = beam.lockedDirection;
            // An unlocked beam follows its owner's current look direction each tick. If the owner
            // is missing, the beam is skipped this tick but kept.
            if (direction == null) {
                Entity entity = minecraft.level.getEntity(entry.getKey());
                if (entity == null) {
                    continue;
                }
                direction = normal(entity.getLookAngle());
            }

            emitBeam(
                    beam.origin,
                    direction,
                    entry.getKey() + minecraft.level.getGameTime()
            );
        }

        Iterator<Mote> iterator = MOTES.iterator();
        while (iterator.hasNext()) {
            Mote mote = iterator.next();
            mote.tick();
            // Motes are removed once age reaches life, so a mote with life 22 is drawn for ticks 0
            // through 21.
            if (mote.age >= mote.life) {
                iterator.remove();
            }
        }
    }

    private static void spawnDashTrail(Vec3 start, Vec3 end) {
        Vec3 movement = end.subtract(start);
        sequence++;
        // 760 motes are scattered at random points along the segment. Each is pushed out up to
        // 0.65 blocks in a random direction and drifts that way at 0.004 to 0.018 per tick, living
        // 52 to 78 ticks.
        int seed = sequence * 104_729;
        for (int i = 0; i < 760; i++) {
            double progress = noise(i, seed + 3);
            Vec3 center = start.add(movement.scale(progress));
            Vec3 tangent = randomDirection(i, seed + 7);
            Vec3 position = center.add(
                    tangent.scale(noise(i, seed + 11) * 0.65)
            );
            Vec3 velocity = tangent.scale(0.004 + noise(i, seed + 13) * 0.014);
            addMote(new Mote(
                    position,
                    velocity,
                    color(i + seed),
                    0.014F + (float) noise(i, seed + 17) * 0.028F,
                    52 + (int) (noise(i, seed + 19) * 27.0D),
                    false
            ));
        }
    }

    private static void emitBeam(Vec3 origin, Vec3 direction, long tick) {
        // The long tick is folded to an int, then multiplied by 15. Consecutive ticks then use
        // disjoint index blocks base to base + 14, one index per emitted mote.
        int base = (int) (tick ^ tick >>> 32) * 15;
        Vec3 forward = normal(direction);
        Vec3 horizontalAxis = forward.cross(new Vec3(0.0D, 1.0D, 0.0D));
        // When the forward vector is almost vertical, its cross product with up is near zero, so
        // the X axis is used to build the basis instead.
        if (horizontalAxis.lengthSqr() < 1.0E-7D) {
            horizontalAxis = forward.cross(new Vec3(1.0D, 0.0D, 0.0D));
        }
        horizontalAxis = horizontalAxis.normalize();
        Vec3 verticalAxis = horizontalAxis.cross(forward).normalize();
        for (int i = 0; i < 15; i++) {
            double angle = noise(base + i, 31) * Math.PI * 2.0D;
            // The square root spreads points evenly over the disk's area instead of bunching them
            // at the centre. The vertical axis is then squashed by 0.82, which gives an ellipse of
            // radius 1.18.
            double radius = Math.sqrt(noise(base + i, 37)) * 1.18D;
            Vec3 offset = horizontalAxis
                .scale(Math.cos(angle) * radius)
                .add(verticalAxis.scale(Math.sin(angle) * radius * 0.82D));
            // Streak motes shoot forward at 0.46 to 0.94 blocks per tick and live 22 to 33 ticks.
            Vec3 velocity = forward.scale(0.46D + noise(base + i, 41) * 0.48D);
            Vec3 position = origin
                .add(offset)
                .add(forward.scale(noise(base + i, 47) * 0.34D));
            addMote(new Mote(
                    position,
                    velocity,
                    color(base + i),
                    0.009F + (float) noise(base + i, 53) * 0.013F,
                    22 + (int) (noise(base + i, 59) * 12.0D),
                    true
            ));
        }
    }

    private static void addMote(Mote mote) {
        // The list is capped at 6000 motes by discarding the oldest before each insert.
        if (MOTES.size() >= 6_000) {
            MOTES.remove(0);
        }
        MOTES.add(mote);
    }

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        // Drawing happens once per frame at this stage only, and is skipped when there is nothing
        // to draw.
        if (
            event.getStage() !=
                RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS ||
                MOTES.isEmpty()
        ) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        Vec3 cameraPosition = minecraft.gameRenderer.getMainCamera().getPosition();
        MultiBufferSource.BufferSource bufferSource =
            minecraft.renderBuffers().bufferSource();
        VertexConsumer buffer = bufferSource.getBuffer(RenderType.lightning());
        PoseStack pose = event.getPoseStack();
        pose.pushPose();
        // Translating by the negative camera position lets motes be fed in world coordinates.
        pose.translate(
            -cameraPosition.x,
            -cameraPosition.y,
            -cameraPosition.z
        );
        PoseStack.Pose current = pose.last();
        for (Mote mote : MOTES) {
            renderMote(buffer, current, mote, partial);
        }
        pose.popPose();
        // Flushes the lightning batch right away, so these quads are drawn at this stage.
        bufferSource.endBatch(RenderType.lightning());
    }

    private static void renderMote(
            VertexConsumer buffer,
            PoseStack.Pose pose,
            Mote mote,
            float partial
    ) {
        // Fade stays at 1 for the first 38% of life, then smoothsteps down to 0 at the end. At
        // life 0.69, (0.69 − 0.38) / 0.62 = 0.5, smoothstep gives 0.5, and alpha becomes 128.
        float life = Mth.clamp((mote.age + partial) / mote.life, 0.0F, 1.0F);
        float fade = 1.0F - smoothStep(Mth.clamp((life - 0.38F) / 0.62F, 0.0F, 1.0F));
        // The position is interpolated between the last two ticks using the partial tick, so motes
        // move smoothly between updates.
        Vec3 position = new Vec3(
            Mth.lerp(partial, mote.previous.x, mote.position.x),
            Mth.lerp(partial, mote.previous.y, mote.position.y),
            Mth.lerp(partial, mote.previous.z, mote.position.z)
        );
        int alpha = Mth.clamp(Math.round(255.0F * fade), 0, 255);

        if (mote.streak) {
            // The tail trails the head by 0.52 blocks plus 0.82 times the current speed, so faster
            // streaks look longer.
            Vec3 tail = position.subtract(
                normal(mote.velocity).scale(
                    0.52D + mote.velocity.length() * 0.82D
                )
            );
            drawStreak(
                    buffer,
                    pose,
                    tail,
                    position,
                    mote.size * 0.46F,
                    mote.rgb,
                    alpha
            );
            drawPoint(buffer, pose, position, mote.size, mote.rgb, alpha);
            return;
        }

        // A non-streak mote's haze grows to 3.35 times its size by the end of its life. Its core
        // is drawn smaller, in the brightened colour, with 55 more alpha.
        float expandedSize = mote.size * (1.0F + life * 2.35F);
        drawHaze(buffer, pose, position, expandedSize, mote.rgb, alpha);
        drawPoint(
                buffer,
                pose,
                position,
                mote.size * 0.72F,
                mote.brightRgb,
                Math.min(255, alpha + 55)
        );
    }

    private static void drawHaze(
            VertexConsumer buffer,
            PoseStack.Pose pose,
            Vec3 center,
            float size,
            int[] rgb,
            int alpha
    ) {
        // Two nested crosses, one at 5.4 times size and 10% alpha and one at 2.8 times size and
        // 22% alpha, form a soft glow around the centre.
        int outerAlpha = Math.round(alpha * 0.10F);
        int innerAlpha = Math.round(alpha * 0.22F);
        drawDiamondCross(
                buffer,
                pose,
                center,
                size * 5.4F,
                rgb,
                outerAlpha
        );
        drawDiamondCross(
                buffer,
                pose,
                center,
                size * 2.8F,
                rgb,
                innerAlpha
        );
    }

    private static void drawPoint(
            VertexConsumer buffer,
            PoseStack.Pose pose,
            Vec3 center,
            float size,
            int[] rgb,
            int alpha
    ) {
        // Two faint vertical diamonds at 25% alpha surround a small horizontal diamond at full
        // alpha.
        diamondXY(buffer, pose, center, size * 1.8F, rgb, Math.round(alpha * 0.25F));
        diamondYZ(buffer, pose, center, size * 1.8F, rgb, Math.round(alpha * 0.25F));
        diamondXZ(buffer, pose, center, size * 0.65F, rgb, alpha);
    }

    private static void drawDiamondCross(
            VertexConsumer buffer,
            PoseStack.Pose pose,
            Vec3 center,
            float size,
            int[] rgb,
            int alpha
    ) {
        // Three diamonds in mutually perpendicular planes, so the shape reads from any viewing
        // angle.
        diamondXY(buffer, pose, center, size, rgb, alpha);
        diamondYZ(buffer, pose, center, size, rgb, alpha);
        diamondXZ(buffer, pose, center, size, rgb, alpha);
    }

    private static void drawStreak(
            VertexConsumer buffer,
            PoseStack.Pose pose,
            Vec3 tail,
            Vec3 head,
            float width,
            int[] rgb,
            int alpha
    ) {
        Vec3 direction = head.subtract(tail);
        // The ribbon width runs perpendicular to both the streak and world up, falling back to the
        // X axis for vertical streaks. The direction is never zero here, because the tail offset
        // is at least 0.52.
        Vec3 side = direction.cross(new Vec3(0.0D, 1.0D, 0.0D));
        if (side.lengthSqr() < 1.0E-7D) {
            side = direction.cross(new Vec3(1.0D, 0.0D, 0.0D));
        }
        side = side.normalize().scale(width);
        quad(
                buffer,
                pose,
                tail.add(side),
                head.add(side),
                head.subtract(side),
                tail.subtract(side),
                rgb,
                alpha
        );

        // A second ribbon, turned 90 degrees about the streak, keeps it visible when seen edge-on.
        Vec3 upward = direction.normalize().cross(side.normalize()).scale(width);
        quad(
                buffer,
                pose,
                tail.add(upward),
                head.add(upward),
                head.subtract(upward),
                tail.subtract(upward),
                rgb,
                alpha
        );
    }

    private static void diamondXY(
            VertexConsumer buffer,
            PoseStack.Pose pose,
            Vec3 center,
            float size,
            int[] rgb,
            int alpha
    ) {
        quad(
                buffer,
                pose,
                center.add(0.0D, size, 0.0D),
                center.add(size, 0.0D, 0.0D),
                center.add(0.0D, -size, 0.0D),
                center.add(-size, 0.0D, 0.0D),
                rgb,
                alpha
        );
    }

    private static void diamondYZ(
            VertexConsumer buffer,
            PoseStack.Pose pose,
            Vec3 center,
            float size,
            int[] rgb,
            int alpha
    ) {
        quad(
                buffer,
                pose,
                center.add(0.0D, size, 0.0D),
                center.add(0.0D, 0.0D, size),
                center.add(0.0D, -size, 0.0D),
                center.add(0.0D, 0.0D, -size),
                rgb,
                alpha
        );
    }

    private static void diamondXZ(
            VertexConsumer buffer,
            PoseStack.Pose pose,
            Vec3 center,
            float size,
            int[] rgb,
            int alpha
    ) {
        quad(
                buffer,
                pose,
                center.add(0.0D, 0.0D, size),
                center.add(size, 0.0D, 0.0D),
                center.add(0.0D, 0.0D, -size),
                center.add(-size, 0.0D, 0.0D),
                rgb,
                alpha
        );
    }

    private static void quad(
            VertexConsumer buffer,
            PoseStack.Pose pose,
            Vec3 a,
            Vec3 b,
            Vec3 c,
            Vec3 d,
            int[] rgb,
            int alpha
    ) {
        // The four corners are sent once in order and then again in reverse (a, d, c, b), so each
        // quad is emitted with both windings.
        vertex(buffer, pose, a, rgb, alpha);
        vertex(buffer, pose, b, rgb, alpha);
        vertex(buffer, pose, c, rgb, alpha);
        vertex(buffer, pose, d, rgb, alpha);
        vertex(buffer, pose, a, rgb, alpha);
        vertex(buffer, pose, d, rgb, alpha);
        vertex(buffer, pose, c, rgb, alpha);
        vertex(buffer, pose, b, rgb, alpha);
    }

    private static void vertex(
            VertexConsumer buffer,
            PoseStack.Pose pose,
            Vec3 point,
            int[] rgb,
            int alpha
    ) {
        buffer
            .addVertex(pose, (float) point.x, (float) point.y, (float) point.z)
            .setColor(rgb[0], rgb[1], rgb[2], Mth.clamp(alpha, 0, 255));
    }

    private static int[] color(int index) {
        // `floorMod` keeps negative indices, which hashed seeds can produce, within the palette.
        return COLORS[Math.floorMod(index, COLORS.length)];
    }

    private static Vec3 normal(Vec3 value) {
        // Near-zero vectors map to +Z instead of being normalised to NaN.
        return value.lengthSqr() < 1.0E-8D
            ? new Vec3(0.0D, 0.0D, 1.0D)
            : value.normalize();
    }

    private static Vec3 randomDirection(int index, int salt) {
        // Taking y uniform in [-1, 1) and the angle uniform gives directions spread evenly over
        // the unit sphere. The `max` guards against a slightly negative value under the square
        // root from rounding.
        double y = noise(index, salt) * 2.0D - 1.0D;
        double angle = noise(index, salt + 2) * Math.PI * 2.0D;
        double radius = Math.sqrt(Math.max(0.0D, 1.0D - y * y));
        return new Vec3(Math.cos(angle) * radius, y, Math.sin(angle) * radius);
    }

    // Deterministic hash noise in [0, 1).
    private static double noise(int index, int salt) {
        // Relies on int overflow wrapping. The same index and salt always give the same value, so
        // an effect's layout is fixed by its seed.
        int value = index * 73_244_475 + salt * 668_265_261;
        value = (value ^ value >>> 16) * 73_244_475;
        value ^= value >>> 16;
        // Clearing the sign bit and dividing by 2^31 maps the hash onto [0, 1).
        return (value & Integer.MAX_VALUE) / 2_147_483_648.0D;
    }

    private static float smoothStep(float value) {
        // The curve is 3v² − 2v³, for inputs already clamped to 0..1. For example, 0.5 maps to 0.5
        // and 0.25 maps to about 0.156.
        return value * value * (3.0F - 2.0F * value);
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
    }

    private static void clear() {
        inputState = 0;
        MOTES.clear();
        BEAMS.clear();
        HIDDEN_PLAYERS.clear();
    }

    private static final class Mote {
        /**
         * The position before the last tick, kept for partial-tick interpolation.
         */
        private Vec3 previous;
        private Vec3 position;
        private Vec3 velocity;
        private final int[] rgb;
        private final int[] brightRgb;
        private final float size;
        private final int life;
        private final boolean streak;
        private int age;

        private Mote(
                Vec3 position,
                Vec3 velocity,
                int[] rgb,
                float size,
                int life,
                boolean streak
        ) {
            this.previous = position;
            this.position = position;
            this.velocity = velocity;
            this.rgb = rgb;
            // The core colour lifts each channel by 135, capped at 255. {42, 224, 255} becomes
            // {177, 255, 255}.
            this.brightRgb = new int[] {
                Math.min(255, rgb[0] + 135),
                Math.min(255, rgb[1] + 135),
                Math.min(255, rgb[2] + 135)
            };
            this.size = size;
            this.life = life;
            this.streak = streak;
        }

        private void tick() {
            previous = position;
            position = position.add(velocity);
            // Streaks keep 98.2% of their speed each tick, while drifting motes keep 94.5% and
            // settle sooner.
            velocity = velocity.scale(streak ? 0.982D : 0.945D);
            age++;
        }
    }

    private static final class Beam {
        private final Vec3 origin;
        /**
         * Null until a `BEAM_LOCK` arrives. While null, the beam follows its owner's look
         * direction.
         */
        private Vec3 lockedDirection;

        private Beam(Vec3 origin) {
            this.origin = origin;
        }
    }
}
