/*
 * Tracks a two-way choice for players wearing the Midnight helmet: slot 0 uses the Midnight skills
 * and slot 1 borrows the Shadow skills. The server keeps the choice in the player's persistent
 * data under KEY. It pushes the choice to that player with MidnightShadowWheelPacket on login, on
 * dimension change and on each accepted change, and clients keep the received values in a per-UUID
 * map. execute sends the current skill number to the procedure set that matches the choice.
 */
package net.mcreator.kamenriderzzz.gui.lunpan;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.procedures.Midnightskill1Procedure;
import net.mcreator.kamenriderzzz.procedures.Midnightskill2Procedure;
import net.mcreator.kamenriderzzz.procedures.Midnightskill3Procedure;
import net.mcreator.kamenriderzzz.procedures.Shadowskill1Procedure;
import net.mcreator.kamenriderzzz.procedures.Shadowskill2Procedure;
import net.mcreator.kamenriderzzz.procedures.Shadowskill3Procedure;
import net.mcreator.kamenriderzzz.procedures.Shadowskill4Procedure;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class MidnightShadowWheel {
	private static final String KEY = "kamen_midnight_shadow_wheel";
	/**
	 * Client-side copy of each player's choice; packets and the local scroll handler fill it, and
	 * logout empties it.
	 */
	private static final Map<UUID, Integer> CLIENT = new ConcurrentHashMap<>();
	private MidnightShadowWheel() {}

	public static boolean wearsMidnight(Entity e) {
		return e instanceof Player p && p.getItemBySlot(EquipmentSlot.HEAD).is(KamenRiderZzzModItems.MIDNIGHTARMOR_HELMET.get());
	}

	public static int selection(Player player) {
		// Reads the client map on the logical client and persistent data on the server; any stored
		// value other than 1, including a missing key, counts as 0.
		return player.level().isClientSide() ? CLIENT.getOrDefault(player.getUUID(), 0) : player.getPersistentData().getInt(KEY) == 1 ? 1 : 0;
	}

	public static boolean borrowingShadow(Entity e) {
		// The cast holds because wearsMidnight has already proved the entity is a Player.
		return wearsMidnight(e) && selection((Player) e) == 1;
	}

	public static boolean supportsShadow(Entity e) {
		// True for the Shadow helmet, or for the Midnight helmet whichever slot is picked.
		return e instanceof Player p && (p.getItemBySlot(EquipmentSlot.HEAD).is(KamenRiderZzzModItems.SHADOWARMOR_HELMET.get()) || wearsMidnight(p));
	}

	public static boolean canUseShadow(Entity e) {
		// Unlike supportsShadow, the Midnight helmet counts here only while slot 1 is selected.
		return e instanceof Player p && (p.getItemBySlot(EquipmentSlot.HEAD).is(KamenRiderZzzModItems.SHADOWARMOR_HELMET.get()) || borrowingShadow(p));
	}

	public static void applyClientSelection(UUID id, int index) {
		// Any index other than 1 is stored as 0.
		CLIENT.put(id, index == 1 ? 1 : 0);
	}

	public static void clearClientSelections() {
		CLIENT.clear();
	}

	public static void setServerSelection(ServerPlayer player, int index) {
		// Rejects changes from players without the Midnight helmet, from dead players and for
		// indices outside 0..1; an accepted value is stored and echoed back to that client.
		if (!wearsMidnight(player) || !player.isAlive() || index < 0 || index > 1) return;
		player.getPersistentData().putInt(KEY, index);
		PacketDistributor.sendToPlayer(player, new MidnightShadowWheelPacket(index));
	}

	public static boolean execute(LevelAccessor world, Entity entity) {
		if (!wearsMidnight(entity)) return false;
		// The skills value is cast to int. A number outside 1..4 for Shadow or 1..3 for Midnight
		// runs no procedure but still returns true; false comes only from a missing helmet.
		int skill = (int) entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).skills;
		if (borrowingShadow(entity)) {
			switch (skill) {
				case 1 -> Shadowskill1Procedure.execute(world, entity);
				case 2 -> Shadowskill2Procedure.execute(world, entity);
				case 3 -> Shadowskill3Procedure.execute(world, entity);
				case 4 -> Shadowskill4Procedure.execute(world, entity);
			}
		} else {
			switch (skill) {
				case 1 -> Midnightskill1Procedure.execute(world, entity);
				case 2 -> Midnightskill2Procedure.execute(world, entity);
				case 3 -> Midnightskill3Procedure.execute(world, entity);
			}
		}
		return true;
	}

	@SubscribeEvent public static void login(PlayerEvent.PlayerLoggedInEvent event) {
		// Resends the stored choice on login, as the dimension handler below does, so the client
		// map matches the server.
		if (event.getEntity() instanceof ServerPlayer p) PacketDistributor.sendToPlayer(p, new MidnightShadowWheelPacket(selection(p)));
	}
	@SubscribeEvent public static void clone(PlayerEvent.Clone event) {
		// Copies the choice onto the new player entity when it replaces the old one, normalised to
		// 0 or 1.
		event.getEntity().getPersistentData().putInt(KEY, event.getOriginal().getPersistentData().getInt(KEY) == 1 ? 1 : 0);
	}
	@SubscribeEvent public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
		if (event.getEntity() instanceof ServerPlayer p) PacketDistributor.sendToPlayer(p, new MidnightShadowWheelPacket(selection(p)));
	}
}
