/*
 * Forwards a transformation key press to all 18 procedures in a fixed order, with nothing between
 * them stopping the chain. The order includes PutonblankballProcedure, which runs between the
 * Realize and Shadow transformations.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class ZzzhenshinkeyProcedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		ImpacthenshinProcedure.execute(world, entity);
		PlasmahenshinProcedure.execute(world, entity);
		OrdermhenshinProcedure.execute(world, entity);
		CatahenshinProcedure.execute(world, entity);
		ExdreamhenshinProcedure.execute(world, entity);
		TransformhenshinProcedure.execute(world, entity);
		WinghenshinProcedure.execute(world, entity);
		StreamhenshinProcedure.execute(world, entity);
		MachineryhenshinProcedure.execute(world, entity);
		ProjectionhenshinProcedure.execute(world, entity);
		RecoveryhenshinProcedure.execute(world, entity);
		BarrierhenshinProcedure.execute(world, entity);
		WonderhenshinProcedure.execute(world, entity);
		GravityhenshinProcedure.execute(world, entity);
		RealizehenshinProcedure.execute(world, entity);
		PutonblankballProcedure.execute(world, entity);
		ShadowhenshinProcedure.execute(world, entity);
		MidnighthenshinProcedure.execute(world, entity);
	}
}
