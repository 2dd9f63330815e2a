/*
 * Keeps a server-side movement-speed multiplier per player that Shift-scrolling changes while time
 * slow lets that player adjust speed. adjust changes the stored value and applies it as a
 * transient attribute modifier. Each server tick re-applies the stored values, drops players who
 * are gone, and resets players who are no longer participants. Logout and server stop discard
 * stored values.
 */
package net.mcreator.kamenriderzzz.timecontrol;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class TimeSlowMovementSpeed {
    private static final ResourceLocation MODIFIER_ID = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz",
            "time_slow_movement_speed");
    /**
     * A multiplier of 1.0 is stored as no entry and no modifier, so players at default speed cost
     * nothing per tick.
     */
    private static final double DEFAULT_SPEED = 1.0D;
    private static final double MIN_SPEED = 1.0D;
    private static final double MAX_SPEED = 10.0D;
    private static final double STEP = 0.25D;
    /**
     * Tolerance for comparing doubles produced by stepping and rounding.
     */
    private static final double EPSILON = 0.000001D;

    /**
     * A concurrent map, so entries can be removed while onServerTick iterates.
     */
    private static final Map<UUID, Double> MULTIPLIERS = new ConcurrentHashMap<>();

    private TimeSlowMovementSpeed() {
    }

    public static void adjust(ServerPlayer player, double scrollDelta) {
        // Repeats the client-side checks on the server, because the packet's scroll value comes
        // from the network and may be NaN, infinite or sent when adjustment is not allowed.
        if (!Double.isFinite(scrollDelta) || scrollDelta == 0.0D || !player.isShiftKeyDown()
                || !TimeSlowManager.isSpeedAdjustmentAllowed(player.level(), player.getUUID()))
            return;

        UUID playerId = player.getUUID();
        double current = MULTIPLIERS.getOrDefault(playerId, DEFAULT_SPEED);
        // Each scroll event moves exactly one STEP, whatever its size. For example, a delta of 3.0
        // at 1.0x gives 1.25x, and -1.0 at 1.0x gives 0.75, which the clamp raises back to 1.0.
        double next = current + Math.copySign(STEP, scrollDelta);
        next = Math.max(MIN_SPEED, Math.min(MAX_SPEED, next));
        // Snaps the value to the 0.25 grid so repeated float additions cannot drift.
        next = Math.round(next / STEP) * STEP;

        if (Math.abs(next - DEFAULT_SPEED) < EPSILON) {
            MULTIPLIERS.remove(playerId);
        } else {
            MULTIPLIERS.put(playerId, next);
        }

        apply(player, next);
        player.displayClientMessage(
                ZzzText.literal("Time-Slow Movement Speed: %s", String.format(Locale.ROOT, "%.2fx", next)), true);
    }

    public static void resetForFixedMode(ServerPlayer player) {
        reset(player);
    }

    /**
     * ADD_MULTIPLIED_TOTAL scales the final speed by (1 + amount), so a 2.5x multiplier gives
     * amount 1.5. The modifier is only rewritten when its amount differs, so calling this every
     * tick stays cheap.
     */
    private static void apply(ServerPlayer player, double multiplier) {
        AttributeInstance movementSpeed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (movementSpeed == null)
            return;
        if (Math.abs(multiplier - DEFAULT_SPEED) < EPSILON) {
            movementSpeed.removeModifier(MODIFIER_ID);
            return;
        }

        double amount = multiplier - DEFAULT_SPEED;
        AttributeModifier current = movementSpeed.getModifier(MODIFIER_ID);
        if (current == null || Math.abs(current.amount() - amount) >= EPSILON) {
            movementSpeed.addOrUpdateTransientModifier(new AttributeModifier(MODIFIER_ID, amount,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
    }

    private static void reset(ServerPlayer player) {
        MULTIPLIERS.remove(player.getUUID());
        AttributeInstance movementSpeed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (movementSpeed != null)
            movementSpeed.removeModifier(MODIFIER_ID);
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        for (Map.Entry<UUID, Double> entry : MULTIPLIERS.entrySet()) {
            ServerPlayer player = event.getServer().getPlayerList().getPlayer(entry.getKey());
            if (player == null) {
                // The two-argument remove deletes the entry only if it still holds the value read,
                // so a value stored meanwhile by adjust survives.
                MULTIPLIERS.remove(entry.getKey(), entry.getValue());
                continue;
            }
            // Leaving time slow removes both the stored multiplier and the modifier.
            if (!TimeSlowManager.isParticipant(player.level(), player.getUUID())) {
                reset(player);
                continue;
            }
            apply(player, entry.getValue());
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player)
            reset(player);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        MULTIPLIERS.clear();
    }
}
