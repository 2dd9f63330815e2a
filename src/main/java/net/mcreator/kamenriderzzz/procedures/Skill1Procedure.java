/*
 * Selects skill slot 1 by writing 1 into the player's skills variable and syncing it; the shadow
 * skill procedures compare against this number.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.world.entity.Entity;

public class Skill1Procedure {
	public static void execute(Entity entity) {
		if (entity == null)
			return;
		{
			KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
			_vars.skills = 1;
			_vars.syncPlayerVariables(entity);
		}
	}
}
