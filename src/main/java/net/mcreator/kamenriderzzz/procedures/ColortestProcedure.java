/*
 * Writes a command's color double into the entity's boards, the same field the Cata skills set to
 * 2 and 3, and syncs it.
 */
package net.mcreator.kamenriderzzz.procedures;

import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.Entity;

public class ColortestProcedure {
	public static void execute(CommandContext<CommandSourceStack> arguments, Entity entity) {
		if (entity == null)
			return;
		{
			KamenRiderZzzModVariables.PlayerVariables _vars = ((KamenRiderZzzModVariables.PlayerVariables) entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES));
			// Brigadier's getDouble throws if the command has no argument named color.
			_vars.boards = DoubleArgumentType.getDouble(arguments, "color");
			_vars.syncPlayerVariables(entity);
		}
	}
}
