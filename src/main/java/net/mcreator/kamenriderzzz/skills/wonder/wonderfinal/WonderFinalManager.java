/*
 * Shrinks a living target to an eighth of its size for a time set by the caster's stars, and keeps
 * the effect consistent until it ends. shrinkTarget stores a ShrinkState under the target's UUID
 * in the static ACTIVE map. It also moves the target into a light-purple glowing scoreboard team
 * and tells tracking clients through WonderFinalShrinkPacket. While that entry exists, onSize
 * scales the hitbox and onIncomingDamage changes damage both ways. The effect ends through
 * restore, which undoes the team and glow and tells clients: on expiry in onTick, or on death,
 * leaving the level or logout. ACTIVE is cleared when the server stops.
 */
package net.mcreator.kamenriderzzz.skills.wonder.wonderfinal;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.mcreator.kamenriderzzz.entity.WonderzzzfinalspecialeffectsEntity;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.wonder.wonderbig.WonderBigManager;
import net.mcreator.kamenriderzzz.skills.wonder.wondersmall.WonderSmallManager;
import net.minecraft.ChatFormatting;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class WonderFinalManager {
    /**
     * One eighth, applied to both width and height through EntityDimensions.scale; the client
     * class uses the same factor so hitboxes agree on both sides.
     */
    public static final float SHRINK_SCALE = 0.125F;

    private static final String PURPLE_TEAM_NAME = "zzz_wonder_shrunk";
    /**
     * Entries are added only by shrinkTarget and removed by restore or the server-stop clear.
     */
    private static final Map<UUID, ShrinkState> ACTIVE = new HashMap<>();

    private WonderFinalManager() {
    }

    /**
     * Ends both the big and small wonder forms for a player caster, then recomputes their
     * dimensions so the size events settle on the normal size; non-players are ignored.
     */
    public static void restoreCasterSize(Entity controller) {
        if (controller instanceof ServerPlayer serverPlayer) {
            WonderBigManager.stopForOtherWonderForm(serverPlayer);
            WonderSmallManager.stopForOtherWonderForm(serverPlayer);
            serverPlayer.refreshDimensions();
        }
    }

    public static void shrinkTarget(Entity controller, Entity target) {
        // The caster must be a server player, and the target must be a different living entity
        // that is still alive and in the world.
        if (!(controller instanceof ServerPlayer caster) || !(target instanceof LivingEntity living) || living == controller || living.isRemoved() || !living.isAlive()) {
            return;
        }
        if (!(living.level() instanceof ServerLevel level)) {
            return;
        }

        KamenRiderZzzModVariables.PlayerVariables variables = caster.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
        // Lasts (10 + stars × 5) seconds at 20 ticks a second, with negative stars treated as 0;
        // stars 2 gives (10 + 10) × 20 = 400 ticks, stars 0 gives 200, and the result is never
        // below 1.
        int durationTicks = Math.max(1, (int) Math.round((10.0D + Math.max(0.0D, variables.stars) * 5.0D) * 20.0D));
        long expireTick = level.getGameTime() + durationTicks;

        ShrinkState existing = ACTIVE.get(living.getUUID());
        // Only the first shrink captures the original glow flag and team and applies the purple
        // team; a repeat shrink only extends the expiry and never shortens it (stored 1000, new
        // 900, stays 1000), so the captured originals are kept.
        if (existing == null) {
            existing = new ShrinkState(level.dimension().location().toString(), expireTick, living.isCurrentlyGlowing(), currentTeamName(level.getServer(), living));
            // The entry must be in ACTIVE before refreshDimensions below, because that call fires
            // EntityEvent.Size and onSize only shrinks entities already in the map.
            ACTIVE.put(living.getUUID(), existing);
            applyPurpleGlow(level.getServer(), living);
            // Tracking players and the target itself get the packet so their clients scale both
            // the hitbox and the rendered model.
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(living, new WonderFinalShrinkPacket(living.getId(), true));
            living.refreshDimensions();
        } else {
            existing.expireTick = Math.max(existing.expireTick, expireTick);
        }
    }

    /**
     * Places the effect 1.6 blocks behind the controller at foot height; 57.2957… converts radians
     * to degrees, so looking along +Z (0, 0, 1) gives z − 1.6 and yaw atan2(0, 1) = 0.
     */
    public static void spawnSpecialEffect(ServerLevel level, Entity controller) {
        Vec3 look = horizontalLook(controller);
        double forwardOffset = 1.6D;
        double x = controller.getX() - look.x * forwardOffset;
        double z = controller.getZ() - look.z * forwardOffset;
        float yaw = (float) (Mth.atan2(-look.x, look.z) * 57.2957763671875D);

        WonderzzzfinalspecialeffectsEntity.spawn(level, x, controller.getY(), z, yaw);
    }

    @SubscribeEvent
    public static void onSize(EntityEvent.Size event) {
        if (event.getEntity().level().isClientSide() || !ACTIVE.containsKey(event.getEntity().getUUID())) {
            return;
        }
        // Only the server side is handled here; the client keeps its own set keyed by network id
        // in WonderFinalShrinkClient.
        event.setNewSize(event.getNewSize().scale(SHRINK_SCALE));
    }

    // Shrunk entities take double damage and deal a quarter of their damage.
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // LOW priority runs after normal-priority listeners have set the amount. The two checks
        // stack, so a shrunk attacker hitting a shrunk target deals ×2 × 0.25 = ×0.5, for example
        // 8 becomes 4.
        LivingEntity living = event.getEntity();
        if (ACTIVE.containsKey(living.getUUID())) {
            event.setAmount(event.getAmount() * 2.0F);
        }

        DamageSource source = event.getSource();
        // getEntity is the causing entity rather than the direct one, so a projectile fired by a
        // shrunk entity is also reduced.
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity attackerLiving && ACTIVE.containsKey(attackerLiving.getUUID())) {
            event.setAmount(event.getAmount() * 0.25F);
        }
    }

    @SubscribeEvent
    public static void onTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity living) || living.level().isClientSide()) {
            return;
        }
        ShrinkState state = ACTIVE.get(living.getUUID());
        if (state == null) {
            return;
        }

        // Expiry or an invalid entity ends the effect; dimensions are recomputed only when the
        // entity is still alive and present.
        if (!living.isAlive() || living.isRemoved() || !(living.level() instanceof ServerLevel level) || level.getGameTime() >= state.expireTick) {
            restore(living, state, living.isAlive() && !living.isRemoved());
            return;
        }

        // Glowing is set again every tick so the purple outline stays on while shrunk, even if
        // something else clears the flag.
        living.setGlowingTag(true);
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        ShrinkState state = ACTIVE.get(event.getEntity().getUUID());
        if (state != null) {
            // A dead entity needs no new hitbox, so dimensions are not refreshed.
            restore(event.getEntity(), state, false);
        }
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        // Any server-side exit from the level ends the effect, so no entry outlives the entity's
        // presence in its level.
        if (!(event.getEntity() instanceof LivingEntity living) || living.level().isClientSide()) {
            return;
        }
        ShrinkState state = ACTIVE.get(living.getUUID());
        if (state != null) {
            restore(living, state, false);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        ShrinkState state = ACTIVE.get(event.getEntity().getUUID());
        if (state != null) {
            // Handled before the player leaves so their team and glow flag are put back.
            restore(event.getEntity(), state, false);
        }
    }

    @SubscribeEvent
    public static void onServerStop(ServerStoppedEvent event) {
        // ACTIVE is static and lives as long as the JVM, so clearing it keeps UUIDs from one
        // server session from carrying into the next.
        ACTIVE.clear();
    }

    private static void restore(LivingEntity living, ShrinkState expected, boolean refreshDimensions) {
        // The entry is removed first, so a second end event for the same entity, such as death
        // followed by leaving the level, finds null and returns without undoing anything twice.
        ShrinkState state = ACTIVE.remove(living.getUUID());
        if (state == null || state != expected) {
            return;
        }
        // Team, glow and the client notice are restored only when the entity is in a server level,
        // since the scoreboard comes from its server.
        if (living.level() instanceof ServerLevel level) {
            restoreTeam(level.getServer(), living, state.oldTeamName);
            living.setGlowingTag(state.wasGlowing);
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(living, new WonderFinalShrinkPacket(living.getId(), false));
        }
        if (refreshDimensions) {
            living.refreshDimensions();
        }
    }

    /**
     * Creates the shared team on first use and sets its colour on every call. Joining it moves the
     * entity out of any earlier team, and the glowing outline takes the team colour.
     */
    private static void applyPurpleGlow(MinecraftServer server, LivingEntity living) {
        Scoreboard scoreboard = server.getScoreboard();
        PlayerTeam team = scoreboard.getPlayerTeam(PURPLE_TEAM_NAME);
        if (team == null) {
            team = scoreboard.addPlayerTeam(PURPLE_TEAM_NAME);
        }
        team.setColor(ChatFormatting.LIGHT_PURPLE);
        scoreboard.addPlayerToTeam(living.getScoreboardName(), team);
        living.setGlowingTag(true);
    }

    /**
     * Takes the entity out of its current team, then rejoins the remembered team only if that team
     * still exists; otherwise the entity is left with no team.
     */
    private static void restoreTeam(MinecraftServer server, LivingEntity living, @Nullable String oldTeamName) {
        Scoreboard scoreboard = server.getScoreboard();
        scoreboard.removePlayerFromTeam(living.getScoreboardName());
        if (oldTeamName != null) {
            PlayerTeam oldTeam = scoreboard.getPlayerTeam(oldTeamName);
            if (oldTeam != null) {
                scoreboard.addPlayerToTeam(living.getScoreboardName(), oldTeam);
            }
        }
    }

    @Nullable
    private static String currentTeamName(MinecraftServer server, LivingEntity living) {
        // Looks up by scoreboard name, which is the player name for players and the UUID string
        // for other entities; null means the entity had no team.
        PlayerTeam team = server.getScoreboard().getPlayersTeam(living.getScoreboardName());
        return team == null ? null : team.getName();
    }

    /**
     * Flattens the look vector onto the ground plane. A view almost straight up or down, with
     * squared length under 0.0001 (for example x = z = 0.005 gives 0.00005), falls back to +Z
     * instead of normalising a near-zero vector.
     */
    private static Vec3 horizontalLook(Entity entity) {
        Vec3 look = entity.getLookAngle();
        Vec3 horizontal = new Vec3(look.x, 0.0D, look.z);
        if (horizontal.lengthSqr() < 0.0001D) {
            return new Vec3(0.0D, 0.0D, 1.0D);
        }
        return horizontal.normalize();
    }

    /**
     * Captured once, on the first shrink of an entity; expireTick is the only field that can
     * change afterwards.
     */
    private static final class ShrinkState {
        private final String dimension;
        private long expireTick;
        private final boolean wasGlowing;
        @Nullable
        private final String oldTeamName;

        private ShrinkState(String dimension, long expireTick, boolean wasGlowing, @Nullable String oldTeamName) {
            this.dimension = dimension;
            this.expireTick = expireTick;
            this.wasGlowing = wasGlowing;
            this.oldTeamName = oldTeamName;
        }
    }
}
