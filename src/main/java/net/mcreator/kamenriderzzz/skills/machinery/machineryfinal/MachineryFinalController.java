/*
 * Server-side finishing move. trigger locks every living entity near a server player that passes
 * canLock, spawns an effect on each and freezes it in place. The post-tick handler then holds each
 * target until tick 30, with damage and an explosion at tick 20, and finally restores its gravity
 * and AI flags. The static LOCKED map is shared by trigger, the tick handler and the stop handler.
 * SavedFrozenFlags also keeps the original flags in the entity's persistent data, so an entity
 * that unloads while frozen gets them back when it joins a level. While a player is locked, the
 * player's attacks, interactions and item use are cancelled.
 */
package net.mcreator.kamenriderzzz.skills.machinery.machineryfinal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.entity.MachineryfinalspecialeffectsEntity;
import net.mcreator.kamenriderzzz.entity.StreamzzzfinalspecialeffectsEntity;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.util.SavedFrozenFlags;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class MachineryFinalController {
    private static final double BASE_RANGE = 10.0D;
    private static final double RANGE_PER_STAR = 5.0D;

    private static final float BASE_DAMAGE = 60.0F;
    private static final float DAMAGE_PER_STAR = 10.0F;

    private static final double BASE_MAX_HEALTH_SCALE = 0.15D;
    private static final double MAX_HEALTH_SCALE_PER_STAR = 0.05D;


    private static final int DAMAGE_TICK = 20;
    private static final int LOCK_TICKS = 30;

    /**
     * The map is keyed by target UUID, so each entity has at most one lock; replaceExistingLock
     * ends an older lock first.
     */
    private static final Map<UUID, LockState> LOCKED = new HashMap<>();
    /**
     * Persistent data key of a locked entity's own flags (see SavedFrozenFlags).
     */
    private static final String ORIGINAL_FLAGS = "kamen_rider_zzz:machinery_final_flags";

    private MachineryFinalController() {
    }

    /**
     * Only server players in a server level can trigger this. Star counts that are NaN, infinite
     * or negative are treated as 0.
     */
    public static void trigger(Entity entity) {
        if (!(entity instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level))
            return;

        double stars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars;
        if (!Double.isFinite(stars) || stars < 0)
            stars = 0;

        spawnStreamEffectBehind(level, player);

        // For example, 2 stars give a range of 10 + 2 * 5 = 20. The box is inflated by 20, and
        // candidates are then kept only within a squared distance of 400 from the player's
        // position.
        double range = BASE_RANGE + stars * RANGE_PER_STAR;
        AABB area = player.getBoundingBox().inflate(range);

        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area, candidate ->
                canLock(player, candidate) && candidate.distanceToSqr(player) <= range * range)) {
            // Lifting an older lock first puts back the real flags, so the flags captured below
            // are the entity's own and not the true values a freeze sets.
            replaceExistingLock(target);

            float scale = effectScaleFor(target);
            // The effect may be null, in which case the lock stores no effect id and discardEffect
            // skips it.
            MachineryfinalspecialeffectsEntity effect = MachineryfinalspecialeffectsEntity.spawn(level, target, scale);

            LockState state = new LockState(
                    player.getUUID(),
                    target.getUUID(),
                    level.dimension(),
                    target.position(),
                    target.isNoGravity(),
                    target instanceof Mob mob && mob.isNoAi(),
                    stars,
                    effect == null ? null : effect.getUUID()
            );
            LOCKED.put(target.getUUID(), state);
            // The original flags are saved to persistent data before freeze overwrites them.
            SavedFrozenFlags.keep(target, ORIGINAL_FLAGS, state.originalNoGravity(), state.originalNoAi());
            freeze(level, target, state.position());
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        Iterator<Map.Entry<UUID, LockState>> iterator = LOCKED.entrySet().iterator();

        while (iterator.hasNext()) {
            LockState lock = iterator.next().getValue();
            ServerLevel level = server.getLevel(lock.dimension());
            // The dimension key is stored with the lock, so a target is looked up only in the
            // level where it was locked. A missing level or a dead entity drops the lock; an
            // entity that is no longer loaded is restored when it joins a level again.
            Entity found = level == null ? null : level.getEntity(lock.targetId());

            if (!(found instanceof LivingEntity target) || !target.isAlive()) {
                discardEffect(level, lock.effectId());
                iterator.remove();
                continue;
            }

            // The age counts held ticks and is 1 on the first one. The target stays frozen for
            // another 10 ticks after the damage tick.
            lock.age++;
            freeze(level, target, lock.position());

            // The check uses ==, so the damage lands exactly once per lock.
            if (lock.age == DAMAGE_TICK)
                damageAndExplode(server, level, target, lock);

            // The iterator removes the entry, which avoids changing the map while it is being
            // walked.
            if (lock.age >= LOCK_TICKS) {
                restore(target, lock);
                discardEffect(level, lock.effectId());
                iterator.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        SavedFrozenFlags.restoreOnJoin(event, ORIGINAL_FLAGS);
    }

    /**
     * The caster, dead entities, spectators and both effect entity types are never locked, but
     * other players can be.
     */
    private static boolean canLock(ServerPlayer player, LivingEntity candidate) {
        return candidate != player
                && candidate.isAlive()
                && !candidate.isSpectator()
                && !(candidate instanceof MachineryfinalspecialeffectsEntity)
                && !(candidate instanceof StreamzzzfinalspecialeffectsEntity);
    }

    private static void damageAndExplode(MinecraftServer server, ServerLevel level, LivingEntity target, LockState lock) {
        // If the owner is offline, the damage comes from the magic source instead of a player
        // attack.
        ServerPlayer owner = server.getPlayerList().getPlayer(lock.ownerId());

        // Damage is flat + stars * flat_star + maxHealth * (percent / 100 + stars * percent_star /
        // 100). For example, with 60, 10, 15 and 5, 2 stars and 100 max health, that gives 60 + 20
        // + 100 * 0.25 = 105.
        float damage = (float)(
                ZzzSettingsConfig.get("machinery.final.flat")
                        + lock.stars() * ZzzSettingsConfig.get("machinery.final.flat_star")
                        + target.getMaxHealth() * (ZzzSettingsConfig.get("machinery.final.percent") / 100.0D
                        + lock.stars() * ZzzSettingsConfig.get("machinery.final.percent_star") / 100.0D)
        );
        target.hurt(owner == null ? target.damageSources().magic() : target.damageSources().playerAttack(owner), damage);

        // Particles are centred at the target's mid-height. Their spread follows the hitbox size
        // but never drops below 0.35.
        double y = target.getY() + target.getBbHeight() * 0.5D;
        double spreadXz = Math.max(0.35D, target.getBbWidth() * 0.55D);
        double spreadY = Math.max(0.35D, target.getBbHeight() * 0.4D);

        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, target.getX(), y, target.getZ(), 1, 0, 0, 0, 0);
        level.sendParticles(ParticleTypes.EXPLOSION, target.getX(), y, target.getZ(), 12, spreadXz, spreadY, spreadXz, 0.08D);
        // A null player means the sound goes to every nearby listener, including the owner.
        level.playSound(null, target.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 2.5F, 1.0F);
    }

    /**
     * This runs on every held tick. It reapplies the flags, moves the target back to the locked
     * position, and clears motion and fall distance. The two packets go to tracking clients and to
     * the target itself if it is a player, so clients do not show drift.
     */
    private static void freeze(ServerLevel level, LivingEntity target, Vec3 position) {
        target.setNoGravity(true);
        if (target instanceof Mob mob)
            mob.setNoAi(true);

        target.teleportTo(position.x, position.y, position.z);
        target.setDeltaMovement(Vec3.ZERO);
        target.fallDistance = 0;
        target.hurtMarked = true;
        target.hasImpulse = true;

        level.getChunkSource().broadcastAndSend(target, new ClientboundTeleportEntityPacket(target));
        level.getChunkSource().broadcastAndSend(target, new ClientboundSetEntityMotionPacket(target));
    }

    /**
     * The persistent copy is dropped first, then the saved flags are reapplied. Clearing motion
     * and fall distance stops the release from carrying momentum or causing fall damage.
     */
    private static void restore(LivingEntity target, LockState state) {
        SavedFrozenFlags.forget(target, ORIGINAL_FLAGS);
        target.setNoGravity(state.originalNoGravity());
        if (target instanceof Mob mob)
            mob.setNoAi(state.originalNoAi());

        target.setDeltaMovement(Vec3.ZERO);
        target.fallDistance = 0;
        target.hurtMarked = true;
    }

    private static void replaceExistingLock(LivingEntity target) {
        LockState old = LOCKED.remove(target.getUUID());
        if (old == null)
            return;

        restore(target, old);
        if (target.level() instanceof ServerLevel level)
            discardEffect(level, old.effectId());
    }

    /**
     * The tick handler may pass a null level, so both arguments are checked.
     */
    private static void discardEffect(ServerLevel level, UUID effectId) {
        if (level == null || effectId == null)
            return;
        Entity effect = level.getEntity(effectId);
        if (effect != null)
            effect.discard();
    }

    /**
     * The scale compares the hitbox with a 0.6 by 1.8 box and takes the larger ratio. For example,
     * a hitbox 1.2 wide and 0.9 tall gives max(2.0, 0.5) = 2.0, and the result is clamped to 0.45
     * to 8.
     */
    private static float effectScaleFor(LivingEntity target) {
        float widthScale = target.getBbWidth() / 0.6F;
        float heightScale = target.getBbHeight() / 1.8F;
        return Mth.clamp(Math.max(widthScale, heightScale), 0.45F, 8.0F);
    }

    /**
     * Only the horizontal look direction is used. Looking straight up or down falls back to +Z.
     * For example, looking along +X places the effect at x - 1.6 with a yaw of atan2(-1, 0), which
     * is -90 degrees.
     */
    private static void spawnStreamEffectBehind(ServerLevel level, ServerPlayer player) {
        Vec3 look = player.getLookAngle();
        Vec3 behind = new Vec3(look.x, 0.0D, look.z);
        if (behind.lengthSqr() < 1.0E-6D)
            behind = new Vec3(0.0D, 0.0D, 1.0D);
        else
            behind = behind.normalize();

        double offset = 1.6D;
        double x = player.getX() - behind.x * offset;
        double z = player.getZ() - behind.z * offset;
        float yaw = (float)(Mth.atan2(-behind.x, behind.z) * Mth.RAD_TO_DEG);
        StreamzzzfinalspecialeffectsEntity.spawn(level, x, player.getY(), z, yaw);
    }

    /**
     * The map holds targets, so this asks whether the player is frozen, not whether the player
     * cast the move.
     */
    private static boolean isLocked(Player player) {
        return LOCKED.containsKey(player.getUUID());
    }

    /**
     * This and the handlers below cancel the matching action for as long as the acting player is
     * locked.
     */
    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        if (isLocked(event.getEntity()))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (isLocked(event.getEntity()))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        if (isLocked(event.getEntity()))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (isLocked(event.getEntity()))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (isLocked(event.getEntity()))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (isLocked(event.getEntity()))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onUseItem(LivingEntityUseItemEvent.Start event) {
        // This event fires for any living entity, so it applies only to players.
        if (event.getEntity() instanceof Player player && isLocked(player))
            event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Locks do not survive the server stopping. An entity saved while frozen has its flags
        // kept in its persistent data.
        LOCKED.clear();
    }

    /**
     * Holds the data for one locked target. Every field is fixed when the lock is created except
     * age.
     */
    private static final class LockState {
        private final UUID ownerId;
        private final UUID targetId;
        private final ResourceKey<Level> dimension;
        private final Vec3 position;
        private final boolean originalNoGravity;
        private final boolean originalNoAi;
        private final double stars;
        private final UUID effectId;
        /**
         * The tick handler increments this once per server tick.
         */
        private int age;

        private LockState(UUID ownerId, UUID targetId, ResourceKey<Level> dimension, Vec3 position,
                          boolean originalNoGravity, boolean originalNoAi, double stars, UUID effectId) {
            this.ownerId = ownerId;
            this.targetId = targetId;
            this.dimension = dimension;
            this.position = position;
            this.originalNoGravity = originalNoGravity;
            this.originalNoAi = originalNoAi;
            this.stars = stars;
            this.effectId = effectId;
        }

        private UUID ownerId() {
            return ownerId;
        }

        private UUID targetId() {
            return targetId;
        }

        private ResourceKey<Level> dimension() {
            return dimension;
        }

        private Vec3 position() {
            return position;
        }

        private boolean originalNoGravity() {
            return originalNoGravity;
        }

        private boolean originalNoAi() {
            return originalNoAi;
        }

        private double stars() {
            return stars;
        }

        private UUID effectId() {
            return effectId;
        }
    }
}
