/*
 * Selects skill slot 2 by storing 2 in skills and syncing it, which lets Shadowskill2Procedure act
 * on its next press.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.world.entity.Entity;

public class Skill2Procedure {
	public static void execute(Entity entity) {
		if (entity == null)
			return;
		{
			KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
			_vars.skills = 2;
			_vars.syncPlayerVariables(entity);
		}
	}
}
