/*
 * Selects skill slot 3 by setting skills to 3 and syncing it, the value Shadowskill3Procedure
 * requires before it checks its cooldown.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.world.entity.Entity;

public class Skill3Procedure {
	public static void execute(Entity entity) {
		if (entity == null)
			return;
		{
			KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
			_vars.skills = 3;
			_vars.syncPlayerVariables(entity);
		}
	}
}
