/*
 * Replaces a server player's complete Realize armour set with the Impact set after agentdream has
 * stayed at or below 0 for 12 consecutive ticks. A per-player counter in a map advances on each
 * such tick and resets whenever the set is incomplete or agentdream is positive. When the counter
 * reaches 12, the head, chest and feet slots get new Impact items and a sound plays. The handler
 * is registered at lowest priority, so it runs after other handlers of the same tick event.
 */
package net.mcreator.kamenriderzzz.item.layer.realizearmor;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModSounds;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class RealizeAgentDreamDepletionHandler {
    public static final int TRANSITION_TICKS = 12;

    /**
     * Player UUID to consecutive depleted ticks while wearing the Realize set.
     */
    private static final Map<UUID, Integer> TRANSITION_AGE = new HashMap<>();

    private RealizeAgentDreamDepletionHandler() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!hasCompleteRealizeSet(player)) {
            TRANSITION_AGE.remove(player.getUUID());
            return;
        }

        double agentdream = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).agentdream;
        // Any positive value resets the count, so the 12 ticks must come in a row.
        if (agentdream > 0.0D) {
            TRANSITION_AGE.remove(player.getUUID());
            return;
        }
        // The first depleted tick yields 1; ticks 1 to 11 return and tick 12 performs the swap.
        int age = TRANSITION_AGE.merge(player.getUUID(), 1, Integer::sum);
        if (age < TRANSITION_TICKS) {
            return;
        }
        // Removed before swapping so no count carries over to a later Realize session.
        TRANSITION_AGE.remove(player.getUUID());

        // Agent dream ran out: the Realize set reverts to the Impact set
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamenRiderZzzModItems.IMPACTARMOR_HELMET.get()));
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(KamenRiderZzzModItems.IMPACTARMOR_CHESTPLATE.get()));
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(KamenRiderZzzModItems.IMPACTARMOR_BOOTS.get()));
        // New stacks replace the Realize pieces, so nothing from the old stacks carries over; the
        // inventory is then marked changed.
        player.getInventory().setChanged();
        // A null player argument lets every nearby listener hear the sound, the wearer included.
        player.serverLevel().playSound(null, player.blockPosition(),
                KamenRiderZzzModSounds.FORGETDISAPPEAR.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    private static boolean hasCompleteRealizeSet(ServerPlayer player) {
        return player.getItemBySlot(EquipmentSlot.HEAD).is(KamenRiderZzzModItems.REALIZEARMOR_HELMET.get())
                && player.getItemBySlot(EquipmentSlot.CHEST).is(KamenRiderZzzModItems.REALIZEARMOR_CHESTPLATE.get())
                && player.getItemBySlot(EquipmentSlot.FEET).is(KamenRiderZzzModItems.REALIZEARMOR_BOOTS.get());
    }
}
