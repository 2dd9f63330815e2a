/*
 * Runs the server side of the item-repair skill. For each player UUID it holds the stack being
 * repaired and its hand, restores its durability over 40 ticks, and tells clients in that
 * dimension to show or stop the effect. The main-hand path is staged: prepare records the held
 * tool, then startSound and beginRepair check that the same stack is still in that hand, and
 * beginRepair starts the countdown. beginOffhandRepair does both steps at once for a damaged
 * off-hand item. onServerTick advances entries and drops them when the player is gone or dead,
 * changes items or runs out of time.
 */
package net.mcreator.kamenriderzzz.skills.recovery.recoverysfix;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.ChatFormatting;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class RecoveryFixManager {
	/**
	 * 40 ticks is two seconds at the standard 20 ticks per second.
	 */
	private static final int REPAIR_DURATION_TICKS = 40;

	/**
	 * Holds at most one entry per player; prepare and beginOffhandRepair both fail while an entry
	 * exists.
	 */
	private static final Map<UUID, RepairState> ACTIVE = new HashMap<>();

	private RecoveryFixManager() {
	}

	/**
	 * Non-players and players with an entry fail silently, and only an empty or undamageable
	 * main-hand item shows the message. An undamaged tool is accepted, and the later repair then
	 * has initialDamage 0 and leaves it at 0.
	 */
	public static boolean prepare(Entity entity) {
		if (!(entity instanceof ServerPlayer player))
			return false;

		if (ACTIVE.containsKey(player.getUUID()))
			return false;

		ItemStack held = player.getMainHandItem();
		if (held.isEmpty() || !held.isDamageableItem()) {
			player.displayClientMessage(ZzzText.literal("Hold a tool in your main hand to restore its durability").withStyle(ChatFormatting.GREEN), false);
			return false;
		}

		ACTIVE.put(player.getUUID(), new RepairState(held, InteractionHand.MAIN_HAND));
		return true;
	}

	/**
	 * Unlike prepare, this path needs damage above zero, shows no message, and starts repairing at
	 * once.
	 */
	public static boolean beginOffhandRepair(Entity entity) {
		if (!(entity instanceof ServerPlayer player) || ACTIVE.containsKey(player.getUUID()))
			return false;

		ItemStack held = player.getOffhandItem();
		if (held.isEmpty() || !held.isDamageableItem() || held.getDamageValue() <= 0)
			return false;

		RepairState state = new RepairState(held, InteractionHand.OFF_HAND);
		state.repairing = true;
		state.age = 0;
		state.initialDamage = held.getDamageValue();
		ACTIVE.put(player.getUUID(), state);
		setVisual(player, true, true);
		return true;
	}

	/**
	 * Sends an active packet with particles off and changes no entry state, so the countdown has
	 * not begun.
	 */
	public static boolean startSound(Entity entity) {
		if (!(entity instanceof ServerPlayer player))
			return false;

		RepairState state = ACTIVE.get(player.getUUID());
		if (!isHeldItemValid(player, state))
			return false;

		setVisual(player, true, false);
		return true;
	}

	/**
	 * Damage is recorded at this moment, so progress counts from the damage at the start. Calling
	 * this again resets the age and restarts the countdown.
	 */
	public static boolean beginRepair(Entity entity) {
		if (!(entity instanceof ServerPlayer player))
			return false;

		RepairState state = ACTIVE.get(player.getUUID());
		if (!isHeldItemValid(player, state))
			return false;

		state.repairing = true;
		state.age = 0;
		state.initialDamage = state.stack.getDamageValue();
		setVisual(player, true, true);
		return true;
	}

	private static boolean isHeldItemValid(ServerPlayer player, RepairState state) {
		// Reference equality fails once the stack is moved, swapped or replaced by another
		// instance, and the next tick then ends the repair.
		return state != null && player.getItemInHand(state.hand) == state.stack && !state.stack.isEmpty() && state.stack.isDamageableItem();
	}

	@SubscribeEvent
	public static void onServerTick(ServerTickEvent.Post event) {
		MinecraftServer server = event.getServer();
		Iterator<Map.Entry<UUID, RepairState>> iterator = ACTIVE.entrySet().iterator();

		while (iterator.hasNext()) {
			Map.Entry<UUID, RepairState> entry = iterator.next();
			ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
			RepairState state = entry.getValue();

			// Entries that are prepared but not started are checked here too, so switching items
			// cancels them before beginRepair.
			if (player == null || player.isRemoved() || !player.isAlive() || !isHeldItemValid(player, state)) {
				stop(player, iterator);
				continue;
			}

			if (!state.repairing)
				continue;

			state.age++;
			// With initialDamage 100: at age 10, progress is 0.25, 25 is repaired and the target
			// is 75; at age 40 the target is 0. Taking the minimum never raises damage. Damage
			// taken during the repair is pulled back down to the target.
			float progress = Math.min(1.0F, state.age / (float) REPAIR_DURATION_TICKS);

			// Repair the initially damaged durability over the set time.
			int repairedDamage = (int) Math.floor(state.initialDamage * progress);
			int targetDamage = Math.max(0, state.initialDamage - repairedDamage);
			state.stack.setDamageValue(Math.min(state.stack.getDamageValue(), targetDamage));

			if (state.age >= REPAIR_DURATION_TICKS)
				stop(player, iterator);
		}
	}

	/**
	 * Removal goes through the iterator so the map can change during iteration without a
	 * ConcurrentModificationException. A null player skips the packet but still loses its entry.
	 */
	private static void stop(ServerPlayer player, Iterator<Map.Entry<UUID, RepairState>> iterator) {
		if (player != null)
			setVisual(player, false, false);

		iterator.remove();
	}

	private static void setVisual(ServerPlayer player, boolean active, boolean particles) {
		// Every player in the repairing player's dimension gets the packet, the repairing player
		// included.
		if (player.level() instanceof ServerLevel level)
			PacketDistributor.sendToPlayersInDimension(level, new RecoveryFixPacket(player.getId(), active, particles));
	}

	@SubscribeEvent
	public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
		// A stop packet is sent only when the player actually had an entry.
		if (event.getEntity() instanceof ServerPlayer player && ACTIVE.remove(player.getUUID()) != null)
			setVisual(player, false, false);
	}

	@SubscribeEvent
	public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
		if (event.getEntity() instanceof ServerPlayer player && ACTIVE.remove(player.getUUID()) != null)
			setVisual(player, false, false);
	}

	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		// Entries are dropped without packets.
		ACTIVE.clear();
	}

	/**
	 * stack and hand are fixed at creation. initialDamage, age and repairing are set once
	 * repairing begins.
	 */
	private static final class RepairState {
		private final ItemStack stack;
		private final InteractionHand hand;
		private int initialDamage;
		private int age;
		private boolean repairing;

		private RepairState(ItemStack stack, InteractionHand hand) {
			this.stack = stack;
			this.hand = hand;
		}
	}
}
