/*
 * Turns a player's melee hit on a living target into a custom kick while a timed boost is active
 * and the player wears the Impact or Exdream helmet. startBoost stores a tick count, each
 * post-tick counts it down, and onAttackEntity cancels the normal attack and runs performKick.
 * performKick computes the damage, applies it, and on success adds knockback and a sound. It then
 * sends one of two alternating animations. Both UUID-keyed maps are cleared on logout, on a
 * dimension change and when the server stops.
 */
package net.mcreator.kamenriderzzz.skills.impact;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.client.settings.ZzzSettingsConfig;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.procedures.SetupAnimationsProcedure;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class ImpactKickController {
    /**
     * Remaining boost ticks per player. An entry is removed rather than kept at zero, so "absent"
     * and "expired" mean the same thing.
     */
    private static final Map<UUID, Integer> ACTIVE_PLAYERS = new HashMap<>();

    /**
     * Which kick animation plays next per player: true means "kick2". putIfAbsent in startBoost
     * keeps the alternation when a running boost is renewed, while a fresh boost starts with
     * "kick1".
     */
    private static final Map<UUID, Boolean> NEXT_KICK_TWO = new HashMap<>();

    private static final float DAMAGE_MULTIPLIER = 1.10F;
    private static final double KNOCKBACK_STRENGTH = 0.85D;
    private static final double KNOCKBACK_UPWARD = 0.18D;

    private ImpactKickController() {
    }

    /**
     * Ignores client-side entities and non-positive counts. A second call replaces the remaining
     * ticks instead of adding to them.
     */
    public static void startBoost(Entity sourceEntity, int ticks) {
        if (!(sourceEntity instanceof ServerPlayer player) || ticks <= 0)
            return;

        ACTIVE_PLAYERS.put(player.getUUID(), ticks);
        NEXT_KICK_TWO.putIfAbsent(player.getUUID(), false);
    }

    public static void stopBoost(Entity sourceEntity) {
        if (!(sourceEntity instanceof ServerPlayer player))
            return;

        ACTIVE_PLAYERS.remove(player.getUUID());
        NEXT_KICK_TWO.remove(player.getUUID());
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;

        UUID uuid = player.getUUID();
        int remaining = ACTIVE_PLAYERS.getOrDefault(uuid, 0);

        if (remaining <= 0)
            return;

        // Countdown example: a boost of 3 goes 3 → 2 → 1 and is removed on the third post-tick, so
        // a boost of n ticks lasts n ticks.
        if (remaining == 1) {
            ACTIVE_PLAYERS.remove(uuid);
            NEXT_KICK_TWO.remove(uuid);
        } else {
            ACTIVE_PLAYERS.put(uuid, remaining - 1);
        }
    }

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        Player playerEntity = event.getEntity();

        if (!(playerEntity instanceof ServerPlayer player))
            return;

        if (!(event.getTarget() instanceof LivingEntity target))
            return;

        if (!canUseImpactKick(player))
            return;

        if (target == player || !target.isAlive())
            return;

        // Cancelling the event stops the normal attack, so its damage and knockback do not also
        // apply on top of the kick.
        event.setCanceled(true);
        performKick(player, target);
    }

    /**
     * The maps are static and keyed by UUID, so entries would otherwise outlive the session.
     */
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        ACTIVE_PLAYERS.remove(event.getEntity().getUUID());
        NEXT_KICK_TWO.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        ACTIVE_PLAYERS.remove(event.getEntity().getUUID());
        NEXT_KICK_TWO.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        ACTIVE_PLAYERS.clear();
        NEXT_KICK_TWO.clear();
    }

    /**
     * The animation toggles even when hurt returns false, for example on an invulnerable target.
     * Knockback, sound and the attack-timer reset happen only on a landed hit.
     */
    private static void performKick(ServerPlayer player, LivingEntity target) {
        float damage = calculateKickDamage(player);

        boolean success = target.hurt(player.damageSources().playerAttack(player), damage);

        if (success) {
            applyKnockback(player, target);
            playKickSound(player, target);
            // Resetting the ticker makes the next kick charge from zero, which lowers its damage
            // through the cooldown curve in calculateKickDamage.
            player.resetAttackStrengthTicker();
        }

        playAnimation(player, nextKickAnimation(player));
    }

    private static float calculateKickDamage(ServerPlayer player) {
        float baseDamage = (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        float attackCooldown = player.getAttackStrengthScale(0.5F);

        // Maps the attack strength s (0..1) to 0.2 + 0.8·s². For example, s = 1 gives 1.0, s = 0.5
        // gives 0.4, and s = 0 still gives 0.2.
        attackCooldown = 0.2F + attackCooldown * attackCooldown * 0.8F;

        float kickDamage = baseDamage * attackCooldown;
        // The config value is a percentage: 150 scales the damage by 1.5.
        kickDamage *= (float) (ZzzSettingsConfig.get("impact.skill2.multiplier") / 100.0D);

        var data = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
        // Negative star counts add nothing. For example, 2 stars with a config value of 3 adds a
        // flat 6 after the multiplier.
        kickDamage += (float) (Math.max(0.0D, data.stars) * ZzzSettingsConfig.get("impact.skill2.star"));

        return kickDamage;
    }

    /**
     * Pushes along the player's horizontal look. If that is near zero (looking straight up or
     * down), it uses the player-to-target offset, and failing that the player's yaw.
     */
    private static void applyKnockback(ServerPlayer player, LivingEntity target) {
        Vec3 look = player.getLookAngle();
        Vec3 direction = new Vec3(look.x, 0.0D, look.z);

        // 0.0001 is a squared length, so a length below 0.01 counts as no direction.
        if (direction.lengthSqr() < 0.0001D) {
            direction = target.position().subtract(player.position()).multiply(1.0D, 0.0D, 1.0D);
        }

        if (direction.lengthSqr() < 0.0001D) {
            direction = Vec3.directionFromRotation(0.0F, player.getYRot());
        }

        direction = direction.normalize();

        Vec3 motion = target.getDeltaMovement();
        // Keeps 40% of the target's horizontal motion and adds 0.85 along the push direction.
        // Vertical speed is raised to at least 0.18 but never lowered.
        target.setDeltaMovement(
                motion.x * 0.40D + direction.x * KNOCKBACK_STRENGTH,
                Math.max(motion.y, KNOCKBACK_UPWARD),
                motion.z * 0.40D + direction.z * KNOCKBACK_STRENGTH
        );

        // Setting hurtMarked and broadcasting the motion packet makes clients see the new velocity
        // at once.
        target.hurtMarked = true;

        if (target.level() instanceof ServerLevel level) {
            level.getChunkSource().broadcastAndSend(target, new ClientboundSetEntityMotionPacket(target));
        }
    }

    private static void playKickSound(ServerPlayer player, LivingEntity target) {
        // Passing null as the player makes the sound play for everyone nearby, at the target.
        // Pitch varies randomly between 0.9 and 1.1.
        player.level().playSound(
                null,
                target.getX(),
                target.getY(),
                target.getZ(),
                SoundEvents.PLAYER_ATTACK_STRONG,
                SoundSource.PLAYERS,
                1.0F,
                0.9F + player.getRandom().nextFloat() * 0.2F
        );
    }

    /**
     * Reads the stored flag and flips it: an absent entry gives "kick1", the next call "kick2",
     * then "kick1" again.
     */
    private static String nextKickAnimation(ServerPlayer player) {
        UUID uuid = player.getUUID();
        boolean next = NEXT_KICK_TWO.getOrDefault(uuid, false);
        NEXT_KICK_TWO.put(uuid, !next);
        return next ? "kick2" : "kick1";
    }

    private static boolean canUseImpactKick(ServerPlayer player) {
        return player.isAlive()
                && isWearingImpactHelmet(player)
                && ACTIVE_PLAYERS.getOrDefault(player.getUUID(), 0) > 0;
    }

    private static boolean isWearingImpactHelmet(LivingEntity entity) {
        var helmet = entity.getItemBySlot(EquipmentSlot.HEAD);

        // Either the Impact helmet item or any helmet ExdreamOthersManager accepts enables the
        // kick.
        return helmet.is(KamenRiderZzzModItems.IMPACTARMOR_HELMET.get()) || ExdreamOthersManager.isWearingExdreamHelmet(entity);
    }

    private static void playAnimation(ServerPlayer player, String animation) {
        if (player.level() instanceof ServerLevel level) {
            // Sent to every player in the kicker's dimension, so the kicker and onlookers all see
            // the animation.
            PacketDistributor.sendToPlayersInDimension(level, new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(animation, player.getId(), true));
        }
    }
}
