/*
 * Server side of slash mode. start and stop keep a per-player State in a UUID map, a
 * persistent-data flag and the client (via state packets) in step. fire traces a ray that stops at
 * the first block, picks the nearest living entity along it, applies damage and blindness, then
 * sets a cooldown matching the visual's length and broadcasts sound and visual. Each player tick
 * counts the cooldown down or ends the mode once its conditions fail. Logout, dimension change,
 * death, respawn cloning and server stop also end it.
 */
package net.mcreator.kamenriderzzz.skills.shadow.shadowslash;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.settings.ShadowMidnightSettings;
import net.mcreator.kamenriderzzz.gui.lunpan.MidnightShadowWheel;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModSounds;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class ShadowSlashManager {
    /**
     * Shared with ShadowSlashClient, which writes the same key on the client player.
     */
    public static final String ACTIVE_KEY = "kamen_shadow_slash";
    /**
     * Holds cooldown and side per active player. Entries leave only through stop, clone or
     * shutdown.
     */
    private static final Map<UUID, State> ACTIVE = new HashMap<>();

    private ShadowSlashManager() {
    }

    /**
     * Reads the persistent flag rather than the map, so it works on whichever side the flag was
     * mirrored. A null entity gives false.
     */
    public static boolean isActive(Entity entity) {
        return entity != null && entity.getPersistentData().getBoolean(ACTIVE_KEY);
    }

    public static void start(ServerPlayer player) {
        // Fails silently when the player does not qualify. Calling it again replaces the State,
        // which resets the cooldown and the side.
        if (!canRemainActive(player)) return;
        ACTIVE.put(player.getUUID(), new State());
        player.getPersistentData().putBoolean(ACTIVE_KEY, true);
        PacketDistributor.sendToPlayer(player, new ShadowSlashStatePacket(true));
        player.displayClientMessage(ZzzText.literal("Left-click fires ranged slashes. Press G again to deactivate."), false);
    }

    public static boolean stop(Entity entity) {
        if (!(entity instanceof ServerPlayer player)) return false;
        State removed = ACTIVE.remove(player.getUUID());
        // Returns false only when neither the map nor the flag shows the mode. A flag without a
        // map entry is still cleared and reported to the client.
        if (removed == null && !player.getPersistentData().getBoolean(ACTIVE_KEY)) return false;
        player.getPersistentData().remove(ACTIVE_KEY);
        PacketDistributor.sendToPlayer(player, new ShadowSlashStatePacket(false));
        return true;
    }

    public static void fire(Entity entity) {
        if (!(entity instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level)) return;
        State state = ACTIVE.get(player.getUUID());
        if (state == null || state.cooldown > 0 || !canRemainActive(player)) return;
        boolean left = state.left;
        // Sides alternate per shot: the first is left, the second right, and so on.
        state.left = !state.left;
        double stars = saneStars(player);
        double range = ShadowMidnightSettings.scaled("shadow.skill2.range", stars);
        Vec3 direction = player.getViewVector(1.0F).normalize();
        Vec3 eye = player.getEyePosition();
        Vec3 desiredEnd = eye.add(direction.scale(range));
        // COLLIDER shapes stop the ray while fluids are ignored. A miss keeps the full scaled
        // range.
        BlockHitResult blockHit = level.clip(new ClipContext(eye, desiredEnd, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, player));
        Vec3 end = blockHit.getType() == HitResult.Type.MISS ? desiredEnd : blockHit.getLocation();
        boolean impact = blockHit.getType() != HitResult.Type.MISS;
        LivingEntity target = null;
        Vec3 targetPoint = null;
        // Starting from the squared distance to the wall or range end means only entities in front
        // of that point can be chosen.
        double bestDistance = eye.distanceToSqr(end);
        // Broad phase: the player's box stretched along the ray and padded by 0.8 gathers
        // candidates for the exact clip below.
        AABB sweep = player.getBoundingBox().expandTowards(end.subtract(eye)).inflate(0.8D);
        for (Entity candidate : level.getEntities(player, sweep, value -> value instanceof LivingEntity living
                && living.isAlive() && !living.isSpectator() && value.isPickable())) {
            AABB widened = candidate.getBoundingBox().inflate(0.38D);
            // The 0.38 padding makes hits forgiving. A box already containing the eye clips at
            // distance 0, so that entity wins.
            Optional<Vec3> clipped = widened.contains(eye) ? Optional.of(eye) : widened.clip(eye, end);
            if (clipped.isEmpty()) continue;
            double distance = eye.distanceToSqr(clipped.get());
            // The comparison is strict, so on equal distances the first candidate found is kept.
            if (distance < bestDistance) {
                bestDistance = distance;
                target = (LivingEntity) candidate;
                targetPoint = clipped.get();
            }
        }
        if (target != null) {
            end = targetPoint;
            impact = true;
            // Example: a scaled percent of 10 gives 0.10. With flat 4 and 20 max health, damage is
            // 4 + 2 = 6. The min clamps huge values before the float cast.
            double percent = ShadowMidnightSettings.scaled("shadow.skill2.percent", stars) / 100.0D;
            float damage = (float) Math.min(Float.MAX_VALUE,
                    ShadowMidnightSettings.scaled("shadow.skill2.flat", stars) + target.getMaxHealth() * percent);
            target.hurt(player.damageSources().playerAttack(player), damage);
            int blindnessTicks = ShadowMidnightSettings.ticks("shadow.skill2.blind_seconds", stars);
            // Blindness lasts at least 1 tick, at amplifier 0, not ambient, with particles and
            // icon shown.
            target.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, Math.max(1, blindnessTicks), 0, false, true, true), player);
        }
        Vec3 visualStart = eye.add(direction.scale(0.55D));
        // Travel time is the distance over 22, clamped to 0.20–0.52 s. For example 11 blocks gives
        // 0.5 s, 2 blocks gives 0.20 s and 30 blocks gives 0.52 s.
        double travelSeconds = Math.max(0.20D, Math.min(0.52D, visualStart.distanceTo(end) / 22.0D));
        // Example: an impact after 0.5 s gives 1.08 s, so the cooldown is ceil(21.6) + 1 = 23
        // ticks.
        double visibleSeconds = travelSeconds + (impact ? 0.58D : 0.10D);
        // The next slash can only be fired once this one's visual has finished.
        state.cooldown = Math.max(1, (int) Math.ceil(visibleSeconds * 20.0D) + 1);
        // A null player plays the sound to everyone nearby, including the shooter. Pitch varies
        // from 0.94 to 1.06.
        level.playSound(null, player.getX(), player.getEyeY(), player.getZ(),
                KamenRiderZzzModSounds.SHADOWSLASH.get(), SoundSource.PLAYERS, 1.35F,
                0.94F + player.getRandom().nextFloat() * 0.12F);
        // The random long travels with the visual so every receiving client gets the same value.
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(player, new ShadowSlashVisualPacket(
                visualStart.x, visualStart.y, visualStart.z, end.x, end.y, end.z, left, impact,
                player.getRandom().nextLong()));
    }

    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post event) {
        // Player ticks also fire on the client, so only server players are handled.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        State state = ACTIVE.get(player.getUUID());
        if (state == null) return;
        // Losing any condition, for example skills no longer equal to 2, ends the mode on the next
        // tick.
        if (!canRemainActive(player)) {
            stop(player);
            return;
        }
        if (state.cooldown > 0) state.cooldown--;
    }

    /**
     * stop ignores non-ServerPlayer entities, so death events for mobs fall through harmlessly.
     */
    @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent event) { stop(event.getEntity()); }
    @SubscribeEvent public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) { stop(event.getEntity()); }
    @SubscribeEvent public static void death(LivingDeathEvent event) { stop(event.getEntity()); }

    @SubscribeEvent
    public static void clone(PlayerEvent.Clone event) {
        // The old entry is dropped by UUID. The new entity's flag is cleared and its client told
        // the mode is off.
        ACTIVE.remove(event.getOriginal().getUUID());
        if (event.getEntity() instanceof ServerPlayer player) {
            player.getPersistentData().remove(ACTIVE_KEY);
            PacketDistributor.sendToPlayer(player, new ShadowSlashStatePacket(false));
        }
    }

    /**
     * Empties the map so a later server start in the same process begins with no active players.
     */
    @SubscribeEvent public static void shutdown(ServerStoppedEvent event) { ACTIVE.clear(); }

    private static boolean canRemainActive(ServerPlayer player) {
        // The mode needs a living non-spectator who passes the wheel check and has skills exactly
        // 2.0.
        return player.isAlive() && !player.isSpectator()
                && MidnightShadowWheel.canUseShadow(player) && ((KamenRiderZzzModVariables.PlayerVariables)
                player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).skills == 2.0D;
    }

    private static double saneStars(ServerPlayer player) {
        double stars = ((KamenRiderZzzModVariables.PlayerVariables)
                player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars;
        // Non-finite star counts become 0 and negatives are raised to 0, so the scaled settings
        // get a value of 0 or more.
        return Double.isFinite(stars) ? Math.max(0.0D, stars) : 0.0D;
    }

    private static final class State {
        private boolean left = true;
        private int cooldown;
    }

    /**
     * Runs on the mod bus at common setup and registers all three slash payloads with their codecs
     * and handlers.
     */
    @EventBusSubscriber(modid = "kamen_rider_zzz", bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {
        @SubscribeEvent
        public static void setup(FMLCommonSetupEvent event) {
            KamenRiderZzzMod.addNetworkMessage(ShadowSlashFirePacket.TYPE, ShadowSlashFirePacket.STREAM_CODEC, ShadowSlashFirePacket::handle);
            KamenRiderZzzMod.addNetworkMessage(ShadowSlashStatePacket.TYPE, ShadowSlashStatePacket.STREAM_CODEC, ShadowSlashStatePacket::handle);
            KamenRiderZzzMod.addNetworkMessage(ShadowSlashVisualPacket.TYPE, ShadowSlashVisualPacket.STREAM_CODEC, ShadowSlashVisualPacket::handle);
        }
    }
}
