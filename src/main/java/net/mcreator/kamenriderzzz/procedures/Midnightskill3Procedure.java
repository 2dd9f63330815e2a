/*
 * Forwards the midnight form's third skill key to MidnightInvisibleManager.trigger when its gates
 * pass.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.gui.lunpan.MidnightShadowWheel;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.midnight.midnightinvible.MidnightInvisibleManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

/**
 * Skill 3 for the midnight form: invisibility and decoys. MidnightInvisibleManager keeps its own
 * cooldown (cooling3).
 */
public class Midnightskill3Procedure {

	public static void execute(LevelAccessor world, Entity entity) {
		// Only a server player passes, and only with wearsMidnight true, borrowingShadow false and
		// skill 3 selected; any other call does nothing.
		if (entity instanceof ServerPlayer player && MidnightShadowWheel.wearsMidnight(player) && !MidnightShadowWheel.borrowingShadow(player)
				&& player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).skills == 3) {
			MidnightInvisibleManager.trigger(player);
		}
	}
}
