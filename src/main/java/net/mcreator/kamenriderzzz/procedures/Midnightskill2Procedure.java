package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.client.settings.ShadowMidnightSettings;
import net.mcreator.kamenriderzzz.gui.lunpan.MidnightShadowWheel;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.midnight.midnightrope.MidnightRopeManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

/**
 * Skill 2 for the midnight form: binds the creature looked at with portal ropes
 * (MidnightRopeManager). The cooldown from the settings starts only when a rope was cast.
 */
public class Midnightskill2Procedure {

	public static void execute(LevelAccessor world, Entity entity) {
		// The ServerPlayer pattern limits this to the server and to players. It requires the
		// midnight form, no borrowed shadow, and skill 2 selected.
		if (entity instanceof ServerPlayer player && MidnightShadowWheel.wearsMidnight(player) && !MidnightShadowWheel.borrowingShadow(player)
				&& player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).skills == 2) {
			KamenRiderZzzModVariables.PlayerVariables _vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
			if (_vars.cooling2 > 0) {
				player.displayClientMessage(ZzzText.literal("On cooldown"), false);
				return;
			}
			// The cooldown is charged only when start reports a cast. A press that binds nothing
			// leaves cooling2 at 0.
			if (MidnightRopeManager.start(player)) {
				// The length is read from the settings in ticks, so changing it needs no code
				// edit.
				_vars.cooling2 = ShadowMidnightSettings.ticks("midnight.skill2.cooldown");
				_vars.syncPlayerVariables(player);
			}
		}
	}
}
