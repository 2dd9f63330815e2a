/*
 * Mirrors the server's shadow form on the client. State packets reach receive, which stores each
 * player's wall face and prior no-gravity flag in ACTIVE and writes the same persistent-data flags
 * the server uses, so isActive and the size hook agree on both sides. Each client tick re-applies
 * those flags and drops players who have been absent for 100 ticks. For the local player in the
 * form, each tick also sends the jump and movement keys to the server and predicts wall clinging
 * locally. All entries are restored and discarded when the client level changes or on logout.
 */
package net.mcreator.kamenriderzzz.skills.shadow.shadowdark;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz", value = Dist.CLIENT)
public final class ShadowDarkClient {
    /**
     * Keyed by player UUID. An entry keeps its own Player reference, so restore can still undo the
     * flags after the UUID stops resolving.
     */
    private static final Map<UUID, Visual> ACTIVE = new HashMap<>();
    private static ClientLevel trackedLevel;

    private ShadowDarkClient() {
    }

    /**
     * Runs first in receive and tick, so entries from a previous world or dimension are restored
     * and dropped before new data is used. A null level counts as a change too.
     */
    private static void ensureLevel() {
        ClientLevel level = Minecraft.getInstance().level;
        if (trackedLevel != level) {
            clear();
            trackedLevel = level;
        }
    }

    public static void receive(ShadowDarkStatePacket packet) {
        ensureLevel();
        // An inactive packet removes the entry and undoes its flags. With no entry, nothing
        // happens.
        if (!packet.active()) {
            Visual old = ACTIVE.remove(packet.playerId());
            if (old != null) restore(old);
            return;
        }
        // Reuses an existing entry, so its player reference and missing count survive repeated
        // updates such as wall changes.
        Visual visual = ACTIVE.computeIfAbsent(packet.playerId(), id -> new Visual());
        visual.wall = packet.wall();
        visual.oldGravity = packet.originalNoGravity();
        // apply returns quietly if the player is not loaded yet. tick calls it again every tick,
        // so the flags land once the entity appears.
        apply(packet.playerId(), visual);
    }

    private static void apply(UUID id, Visual state) {
        if (trackedLevel == null) return;
        Player player = trackedLevel.getPlayerByUUID(id);
        if (player == null) return;
        // If the UUID now resolves to a different Player instance, the old instance is restored
        // before the new one is tracked.
        if (state.player != player) {
            if (state.player != null) restore(state);
            state.player = player;
        }
        // Dimensions are refreshed only on the inactive-to-active edge, so the size hook shrinks
        // the hitbox once.
        boolean changed = !ShadowDarkManager.isActive(player);
        player.getPersistentData().putBoolean(ShadowDarkManager.ACTIVE_KEY, true);
        player.getPersistentData().putInt(ShadowDarkManager.WALL_KEY, state.wall);
        if (changed) player.refreshDimensions();
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        ensureLevel();
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.isPaused()) return;
        // An entry is kept while its player is loaded, and each tick the player is found resets
        // the counter to 0. After 100 consecutive missing ticks the entry is restored and removed.
        ACTIVE.entrySet().removeIf(entry -> {
            Visual state = entry.getValue();
            if (mc.level.getPlayerByUUID(entry.getKey()) != null) {
                state.missingTicks = 0;
                return false;
            }
            if (++state.missingTicks < 100) return false;
            restore(state);
            return true;
        });
        // Re-applied every tick so a newly created entity instance for the same UUID gets the
        // flags again.
        ACTIVE.forEach(ShadowDarkClient::apply);

        LocalPlayer player = mc.player;
        if (player == null || !ShadowDarkManager.isActive(player)) return;
        Visual state = ACTIVE.get(player.getUUID());
        if (state == null) return;
        // All three inputs are zero while a screen is open. forward is 1, -1 or 0 (both keys held
        // gives 0), and left is signed the same way with left positive.
        boolean attach = mc.screen == null && mc.options.keyJump.isDown();
        float forward = mc.screen == null ? (mc.options.keyUp.isDown() ? 1 : 0)
                - (mc.options.keyDown.isDown() ? 1 : 0) : 0;
        float left = mc.screen == null ? (mc.options.keyLeft.isDown() ? 1 : 0)
                - (mc.options.keyRight.isDown() ? 1 : 0) : 0;
        PacketDistributor.sendToServer(new ShadowDarkInputPacket(attach, forward, left));
        // The last wall face, from the server or from this prediction, is passed to findWall as a
        // hint.
        BlockHitResult wall = attach && !player.isPassenger() ? ShadowDarkMovement.findWall(player, state.wall) : null;
        // Gravity is off only while clinging, or if it was already off before the form began.
        player.setNoGravity(wall != null || state.oldGravity);
        if (wall != null) {
            // Moves along the wall directly and then zeroes velocity, so vanilla physics adds no
            // drift. Fall distance is reset so letting go brings no built-up fall damage.
            player.move(MoverType.SELF, ShadowDarkMovement.wallMotion(wall, forward, left));
            player.setDeltaMovement(Vec3.ZERO);
            player.fallDistance = 0;
            // The predicted face is stored for the movement hook and the next findWall call. -1
            // means not clinging.
            player.getPersistentData().putInt(ShadowDarkManager.WALL_KEY, wall.getDirection().get3DDataValue());
        } else {
            player.getPersistentData().putInt(ShadowDarkManager.WALL_KEY, -1);
        }
    }

    @SubscribeEvent
    public static void movement(MovementInputUpdateEvent event) {
        Minecraft mc = Minecraft.getInstance();
        // Acts only for the local player in the form, with jump held and a wall found from the
        // stored face.
        if (event.getEntity() != mc.player || !ShadowDarkManager.isActive(mc.player) || !mc.options.keyJump.isDown()) return;
        if (ShadowDarkMovement.findWall(mc.player, mc.player.getPersistentData().getInt(ShadowDarkManager.WALL_KEY)) == null) return;
        // Clears every movement input so vanilla walking and jumping cannot fight the wall motion
        // applied in tick.
        Input input = event.getInput();
        input.forwardImpulse = 0;
        input.leftImpulse = 0;
        input.jumping = false;
        input.right = input.left = input.down = input.up = false;
    }

    /**
     * HIGHEST priority cancels the player's render before later listeners run.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void hidePlayer(RenderPlayerEvent.Pre event) {
        if (ShadowDarkManager.isActive(event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void hideHands(RenderHandEvent event) {
        if (ShadowDarkManager.isActive(Minecraft.getInstance().player)) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
        // Set after clear so the next ensureLevel treats any level, including null, as unchanged
        // only from here on.
        trackedLevel = null;
    }

    private static void restore(Visual state) {
        // A player never resolved by apply had nothing written, so there is nothing to undo.
        if (state.player == null) return;
        state.player.getPersistentData().remove(ShadowDarkManager.ACTIVE_KEY);
        state.player.getPersistentData().remove(ShadowDarkManager.WALL_KEY);
        state.player.setNoGravity(state.oldGravity);
        state.player.refreshDimensions();
    }

    private static void clear() {
        ACTIVE.values().forEach(ShadowDarkClient::restore);
        ACTIVE.clear();
    }

    /**
     * Per-player client state: the Player it was applied to, the no-gravity flag to restore, the
     * server's wall face (-1 for none) and how many ticks the player has been missing.
     */
    private static final class Visual {
        Player player;
        boolean oldGravity;
        int wall = -1;
        int missingTicks;
    }
}
