/*
 * Runs a two-press finishing move on the server for players whose helmet slot holds the Cata
 * helmet. The first press stores a FinalState in ACTIVE and queues a chain of delayed callbacks:
 * pre-explosions, sounds, armor animations, and finally a hover in which scrolling changes the
 * hold height. The second press sets the cooldown and plays the release effects. It then starts a
 * flying kick that reschedules itself every tick and ends in `land`, which deals area damage.
 * Every queued callback checks that ACTIVE still maps the player to the same FinalState object.
 * Death, logout, dimension change, server stop and the tick handler remove or reset that state, so
 * pending work stops.
 */
package net.mcreator.kamenriderzzz.skills.cata.catafinal;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.damage.FinalTrueDamage;
import net.mcreator.kamenriderzzz.entity.CatazzzfinalspecialeffectsEntity;
import net.mcreator.kamenriderzzz.fracture.GroundFracture;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.item.CataarmorItem;
import net.mcreator.kamenriderzzz.item.ZzzbeltItem;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.procedures.SetupAnimationsProcedure;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import software.bernie.geckolib.animatable.GeoItem;

/**
 * Subscribed to the mod's event bus for its static handlers. All state lives in the static ACTIVE
 * map, so the class is never instantiated.
 */
@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class CataFinalManager {
    private static final int PLAYER_CATAFINAL2_TICKS = 40;
    /**
     * Delay in ticks between the release and its smoke burst.
     */
    private static final int RELEASE_SMOKE_TICKS = 10;

    /**
     * Delay in ticks between the release and sending the player's catafinal2 animation.
     */
    private static final int PLAYER_ANIMATION_DELAY_TICKS = 20;

    private static final int KICK_START_DELAY_TICKS = 15;

    /**
     * Cap on kick steps. One step runs per queued tick, so after 100 steps the kick lands even if
     * the player is still airborne.
     */
    private static final int MAX_KICK_TICKS = 100;

    /**
     * Ground contact is ignored while the kick tick is 0, 1 or 2. This lets a kick that starts on
     * the ground move off before contact can end it.
     */
    private static final int LAND_GRACE_TICKS = 2;

    /**
     * Blocks moved per unit of scroll delta. A delta of 2 shifts the hold height by 1.5 blocks.
     */
    private static final double HEIGHT_SCROLL_STEP = 0.75D;

    /**
     * Length of the kick velocity per tick; `kickLookDirection` returns a unit vector that is
     * scaled by this.
     */
    private static final double KICK_SPEED = 1.8D;

    /**
     * Half-size of the damage box, used through AABB.inflate. It is a cube, so corner targets can
     * be farther than 12 blocks away.
     */
    private static final double DAMAGE_RADIUS = 12.0D;

    /**
     * Maps a player UUID to that player's single in-progress finisher. Callbacks compare object
     * identity with this entry, so replacing or removing it cancels their pending work.
     */
    private static final Map<UUID, FinalState> ACTIVE = new HashMap<>();

    private CataFinalManager() {
    }

    /**
     * A single entry point both starts and releases the move. Non-server players and players
     * without the helmet are ignored.
     */
    public static void trigger(Entity entity) {
        if (!(entity instanceof ServerPlayer player) || !isWearingCata(player)) {
            return;
        }

        FinalState state = ACTIVE.get(player.getUUID());

        // An existing state means this is the second press. The release happens whether or not
        // hover has begun, and setting `releasing` stops any remaining preparation callbacks.
        if (state != null) {
            release(player, state);
            return;
        }

        // The cooldown is counted in ticks and shown in whole seconds. For example, 39 ticks
        // becomes (int) 1.95 = 1.
        if (player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).finalcooling > 0) {
            player.displayClientMessage(ZzzText.literal("Cooldown remaining: %s seconds", (int) (player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).finalcooling / 20)), false);
            return;
        }

        startFirstTrigger(player);
    }

    /**
     * Ignored unless the player is hovering and not yet released. A NaN or infinite delta is
     * rejected before it can reach the clamp.
     */
    public static void changeHeight(ServerPlayer player, double scrollDelta) {
        FinalState state = player == null ? null : ACTIVE.get(player.getUUID());

        if (state == null || !state.heightControl || state.releasing || !Double.isFinite(scrollDelta)) {
            return;
        }

        // Keeps the hold point between one block above the world floor and one block plus the
        // player's height below the build limit. For example, holdY 64 with delta 1 becomes 64.75.
        state.holdY = Mth.clamp(
                state.holdY + scrollDelta * HEIGHT_SCROLL_STEP,
                player.serverLevel().getMinBuildHeight() + 1.0D,
                player.serverLevel().getMaxBuildHeight() - player.getBbHeight() - 1.0D
        );

        // Teleports at once instead of waiting for the next tick hold, so the height change shows
        // immediately.
        keepAt(player, state.holdX, state.holdY, state.holdZ);
    }

    /**
     * The state starts with the current position, but `beginHeightControl` replaces it later. Two
     * schedules run side by side: explosions at 15, 30 and 50 ticks, and a nested chain of 15,
     * then 35 or 50, then 15 more delays that ends in hover.
     */
    private static void startFirstTrigger(ServerPlayer player) {
        FinalState state = new FinalState(player.getX(), player.getY(), player.getZ());

        ACTIVE.put(player.getUUID(), state);

        // 1st activation:
        // the player starts the animation itself.
        // Armor and belt animations do not start here.
        playPlayerAnimation(player, "catafinal1");

        // Progressive pre-explosions.
        KamenRiderZzzMod.queueServerWork(15, () -> {
            // Every preparation callback first checks `isSamePreparing`. A release, cleanup or
            // replaced state turns it into a no-op.
            if (isSamePreparing(player, state)) {
                setArmor(player, 5.0D);

                // Each pre-explosion cracks a wider area (6, 8, then 10) for a shorter time (75,
                // 60, then 40 ticks).
                preFinalImpact(player, 6, 75);
            }
        });

        KamenRiderZzzMod.queueServerWork(30, () -> {
            if (isSamePreparing(player, state)) {
                setArmor(player, 6.0D);

                preFinalImpact(player, 8, 60);
            }
        });

        KamenRiderZzzMod.queueServerWork(50, () -> {
            if (isSamePreparing(player, state)) {
                setArmor(player, 4.0D);

                preFinalImpact(player, 10, 40);

                // The light turns on with the last pre-explosion; `land` and `cleanup` turn it
                // off.
                setCatalight(player, true);
            }
        });

        // This starts at the same delay as the first explosion and holds the sound, board and
        // animation chain.
        KamenRiderZzzMod.queueServerWork(15, () -> {
            if (!isSamePreparing(player, state)) {
                return;
            }

            playSound(player, "kamen_rider_zzz:catafinal1", 3.0F, 1.0F);

            setBoards(player, 2.0D);

            KamenRiderZzzMod.queueServerWork(35, () -> {
                if (!isSamePreparing(player, state)) {
                    return;
                }

                // Starts the looping sound for everyone in the dimension. `release`, `land`,
                // `cleanup` and logout each send the matching stop.
                startLoopSound(player);
            });

            KamenRiderZzzMod.queueServerWork(50, () -> {
                if (!isSamePreparing(player, state)) {
                    return;
                }

                // Armor and belt animations start here.
                triggerArmorAnimation(player, "catafinal1");

                KamenRiderZzzMod.queueServerWork(15, () -> {
                    if (!isSamePreparing(player, state)) {
                        return;
                    }

                    // Height control only begins at the end of the chain. Until then
                    // `changeHeight` and the tick hold do nothing.
                    burstSmoke(player);

                    beginHeightControl(
                            player,
                            state
                    );
                });
            });
        });
    }

    /**
     * A repeat press after release returns here, so the cooldown and the effects are applied once.
     */
    private static void release(ServerPlayer player, FinalState state) {
        if (state.releasing) {
            return;
        }

        // The cooldown is set at release, not at landing. Shown by `trigger`'s division, 500 ticks
        // is 25 seconds.
        setFinalCooldown(player, 500.0D);

        // These flags are set before anything is sent. Preparation callbacks and the tick hold
        // therefore stop from this point.
        state.releasing = true;
        state.heightControl = false;

        PacketDistributor.sendToPlayer(player, new CataFinalControlPacket(false));

        stopLoopSound(player);

        playSound(player, "kamen_rider_zzz:catafinal3", 3.5F, 1.0F);

        // Second activation: armor and belt play catafinal2.
        triggerArmorAnimation(player, "catafinal2");

        // Stop the player in place.
        applyMotion(player, Vec3.ZERO);

        // The release timeline runs from here: smoke at 10 ticks, player animation at 20, kick at
        // 35, hold pose check at 60.
        KamenRiderZzzMod.queueServerWork(RELEASE_SMOKE_TICKS, () -> {
            if (ACTIVE.get(player.getUUID()) == state && state.releasing && canContinue(player)) {
                burstSmoke(player);
            }
        });

        KamenRiderZzzMod.queueServerWork(PLAYER_ANIMATION_DELAY_TICKS, () -> {
            if (ACTIVE.get(player.getUUID()) != state || !state.releasing || !canContinue(player)) {
                return;
            }

            playPlayerAnimation(player, "catafinal2");
        });

        // If the state is gone or the player cannot continue when the kick is due, this tears
        // everything down.
        KamenRiderZzzMod.queueServerWork(35, () -> {
            if (ACTIVE.get(player.getUUID()) != state || !canContinue(player)) {
                cleanup(player);
                return;
            }

            state.kicking = true;

            // Gravity goes back to its earlier setting before the kick. Together with the downward
            // kick direction, this brings the player to the ground, where `runFlyingKick` detects
            // landing.
            restoreNoGravity(player, state);

            setKickAura(player, true);

            // The first direction comes from the current look, with the flattened look, or +Z, as
            // the fallback.
            Vec3 quickDirection = kickLookDirection(
                    player,
                    horizontalLook(player)
            );

            runFlyingKick(
                    player,
                    state,
                    quickDirection,
                    0
            );
        });

        // This runs 25 ticks after the kick starts. A player who is still airborne is switched to
        // the hold pose; a kick that has already landed has no state left and returns early.
        KamenRiderZzzMod.queueServerWork(60, () -> {
            if (ACTIVE.get(player.getUUID()) != state || !state.kicking || !canContinue(player)) {
                return;
            }

            if (!player.onGround()) {
                playPlayerAnimation(player, "plasmafinal_hold");
            }
        });
    }

    /**
     * The hold point is taken again here because the player may have moved during the preparation.
     */
    private static void beginHeightControl(ServerPlayer player, FinalState state) {
        state.heightControl = true;
        state.holdX = player.getX();
        state.holdY = player.getY();
        state.holdZ = player.getZ();

        // Saves the earlier gravity setting. `noGravityApplied` marks that a restore is owed, and
        // `restoreNoGravity` clears it so the restore happens once.
        state.originalNoGravity = player.isNoGravity();
        state.noGravityApplied = true;

        player.setNoGravity(true);

        // Tells the client that height control is on; `release`, `land` and `cleanup` send false.
        PacketDistributor.sendToPlayer(player, new CataFinalControlPacket(true));
        keepAt(player, state.holdX, state.holdY, state.holdZ);
    }

    /**
     * Each step reschedules itself one tick later and carries the step count and the last
     * direction. For example, a player on the ground at tick 3 lands, while an airborne player at
     * tick 100 lands anyway.
     */
    private static void runFlyingKick(ServerPlayer player, FinalState state, Vec3 quickDirection, int tick) {
        if (ACTIVE.get(player.getUUID()) != state || !canContinue(player)) {
            cleanup(player);
            return;
        }

        if ((tick > LAND_GRACE_TICKS && player.onGround()) || tick >= MAX_KICK_TICKS) {
            land(player);
            return;
        }

        // The direction is recomputed from the live look each tick. It falls back to the previous
        // step's direction when the look is nearly vertical.
        Vec3 currentDirection = kickLookDirection(
                player,
                quickDirection
        );

        // The velocity is overwritten every tick, so speed stays at 1.8 blocks per tick whatever
        // gravity has added.
        applyMotion(
                player,
                currentDirection.scale(KICK_SPEED)
        );

        spawnKickParticles(player);

        KamenRiderZzzMod.queueServerWork(
                1,
                () -> runFlyingKick(
                        player,
                        state,
                        currentDirection,
                        tick + 1
                )
        );
    }

    /**
     * The finisher's successful end. Without a server level, it only cleans up.
     */
    private static void land(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel level)) {
            cleanup(player);
            return;
        }

        // Removing the state first makes every pending callback fail its identity check. The
        // removed state is passed on so gravity can still be restored.
        FinalState state = ACTIVE.remove(player.getUUID());

        PacketDistributor.sendToPlayer(player, new CataFinalControlPacket(false));

        stopLoopSound(player);
        setKickAura(player, false);
        restoreNoGravity(player, state);

        applyMotion(player, Vec3.ZERO);

        triggerArmorAnimation(player, "empty");
        playPlayerAnimation(player, "land");

        // Boards are set to 3 and armor to 0, ending the values set during preparation.
        setBoards(player, 3.0D);
        setArmor(player, 0.0D);
        setCatalight(player, false);

        // 100 explosion particles spread 4 blocks sideways and 1.5 up around the feet.
        level.sendParticles(
                ParticleTypes.EXPLOSION,
                player.getX(), player.getY() + 0.2D, player.getZ(),
                100,
                4.0D, 1.5D, 4.0D,
                0.8D
        );

        playSound(player, "entity.generic.explode", 4.5F, 1.0F);

        // Damage uses the landing position.
        damageNearby(level, player);

        spawnLandingSpecialEffect(level, player);

        // The landing crack is wider and lasts longer than any of the pre-explosion cracks.
        GroundFracture.spawn(
                level,
                player.blockPosition(),
                20,
                1,
                100
        );
    }

    /**
     * Abort path. It removes the state and stops the sound, aura, gravity override, armor
     * animation and light. It deals no damage and spawns no effects, and it leaves boards and
     * armor as they are.
     */
    private static void cleanup(ServerPlayer player) {
        FinalState state = ACTIVE.remove(player.getUUID());

        PacketDistributor.sendToPlayer(player, new CataFinalControlPacket(false));

        stopLoopSound(player);
        setKickAura(player, false);
        restoreNoGravity(player, state);

        triggerArmorAnimation(player, "empty");

        setCatalight(player, false);
    }

    /**
     * Runs after each player tick. It aborts when the player is dead or removed, or no longer has
     * the helmet on.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        FinalState state = ACTIVE.get(player.getUUID());

        if (state == null) {
            return;
        }

        if (!canContinue(player) || !isWearingCata(player)) {
            cleanup(player);
            return;
        }

        // While hovering, the tick re-asserts no-gravity and teleports back to the hold point,
        // undoing any movement since the last tick. Once `releasing` is set, this hold stops so
        // the kick motion can act.
        if (state.heightControl && !state.releasing) {
            if (state.noGravityApplied) {
                player.setNoGravity(true);
            }

            keepAt(player, state.holdX, state.holdY, state.holdZ);
        }
    }

    /**
     * Dying mid-move clears the state and its effects.
     */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && ACTIVE.containsKey(player.getUUID())) {
            cleanup(player);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && ACTIVE.containsKey(player.getUUID())) {
            // No control packet is sent because the connection is going away; the loop sound and
            // kick aura are stopped for others and gravity is restored before the player is saved.
            // Pending callbacks then fail their identity checks.
            FinalState state = ACTIVE.remove(player.getUUID());

            stopLoopSound(player);
            setKickAura(player, false);
            restoreNoGravity(player, state);
        }
    }

    /**
     * Cleans up on a dimension change, since the hold coordinates were taken in the old level.
     */
    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && ACTIVE.containsKey(player.getUUID())) {
            cleanup(player);
        }
    }

    /**
     * Forgets every state when the server stops, so none carries into a later server start in the
     * same process.
     */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        ACTIVE.clear();
    }

    /**
     * True only while this exact state is still registered, has not been released, and the player
     * can continue.
     */
    private static boolean isSamePreparing(ServerPlayer player, FinalState state) {
        return ACTIVE.get(player.getUUID()) == state
                && !state.releasing
                && canContinue(player);
    }

    /**
     * Fails for a null, removed or dead player, or one whose level is not a server level.
     */
    private static boolean canContinue(ServerPlayer player) {
        return player != null
                && !player.isRemoved()
                && player.isAlive()
                && player.level() instanceof ServerLevel;
    }

    /**
     * Loop sound start and stop are packets keyed by entity id and sent to every player in the
     * dimension.
     */
    private static void startLoopSound(ServerPlayer player) {
        if (player.level() instanceof ServerLevel level) {
            PacketDistributor.sendToPlayersInDimension(
                    level,
                    new CataFinalLoopSoundPacket(player.getId(), true)
            );
        }
    }

    private static void stopLoopSound(ServerPlayer player) {
        if (player.level() instanceof ServerLevel level) {
            PacketDistributor.sendToPlayersInDimension(
                    level,
                    new CataFinalLoopSoundPacket(player.getId(), false)
            );
        }
    }

    /**
     * A dense burst of 650 large smoke particles around chest height with a tight spread.
     */
    private static void burstSmoke(ServerPlayer player) {
        if (player.level() instanceof ServerLevel level) {
            level.sendParticles(
                    ParticleTypes.LARGE_SMOKE,
                    player.getX(),
                    player.getY() + 1.4D,
                    player.getZ(),
                    650,
                    0.25D,
                    0.45D,
                    0.25D,
                    0.8D
            );
        }
    }

    /**
     * Used by `preFinalImpact`: 35 explosion particles spread widely around the body.
     */
    private static void burstExplosion(ServerPlayer player) {
        if (player.level() instanceof ServerLevel level) {
            level.sendParticles(
                    ParticleTypes.EXPLOSION,
                    player.getX(),
                    player.getY() + 1.2D,
                    player.getZ(),
                    35,
                    2.4D,
                    1.2D,
                    2.4D,
                    0.8D
            );
        }
    }

    /**
     * Called every kick tick, so these small counts near the feet add up along the path.
     */
    private static void spawnKickParticles(ServerPlayer player) {
        if (player.level() instanceof ServerLevel level) {
            level.sendParticles(
                    ParticleTypes.LAVA,
                    player.getX(),
                    player.getY() + 0.22D,
                    player.getZ(),
                    4,
                    0.55D,
                    0.12D,
                    0.55D,
                    0.02D
            );

            level.sendParticles(
                    ParticleTypes.LARGE_SMOKE,
                    player.getX(),
                    player.getY() + 0.18D,
                    player.getZ(),
                    7,
                    0.72D,
                    0.18D,
                    0.72D,
                    0.03D
            );
        }
    }

    private static void setKickAura(ServerPlayer player, boolean active) {
        if (player.level() instanceof ServerLevel level) {
            PacketDistributor.sendToPlayersInDimension(
                    level,
                    new CataFinalKickAuraPacket(player.getId(), active)
            );
        }
    }

    /**
     * Radius and lifetime come from the caller, so each pre-explosion can crack a different area.
     */
    private static void preFinalImpact(ServerPlayer player, int craterRadius, int craterLifeSpanTicks) {
        burstExplosion(player);

        playSound(player, "entity.generic.explode", 3.5F, 1.0F);

        if (player.level() instanceof ServerLevel level) {
            GroundFracture.spawn(
                    level,
                    player.blockPosition(),
                    craterRadius,
                    1,
                    craterLifeSpanTicks
            );
        }
    }

    /**
     * Hits every other living entity in the box, nearest first. Negative stars count as zero.
     */
    private static void damageNearby(ServerLevel level, ServerPlayer player) {
        Vec3 center = player.position();

        List<LivingEntity> targets = level.getEntitiesOfClass(
                LivingEntity.class,
                new AABB(center, center).inflate(DAMAGE_RADIUS),
                target -> target != player && target.isAlive()
        ).stream().sorted(Comparator.comparingDouble(entity -> entity.distanceToSqr(center))).toList();

        DamageSource source = FinalTrueDamage.source(level, player);
        double stars = Math.max(0.0D, player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars);

        for (LivingEntity target : targets) {
            // The damage is flat + stars × flat_star + max health × (percent + stars ×
            // percent_star) / 100. For example, with flat 10, flat_star 2, percent 5, percent_star
            // 1, 3 stars and 20 max health: 10 + 6 + 20 × 0.08 = 17.6.
            float trueDamage = (float) (ZzzSettingsConfig.get("cata.final.flat") + stars * ZzzSettingsConfig.get("cata.final.flat_star") + target.getMaxHealth() * (ZzzSettingsConfig.get("cata.final.percent") / 100.0D + stars * ZzzSettingsConfig.get("cata.final.percent_star") / 100.0D));
            target.hurt(source, trueDamage);
        }
    }

    /**
     * Places the effect 1.6 blocks behind the player along the flattened look, at foot height,
     * facing the same way.
     */
    private static void spawnLandingSpecialEffect(ServerLevel level, ServerPlayer player) {
        Vec3 forward = horizontalLook(player);

        double x =
                player.getX()
                        - forward.x * 1.6D;

        double y =
                player.getY();

        double z =
                player.getZ()
                        - forward.z * 1.6D;

        CatazzzfinalspecialeffectsEntity.spawn(
                level,
                x,
                y,
                z,
                effectYawFromForward(forward)
        );
    }

    /**
     * Reverses the look-vector formula to get a yaw. The atan2 angle in radians is turned into
     * degrees by multiplying by about 180/π. For example, forward (0,0,1) gives 0° and (-1,0,0)
     * gives 90°.
     */
    private static float effectYawFromForward(Vec3 forward) {
        return (float) (
                Mth.atan2(-forward.x, forward.z)
                        * 57.2957763671875D
        );
    }

    /**
     * The empty relative set makes the coordinates absolute. Passing the current rotation lets the
     * player keep looking around while pinned, and zero motion stops drift before the next tick.
     */
    private static void keepAt(ServerPlayer player, double x, double y, double z) {
        player.teleportTo(
                player.serverLevel(),
                x,
                y,
                z,
                Set.of(),
                player.getYRot(),
                player.getXRot()
        );

        applyMotion(player, Vec3.ZERO);
    }

    /**
     * Uses the given state, or the ACTIVE entry when it is null. It does nothing when no state is
     * found or no override is owed.
     */
    private static void restoreNoGravity(ServerPlayer player, FinalState knownState) {
        FinalState state = knownState == null ? ACTIVE.get(player.getUUID())
                : knownState;

        if (state != null && state.noGravityApplied) {
            player.setNoGravity(state.originalNoGravity);
            state.noGravityApplied = false;
        }
    }

    /**
     * Besides setting the velocity, this resets the fall distance, so the kick never builds up
     * fall damage. It marks the change for syncing and sends a motion packet straight to the
     * player.
     */
    private static void applyMotion(Entity entity, Vec3 motion) {
        entity.setDeltaMovement(motion);

        // Only upward motion clears ground contact. Downward kick steps leave it alone so landing
        // can still be seen.
        if (motion.y > 0.0D) {
            entity.setOnGround(false);
        }

        entity.fallDistance = 0.0F;
        entity.hurtMarked = true;
        entity.hasImpulse = true;

        if (entity instanceof ServerPlayer player) {
            player.connection.send(new ClientboundSetEntityMotionPacket(player));
        }
    }

    /**
     * Flattened look with +Z as the fallback.
     */
    private static Vec3 horizontalLook(Entity entity) {
        return horizontalLook(
                entity,
                new Vec3(
                        0,
                        0,
                        1
                )
        );
    }

    /**
     * Drops the vertical part of the look. When the rest is nearly zero (looking straight up or
     * down), it uses the normalized fallback, or +Z if the fallback is also zero.
     */
    private static Vec3 horizontalLook(Entity entity, Vec3 fallback) {
        Vec3 look = entity.getLookAngle();
        Vec3 horizontal = new Vec3(
                look.x,
                0.0D,
                look.z
        );

        if (horizontal.lengthSqr() < 0.0001D) {
            return fallback.lengthSqr() < 0.0001D ? new Vec3(0, 0, 1) : fallback.normalize();
        }

        return horizontal.normalize();
    }

    /**
     * The result always points downward. For example, a level look (0,0,1) becomes (0,-0.18,1),
     * which normalizes to about (0,-0.177,0.984); at 1.8 speed that is about 0.32 down and 1.77
     * forward per tick.
     */
    private static Vec3 kickLookDirection(Entity entity, Vec3 fallback) {
        Vec3 look = entity.getLookAngle();
        Vec3 horizontal = new Vec3(
                look.x,
                0.0D,
                look.z
        );

        // A nearly vertical look, up or down, becomes a steep dive: a slight drift of 0.08 along
        // the fallback's horizontal direction against a full -1 downward.
        if (horizontal.lengthSqr() < 0.0001D) {
            Vec3 fallbackHorizontal = new Vec3(
                    fallback.x,
                    0.0D,
                    fallback.z
            );

            horizontal = fallbackHorizontal.lengthSqr() < 0.0001D ? new Vec3(
                            0,
                            0,
                            1
                    ) : fallbackHorizontal.normalize();

            return new Vec3(
                    horizontal.x * 0.08D,
                    -1.0D,
                    horizontal.z * 0.08D
            ).normalize();
        }

        // Upward and shallow looks are capped at -0.18, so the kick cannot climb.
        double y = Math.min(look.y, -0.18D);
        return new Vec3(look.x, y, look.z).normalize();
    }

    /**
     * A null player source means the user hears the sound too. The id is parsed and looked up in
     * the sound registry.
     */
    private static void playSound(ServerPlayer player, String soundId, float volume, float pitch) {
        player.serverLevel().playSound(
                null,
                BlockPos.containing(player.getX(), player.getY(), player.getZ()),
                BuiltInRegistries.SOUND_EVENT.get(
                        ResourceLocation.parse(soundId)
                ),
                SoundSource.PLAYERS,
                volume,
                pitch
        );
    }

    /**
     * Sent to every player in the dimension so all of them see the animation.
     */
    private static void playPlayerAnimation(ServerPlayer player, String animation) {
        PacketDistributor.sendToPlayersInDimension(player.serverLevel(), new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(animation, player.getId(), true));
    }

    /**
     * Writes the animation into the custom data of each worn Cata armor piece and belt, together
     * with that stack's GeckoLib instance id. Other slots are skipped.
     */
    private static void triggerArmorAnimation(ServerPlayer player, String animation) {
        for (ItemStack armor : player.getArmorSlots()) {
            boolean isCataArmor = armor.getItem() instanceof CataarmorItem;
            boolean isBelt = armor.getItem() instanceof ZzzbeltItem;

            if (!isCataArmor && !isBelt) {
                continue;
            }

            // The belt uses "catafinal" where the armor uses "catafinal1"; every other name is
            // passed through unchanged.
            String stackAnimation = isBelt && "catafinal1".equals(animation) ? "catafinal" : animation;

            long instanceId =
                    GeoItem.getOrAssignId(
                            armor,
                            player.serverLevel()
                    );

            CustomData.update(
                    DataComponents.CUSTOM_DATA,
                    armor,
                    nbt -> {
                        nbt.putString("geckoAnim", stackAnimation);
                        nbt.putLong("geckoAnimInstance", instanceId);
                        // The counter goes up on every call, so sending the same animation name
                        // again still changes the data. A missing key reads as 0, so the first
                        // request stores 1.
                        nbt.putLong("geckoAnimRequest", nbt.getLong("geckoAnimRequest") + 1L);
                    }
            );
        }
    }

    /**
     * Only the helmet slot is checked.
     */
    private static boolean isWearingCata(LivingEntity player) {
        return player.getItemBySlot(EquipmentSlot.HEAD).is(KamenRiderZzzModItems.CATAARMOR_HELMET.get());
    }

    /**
     * Each setter changes one player variable and syncs it to the client right away.
     */
    private static void setBoards(ServerPlayer player, double boards) {
        KamenRiderZzzModVariables.PlayerVariables vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
        vars.boards = boards;
        vars.syncPlayerVariables(player);
    }

    private static void setArmor(ServerPlayer player, double armor) {
        KamenRiderZzzModVariables.PlayerVariables vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
        vars.armor = armor;
        vars.syncPlayerVariables(player);
    }

    private static void setCatalight(ServerPlayer player, boolean value) {
        KamenRiderZzzModVariables.PlayerVariables vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
        vars.catalight = value;
        vars.syncPlayerVariables(player);
    }

    private static void setFinalCooldown(ServerPlayer player, double value) {
        KamenRiderZzzModVariables.PlayerVariables vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
        vars.finalcooling = value;
        vars.syncPlayerVariables(player);
    }

    /**
     * Mutable record for one activation. ACTIVE holds it, and every callback compares against the
     * object itself, not its values.
     */
    private static final class FinalState {
        private double holdX;
        private double holdY;
        private double holdZ;

        /**
         * The phases advance from heightControl to releasing to kicking. `release` clears
         * heightControl; kicking is only read by the hold pose check.
         */
        private boolean heightControl;
        private boolean releasing;
        private boolean kicking;

        /**
         * These record the gravity setting to restore and whether that restore is still owed.
         */
        private boolean originalNoGravity;
        private boolean noGravityApplied;

        /**
         * The starting position is only a placeholder until `beginHeightControl` records the hover
         * point.
         */
        private FinalState(double x, double y, double z) {
            this.holdX = x;
            this.holdY = y;
            this.holdZ = z;
        }
    }
}
