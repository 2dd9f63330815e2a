/*
 * Runs a fixed 120-tick sequence on the server for each player whose impactheartspark variable is
 * exactly 1.0. A per-player tick counter in a concurrent map advances once per server tick while
 * the flag holds, and six set ticks play a firework blast at rising heights on the body. On tick
 * 120 the flag is set back to 0, synced and broadcast, and the counter is dropped. Clearing the
 * flag by other means, or logging out, also drops the counter, so the next activation starts again
 * from tick 1.
 */
package net.mcreator.kamenriderzzz.item.layer.realizearmor;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.kamenriderzzz.network.IndependentPlayerVariablesBroadcastPacket;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class ImpactHeartSparkStateManager {
    public static final int DURATION_TICKS = 120;
    public static final int RECOVERY_STAGE_COUNT = 6;
    public static final int LEG_LOWER_BURST_TICK = 16;
    public static final int LEG_UPPER_BURST_TICK = 34;
    public static final int BODY_LOWER_BURST_TICK = 52;
    public static final int BODY_UPPER_BURST_TICK = 70;
    public static final int ARM_LOWER_BURST_TICK = 52;
    public static final int ARM_UPPER_BURST_TICK = 70;
    public static final int HEAD_LOWER_BURST_TICK = 88;
    public static final int HEAD_UPPER_BURST_TICK = 104;

    /**
     * Player UUID to ticks elapsed in the current sequence; a missing entry means the next active
     * tick counts as 1.
     */
    private static final Map<UUID, Integer> ACTIVE_TICKS = new ConcurrentHashMap<>();

    private ImpactHeartSparkStateManager() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Only the server-side player advances the sequence, so the client copy of the same event
        // does nothing here.
        if (player.level().isClientSide() || !(player instanceof ServerPlayer serverPlayer)) {
            return;
        }

        KamenRiderZzzModVariables.PlayerVariables vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
        UUID playerId = player.getUUID();
        // Exact comparison: any value other than 1.0 counts as inactive and resets the counter.
        if (vars.impactheartspark != 1.0D) {
            ACTIVE_TICKS.remove(playerId);
            return;
        }

        // merge stores 1 when absent and adds 1 otherwise, so the first active tick yields 1 and
        // the first burst fires on the 16th active tick.
        int elapsed = ACTIVE_TICKS.merge(playerId, 1, Integer::sum);
        playBurstSound(serverPlayer, elapsed);
        // Ticks 1 to 119 end here; only tick 120 finishes the sequence.
        if (elapsed < DURATION_TICKS) {
            return;
        }

        // The flag is cleared before syncing so both the owning client and other players receive
        // 0.
        vars.impactheartspark = 0.0D;
        vars.syncPlayerVariables(serverPlayer);
        IndependentPlayerVariablesBroadcastPacket.broadcastPlayerVariables(serverPlayer);
        ACTIVE_TICKS.remove(playerId);
    }

    private static void playBurstSound(ServerPlayer player, int elapsed) {
        // Maps the six burst ticks to a height above the feet, from 0.18 at tick 16 up to 1.91 at
        // tick 104; the arm ticks equal the body ticks, so they share the body heights. Any other
        // tick maps to the -1 sentinel.
        double burstHeight = switch (elapsed) {
            case LEG_LOWER_BURST_TICK -> 0.18D;
            case LEG_UPPER_BURST_TICK -> 0.62D;
            case BODY_LOWER_BURST_TICK -> 0.98D;
            case BODY_UPPER_BURST_TICK -> 1.38D;
            case HEAD_LOWER_BURST_TICK -> 1.58D;
            case HEAD_UPPER_BURST_TICK -> 1.91D;
            default -> -1.0D;
        };
        if (burstHeight < 0.0D) {
            return;
        }

        // A null player argument sends the sound to every nearby listener, the wearer included;
        // pitch falls between 1.08 and 1.20.
        player.level().playSound(null, player.getX(), player.getY() + burstHeight, player.getZ(),
                SoundEvents.FIREWORK_ROCKET_BLAST, SoundSource.PLAYERS, 0.9F,
                1.08F + player.getRandom().nextFloat() * 0.12F);
    }

    /**
     * Counts how many burst ticks have been reached, e.g. 60 elapsed ticks is at least 52 but
     * under 70, so it returns 3; zero or negative input returns 0.
     */
    public static int completedRecoveryStages(int elapsedTicks) {
        if (elapsedTicks >= HEAD_UPPER_BURST_TICK) {
            return 6;
        }
        if (elapsedTicks >= HEAD_LOWER_BURST_TICK) {
            return 5;
        }
        if (elapsedTicks >= BODY_UPPER_BURST_TICK) {
            return 4;
        }
        if (elapsedTicks >= BODY_LOWER_BURST_TICK) {
            return 3;
        }
        if (elapsedTicks >= LEG_UPPER_BURST_TICK) {
            return 2;
        }
        if (elapsedTicks >= LEG_LOWER_BURST_TICK) {
            return 1;
        }
        return 0;
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        ACTIVE_TICKS.remove(event.getEntity().getUUID());
    }
}
