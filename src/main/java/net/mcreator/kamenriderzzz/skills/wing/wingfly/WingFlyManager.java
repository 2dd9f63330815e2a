/*
 * Runs server-side wing flight for players whose head slot holds the WINGARMOR_HELMET item or an
 * exdream helmet, keeping one FlyState per player UUID in a static map. Client input packets
 * arrive through handleInput and only update that state; each post-tick onPlayerTick turns the
 * state into rotation, velocity, animations and dash hits. Flight has two modes: hover, where a
 * boost press starts a dash, and dash, where further presses add stacks up to three and a skill
 * call drops back to hover with forward inertia. A persistent-data flag marks flight so that
 * logout, login and clone handlers can restore gravity and reset the armor animation.
 */
package net.mcreator.kamenriderzzz.skills.wing.wingfly;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.item.WingarmorItem;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.procedures.SetupAnimationsProcedure;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.mcreator.kamenriderzzz.util.ClientInput;
import net.minecraft.ChatFormatting;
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import software.bernie.geckolib.animatable.GeoItem;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class WingFlyManager {
    /**
     * Mode ids are sent to the client in WingFlyStatePacket, and the stop paths send 0 to mean no
     * flight, so both modes must stay nonzero.
     */
    private static final int MODE_HOVER = 1;
    private static final int MODE_DASH = 2;
    /**
     * Dash stacks run from 1 to this cap; tickDash adds a stack only while below it.
     */
    private static final int MAX_STACKS = 3;
    private static final int BOOST_COOLDOWN_TICKS = 6;
    private static final int BOOST_ANIMATION_TICKS = 10;
    /**
     * startHover sets the boost cooldown to this value, so tickHover throws away boost presses for
     * the first 8 ticks of hovering.
     */
    private static final int HOVER_BOOST_GRACE_TICKS = 8;
    /**
     * Hover speeds are in blocks per tick at full input: full forward gives 0.36 horizontally,
     * full up gives 0.28 vertically.
     */
    private static final double HOVER_SPEED = 0.36D;
    private static final double HOVER_VERTICAL_SPEED = 0.28D;
    private static final int RETURN_INERTIA_TICKS = 14;
    /**
     * Return inertia is base plus per-stack times stacks (capped at 3), e.g. 0.72 + 0.13 * 3 =
     * 1.11 blocks per tick after a three-stack dash.
     */
    private static final double RETURN_INERTIA_BASE = 0.72D;
    private static final double RETURN_INERTIA_PER_STACK = 0.13D;
    /**
     * Dash speed is base plus per-stack times (stacks - 1): 1.85 at one stack, 2.27 at two, 2.69
     * at three.
     */
    private static final double DASH_BASE_SPEED = 1.85D;
    private static final double DASH_SPEED_PER_STACK = 0.42D;
    private static final float DASH_BASE_DAMAGE = 25.0F;
    private static final float DASH_DAMAGE_PER_STACK = 10.0F;
    private static final float DASH_DAMAGE_PER_STAR = 5.0F;
    /**
     * Knockback is this plus 0.45 per stack, e.g. 2.1 + 3 * 0.45 = 3.45 along the look vector at
     * three stacks, plus 0.35 upward.
     */
    private static final double DASH_KNOCKBACK_BASE = 2.1D;
    /**
     * Key in the player's persistent data that marks flight, so gravity and the armor animation
     * can be restored at login or on clone even though the in-memory map is lost.
     */
    private static final String PERSIST_ACTIVE = "kamen_rider_zzz_wing_fly_active";
    /**
     * Presence of an entry means the player is flying; the map is held in memory only and is
     * emptied when the server stops.
     */
    private static final Map<UUID, FlyState> ACTIVE = new HashMap<>();

    private WingFlyManager() {
    }

    public static boolean isActive(Entity entity) {
        return entity instanceof Player player && ACTIVE.containsKey(player.getUUID());
    }

    /**
     * Any existing entry is overwritten, so calling this while flying restarts in hover with zero
     * stacks. Returns silently unless the entity is a server player in a server level wearing the
     * helmet.
     */
    public static void startHover(Entity entity) {
        if (!(entity instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level) || !hasWingArmor(player))
            return;

        FlyState state = new FlyState();
        state.mode = MODE_HOVER;
        state.yaw = player.getYRot();
        state.pitch = player.getXRot();
        state.boostCooldown = HOVER_BOOST_GRACE_TICKS;
        ACTIVE.put(player.getUUID(), state);
        player.getPersistentData().putBoolean(PERSIST_ACTIVE, true);
        player.setNoGravity(true);
        // A small upward kick of 0.22 lifts the player off the ground as gravity is switched off.
        player.setDeltaMovement(0, 0.22D, 0);
        player.fallDistance = 0;
        playAnimation(player, "exdreamfly1");
        player.displayClientMessage(ZzzText.literal("Press Ctrl to dash; use the skill again to end flight").withStyle(ChatFormatting.RED), true);
        syncState(player, state);
    }

    /**
     * Ends flight in two steps: a dash falls back to hover with inertia, and a hover ends flight
     * outright. Returns false when the player is not flying.
     */
    public static boolean stopHover(Entity entity) {
        if (!(entity instanceof ServerPlayer player))
            return false;
        FlyState state = ACTIVE.get(player.getUUID());
        if (state == null)
            return false;
        if (state.mode == MODE_DASH) {
            returnToHover(player, state, true);
        } else {
            stop(player);
        }
        return true;
    }

    /**
     * Ends flight from either mode in a single call and clears the player animation.
     */
    public static boolean forceStop(Entity entity) {
        if (!(entity instanceof ServerPlayer player) || !ACTIVE.containsKey(player.getUUID()))
            return false;
        stop(player);
        return true;
    }

    /**
     * Leaves the player hovering without the hover animation and sets preparingFinal, which makes
     * tickHover skip its looping animation and ignore boost presses.
     */
    public static boolean prepareForFinal(Entity entity) {
        if (!(entity instanceof ServerPlayer player))
            return false;

        FlyState state = ACTIVE.get(player.getUUID());
        if (state == null)
            return false;
        if (state.mode == MODE_DASH)
            returnToHover(player, state, false);
        // Must come after returnToHover, because that method resets preparingFinal to false.
        state.preparingFinal = true;
        state.boostPressed = false;
        return true;
    }

    /**
     * Ends flight like forceStop but skips the "__clear__" animation, so whatever animation is
     * playing keeps running.
     */
    public static boolean stopForFinal(Entity entity) {
        if (!(entity instanceof ServerPlayer player) || !ACTIVE.containsKey(player.getUUID()))
            return false;
        stop(player, false);
        return true;
    }

    /**
     * Sanitizes client values: non-finite axes become 0 and non-finite yaw or pitch keep their
     * previous value; the axes are clamped to [-1, 1] and pitch to ±89. Yaw is not clamped.
     */
    public static void handleInput(Player player, WingFlyInputPacket packet) {
        if (!(player instanceof ServerPlayer serverPlayer))
            return;
        FlyState state = ACTIVE.get(serverPlayer.getUUID());
        if (state == null)
            return;
        state.forward = Mth.clamp(ClientInput.finiteOr(packet.forward(), 0.0F), -1.0F, 1.0F);
        state.strafe = Mth.clamp(ClientInput.finiteOr(packet.strafe(), 0.0F), -1.0F, 1.0F);
        state.vertical = Mth.clamp(ClientInput.finiteOr(packet.vertical(), 0.0F), -1.0F, 1.0F);
        state.yaw = ClientInput.finiteOr(packet.yaw(), state.yaw);
        state.pitch = Mth.clamp(ClientInput.finiteOr(packet.pitch(), state.pitch), -89.0F, 89.0F);
        // OR-ing latches a press, so a packet that arrives between ticks is not lost if a later
        // packet reports false before the tick reads it.
        state.boostPressed |= packet.boostPressed();
        state.shiftDown = packet.shiftDown();
    }

    /**
     * Gravity is switched off and fall distance reset each tick, so flight never builds up fall
     * damage; the rotation from input is applied before motion is computed.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;
        FlyState state = ACTIVE.get(player.getUUID());
        if (state == null)
            return;
        // Ends flight as soon as the player dies, is not in a server level, or takes off the
        // helmet.
        if (!player.isAlive() || !(player.level() instanceof ServerLevel level) || !hasWingArmor(player)) {
            stop(player);
            return;
        }

        // The counter drives the 22-tick animation loop and the phase of the idle bobbing.
        state.tick++;
        player.setNoGravity(true);
        player.fallDistance = 0;
        applyRotation(player, state);

        if (state.mode == MODE_HOVER) {
            tickHover(player, state);
        } else {
            tickDash(level, player, state);
        }

        // Consumes the press at the end of each tick, so a single press counts once.
        state.boostPressed = false;
    }

    /**
     * Also stops when only the persisted flag is set; stop then still runs clearPersistedFlight
     * even with no map entry.
     */
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && (ACTIVE.containsKey(player.getUUID()) || player.getPersistentData().getBoolean(PERSIST_ACTIVE)))
            stop(player);
    }

    /**
     * A flag seen at login belongs to an earlier session: any stale entry is dropped and gravity
     * and the armor animation are reset.
     */
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && player.getPersistentData().getBoolean(PERSIST_ACTIVE)) {
            ACTIVE.remove(player.getUUID());
            clearPersistedFlight(player);
        }
    }

    /**
     * The new player entity keeps the UUID, so the old state is dropped; the flag is cleared only
     * if it is present on the new entity.
     */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ACTIVE.remove(player.getUUID());
            if (player.getPersistentData().getBoolean(PERSIST_ACTIVE))
                clearPersistedFlight(player);
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        ACTIVE.clear();
    }

    /**
     * Example: forward 1, strafe 0, yaw 0 gives a horizontal motion of (0, 0, 0.36). Any remaining
     * return inertia is added on top of the input motion.
     */
    private static void tickHover(ServerPlayer player, FlyState state) {
        Vec3 horizontal = movementVector(state.forward, state.strafe, state.yaw).scale(HOVER_SPEED);
        Vec3 motion = new Vec3(horizontal.x, state.vertical * HOVER_VERTICAL_SPEED, horizontal.z);
        // No input: gentle vertical bobbing while hovering in place
        if (Math.abs(state.vertical) < 0.01F && horizontal.lengthSqr() < 0.0001D)
            motion = new Vec3(0, 0.02D * Math.sin(state.tick * 0.18D), 0);
        // Inertia decays by 0.78 each tick and is dropped once its length falls below 0.05 or the
        // ticks run out. Starting from 1.11 it is cleared on the 13th tick, before the 14-tick
        // limit.
        if (state.inertiaTicks > 0) {
            motion = motion.add(state.inertia);
            state.inertia = state.inertia.scale(0.78D);
            state.inertiaTicks--;
            if (state.inertia.lengthSqr() < 0.0025D || state.inertiaTicks <= 0) {
                state.inertia = Vec3.ZERO;
                state.inertiaTicks = 0;
            }
        }
        player.setDeltaMovement(motion);
        // Marks the velocity for sending to the client, since the server sets motion directly.
        player.hurtMarked = true;
        // The hover animation is resent every 22 ticks, first at tick 1, so it keeps looping.
        if (!state.preparingFinal && state.tick % 22 == 1)
            playAnimation(player, "exdreamfly1");
        // While the cooldown counts down, presses are discarded instead of held for later.
        if (state.boostCooldown > 0) {
            state.boostCooldown--;
            state.boostPressed = false;
        }
        if (!state.preparingFinal && state.boostPressed && state.boostCooldown <= 0)
            startDash(player, state);
    }

    /**
     * Raises stacks to at least 1 and clears hit cooldowns, so entities struck in an earlier dash
     * can be hit again. The burst starts at 55% of the player's height along the actual look
     * angle.
     */
    private static void startDash(ServerPlayer player, FlyState state) {
        state.mode = MODE_DASH;
        state.stacks = Math.max(1, state.stacks);
        state.boostCooldown = BOOST_COOLDOWN_TICKS;
        state.boostAnimationTicks = BOOST_ANIMATION_TICKS;
        state.hitCooldowns.clear();
        if (player.level() instanceof ServerLevel level)
            burst(level, player.position().add(0, player.getBbHeight() * 0.55D, 0), player.getLookAngle(), state);
        playAnimation(player, "wingboost");
        playArmorAnimation(player, "fly");
        player.displayClientMessage(ZzzText.literal("Press Ctrl to accelerate (up to 3 levels); use the skill again to return to hovering").withStyle(ChatFormatting.RED), true);
        syncState(player, state);
    }

    /**
     * Inertia follows yaw only, so it is horizontal. tick returns to 0 so the hover loop restarts
     * at tick 1, and boostCooldown returns to 0 with no grace, so the next press dashes again at
     * once. stopFallFlying ends the glide pose that tickDash starts.
     */
    private static void returnToHover(ServerPlayer player, FlyState state, boolean playHoverAnimation) {
        int oldStacks = Math.max(1, state.stacks);
        Vec3 forward = movementVector(1.0F, 0.0F, state.yaw);
        state.mode = MODE_HOVER;
        state.stacks = 0;
        state.tick = 0;
        state.boostCooldown = 0;
        state.boostPressed = false;
        state.shiftDown = false;
        // Example: leaving a two-stack dash gives 0.72 + 0.13 * 2 = 0.98 blocks per tick along
        // yaw.
        state.inertia = forward.scale(RETURN_INERTIA_BASE + RETURN_INERTIA_PER_STACK * Math.min(MAX_STACKS, oldStacks));
        state.inertiaTicks = RETURN_INERTIA_TICKS;
        state.hitCooldowns.clear();
        state.boostAnimationTicks = 0;
        state.preparingFinal = false;
        player.stopFallFlying();
        player.setNoGravity(true);
        player.setDeltaMovement(state.inertia.x, 0.05D, state.inertia.z);
        player.fallDistance = 0;
        playArmorAnimation(player, "empty");
        if (playHoverAnimation)
            playAnimation(player, "exdreamfly1");
        syncState(player, state);
    }

    /**
     * A stack is added before speed is computed, so a new stack takes effect in the same tick.
     */
    private static void tickDash(ServerLevel level, ServerPlayer player, FlyState state) {
        if (state.boostCooldown > 0)
            state.boostCooldown--;
        // Example: at two stacks with the cooldown at 0, a press raises stacks to 3 and blocks
        // further stacks for 6 ticks; at 3, presses do nothing.
        if (state.boostPressed && state.boostCooldown <= 0 && state.stacks < MAX_STACKS) {
            state.stacks++;
            state.boostCooldown = BOOST_COOLDOWN_TICKS;
            state.boostAnimationTicks = BOOST_ANIMATION_TICKS;
            burst(level, player.position().add(0, player.getBbHeight() * 0.55D, 0), look(state), state);
            playAnimation(player, "wingboost");
            syncState(player, state);
        }

        // Velocity is replaced outright every tick rather than added to, so the dash holds a
        // constant speed along the look vector; the glide pose is restarted each tick.
        player.setOnGround(false);
        player.startFallFlying();
        Vec3 look = look(state);
        double speed = DASH_BASE_SPEED + DASH_SPEED_PER_STACK * Math.max(0, state.stacks - 1);
        player.setDeltaMovement(look.scale(speed));
        player.hurtMarked = true;
        // After a boost, the boost animation runs 10 ticks before switching to exdreamfly2;
        // otherwise exdreamfly2 is resent every 22 ticks.
        if (state.boostAnimationTicks > 0) {
            state.boostAnimationTicks--;
            if (state.boostAnimationTicks == 0)
                playAnimation(player, "exdreamfly2");
        } else if (state.tick % 22 == 1) {
            playAnimation(player, "exdreamfly2");
        }
        // Hits come before the countdown. An entity struck at tick t is stored with 10, drops to 9
        // that same tick, reaches 0 at t + 9 and is removed, so it can be hit again at t + 10.
        hitEntities(level, player, state, look);
        state.hitCooldowns.replaceAll((uuid, ticks) -> ticks - 1);
        state.hitCooldowns.entrySet().removeIf(entry -> entry.getValue() <= 0);
    }

    /**
     * Explosion pitch rises 0.03 per stack, capped at +0.25, e.g. 1.14 at three stacks. The
     * shockwave packet goes to every player in the dimension with a unit direction, and falls back
     * to straight up when the normal is near zero.
     */
    private static void burst(ServerLevel level, Vec3 center, Vec3 normal, FlyState state) {
        level.sendParticles(KamenRiderZzzModParticleTypes.REDPARTICLE.get(), center.x, center.y, center.z, 210, 0.58, 0.45, 0.58, 0.34);
        level.sendParticles(ParticleTypes.EXPLOSION, center.x, center.y, center.z, 16, 0.35, 0.26, 0.35, 0.08);
        level.playSound(null, BlockPos.containing(center.x, center.y, center.z), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.explode")), SoundSource.PLAYERS, 2.9F, 1.05F + Math.min(0.25F, state.stacks * 0.03F));
        Vec3 n = normal.lengthSqr() < 0.0001D ? new Vec3(0, 1, 0) : normal.normalize();
        PacketDistributor.sendToPlayersInDimension(level, new WingFlyShockwavePacket(center.x, center.y, center.z, n.x, n.y, n.z, 4.25F + state.stacks * 0.45F, 9));
    }

    /**
     * The hit box is the player's box grown by 0.7 on each side and stretched 1.8 blocks along the
     * look vector. Damage is the config base, plus the layer value times (stacks - 1), plus the
     * star value times the player's stars.
     */
    private static void hitEntities(ServerLevel level, ServerPlayer player, FlyState state, Vec3 look) {
        AABB box = player.getBoundingBox().inflate(0.7D).expandTowards(look.scale(1.8D));
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, box, entity -> entity != player && entity.isAlive() && !entity.isSpectator())) {
            if (state.hitCooldowns.containsKey(target.getUUID()))
                continue;
            // Negative star counts are treated as 0, so they never lower the damage.
            float stars = (float) Math.max(0.0D, player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars);
            float damage = (float) (ZzzSettingsConfig.get("wing.skill1.base") + ZzzSettingsConfig.get("wing.skill1.layer") * Math.max(0, state.stacks - 1) + ZzzSettingsConfig.get("wing.skill1.star") * stars);
            target.hurt(player.damageSources().playerAttack(player), damage);
            target.setDeltaMovement(look.scale(DASH_KNOCKBACK_BASE + state.stacks * 0.45D).add(0, 0.35D, 0));
            target.setOnGround(false);
            target.fallDistance = 0;
            target.hurtMarked = true;
            target.hasImpulse = true;
            // Sends the new motion to the target and to clients tracking it, so the knockback
            // shows up at once.
            level.getChunkSource().broadcastAndSend(target, new ClientboundSetEntityMotionPacket(target));
            state.hitCooldowns.put(target.getUUID(), 10);
        }
    }

    private static void stop(ServerPlayer player) {
        stop(player, true);
    }

    /**
     * Removing the entry first makes later ticks ignore the player. With no entry, only the
     * persisted flag and client state are cleared. Otherwise horizontal speed is cut to 25% and
     * vertical speed is zeroed.
     */
    private static void stop(ServerPlayer player, boolean clearPlayerAnimation) {
        FlyState state = ACTIVE.remove(player.getUUID());
        if (state == null) {
            clearPersistedFlight(player);
            return;
        }
        clearPersistedFlight(player);
        player.fallDistance = 0;
        player.setDeltaMovement(player.getDeltaMovement().multiply(0.25D, 0.0D, 0.25D));
        if (clearPlayerAnimation)
            playAnimation(player, "__clear__");
        PacketDistributor.sendToPlayer(player, new WingFlyStatePacket(player.getId(), 0, 0));
    }

    /**
     * Restores gravity, ends the glide, resets the armor animation and tells the owning client
     * that mode 0 means no flight.
     */
    private static void clearPersistedFlight(ServerPlayer player) {
        player.getPersistentData().remove(PERSIST_ACTIVE);
        playArmorAnimation(player, "empty");
        player.setNoGravity(false);
        player.stopFallFlying();
        player.fallDistance = 0;
        PacketDistributor.sendToPlayer(player, new WingFlyStatePacket(player.getId(), 0, 0));
    }

    /**
     * Only the flying player receives mode and stacks.
     */
    private static void syncState(ServerPlayer player, FlyState state) {
        PacketDistributor.sendToPlayer(player, new WingFlyStatePacket(player.getId(), state.mode, state.stacks));
    }

    /**
     * The previous-tick rotation fields are overwritten as well, so the input-driven facing
     * applies with no turn from the old rotation. Head and body follow yaw.
     */
    private static void applyRotation(ServerPlayer player, FlyState state) {
        player.setYRot(state.yaw);
        player.setXRot(state.pitch);
        player.setYHeadRot(state.yaw);
        player.setYBodyRot(state.yaw);
        player.yRotO = state.yaw;
        player.xRotO = state.pitch;
        player.yHeadRotO = state.yaw;
        player.yBodyRotO = state.yaw;
    }

    /**
     * Only the head slot is checked; the chest piece matters only for playArmorAnimation.
     */
    private static boolean hasWingArmor(ServerPlayer player) {
        ItemStack helmet = player.getItemBySlot(EquipmentSlot.HEAD);
        return helmet.getItem() == KamenRiderZzzModItems.WINGARMOR_HELMET.get() || ExdreamOthersManager.isWearingExdreamHelmet(player);
    }

    /**
     * Yaw is in degrees: at yaw 0 forward is +Z and positive strafe is +X. Diagonal input is
     * normalized, so forward 1 with strafe 1 gives about 0.707 on each axis instead of 1.41.
     */
    private static Vec3 movementVector(float forwardInput, float strafeInput, float yaw) {
        double forward = Mth.clamp(forwardInput, -1.0F, 1.0F);
        double strafe = Mth.clamp(strafeInput, -1.0F, 1.0F);
        float yawRad = (float) Math.toRadians(yaw);
        Vec3 forwardVec = new Vec3(-Mth.sin(yawRad), 0, Mth.cos(yawRad));
        Vec3 rightVec = new Vec3(Mth.cos(yawRad), 0, Mth.sin(yawRad));
        Vec3 result = forwardVec.scale(forward).add(rightVec.scale(strafe));
        return result.lengthSqr() > 1.0D ? result.normalize() : result;
    }

    /**
     * Positive pitch looks down. Example: yaw 0, pitch 0 gives (0, 0, 1); pitch 90 would point
     * straight down, but handleInput keeps pitch within ±89.
     */
    private static Vec3 look(FlyState state) {
        float yawRad = (float) Math.toRadians(state.yaw);
        float pitchRad = (float) Math.toRadians(state.pitch);
        float horizontal = Mth.cos(pitchRad);
        return new Vec3(-Mth.sin(yawRad) * horizontal, -Mth.sin(pitchRad), Mth.cos(yawRad) * horizontal).normalize();
    }

    /**
     * Sent to everyone in the dimension with the player's entity id; "__clear__" is the name stop
     * uses to end the current animation.
     */
    private static void playAnimation(ServerPlayer player, String animation) {
        if (player.level() instanceof ServerLevel level)
            PacketDistributor.sendToPlayersInDimension(level, new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(animation, player.getId(), true));
    }

    /**
     * Does nothing unless the chest slot holds a WingarmorItem. The request counter goes up on
     * every call, so a repeated animation name still counts as a new request.
     */
    private static void playArmorAnimation(ServerPlayer player, String animation) {
        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        if (!(chest.getItem() instanceof WingarmorItem))
            return;
        CustomData.update(DataComponents.CUSTOM_DATA, chest, tag -> {
            tag.putString("geckoAnim", animation);
            tag.putLong("geckoAnimInstance", GeoItem.getId(chest));
            tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1L);
        });
    }

    private static final class FlyState {
        /**
         * MODE_HOVER or MODE_DASH; an entry never holds 0.
         */
        private int mode;
        /**
         * 0 while hovering after a dash and 1 to MAX_STACKS during a dash.
         */
        private int stacks;
        private int tick;
        /**
         * Counts down once per tick; it is the hover grace period in hover and the gap between
         * stacks in dash.
         */
        private int boostCooldown;
        private int boostAnimationTicks;
        /**
         * The movement axes from handleInput, each kept within [-1, 1].
         */
        private float forward;
        private float strafe;
        private float vertical;
        /**
         * Yaw is unclamped degrees; pitch stays within ±89.
         */
        private float yaw;
        private float pitch;
        /**
         * Latched by handleInput and cleared at the end of every tick.
         */
        private boolean boostPressed;
        private boolean shiftDown;
        /**
         * Set by prepareForFinal; it blocks dashing and the hover loop animation until
         * returnToHover resets it.
         */
        private boolean preparingFinal;
        /**
         * Counts down the ticks of return inertia; once it reaches 0, inertia is reset to zero.
         */
        private int inertiaTicks;
        private Vec3 inertia = Vec3.ZERO;
        // Remaining ticks before each hit entity can be struck again during a dash
        private final Map<UUID, Integer> hitCooldowns = new HashMap<>();
    }
}
