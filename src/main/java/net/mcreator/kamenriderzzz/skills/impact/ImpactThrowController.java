/*
 * Server-side grab-and-throw. A right-click with both hands empty on a living entity, while
 * wearing the helmet and with the boost or effect active, starts a hold. Each player tick advances
 * the hold; from tick 10 the target glides above the player's head, turning off its gravity and
 * physics. release, which is public, restores those flags and launches a lifted target along the
 * player's look. The target is then tracked per entity tick until it collides, when it takes
 * damage. Holds, thrown targets and boost counters live in three UUID-keyed maps.
 */
package net.mcreator.kamenriderzzz.skills.impact;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModMobEffects;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.procedures.SetupAnimationsProcedure;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class ImpactThrowController {
    /**
     * Keyed by the holder's UUID: one hold per player.
     */
    private static final Map<UUID, HoldState> HOLDS = new HashMap<>();
    /**
     * Keyed by the thrown target's UUID. A later throw of the same target replaces the earlier
     * owner.
     */
    private static final Map<UUID, ThrownState> THROWN = new HashMap<>();
    private static final Map<UUID, Integer> ACTIVE_PLAYERS = new HashMap<>();

    private static final float IMPACT_DAMAGE = 50.0F;
    private static final double THROW_SPEED = 2.15D;
    private static final double THROW_UPWARD = 0.28D;

    private static final int LIFT_DELAY_TICKS = 25;
    /**
     * 25 − 15 = 10: the glide starts at hold tick 10 and ends at tick 25.
     */
    private static final int LIFT_START_TICKS = LIFT_DELAY_TICKS - 15;

    private static final int MAX_THROW_TICKS = 100;
    /**
     * Collisions during the first 4 ticks of a throw are ignored, so a target launched from the
     * ground is not counted as landing right away.
     */
    private static final int COLLISION_GRACE_TICKS = 4;

    private ImpactThrowController() {
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        Player playerEntity = event.getEntity();

        // Only the main-hand interaction counts, so the off-hand pass of the same click cannot
        // start or cancel a second hold.
        if (playerEntity.level().isClientSide() || event.getHand() != InteractionHand.MAIN_HAND)
            return;

        if (!(playerEntity instanceof ServerPlayer player))
            return;

        if (!(event.getTarget() instanceof LivingEntity target))
            return;

        // While a hold is in progress, further clicks are consumed with SUCCESS so they neither
        // start a new hold nor reach normal entity interaction.
        if (HOLDS.containsKey(player.getUUID())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            return;
        }

        if (!canHold(player, target))
            return;

        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);

        startHold(player, target);
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;

        // The boost counts down before the hold check, so canContinueHold sees an expiry on the
        // same tick.
        tickBoost(player);

        HoldState state = HOLDS.get(player.getUUID());

        if (state == null)
            return;

        LivingEntity target = state.target();

        // Losing any condition (boost, empty hands, helmet, target alive, within 8 blocks) drops
        // the target and restores its flags.
        if (!canContinueHold(player, target)) {
            cancelHold(player);
            return;
        }

        state.tick();

        // ticks is incremented first, so the first hold tick is 1 and positioning starts when
        // ticks reaches 10.
        if (state.ticks() >= LIFT_START_TICKS) {
            updateHeldTarget(player, state);
        }
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        // Runs for every entity on the server; only entities found in THROWN are processed.
        Entity entity = event.getEntity();

        if (entity.level().isClientSide())
            return;

        ThrownState thrown = THROWN.get(entity.getUUID());

        if (thrown == null)
            return;

        if (!(entity instanceof LivingEntity target) || entity.isRemoved() || !target.isAlive()) {
            THROWN.remove(entity.getUUID());
            return;
        }

        thrown.tick();

        // A target still flying after 100 ticks stops being tracked and takes no impact damage.
        if (thrown.ticks() > MAX_THROW_TICKS) {
            THROWN.remove(entity.getUUID());
            return;
        }

        if (thrown.ticks() <= COLLISION_GRACE_TICKS)
            return;

        if (entity.horizontalCollision || entity.verticalCollision || entity.onGround()) {
            // Zeroing fallDistance keeps vanilla fall damage from stacking on the impact damage.
            target.fallDistance = 0.0F;
            damageThrownTarget(target, thrown.ownerId());

            target.setDeltaMovement(Vec3.ZERO);
            target.hurtMarked = true;

            THROWN.remove(entity.getUUID());
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // stopBoost also cancels any hold, so the target gets its gravity and physics back. A
            // target already thrown stays tracked; with the owner offline, damageThrownTarget
            // falls back to generic damage.
            stopBoost(player);
        }
    }

    /**
     * A hold released before tick 25 (not yet lifted) only restores the target and clears the
     * animation; there is no throw.
     */
    public static void release(ServerPlayer player) {
        HoldState state = HOLDS.remove(player.getUUID());

        if (state == null)
            return;

        LivingEntity target = state.target();

        if (!state.lifted()) {
            restoreTarget(target, state);
            playAnimation(player, "__clear__");
            return;
        }

        restoreTarget(target, state);

        if (target.isRemoved() || !target.isAlive()) {
            return;
        }

        playAnimation(player, "throw");

        Vec3 look = player.getLookAngle();

        if (look.lengthSqr() < 0.0001D) {
            look = Vec3.directionFromRotation(0.0F, player.getYRot());
        }

        // Launch velocity is the unit look vector times 2.15 plus 0.28 upward. For example,
        // looking level gives a horizontal speed of 2.15 and a vertical speed of 0.28.
        Vec3 throwMotion = look.normalize().scale(THROW_SPEED).add(0.0D, THROW_UPWARD, 0.0D);

        target.setDeltaMovement(throwMotion);
        target.hurtMarked = true;

        if (target.level() instanceof ServerLevel level) {
            level.getChunkSource().broadcastAndSend(target, new ClientboundSetEntityMotionPacket(target));
        }

        // Tracking starts only after the motion is sent. onEntityTick then counts this throw's
        // ticks from zero.
        THROWN.put(target.getUUID(), new ThrownState(player.getUUID()));
    }

    /**
     * Non-positive counts are ignored rather than clearing an existing boost; stopBoost does the
     * clearing.
     */
    public static void startBoost(Entity sourceEntity, int ticks) {
        if (!(sourceEntity instanceof ServerPlayer player))
            return;

        if (ticks > 0) {
            ACTIVE_PLAYERS.put(player.getUUID(), ticks);
        }
    }

    public static void stopBoost(Entity sourceEntity) {
        if (!(sourceEntity instanceof ServerPlayer player))
            return;

        ACTIVE_PLAYERS.remove(player.getUUID());
        cancelHold(player);
    }

    private static void startHold(ServerPlayer player, LivingEntity target) {
        // Clears any earlier hold by this player first, so their old target is restored before a
        // new one is stored.
        cancelHold(player);

        // Dismounting first keeps the target from being carried along with its vehicle while the
        // teleports move it.
        target.stopRiding();

        // A target another player already holds keeps the flags saved by that hold.
        HoldState other = HOLDS.values().stream().filter(held -> held.target() == target).findFirst().orElse(null);
        HoldState state = new HoldState(
                target,
                other != null ? other.oldNoGravity() : target.isNoGravity(),
                other != null ? other.oldNoPhysics() : target.noPhysics,
                target.position()
        );

        HOLDS.put(player.getUUID(), state);

        playAnimation(player, "throwwait");
    }

    private static void cancelHold(ServerPlayer player) {
        HoldState state = HOLDS.remove(player.getUUID());

        if (state != null) {
            restoreTarget(state.target(), state);
            playAnimation(player, "__clear__");
        }
    }

    /**
     * The held spot is 0.35 above the player's head and 0.32 forward along the horizontal look.
     * When looking straight up or down, the horizontal part stays near zero and the target sits
     * directly overhead.
     */
    private static void updateHeldTarget(ServerPlayer player, HoldState state) {
        LivingEntity target = state.target();

        Vec3 look = player.getLookAngle();
        Vec3 horizontalLook = new Vec3(look.x, 0.0D, look.z);

        if (horizontalLook.lengthSqr() > 0.0001D) {
            horizontalLook = horizontalLook.normalize().scale(0.32D);
        }

        Vec3 heldPos = new Vec3(
                player.getX() + horizontalLook.x,
                player.getY() + player.getBbHeight() + 0.35D,
                player.getZ() + horizontalLook.z
        );

        // Gravity and physics are turned off on every positioning tick until the lift completes.
        // Their original values were already captured in HoldState.
        if (!state.lifted()) {
            target.setNoGravity(true);
            target.noPhysics = true;
        }

        // t runs from 0 at tick 10 to 1 at tick 25 and is clamped, so at tick 17.5 t is 0.5.
        float t = (float) (state.ticks() - LIFT_START_TICKS) / (float) (LIFT_DELAY_TICKS - LIFT_START_TICKS);
        t = Math.max(0.0F, Math.min(1.0F, t));

        // Before the lift, the target eases from where it was grabbed toward the moving held spot;
        // afterwards it snaps to the spot each tick.
        Vec3 currentPos = state.lifted()
                ? heldPos
                : state.startPosition().lerp(heldPos, smooth(t));

        // smooth(1) is 1, so the lerp on this final tick already lands on heldPos before lifted is
        // set.
        if (t >= 1.0F) {
            state.lift();
        }

        // The target is teleported each tick with zero motion and the player's yaw. Both teleport
        // and motion packets are broadcast so clients track it.
        target.teleportTo(currentPos.x, currentPos.y, currentPos.z);
        target.setDeltaMovement(Vec3.ZERO);
        target.fallDistance = 0.0F;
        target.setYRot(player.getYRot());
        target.setYHeadRot(player.getYRot());
        target.hurtMarked = true;

        if (target.level() instanceof ServerLevel level) {
            level.getChunkSource().broadcastAndSend(target, new ClientboundTeleportEntityPacket(target));
            level.getChunkSource().broadcastAndSend(target, new ClientboundSetEntityMotionPacket(target));
        }
    }

    /**
     * Smoothstep 3t² − 2t³: 0 → 0, 0.5 → 0.5, 1 → 1, and 0.2 → 0.104, so the glide starts and ends
     * slowly.
     */
    private static float smooth(float t) {
        return t * t * (3.0F - 2.0F * t);
    }

    private static void restoreTarget(LivingEntity target, HoldState state) {
        // A removed entity is left alone; only a live one gets its saved gravity and physics flags
        // back.
        if (target.isRemoved())
            return;

        target.setNoGravity(state.oldNoGravity());
        target.noPhysics = state.oldNoPhysics();
        target.hurtMarked = true;
    }

    private static boolean canContinueHold(ServerPlayer player, LivingEntity target) {
        return canUseImpactThrow(player)
                && target != null
                && !target.isRemoved()
                && target.isAlive()
                && player.distanceToSqr(target) < 64.0D;
    }

    private static boolean canHold(ServerPlayer player, LivingEntity target) {
        // Riding or ridden entities cannot be grabbed, because the teleports would conflict with
        // the mount.
        return canUseImpactThrow(player)
                && target != player
                && !target.isRemoved()
                && target.isAlive()
                && !target.isVehicle()
                && !target.isPassenger();
    }

    private static boolean canUseImpactThrow(ServerPlayer player) {
        return player.isAlive()
                && player.getMainHandItem().isEmpty()
                && player.getOffhandItem().isEmpty()
                && isWearingImpactHelmet(player)
                && isBoostActive(player);
    }

    /**
     * A timed boost or the IMPACTDEFENCE effect is enough by itself; the effect keeps the throw
     * usable after the counter runs out.
     */
    private static boolean isBoostActive(ServerPlayer player) {
        return ACTIVE_PLAYERS.getOrDefault(player.getUUID(), 0) > 0
                || player.hasEffect(KamenRiderZzzModMobEffects.IMPACTDEFENCE);
    }

    /**
     * Same countdown as the kick boost: the entry is removed when it would reach zero.
     */
    private static void tickBoost(ServerPlayer player) {
        UUID uuid = player.getUUID();
        int remaining = ACTIVE_PLAYERS.getOrDefault(uuid, 0);

        if (remaining <= 0)
            return;

        if (remaining == 1) {
            ACTIVE_PLAYERS.remove(uuid);
        } else {
            ACTIVE_PLAYERS.put(uuid, remaining - 1);
        }
    }

    private static boolean isWearingImpactHelmet(LivingEntity entity) {
        var helmet = entity.getItemBySlot(EquipmentSlot.HEAD);

        return helmet.is(KamenRiderZzzModItems.IMPACTARMOR_HELMET.get()) || ExdreamOthersManager.isWearingExdreamHelmet(entity);
    }

    private static void damageThrownTarget(LivingEntity target, UUID ownerId) {
        if (!(target.level() instanceof ServerLevel level))
            return;

        // The owner is looked up again at impact, so the thrower may have logged out in the
        // meantime.
        ServerPlayer owner = level.getServer().getPlayerList().getPlayer(ownerId);

        if (owner != null) {
            // Damage is the base plus non-negative stars times the star value. For example, base
            // 20, star 5 and 3 stars give 35, dealt as a player attack by the owner.
            float damage = (float) (ZzzSettingsConfig.get("impact.skill3.base") + Math.max(0.0D, owner.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars) * ZzzSettingsConfig.get("impact.skill3.star"));
            target.hurt(target.damageSources().playerAttack(owner), damage);
        } else {
            // Without an online owner, the target takes generic damage at the base value with no
            // star bonus.
            target.hurt(target.damageSources().generic(), (float) ZzzSettingsConfig.get("impact.skill3.base"));
        }
    }

    private static void playAnimation(ServerPlayer player, String animation) {
        if (player.level() instanceof ServerLevel level) {
            PacketDistributor.sendToPlayersInDimension(level, new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(animation, player.getId(), true));
        }
    }

    /**
     * Per-hold data: the target, its gravity and physics flags captured at grab time, the start
     * position for the glide, a tick counter, and whether the lift has finished.
     */
    private static final class HoldState {
        private final LivingEntity target;
        private final boolean oldNoGravity;
        private final boolean oldNoPhysics;
        private final Vec3 startPosition;
        private int ticks;
        private boolean lifted;

        private HoldState(LivingEntity target, boolean oldNoGravity, boolean oldNoPhysics, Vec3 startPosition) {
            this.target = target;
            this.oldNoGravity = oldNoGravity;
            this.oldNoPhysics = oldNoPhysics;
            this.startPosition = startPosition;
        }

        private LivingEntity target() {
            return this.target;
        }

        private boolean oldNoGravity() {
            return this.oldNoGravity;
        }

        private boolean oldNoPhysics() {
            return this.oldNoPhysics;
        }

        private Vec3 startPosition() {
            return this.startPosition;
        }

        private int ticks() {
            return this.ticks;
        }

        private void tick() {
            this.ticks++;
        }

        private boolean lifted() {
            return this.lifted;
        }

        private void lift() {
            this.lifted = true;
        }
    }

    /**
     * Per-throw data: the thrower's UUID, used to credit the damage, and ticks since the launch.
     */
    private static final class ThrownState {
        private final UUID ownerId;
        private int ticks;

        private ThrownState(UUID ownerId) {
            this.ownerId = ownerId;
        }

        private UUID ownerId() {
            return this.ownerId;
        }

        private int ticks() {
            return this.ticks;
        }

        private void tick() {
            this.ticks++;
        }
    }
}
