/*
 * Toggles the entity's camera flag and sets cameratick to match: 1200 when turning it on, 0 when
 * turning it off.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.world.entity.Entity;

public class CamerasetProcedure {
	public static void execute(Entity entity) {
		if (entity == null)
			return;
		if ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).camera) {
			{
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				// Each field is written and synced on its own, so every call makes two sync calls.
				_vars.camera = false;
				_vars.syncPlayerVariables(entity);
			}
			{
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				_vars.cameratick = 0;
				_vars.syncPlayerVariables(entity);
			}
		} else {
			{
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				_vars.camera = true;
				_vars.syncPlayerVariables(entity);
			}
			{
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				_vars.cameratick = 1200;
				_vars.syncPlayerVariables(entity);
			}
		}
	}
}
