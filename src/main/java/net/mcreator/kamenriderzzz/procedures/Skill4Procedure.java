/*
 * Selects skill slot 4 by setting skills to 4 and syncing it, the value Shadowskill4Procedure
 * requires before it checks its cooldown.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.world.entity.Entity;

public class Skill4Procedure {
	public static void execute(Entity entity) {
		if (entity == null)
			return;
		{
			KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
			_vars.skills = 4;
			_vars.syncPlayerVariables(entity);
		}
	}
}
