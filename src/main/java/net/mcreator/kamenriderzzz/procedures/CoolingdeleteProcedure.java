/*
 * Counts down six per-player counters, cooling1 to cooling4, finalcooling and agentdream, once per
 * player post-tick. Each counter above zero is lowered by one and synced. The event handler and
 * the public entry point both go through the private execute, which reads the attached player
 * variables again for each counter. A counter set to N therefore reaches zero after N ticks; 600
 * ticks is 30 seconds at the standard 20 ticks per second.
 */
package net.mcreator.kamenriderzzz.procedures;

import javax.annotation.Nullable;

import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber
public class CoolingdeleteProcedure {
	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		// Fires after each player's tick, so each counter drops at most once per tick per player.
		execute(event, event.getEntity());
	}

	/**
	 * Entry point for callers without an event; the body never reads the event argument.
	 */
	public static void execute(Entity entity) {
		execute(null, entity);
	}

	private static void execute(@Nullable Event event, Entity entity) {
		if (entity == null)
			return;
		// The > 0 guard keeps counters from going below zero, and a counter already at 0 is
		// neither changed nor re-synced.
		if ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).cooling1 > 0) {
			{
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				_vars.cooling1 = (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).cooling1 - 1;
				// Each changed counter triggers its own sync, so one tick can sync up to six
				// times.
				_vars.syncPlayerVariables(entity);
			}
		}
		if ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).cooling2 > 0) {
			{
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				_vars.cooling2 = (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).cooling2 - 1;
				_vars.syncPlayerVariables(entity);
			}
		}
		if ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).cooling3 > 0) {
			{
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				_vars.cooling3 = (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).cooling3 - 1;
				_vars.syncPlayerVariables(entity);
			}
		}
		if ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).cooling4 > 0) {
			{
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				_vars.cooling4 = (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).cooling4 - 1;
				_vars.syncPlayerVariables(entity);
			}
		}
		if ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).finalcooling > 0) {
			{
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				_vars.finalcooling = (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).finalcooling - 1;
				_vars.syncPlayerVariables(entity);
			}
		}
		if ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).agentdream > 0) {
			{
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				_vars.agentdream = (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).agentdream - 1;
				_vars.syncPlayerVariables(entity);
			}
		}
	}
}
