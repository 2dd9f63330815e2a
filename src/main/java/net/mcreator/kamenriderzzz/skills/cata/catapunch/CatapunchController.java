/*
 * Runs a limited-use punch skill on the server for players wearing the required helmet. Arming
 * grants a number of punches, which normal punches spend one at a time and a charged punch spends
 * several at once; running out starts a cooldown. State shared by the static methods lives in maps
 * keyed by player UUID, plus one map keyed by launched target. Attack events, block-click events
 * and client actions queue a delayed impact that damages and launches targets ahead and may break
 * blocks. Entity ticks then watch each launched target and hit it again, breaking blocks, when it
 * strikes a wall.
 */
package net.mcreator.kamenriderzzz.skills.cata.catapunch;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.renderer.colorflame.ColorFlameArmorRenderControl;
import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.item.CataarmorItem;
import net.mcreator.kamenriderzzz.item.ZzzbeltItem;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.procedures.SetupAnimationsProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import software.bernie.geckolib.animatable.GeoItem;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class CatapunchController {
    /**
     * Normal punches cycle their animation suffix through 1..COMBO_LENGTH, so three punches play
     * catapunch1, catapunch2 and catapunch3, and the fourth wraps back to catapunch1.
     */
    private static final int COMBO_LENGTH = 3;
    /**
     * Written into the player's cooling1 variable when the skill ends, either by disarm or by
     * spending the last punch.
     */
    private static final int SKILL_COOLDOWN_TICKS = 200;
    private static final int ARMOR_ANIMATION_TICKS = 25;
    /**
     * Normal and charged punches both queue their impact with this delay after the animation
     * starts, and the player is re-checked when it runs.
     */
    private static final int IMPACT_DELAY_TICKS = 6;
    /**
     * Minimum game-time gap between two normal punches; charged punches do not check it.
     */
    private static final int NORMAL_PUNCH_COOLDOWN_TICKS = 20;
    /**
     * After a charge starts, the player stays in a wait phase this long; releasing before the wait
     * ends cancels instead of punching.
     */
    private static final int CHARGE_WAIT_TICKS = 20;
    /**
     * Every full CHARGE_LEVEL_TICKS of charging adds one level above 1, capped by the punches
     * left.
     */
    private static final int CHARGE_LEVEL_TICKS = 20;
    private static final int SHOCKWAVE_TICKS = 9;
    /**
     * Launched targets are watched for wall impacts for WALL_TRACK_TICKS ticks, and the first
     * WALL_GRACE_TICKS of those are ignored so a collision at the launch spot does not count.
     */
    private static final int WALL_TRACK_TICKS = 35;
    private static final int WALL_GRACE_TICKS = 2;
    /**
     * Base reach and half-extents of the normal punch area; charged punches add to each of these
     * per level.
     */
    private static final double RANGE = 7.0D;
    private static final double FRONT_WIDTH = 2.65D;
    private static final double FRONT_HEIGHT = 2.2D;
    private static final double DAMAGE_FLAT = 77.0D;
    private static final double DAMAGE_MAX_HEALTH_SCALE = 0.30D;
    /**
     * Horizontal launch speed at charge level 0; it also sets how far ahead of the eyes the normal
     * punch's effects appear.
     */
    private static final double KNOCKBACK_STRENGTH = 2.15D;
    /**
     * Upward launch speed at level 0; each charge level adds 0.08.
     */
    private static final double KNOCKBACK_UPWARD = 0.28D;

    /**
     * Armed players and their remaining punches; an entry here is what turns attacks and block
     * clicks into punches.
     */
    private static final Map<UUID, PunchState> ACTIVE = new HashMap<>();
    /**
     * Game time of each player's last normal punch, used for NORMAL_PUNCH_COOLDOWN_TICKS.
     */
    private static final Map<UUID, Long> LAST_PUNCH_TICK = new HashMap<>();
    /**
     * Keyed by the launched target's UUID, not the puncher's, so a new hit on the same target
     * replaces its entry.
     */
    private static final Map<UUID, KnockbackState> KNOCKED = new HashMap<>();
    /**
     * Players in the wait or charging phase; while an entry exists, vanilla attacks and block
     * clicks are cancelled and normal punches are refused.
     */
    private static final Map<UUID, ChargeState> CHARGING = new HashMap<>();

    private CatapunchController() {
    }

    /**
     * Gives a helmet-wearing player a fresh PunchState with 3 + floor(stars) punches and combo
     * step 1, then tells the client the count. Clearing the last punch tick lets the first punch
     * fire at once. Arming again overwrites any existing state.
     */
    public static void arm(Entity entity) {
        if (entity instanceof ServerPlayer player && canWearUse(player)) {
            int punches = totalPunches(player);
            ACTIVE.put(player.getUUID(), new PunchState(punches));
            LAST_PUNCH_TICK.remove(player.getUUID());
            sendReady(player, punches);
        }
    }

    /**
     * Returns false and does nothing else when the player was not armed. Otherwise it drops the
     * per-player state, sends the clear animation only if a charge was active, reports zero
     * punches and starts the skill cooldown.
     */
    public static boolean disarm(Entity entity) {
        if (entity instanceof ServerPlayer player) {
            UUID id = player.getUUID();
            if (ACTIVE.remove(id) == null) {
                return false;
            }
            LAST_PUNCH_TICK.remove(id);
            if (CHARGING.remove(id) != null) {
                playAnimation(player, "__clear__");
            }
            sendReady(player, 0);
            startSkillCooldown(player);
            return true;
        }
        return false;
    }

    /**
     * Plays the armor's punch animation and starts the color flame and a particle burst. After
     * ARMOR_ANIMATION_TICKS, a queued task switches the armor to the empty animation and stops the
     * flame; that task does not check whether the player is still armed.
     */
    public static void startArmorAnimation(Entity entity) {
        if (entity instanceof ServerPlayer player) {
            triggerArmorAnimation(player, "catapunch");
            ColorFlameArmorRenderControl.start(player, 105, 5);
            burstArmorParticles(player);
            KamenRiderZzzMod.queueServerWork(ARMOR_ANIMATION_TICKS, () -> {
                triggerArmorAnimation(player, "empty");
                ColorFlameArmorRenderControl.stop(player, 105);
            });
        }
    }

    /**
     * Does nothing for dead or removed players. Otherwise it spawns 220 particles spread over
     * roughly the player's body, centred a little above mid-height.
     */
    private static void burstArmorParticles(ServerPlayer player) {
        if (player.isRemoved() || !player.isAlive() || !(player.level() instanceof ServerLevel level)) {
            return;
        }
        level.sendParticles(
                (SimpleParticleType) KamenRiderZzzModParticleTypes.REDPARTICLE.get(),
                player.getX(),
                player.getY() + player.getBbHeight() * 0.55D,
                player.getZ(),
                220,
                player.getBbWidth() * 0.65D,
                player.getBbHeight() * 0.45D,
                player.getBbWidth() * 0.65D,
                0.55D);
    }

    // 1 = start charge, 2 = release charge, 3 = cancel charge, anything else = normal punch
    public static void handleClientAction(ServerPlayer player, int action) {
        // Client actions carry no target or block, so a normal punch fired from here relies on the
        // area search alone.
        if (action == 1) {
            startCharge(player);
        } else if (action == 2) {
            releaseCharge(player);
        } else if (action == 3) {
            cancelCharge(player, true);
        } else {
            usePunch(player, null, null);
        }
    }

    /**
     * Same as sending action 0.
     */
    public static void handleClientPunch(ServerPlayer player) {
        handleClientAction(player, 0);
    }

    private static void startCharge(ServerPlayer player) {
        // A refused start reports zero punches to the client, even when the player is still armed
        // but, for example, holding an item.
        if (!isReady(player)) {
            if (!isReady(player)) {
                sendReady(player, 0);
            }
            return;
        }
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        // The ChargeState records when the wait began; its chargeStartTick stays -1 until the wait
        // ends.
        ChargeState state = new ChargeState(level.getGameTime());
        CHARGING.put(player.getUUID(), state);
        playAnimation(player, "catapunchwait");
        player.resetAttackStrengthTicker();
        // The queued task compares the states by identity. If this charge was released, cancelled
        // or replaced by a newer start, the stored state differs and the task does nothing.
        KamenRiderZzzMod.queueServerWork(CHARGE_WAIT_TICKS, () -> {
            ChargeState current = CHARGING.get(player.getUUID());
            if (current != state) {
                return;
            }
            // Losing the helmet, the punches or the empty main hand during the wait cancels the
            // charge without sending the clear animation.
            if (!canContinueCharge(player)) {
                cancelCharge(player, false);
                return;
            }
            current.startCharging(player.level().getGameTime());
        });
    }

    /**
     * Ends a charge and fires the charged punch; with no charge stored it does nothing.
     */
    private static void releaseCharge(ServerPlayer player) {
        ChargeState state = CHARGING.get(player.getUUID());
        if (state == null) {
            return;
        }
        // The wait may have elapsed before the queued task has run, so the charge is started here
        // instead; it then starts at the release tick and yields level 1.
        if (!state.isCharging() && player.level().getGameTime() - state.waitStartTick() >= CHARGE_WAIT_TICKS) {
            state.startCharging(player.level().getGameTime());
        }
        // Releasing during the wait phase, or after the player stops qualifying, cancels instead
        // of punching.
        if (!state.isCharging() || !canContinueCharge(player)) {
            cancelCharge(player, true);
            return;
        }
        // The charge entry is removed before punches are spent, so isReady and the event handlers
        // no longer treat the player as charging.
        CHARGING.remove(player.getUUID());
        PunchState punchState = ACTIVE.get(player.getUUID());
        if (punchState == null || punchState.punchesLeft() <= 0) {
            cancelCharge(player, true);
            return;
        }
        // The level must be read before consumePunches, because maxChargeLevel caps it by the
        // punches still left. Example: 45 charging ticks give 45 / 20 + 1 = 3, but with only 2
        // punches left the level is 2, both punches are spent, and the skill ends with its
        // cooldown.
        int chargeLevel = chargeLevel(player, state);
        consumePunches(player, punchState, chargeLevel);
        playAnimation(player, "catapunch");
        player.resetAttackStrengthTicker();
        // The charged impact is delayed like a normal punch and re-checks the player when it runs.
        KamenRiderZzzMod.queueServerWork(IMPACT_DELAY_TICKS, () -> finishChargedPunch(player, chargeLevel));
    }

    /**
     * With no charge stored nothing happens, so the clear animation is sent only for a charge that
     * was actually removed.
     */
    private static void cancelCharge(ServerPlayer player, boolean clearAnimation) {
        if (player == null) {
            return;
        }
        ChargeState removed = CHARGING.remove(player.getUUID());
        if (removed != null && clearAnimation) {
            playAnimation(player, "__clear__");
        }
    }

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.level().isClientSide()) {
            return;
        }
        // Charging blocks vanilla melee entirely, even though no punch is thrown.
        if (isCharging(player)) {
            event.setCanceled(true);
            return;
        }
        // When the skill is not ready, the vanilla attack goes ahead normally.
        if (!isReady(player)) {
            return;
        }
        event.setCanceled(true);
        // Non-living targets are not passed on, so the punch then relies on the area search alone.
        LivingEntity target = event.getTarget() instanceof LivingEntity living ? living : null;
        usePunch(player, target, null);
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.level().isClientSide()) {
            return;
        }
        if (isCharging(player)) {
            event.setCanceled(true);
            return;
        }
        if (!isReady(player)) {
            return;
        }
        event.setCanceled(true);
        // The clicked block becomes the fallback for block breaking when no better block is found
        // ahead.
        usePunch(player, null, event.getPos());
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Dying or taking off the helmet drops the armed state and reports zero punches.
        PunchState state = ACTIVE.get(player.getUUID());
        if (state != null && (!player.isAlive() || !canWearUse(player))) {
            ACTIVE.remove(player.getUUID());
            sendReady(player, 0);
        }
        // A charge that can no longer continue is cancelled, with its animation cleared, on the
        // tick this is detected.
        if (CHARGING.containsKey(player.getUUID()) && !canContinueCharge(player)) {
            cancelCharge(player, true);
            sendReady(player, 0);
        }
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity target) || target.level().isClientSide()) {
            return;
        }
        // Only entities launched by a punch have an entry here.
        KnockbackState state = KNOCKED.get(target.getUUID());
        if (state == null) {
            return;
        }
        if (!target.isAlive() || target.isRemoved() || !(target.level() instanceof ServerLevel level)) {
            KNOCKED.remove(target.getUUID());
            return;
        }

        // ticks is incremented before the checks, so the first tracked tick counts as 1. Ticks 1
        // and 2 are the grace period, and tracking ends once ticks reaches 36.
        state.tick();
        if (state.ticks() > WALL_TRACK_TICKS) {
            KNOCKED.remove(target.getUUID());
            return;
        }

        // horizontalCollision is set when the target ran into the side of a block during its
        // movement.
        if (state.ticks() <= WALL_GRACE_TICKS || !target.horizontalCollision) {
            return;
        }

        breakWallForEntity(level, target, state.direction(), state.chargeLevel());
        // Clearing invulnerableTime lets this wall hit deal damage even though the launching hit
        // landed only a few ticks earlier.
        target.invulnerableTime = 0;
        // The owner is looked up by UUID and may be offline; in that case the hit is magic damage
        // and damageFor counts zero stars.
        ServerPlayer owner = level.getServer().getPlayerList().getPlayer(state.ownerId());
        target.hurt(owner == null ? target.damageSources().magic() : target.damageSources().playerAttack(owner),
                damageFor(target, state.chargeLevel(), owner));
        // The target is stopped and its entry removed, so each launch causes at most one wall
        // impact.
        target.setDeltaMovement(Vec3.ZERO);
        target.hurtMarked = true;
        KNOCKED.remove(target.getUUID());
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // KNOCKED is keyed by target, so entries for targets this player launched stay until they
        // expire or hit a wall.
        UUID id = event.getEntity().getUUID();
        ACTIVE.remove(id);
        LAST_PUNCH_TICK.remove(id);
        CHARGING.remove(id);
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // Drops the player's armed, last-punch and charge state and reports zero punches.
        if (event.getEntity() instanceof ServerPlayer player) {
            UUID id = player.getUUID();
            ACTIVE.remove(id);
            LAST_PUNCH_TICK.remove(id);
            CHARGING.remove(id);
            sendReady(player, 0);
        }
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // After a dimension change the client is sent the current count again if the player still
        // qualifies; otherwise the armed and charge state are dropped.
        if (event.getEntity() instanceof ServerPlayer player) {
            PunchState state = ACTIVE.get(player.getUUID());
            if (state != null && canWearUse(player)) {
                sendReady(player, state.punchesLeft());
            } else {
                ACTIVE.remove(player.getUUID());
                CHARGING.remove(player.getUUID());
                sendReady(player, 0);
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The maps are static, so without this they would carry entries into a later server run in
        // the same process.
        ACTIVE.clear();
        LAST_PUNCH_TICK.clear();
        KNOCKED.clear();
        CHARGING.clear();
    }

    /**
     * Throws one normal punch. Readiness and the 20-tick gap are checked first; then the combo
     * step advances, one punch is spent, the animation plays and the impact is queued.
     */
    private static void usePunch(ServerPlayer player, LivingEntity preferredTarget, BlockPos preferredBlock) {
        if (!isReady(player)) {
            if (!isReady(player)) {
                sendReady(player, 0);
            }
            return;
        }
        // Only a successful check records the tick, so repeated clicks do not push the cooldown
        // back.
        if (!startNormalPunchCooldown(player)) {
            return;
        }

        PunchState state = ACTIVE.get(player.getUUID());
        // The state is non-null here because isReady required it. The combo step is taken before
        // consumePunches, which may remove the state from ACTIVE once the count reaches zero.
        int combo = state.takeNextCombo();
        consumePunches(player, state, 1);

        playAnimation(player, "catapunch" + combo);
        player.resetAttackStrengthTicker();

        // A BlockPos may be a mutable instance, so a fixed copy is captured for the delayed task.
        BlockPos block = preferredBlock == null ? null : preferredBlock.immutable();
        KamenRiderZzzMod.queueServerWork(IMPACT_DELAY_TICKS, () -> finishPunch(player, preferredTarget, block));
    }

    private static void finishPunch(ServerPlayer player, LivingEntity preferredTarget, BlockPos preferredBlock) {
        // The player is re-checked because this runs after IMPACT_DELAY_TICKS, by which time they
        // may have died, logged out or been removed.
        if (player == null || player.isRemoved() || !player.isAlive() || !(player.level() instanceof ServerLevel level)) {
            return;
        }

        Vec3 look = look(player);
        Vec3 impactCenter = player.getEyePosition().add(look.scale(KNOCKBACK_STRENGTH));
        spawnImpactEffects(level, impactCenter, look);

        // Targets come back nearest first. Each one is launched along the player's horizontal
        // facing, so aiming up or down does not change the launch direction.
        List<LivingEntity> targets = findTargetsInFront(player, preferredTarget);
        if (!targets.isEmpty()) {
            Vec3 direction = horizontalLook(player);
            for (LivingEntity target : targets) {
                damageAndLaunch(level, player, target, direction);
            }
        }

        // With block destruction turned off in the settings, the punch still deals damage but
        // breaks nothing.
        if (!ZzzSettingsConfig.enabled("cata.skill1.block_destruction")) {
            return;
        }

        // Looks for a breakable block ahead and falls back to the clicked block only if that block
        // is still breakable.
        BlockPos center = findNearestBreakableBlock(player, RANGE, FRONT_WIDTH, FRONT_HEIGHT, preferredBlock);
        if (center != null) {
            breakBlockWall(level, center, horizontalLook(player), player);
        }
    }

    private static void finishChargedPunch(ServerPlayer player, int chargeLevel) {
        if (player == null || player.isRemoved() || !player.isAlive() || !(player.level() instanceof ServerLevel level)) {
            return;
        }

        // Levels below 1 are treated as 1. Example at level 2: effects appear 2.35 + 0.70 = 3.05
        // blocks ahead, targets are searched to 9.5 blocks with width 4.05 and height 3.1, and
        // blocks are searched to 10.2 blocks.
        int levelValue = Math.max(1, chargeLevel);
        Vec3 look = look(player);
        Vec3 impactCenter = player.getEyePosition().add(look.scale(2.35D + levelValue * 0.35D));
        spawnImpactEffects(level, impactCenter, look, levelValue);

        Vec3 direction = horizontalLook(player);
        // No preferred target is passed, so only the scaled area decides who is hit.
        List<LivingEntity> targets = findTargetsInFront(player, null,
                RANGE + levelValue * 1.25D,
                FRONT_WIDTH + levelValue * 0.70D,
                FRONT_HEIGHT + levelValue * 0.45D);
        for (LivingEntity target : targets) {
            damageAndLaunch(level, player, target, direction, levelValue);
        }

        if (!ZzzSettingsConfig.enabled("cata.skill1.block_destruction")) {
            return;
        }

        BlockPos block = findNearestBreakableBlock(player,
                RANGE + levelValue * 1.60D,
                FRONT_WIDTH + levelValue * 0.95D,
                FRONT_HEIGHT + levelValue * 0.65D,
                null);
        if (block != null) {
            breakChargedBlockWall(level, block, direction, player, levelValue);
            spawnChargedBlockBreakEffects(level, Vec3.atCenterOf(block), levelValue);
        }
    }

    private static void damageAndLaunch(ServerLevel level, ServerPlayer player, LivingEntity target, Vec3 direction) {
        damageAndLaunch(level, player, target, direction, 0);
    }

    /**
     * Applies damage and then overwrites the target's velocity. Example: level 0 launches at 2.15
     * horizontally and 0.28 up, while level 2 launches at 4.45 and 0.44. The motion packet is sent
     * at once so clients see the launch on this tick, and fall distance is reset before the
     * flight.
     */
    private static void damageAndLaunch(ServerLevel level, ServerPlayer player, LivingEntity target, Vec3 direction, int chargeLevel) {
        target.hurt(player.damageSources().playerAttack(player), damageFor(target, chargeLevel, player));
        target.setDeltaMovement(direction.scale(knockbackStrength(chargeLevel))
                .add(0.0D, knockbackUpward(chargeLevel), 0.0D));
        target.setOnGround(false);
        target.fallDistance = 0.0F;
        target.hurtMarked = true;
        target.hasImpulse = true;
        level.getChunkSource().broadcastAndSend(target, new ClientboundSetEntityMotionPacket(target));
        // Registers the target for wall tracking; a chargeLevel of 0 marks a normal punch.
        KNOCKED.put(target.getUUID(), new KnockbackState(player.getUUID(), direction, chargeLevel));
    }

    private static void spawnImpactEffects(ServerLevel level, Vec3 center, Vec3 normal) {
        spawnImpactEffects(level, center, normal, 0);
    }

    /**
     * Level 0 spawns 260 particles and plays the explosion sound at volume 3.0. Each level adds
     * 120 particles and 0.55 volume, and the values in the shockwave packet sent to every player
     * in the dimension also grow with the level.
     */
    private static void spawnImpactEffects(ServerLevel level, Vec3 center, Vec3 normal, int chargeLevel) {
        int levelValue = Math.max(0, chargeLevel);
        level.sendParticles((SimpleParticleType) KamenRiderZzzModParticleTypes.REDPARTICLE.get(),
                center.x, center.y, center.z,
                260 + levelValue * 120, 0.55D + levelValue * 0.18D, 0.45D + levelValue * 0.12D,
                0.55D + levelValue * 0.18D, 0.32D + levelValue * 0.07D);
        level.playSound(null, BlockPos.containing(center.x, center.y, center.z),
                BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.explode")),
                SoundSource.PLAYERS, 3.0F + levelValue * 0.55F, 1.0F);
        PacketDistributor.sendToPlayersInDimension(level,
                new CatapunchShockwavePacket(center.x, center.y, center.z, normal.x, normal.y, normal.z,
                        4.2F + levelValue * 1.45F, SHOCKWAVE_TICKS + levelValue));
    }

    private static List<LivingEntity> findTargetsInFront(ServerPlayer player, LivingEntity preferredTarget) {
        return findTargetsInFront(player, preferredTarget, RANGE, FRONT_WIDTH, FRONT_HEIGHT);
    }

    /**
     * A coarse box, made from the player's box swept along the look by range and padded by width
     * and height, narrows the candidates; isInPunchArea then checks each one precisely. The
     * preferred target skips the area and wall checks, but it must still lie in the box, be alive,
     * and not be a spectator or the player.
     */
    private static List<LivingEntity> findTargetsInFront(ServerPlayer player, LivingEntity preferredTarget,
            double range, double frontWidth, double frontHeight) {
        Level level = player.level();
        Vec3 start = player.getEyePosition();
        Vec3 look = look(player);
        Vec3 end = start.add(look.scale(range));
        AABB searchBox = player.getBoundingBox()
                .expandTowards(look.scale(range))
                .inflate(frontWidth, frontHeight, frontWidth);

        return level.getEntitiesOfClass(LivingEntity.class, searchBox,
                        entity -> entity != player && entity.isAlive() && !entity.isSpectator())
                .stream()
                .filter(target -> target == preferredTarget
                        || isInPunchArea(level, player, start, end, look, target, range, frontWidth, frontHeight))
                .sorted((a, b) -> Double.compare(a.distanceToSqr(player), b.distanceToSqr(player)))
                .toList();
    }

    /**
     * Projects the centre of the target's box, padded by 0.35, onto the look ray from the eyes. A
     * target more than 0.35 behind the eyes, or further than range plus max(0.5, width), is out.
     */
    private static boolean isInPunchArea(Level level, ServerPlayer player, Vec3 start, Vec3 end, Vec3 look,
            LivingEntity target, double range, double frontWidth, double frontHeight) {
        AABB box = target.getBoundingBox().inflate(0.35D);
        Vec3 center = box.getCenter();
        Vec3 toCenter = center.subtract(start);
        double distance = toCenter.dot(look);
        if (distance < -0.35D || distance > range + Math.max(0.5D, target.getBbWidth())) {
            return false;
        }

        // The closest ray point is clamped to the segment, and the limits grow with target size.
        // Example: a target 0.6 wide and 1.8 tall gets a side limit of 2.65 + 0.45 = 3.1 and a
        // vertical limit of 2.2 + 0.63 = 2.83.
        Vec3 closest = start.add(look.scale(Mth.clamp(distance, 0.0D, range)));
        double sideLimit = frontWidth + Math.max(0.45D, target.getBbWidth() * 0.5D);
        double verticalLimit = frontHeight + Math.max(0.45D, target.getBbHeight() * 0.35D);
        double dx = center.x - closest.x;
        double dz = center.z - closest.z;
        double horizontalMissSqr = dx * dx + dz * dz;
        double verticalMiss = Math.abs(center.y - closest.y);
        // A centre outside these limits still counts if the look segment passes through the padded
        // box; the wall check then aims at that clip point instead.
        if (horizontalMissSqr > sideLimit * sideLimit || verticalMiss > verticalLimit) {
            Optional<Vec3> hit = box.clip(start, end);
            if (hit.isEmpty()) {
                return false;
            }
            closest = hit.get();
        }

        // Any colliding block between the eyes and the aim point shields the target.
        return !blockedByWall(level, player, start, closest);
    }

    /**
     * A block hit only counts when it lies clearly before the end point: its squared distance plus
     * 0.04 must still be below the end's, so a hit at the end point itself does not block.
     */
    private static boolean blockedByWall(Level level, ServerPlayer player, Vec3 start, Vec3 end) {
        HitResult blockHit = level.clip(new ClipContext(start, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        return blockHit.getType() != HitResult.Type.MISS
                && start.distanceToSqr(blockHit.getLocation()) + 0.04D < start.distanceToSqr(end);
    }

    /**
     * Normal punches break a sphere of radius 3 around the chosen block.
     */
    private static void breakBlockWall(ServerLevel level, BlockPos center, Vec3 direction, ServerPlayer player) {
        breakSphericalArea(level, center, 3, player);
    }

    private static void breakChargedBlockWall(ServerLevel level, BlockPos center, Vec3 direction, ServerPlayer player, int chargeLevel) {
        int levelValue = Math.max(1, chargeLevel);
        // Levels 1, 2, and 3 or more give radii 5, 8 and 10.
        int radius = switch (Mth.clamp(levelValue, 1, 3)) {
            case 2 -> 8;
            case 3 -> 10;
            default -> 5;
        };
        breakSphericalArea(level, center, radius, player);
    }

    /**
     * Sizes a slab of blocks to fit the launched target. Example: a target 0.6 by 1.8 at level 0
     * gets side and vertical radius 1 and depth 1, a 3 by 3 plane. At level 2 each value gains 2
     * plus a bonus of 1, giving radius 4 and depth 4. Depth is clamped to 1..7.
     */
    private static void breakWallForEntity(ServerLevel level, LivingEntity target, Vec3 direction, int chargeLevel) {
        if (!ZzzSettingsConfig.enabled("cata.skill1.block_destruction")) {
            return;
        }

        BlockPos center = findWallCenter(level, target, direction);
        int levelValue = Math.max(0, chargeLevel);
        int chargeBonus = levelValue > 0 ? 1 : 0;
        int sideRadius = Math.max(1, Mth.ceil(target.getBbWidth() * 0.5D)) + levelValue + chargeBonus;
        int verticalRadius = Math.max(1, Mth.ceil(target.getBbHeight() * 0.5D)) + levelValue + chargeBonus;
        int depth = Mth.clamp(Mth.ceil(Math.max(target.getBbWidth(), target.getBbHeight()) * 0.5D) + levelValue + chargeBonus, 1, 7);
        breakWall(level, center, direction, sideRadius, verticalRadius, depth, target);
        // Charged launches also get the explosion burst at the wall.
        if (levelValue > 0) {
            spawnChargedBlockBreakEffects(level, Vec3.atCenterOf(center), levelValue);
        }
    }

    /**
     * First tries the block the eye ray hits within range. If that block is not breakable, it
     * scans every block in a padded box ahead along the horizontal facing and keeps the
     * best-scoring one.
     */
    private static BlockPos findNearestBreakableBlock(ServerPlayer player, double range, double frontWidth,
            double frontHeight, BlockPos fallback) {
        if (!(player.level() instanceof ServerLevel level)) {
            return fallback;
        }

        Vec3 start = player.getEyePosition();
        Vec3 look = look(player);
        Vec3 end = start.add(look.scale(range));
        BlockHitResult aimedHit = level.clip(new ClipContext(start, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (aimedHit.getType() == HitResult.Type.BLOCK
                && isBreakableWallBlock(level, aimedHit.getBlockPos())) {
            return aimedHit.getBlockPos();
        }

        Vec3 horizontal = horizontalLook(player);
        Vec3 right = new Vec3(-horizontal.z, 0.0D, horizontal.x);
        AABB searchBox = player.getBoundingBox()
                .expandTowards(horizontal.scale(range))
                .inflate(frontWidth + 1.0D, frontHeight + 1.0D, frontWidth + 1.0D);
        BlockPos min = BlockPos.containing(searchBox.minX, searchBox.minY, searchBox.minZ);
        BlockPos max = BlockPos.containing(searchBox.maxX, searchBox.maxY, searchBox.maxZ);

        BlockPos best = null;
        double bestScore = Double.MAX_VALUE;
        for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
            BlockPos immutable = pos.immutable();
            if (!isBreakableWallBlock(level, immutable)) {
                continue;
            }

            Vec3 center = Vec3.atCenterOf(immutable);
            // Blocks whose centre is below the player's feet are skipped, so the floor is not
            // chosen.
            if (center.y < player.getY() + 0.05D) {
                continue;
            }
            // Blocks hidden from the player at all four test heights are skipped.
            if (!hasClearPathToBlock(level, player, start, center, immutable)) {
                continue;
            }

            Vec3 toCenter = center.subtract(player.position());
            double forwardDistance = toCenter.dot(horizontal);
            // Blocks behind or beside the player, or more than 0.75 past the range, are rejected.
            if (forwardDistance < 0.05D || forwardDistance > range + 0.75D) {
                continue;
            }

            double sideMiss = Math.abs(toCenter.dot(right));
            double verticalMiss = Math.abs(center.y - (player.getY() + player.getBbHeight() * 0.5D));
            // The side limit is capped by range: with range 7 and width 2.65 it is min(3.5, 1.7) =
            // 1.7.
            double sideLimit = Math.min(frontWidth + 0.85D, 1.35D + range * 0.05D);
            double verticalLimit = frontHeight + 0.75D;
            if (sideMiss > sideLimit || verticalMiss > verticalLimit) {
                continue;
            }

            // Side miss weighs most, then vertical miss, then forward distance, so a block
            // straight ahead beats a nearer one off to the side. Example: side 0, vertical 0.5 and
            // forward 3 score 9, while side 0.5, vertical 0 and forward 1 score 65.
            double score = sideMiss * sideMiss * 256.0D + verticalMiss * verticalMiss * 24.0D + forwardDistance;
            if (score < bestScore) {
                bestScore = score;
                best = immutable;
            }
        }

        if (best != null) {
            return best;
        }
        // The fallback is returned only while it is still breakable; otherwise null means nothing
        // is broken.
        return fallback != null && isBreakableWallBlock(level, fallback) ? fallback : null;
    }

    /**
     * Casts rays from four heights at the player's position, eye height first. Any ray that
     * misses, or whose first hit is the target block itself, counts as a clear path.
     */
    private static boolean hasClearPathToBlock(ServerLevel level, ServerPlayer player, Vec3 start,
            Vec3 targetCenter, BlockPos targetPos) {
        double[] heights = {player.getEyeHeight(), 1.35D, 0.85D, 0.35D};
        for (double height : heights) {
            Vec3 origin = new Vec3(player.getX(), player.getY() + height, player.getZ());
            BlockHitResult hit = level.clip(new ClipContext(origin, targetCenter,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
            if (hit.getType() == HitResult.Type.MISS || hit.getBlockPos().equals(targetPos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Level 1 sends 20 explosion particles and plays the sound at volume 3.85; each further level
     * adds 8 particles and 0.45 volume.
     */
    private static void spawnChargedBlockBreakEffects(ServerLevel level, Vec3 center, int chargeLevel) {
        int levelValue = Math.max(1, chargeLevel);
        level.sendParticles(ParticleTypes.EXPLOSION, center.x, center.y, center.z,
                12 + levelValue * 8, 0.80D + levelValue * 0.45D, 0.65D + levelValue * 0.35D,
                0.80D + levelValue * 0.45D, 0.45D + levelValue * 0.12D);
        level.playSound(null, BlockPos.containing(center.x, center.y, center.z),
                BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.explode")),
                SoundSource.PLAYERS, 3.4F + levelValue * 0.45F, 0.95F);
    }

    /**
     * Samples six points outward from the target's mid-height along the launch direction, starting
     * at max(0.35, half width) and stepping 0.35; the first breakable block wins. Example: width
     * 0.6 samples from 0.35 to 2.1 blocks ahead. If none is breakable, the block at the second
     * sample is used.
     */
    private static BlockPos findWallCenter(ServerLevel level, LivingEntity target, Vec3 direction) {
        Vec3 center = new Vec3(target.getX(), target.getY() + target.getBbHeight() * 0.5D, target.getZ());
        double startOffset = Math.max(0.35D, target.getBbWidth() * 0.5D);
        for (int i = 0; i < 6; i++) {
            Vec3 sample = center.add(direction.scale(startOffset + i * 0.35D));
            BlockPos pos = BlockPos.containing(sample);
            if (isBreakableWallBlock(level, pos)) {
                return pos;
            }
        }
        return BlockPos.containing(center.add(direction.scale(startOffset + 0.35D)));
    }

    private static void breakWall(ServerLevel level, BlockPos center, Vec3 direction, int sideRadius,
            int verticalRadius, int depth, Entity owner) {
        if (!ZzzSettingsConfig.enabled("cata.skill1.block_destruction")) {
            return;
        }
        // The direction is snapped to the nearest horizontal face, and the plane runs
        // perpendicular to it along the clockwise side.
        Direction forward = Direction.getNearest(direction.x, 0.0D, direction.z);
        if (forward.getAxis() == Direction.Axis.Y) {
            forward = Direction.NORTH;
        }
        Direction side = forward.getClockWise();

        // Each depth layer visits (2 * sideRadius + 1) * (2 * verticalRadius + 1) positions, which
        // is 9 for radii 1 and 1. destroyBlock is called with drops turned off.
        for (int d = 0; d < depth; d++) {
            BlockPos planeCenter = center.relative(forward, d);
            for (int s = -sideRadius; s <= sideRadius; s++) {
                for (int y = -verticalRadius; y <= verticalRadius; y++) {
                    BlockPos pos = planeCenter.relative(side, s).offset(0, y, 0);
                    if (isBreakableWallBlock(level, pos)) {
                        level.destroyBlock(pos, false, owner, 512);
                    }
                }
            }
        }
    }

    private static void breakSphericalArea(ServerLevel level, BlockPos center, int radius, ServerPlayer player) {
        if (!ZzzSettingsConfig.enabled("cata.skill1.block_destruction")) {
            return;
        }
        // The +1 rounds the sphere outward. Example with radius 3: offset (3,1,0) gives 10, which
        // is within 10, so it breaks; (3,1,1) gives 11, so it does not.
        int radiusSqr = radius * radius + 1;
        // Nothing below the player's block row is broken, so the ground they stand on stays.
        int minBreakY = Mth.floor(player.getY());
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    if (x * x + y * y + z * z > radiusSqr) {
                        continue;
                    }
                    BlockPos pos = center.offset(x, y, z);
                    if (pos.getY() < minBreakY) {
                        continue;
                    }
                    if (isBreakableWallBlock(level, pos)) {
                        level.destroyBlock(pos, false, player, 512);
                    }
                }
            }
        }
    }

    /**
     * Rejects positions outside the build height, air, blocks with a block entity, and blocks with
     * negative destroy speed, which the game uses for unbreakable blocks.
     */
    private static boolean isBreakableWallBlock(ServerLevel level, BlockPos pos) {
        if (pos.getY() < level.getMinBuildHeight() || pos.getY() >= level.getMaxBuildHeight()) {
            return false;
        }
        BlockState state = level.getBlockState(pos);
        return !state.isAir()
                && !state.hasBlockEntity()
                && state.getDestroySpeed(level, pos) >= 0.0F;
    }

    /**
     * Example: with the last punch at tick 100, a punch at 115 is refused because the gap of 15 is
     * under 20. One at 120 is allowed and becomes the new last tick.
     */
    private static boolean startNormalPunchCooldown(ServerPlayer player) {
        long tick = player.level().getGameTime();
        Long lastTick = LAST_PUNCH_TICK.get(player.getUUID());
        if (lastTick != null && tick - lastTick < NORMAL_PUNCH_COOLDOWN_TICKS) {
            return false;
        }
        LAST_PUNCH_TICK.put(player.getUUID(), tick);
        return true;
    }

    /**
     * Ready means armed with punches left, not charging, an empty main hand and the helmet worn.
     * If any of these fails, the event handlers fall back to vanilla behaviour.
     */
    private static boolean isReady(ServerPlayer player) {
        PunchState state = ACTIVE.get(player.getUUID());
        return state != null
                && state.punchesLeft() > 0
                && !isCharging(player)
                && player.getMainHandItem().isEmpty()
                && canWearUse(player);
    }

    private static boolean isCharging(ServerPlayer player) {
        return CHARGING.containsKey(player.getUUID());
    }

    /**
     * Like isReady but without the charging test, because it is used while a charge is in
     * progress.
     */
    private static boolean canContinueCharge(ServerPlayer player) {
        PunchState state = player == null ? null : ACTIVE.get(player.getUUID());
        return player != null
                && state != null
                && state.punchesLeft() > 0
                && player.isAlive()
                && player.getMainHandItem().isEmpty()
                && canWearUse(player);
    }

    /**
     * Only the head slot is checked.
     */
    private static boolean canWearUse(ServerPlayer player) {
        return player.isAlive()
                && player.getItemBySlot(EquipmentSlot.HEAD).is((Item) KamenRiderZzzModItems.CATAARMOR_HELMET.get());
    }

    /**
     * Damage is flat + maxHealth * (percent + stars * percent_star) / 100, multiplied by 1 + 0.75
     * * level when charged, plus stars * flat_star. Example at level 2: the first part is
     * multiplied by 2.5, while the flat_star bonus is added unscaled. Negative stars count as 0,
     * and a null player counts no stars.
     */
    private static float damageFor(LivingEntity target, int chargeLevel, ServerPlayer player) {
        double stars = player == null ? 0.0D : Math.max(0.0D,
                ((KamenRiderZzzModVariables.PlayerVariables) player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars);
        double base = ZzzSettingsConfig.get("cata.skill1.flat")
                + target.getMaxHealth() * (ZzzSettingsConfig.get("cata.skill1.percent") / 100.0D
                        + stars * ZzzSettingsConfig.get("cata.skill1.percent_star") / 100.0D);
        int levelValue = Math.max(0, chargeLevel);
        double originalDamage = levelValue <= 0 ? base : base * (1.0D + levelValue * 0.75D);
        return (float) (originalDamage + stars * ZzzSettingsConfig.get("cata.skill1.flat_star"));
    }

    private static double knockbackStrength(int chargeLevel) {
        int levelValue = Math.max(0, chargeLevel);
        return KNOCKBACK_STRENGTH + levelValue * 1.15D;
    }

    private static double knockbackUpward(int chargeLevel) {
        int levelValue = Math.max(0, chargeLevel);
        return KNOCKBACK_UPWARD + levelValue * 0.08D;
    }

    /**
     * Ticks before chargeStartTick count as 0. The result is at least 1 and at most the number of
     * punches left.
     */
    private static int chargeLevel(ServerPlayer player, ChargeState state) {
        long chargingTicks = Math.max(0L, player.level().getGameTime() - state.chargeStartTick());
        return Mth.clamp((int) (chargingTicks / CHARGE_LEVEL_TICKS) + 1, 1, maxChargeLevel(player));
    }

    private static int maxChargeLevel(ServerPlayer player) {
        PunchState state = ACTIVE.get(player.getUUID());
        return state == null ? 1 : Math.max(1, state.punchesLeft());
    }
    /**
     * Example: stars of 2.7 give 3 + 2 = 5 punches, while NaN, infinite or negative stars give 3.
     */
    private static int totalPunches(ServerPlayer player) {
        double stars = ((KamenRiderZzzModVariables.PlayerVariables) player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars;
        int bonus = Double.isFinite(stars) ? Math.max(0, Mth.floor(stars)) : 0;
        return 3 + bonus;
    }

    /**
     * Spending the last punch removes the armed state, reports zero and starts the skill cooldown;
     * otherwise the new count is reported.
     */
    private static void consumePunches(ServerPlayer player, PunchState state, int amount) {
        state.consume(amount);
        if (state.punchesLeft() > 0) {
            sendReady(player, state.punchesLeft());
            return;
        }
        ACTIVE.remove(player.getUUID());
        LAST_PUNCH_TICK.remove(player.getUUID());
        sendReady(player, 0);
        startSkillCooldown(player);
    }

    /**
     * Sets cooling1 to SKILL_COOLDOWN_TICKS and syncs the player's variables.
     */
    private static void startSkillCooldown(ServerPlayer player) {
        KamenRiderZzzModVariables.PlayerVariables variables =
                (KamenRiderZzzModVariables.PlayerVariables) player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
        variables.cooling1 = SKILL_COOLDOWN_TICKS;
        variables.syncPlayerVariables(player);
    }

    /**
     * Falls back to a direction built from pitch and yaw when the view vector is near zero;
     * otherwise it normalizes the vector.
     */
    private static Vec3 look(ServerPlayer player) {
        Vec3 look = player.getViewVector(1.0F);
        return look.lengthSqr() < 0.0001D ? Vec3.directionFromRotation(player.getXRot(), player.getYRot()) : look.normalize();
    }

    /**
     * When the player looks almost straight up or down, the horizontal part is near zero, so the
     * yaw alone is used instead.
     */
    private static Vec3 horizontalLook(ServerPlayer player) {
        Vec3 look = look(player);
        Vec3 horizontal = new Vec3(look.x, 0.0D, look.z);
        return horizontal.lengthSqr() < 0.0001D ? Vec3.directionFromRotation(0.0F, player.getYRot()).normalize() : horizontal.normalize();
    }

    /**
     * Sent to every player in the dimension; the name "__clear__" is sent to end a charge
     * animation.
     */
    private static void playAnimation(ServerPlayer player, String animation) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        PacketDistributor.sendToPlayersInDimension(level,
                new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(animation, player.getId(), true));
    }

    /**
     * Writes the animation name, the stack's GeoItem instance id and a request counter into each
     * matching armor stack's custom data. The counter changes on every call, even when the same
     * name is sent twice.
     */
    private static void triggerArmorAnimation(ServerPlayer player, String animation) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        for (ItemStack stack : player.getArmorSlots()) {
            if (stack.getItem() instanceof CataarmorItem || stack.getItem() instanceof ZzzbeltItem) {
                long instanceId = GeoItem.getOrAssignId(stack, level);
                CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
                    tag.putString("geckoAnim", animation);
                    tag.putLong("geckoAnimInstance", instanceId);
                    tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1L);
                });
            }
        }
    }

    /**
     * Negative counts are sent as 0.
     */
    private static void sendReady(ServerPlayer player, int punchesLeft) {
        PacketDistributor.sendToPlayer(player, new CatapunchReadyPacket(Math.max(0, punchesLeft)));
    }

    /**
     * Holds the remaining punches and the next combo step for one armed player.
     */
    private static final class PunchState {
        private int nextCombo = 1;
        private int punchesLeft;

        private PunchState(int punches) {
            // At least one punch is always granted.
            punchesLeft = Math.max(1, punches);
        }

        private int takeNextCombo() {
            int combo = this.nextCombo;
            // Returns the current step and advances through 1, 2, 3 and back to 1.
            this.nextCombo = this.nextCombo >= COMBO_LENGTH ? 1 : this.nextCombo + 1;
            return combo;
        }

        private int punchesLeft() {
            return this.punchesLeft;
        }

        private void consume(int amount) {
            // Each call spends at least one punch and never drops the count below 0, so consume(0)
            // still spends one.
            this.punchesLeft = Math.max(0, this.punchesLeft - Math.max(1, amount));
        }
    }

    /**
     * Has two phases: waiting from waitStartTick, then charging once chargeStartTick is set. A
     * chargeStartTick of -1 marks the wait phase.
     */
    private static final class ChargeState {
        private final long waitStartTick;
        private long chargeStartTick = -1L;

        private ChargeState(long waitStartTick) {
            this.waitStartTick = waitStartTick;
        }

        private void startCharging(long tick) {
            // The charge never starts earlier than the wait.
            this.chargeStartTick = Math.max(this.waitStartTick, tick);
        }

        private long waitStartTick() {
            return this.waitStartTick;
        }

        private boolean isCharging() {
            return this.chargeStartTick >= 0L;
        }

        private long chargeStartTick() {
            return this.chargeStartTick;
        }
    }

    /**
     * Holds the data for one launched target: who launched it, the horizontal direction, the
     * charge level (0 for normal punches, with negatives clamped to 0) and the ticks since launch.
     */
    private static final class KnockbackState {
        private final UUID ownerId;
        private final Vec3 direction;
        private final int chargeLevel;
        private int ticks;

        private KnockbackState(UUID ownerId, Vec3 direction, int chargeLevel) {
            this.ownerId = ownerId;
            this.direction = direction;
            this.chargeLevel = Math.max(0, chargeLevel);
        }

        private UUID ownerId() {
            return this.ownerId;
        }

        private Vec3 direction() {
            return this.direction;
        }

        private int chargeLevel() {
            return this.chargeLevel;
        }

        private int ticks() {
            return this.ticks;
        }

        private void tick() {
            this.ticks++;
        }
    }
}
