/*
 * Server-side life steal for players marked as being in a final strike. beginFinalStrike adds the
 * player's UUID to a shared set and strips harmful effects, and endFinalStrike removes the UUID
 * again. While a UUID is in the set, each post-damage event caused by that player heals them by a
 * share of the damage dealt, with the share growing with their stored star count. Healing past max
 * health becomes absorption. Begin and end must be paired, because only endFinalStrike removes an
 * entry.
 */
package net.mcreator.kamenriderzzz.skills.recovery.recoveryfinal;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class RecoveryFinalManager {
    private static final double BASE_LIFE_STEAL = 0.5;
    private static final double LIFE_STEAL_PER_STAR = 0.1;
    /**
     * UUIDs of players whose hits currently trigger life steal; an entry stays until
     * endFinalStrike is called for that entity.
     */
    private static final Set<UUID> FINAL_STRIKE_ACTIVE = new HashSet<>();

    private RecoveryFinalManager() {
    }

    public static void beginFinalStrike(Entity owner) {
        // Non-player owners and client-side calls are ignored, so only server player UUIDs are
        // ever added here.
        if (!(owner instanceof ServerPlayer player) || player.level().isClientSide()) {
            return;
        }
        FINAL_STRIKE_ACTIVE.add(player.getUUID());
        removeNegativeEffects(player);
    }

    public static void endFinalStrike(Entity owner) {
        // Removing a UUID that was never added is a no-op, so calling end without begin is
        // harmless.
        if (owner != null) {
            FINAL_STRIKE_ACTIVE.remove(owner.getUUID());
        }
    }

    @SubscribeEvent
    public static void onFinalStrikeDamage(LivingDamageEvent.Post event) {
        if (!(event.getSource().getEntity() instanceof ServerPlayer attacker)
                || !FINAL_STRIKE_ACTIVE.contains(attacker.getUUID())) {
            return;
        }
        // The damage left after reductions; a hit reduced to zero or less grants no healing and
        // does not clear effects.
        float dealtDamage = event.getNewDamage();
        if (dealtDamage <= 0.0F) {
            return;
        }
        // Negative star values are clamped to 0, so the rate never drops below the base 0.5.
        double stars = Math.max(0.0, attacker.getData(
                KamenRiderZzzModVariables.PLAYER_VARIABLES).stars);
        // Example: 10 damage with 3 stars gives 10 * (0.5 + 3 * 0.1) = 8 recovery.
        float recovery = (float) (dealtDamage * (BASE_LIFE_STEAL + stars * LIFE_STEAL_PER_STAR));
        applyRecovery(attacker, recovery);
        removeNegativeEffects(attacker);
    }

    private static void applyRecovery(ServerPlayer player, float amount) {
        // Clamped at 0 so health above max cannot produce negative healing.
        float missingHealth = Math.max(0.0F, player.getMaxHealth() - player.getHealth());
        float healthRecovery = Math.min(missingHealth, amount);
        if (healthRecovery > 0.0F) {
            player.heal(healthRecovery);
        }
        // Healing beyond max health is converted into absorption
        float overflow = amount - healthRecovery;
        if (overflow > 0.0F) {
            float targetAbsorption = player.getAbsorptionAmount() + overflow;
            // The amplifier is picked so the effect's level (4 points per level) covers the
            // target. Example: a target of 10 gives ceil(2.5) - 1 = 2. The value is clamped to
            // 0..255, and a duration of -1 keeps the effect active.
            int amplifier = Math.max(0, Math.min(255, (int) Math.ceil(targetAbsorption / 4.0F) - 1));
            player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, -1, amplifier, false, false));
            // Setting the amount after adding the effect leaves the exact total rather than the
            // effect's rounded level.
            player.setAbsorptionAmount(targetAbsorption);
        }
    }

    private static void removeNegativeEffects(Player player) {
        // Iterates over a copy, because removeEffect changes the live collection.
        for (MobEffectInstance effect : new ArrayList<>(player.getActiveEffects())) {
            if (effect.getEffect().value().getCategory() == MobEffectCategory.HARMFUL) {
                player.removeEffect(effect.getEffect());
            }
        }
    }
}
