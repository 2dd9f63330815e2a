/*
 * Runs the shadow form on the server. Toggling is two-phase: beginToggle issues a ticket held in
 * PENDING, and finishToggle completes it only while that ticket is still current, so a stop in
 * between cancels the toggle. Active players have a State in ACTIVE and mirror flags in persistent
 * data, which isActive, the size hook and clients read. Each player tick turns the latest client
 * input into wall clinging, and changes are sent to the player and everyone tracking them.
 * Stopping restores gravity and size and, except on respawn cloning, applies the cooldown.
 */
package net.mcreator.kamenriderzzz.skills.shadow.shadowdark;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.settings.ShadowMidnightSettings;
import net.mcreator.kamenriderzzz.gui.lunpan.MidnightShadowWheel;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.event.entity.EntityEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class ShadowDarkManager {
    public static final String ACTIVE_KEY = "kamen_shadow_dark";
    public static final String WALL_KEY = "kamen_shadow_dark_wall";
    private static final String GRAVITY_KEY = "kamen_shadow_dark_old_gravity";
    private static final Map<UUID, State> ACTIVE = new HashMap<>();
    /**
     * At most one ticket per player. Ticket 0 is never issued because sequence is incremented
     * before use.
     */
    private static final Map<UUID, Long> PENDING = new HashMap<>();
    private static long sequence;

    private ShadowDarkManager() {
    }

    public static boolean isActive(Entity entity) {
        return entity != null && entity.getPersistentData().getBoolean(ACTIVE_KEY);
    }

    /**
     * Returns 0 to refuse: the player is dead, a toggle is already pending, or the player is on
     * cooldown while entering. The cooldown never blocks leaving.
     */
    public static long beginToggle(ServerPlayer player) {
        if (!player.isAlive() || PENDING.containsKey(player.getUUID())) return 0;
        if (!isActive(player) && player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).cooling1 > 0) {
            player.displayClientMessage(ZzzText.literal("On cooldown"), false);
            return 0;
        }
        long ticket = ++sequence;
        PENDING.put(player.getUUID(), ticket);
        return ticket;
    }

    public static boolean isPending(ServerPlayer player, long ticket) {
        // A missing entry reads as 0, which matches no issued ticket.
        return PENDING.getOrDefault(player.getUUID(), 0L) == ticket;
    }

    public static void finishToggle(ServerPlayer player, long ticket) {
        // remove(key, value) succeeds only if the stored ticket equals this one, so a superseded
        // or cancelled toggle does nothing.
        if (!PENDING.remove(player.getUUID(), ticket) || !player.isAlive()) return;
        if (isActive(player)) {
            State state = ACTIVE.get(player.getUUID());
            // Without a State the player leaves where they stand. Otherwise a spot that fits the
            // standing hitbox is searched.
            Vec3 position = state == null ? player.position() : findExit(player, state);
            if (position == null) {
                player.displayClientMessage(ZzzText.literal("Not enough space. Move to an open area to leave shadow form."),
                        true);
                // The ticket is already consumed, so trying again needs a new toggle.
                return;
            }
            player.teleportTo(position.x, position.y, position.z);
            stop(player, true);
            return;
        }
        // Entering also needs the wheel check to pass and the skills value to be exactly 1.
        if (!MidnightShadowWheel.canUseShadow(player)
                || player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).skills != 1.0) return;
        State state = new State(player);
        ACTIVE.put(player.getUUID(), state);
        // The prior no-gravity flag is kept in persistent data as well, so stop and the state
        // packet can use it when no State exists.
        player.getPersistentData().putBoolean(GRAVITY_KEY, state.oldGravity);
        player.getPersistentData().putBoolean(ACTIVE_KEY, true);
        player.getPersistentData().putInt(WALL_KEY, -1);
        // Fires the size event, which now cuts the player's height to a tenth.
        player.refreshDimensions();
        sync(player);
    }

    public static void input(Player player, ShadowDarkInputPacket packet) {
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        State state = ACTIVE.get(player.getUUID());
        // A non-finite axis rejects the whole packet. Finite axes are clamped to the range -1 to
        // 1.
        if (state == null || !Float.isFinite(packet.forward()) || !Float.isFinite(packet.left())) return;
        state.attach = packet.attach();
        state.forward = Mth.clamp(packet.forward(), -1.0F, 1.0F);
        state.left = Mth.clamp(packet.left(), -1.0F, 1.0F);
        state.lastInput = serverPlayer.serverLevel().getGameTime();
    }

    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        State state = ACTIVE.get(player.getUUID());
        if (state == null) return;
        if (!player.isAlive() || player.isSpectator()) {
            stop(player, true);
            return;
        }
        // Input older than 10 game ticks counts as released, so a client that stops sending falls
        // off the wall. lastInput starts at Long.MIN_VALUE / 2, so this subtraction cannot
        // overflow before the first packet.
        boolean fresh = player.serverLevel().getGameTime() - state.lastInput <= 10;
        BlockHitResult hit = state.attach && fresh && !player.isPassenger()
                ? ShadowDarkMovement.findWall(player, state.wall) : null;
        int wall = hit == null ? -1 : hit.getDirection().get3DDataValue();
        // Clients are synced only when the face changes, not every tick.
        if (wall != state.wall) {
            state.wall = wall;
            player.getPersistentData().putInt(WALL_KEY, wall);
            sync(player);
        }
        player.setNoGravity(wall >= 0 || state.oldGravity);
        if (hit == null) return;
        // The server sets velocity, while the client moves the player directly; both use
        // wallMotion.
        player.setDeltaMovement(ShadowDarkMovement.wallMotion(hit, state.forward, state.left));
        player.fallDistance = 0;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void size(EntityEvent.Size event) {
        // LOWEST priority, so scaling applies after other listeners. Width is kept, while height,
        // eye height and vertical attachment points are scaled by 0.1; for example, a height of
        // 1.8 becomes 0.18.
        if (event.getEntity() instanceof Player && isActive(event.getEntity())) {
            EntityDimensions size = event.getNewSize();
            event.setNewSize(new EntityDimensions(size.width(), size.height() * 0.1F, size.eyeHeight() * 0.1F,
                    size.attachments().scale(1.0F, 0.1F, 1.0F), size.fixed()));
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void damage(LivingIncomingDamageEvent event) {
        // Only with the setting enabled, this cancels damage tagged as projectile or delivered
        // directly by a Projectile entity.
        if (ShadowMidnightSettings.enabled("shadow.skill1.projectile_immunity") && isActive(event.getEntity())
                && (event.getSource().is(DamageTypeTags.IS_PROJECTILE)
                || event.getSource().getDirectEntity() instanceof Projectile))
            event.setCanceled(true);
    }

    private static void sync(ServerPlayer player) {
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, packet(player));
    }

    private static ShadowDarkStatePacket packet(Player player) {
        return new ShadowDarkStatePacket(player.getUUID(), isActive(player),
                isActive(player) ? player.getPersistentData().getInt(WALL_KEY) : -1,
                player.getPersistentData().getBoolean(GRAVITY_KEY));
    }

    private static void stop(ServerPlayer player, boolean cooldown) {
        PENDING.remove(player.getUUID());
        State state = ACTIVE.remove(player.getUUID());
        boolean active = isActive(player);
        // Returns early when neither the map nor the flags show the form. Repeated calls therefore
        // do nothing after the first, including setting the cooldown.
        if (!active && state == null) return;
        // Uses the State's saved flag and falls back to the persistent copy when no State exists.
        player.setNoGravity(state != null ? state.oldGravity
                : player.getPersistentData().getBoolean(GRAVITY_KEY));
        player.getPersistentData().remove(ACTIVE_KEY);
        player.getPersistentData().remove(WALL_KEY);
        player.getPersistentData().remove(GRAVITY_KEY);
        player.refreshDimensions();
        if (cooldown) {
            KamenRiderZzzModVariables.PlayerVariables vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
            // max keeps any longer cooldown already running.
            vars.cooling1 = Math.max(vars.cooling1, ShadowMidnightSettings.ticks("shadow.skill1.cooldown"));
            vars.syncPlayerVariables(player);
        }
        // Clients get an inactive packet and undo their own flags.
        sync(player);
    }

    // Searches rings around the player for a spot where the standing hitbox fits again.
    private static Vec3 findExit(ServerPlayer player, State state) {
        Vec3 base = player.position();
        // Rings run outermost in the loop, so nearer points win over higher ones. Ring 0 tests one
        // point, and rings 1 to 4 test 16 evenly spaced points at radius ring × 0.5, up to 2
        // blocks. Each point is tried at heights 0, 0.5 and 1 above the player.
        for (int ring = 0; ring <= 4; ring++)
            for (int y = 0; y <= 2; y++) {
                int count = ring == 0 ? 1 : 16;
                for (int i = 0; i < count; i++) {
                    double angle = i * Math.PI * 2.0 / count;
                    Vec3 pos = base.add(Math.cos(angle) * ring * 0.5, y * 0.5, Math.sin(angle) * ring * 0.5);
                    // The box uses the standing size captured at activation, not the shrunk
                    // current size.
                    double half = state.width / 2.0;
                    AABB box = new AABB(pos.x - half, pos.y, pos.z - half, pos.x + half,
                            pos.y + state.height, pos.z + half);
                    if (player.level().getWorldBorder().isWithinBounds(box) && player.level().noCollision(player, box))
                        return pos;
                }
            }
        return null;
    }

    @SubscribeEvent
    public static void track(PlayerEvent.StartTracking event) {
        // Sends the target's state, active or not, to a player who starts tracking them.
        if (event.getEntity() instanceof ServerPlayer viewer && event.getTarget() instanceof Player target)
            PacketDistributor.sendToPlayer(viewer, packet(target));
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Clears any leftover form, with cooldown, then tells the newcomer about each player
        // already active.
        stop(player, true);
        for (ServerPlayer other : player.server.getPlayerList().getPlayers())
            if (isActive(other)) PacketDistributor.sendToPlayer(player, packet(other));
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        // PENDING is cleared even when the entity is not a ServerPlayer, since stop would not run
        // for it.
        PENDING.remove(event.getEntity().getUUID());
        if (event.getEntity() instanceof ServerPlayer player) stop(player, true);
    }

    @SubscribeEvent
    public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        PENDING.remove(event.getEntity().getUUID());
        if (event.getEntity() instanceof ServerPlayer player) stop(player, true);
    }

    @SubscribeEvent
    public static void death(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PENDING.remove(player.getUUID());
            stop(player, true);
        }
    }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone event) {
        PENDING.remove(event.getOriginal().getUUID());
        // Both the old and the new player instance are cleaned, without applying the cooldown.
        if (event.getOriginal() instanceof ServerPlayer old) stop(old, false);
        if (event.getEntity() instanceof ServerPlayer player) stop(player, false);
    }

    @SubscribeEvent
    public static void shutdown(ServerStoppedEvent event) {
        // The static maps would otherwise carry entries into the next server started in the same
        // process.
        ACTIVE.clear();
        PENDING.clear();
    }

    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        @SubscribeEvent
        public static void setup(FMLCommonSetupEvent event) {
            KamenRiderZzzMod.addNetworkMessage(ShadowDarkInputPacket.TYPE, ShadowDarkInputPacket.STREAM_CODEC,
                    ShadowDarkInputPacket::handle);
            KamenRiderZzzMod.addNetworkMessage(ShadowDarkStatePacket.TYPE, ShadowDarkStatePacket.STREAM_CODEC,
                    ShadowDarkStatePacket::handle);
        }
    }

    /**
     * Fixed at activation: the prior no-gravity flag, plus standing width and height for the exit
     * search. Also holds the latest client input and the current wall face.
     */
    private static final class State {
        final boolean oldGravity;
        final float width;
        final float height;
        int wall = -1;
        boolean attach;
        float forward;
        float left;
        long lastInput = Long.MIN_VALUE / 2;

        State(Player player) {
            oldGravity = player.isNoGravity();
            EntityDimensions standing = player.getDimensions(Pose.STANDING);
            width = standing.width();
            height = standing.height();
        }
    }
}
