/*
 * Sends a final-attack key press to every form's final procedure, one after another, in a fixed
 * order. No call returns early, so each procedure receives every press. The y value is passed on
 * only to the Impact settings, Stream, Projection and Recovery procedures.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class ZzzfinalkeyProcedure {
	public static void execute(LevelAccessor world, double y, Entity entity) {
		if (entity == null)
			return;
		ImpactfinalsettingsProcedure.execute(world, y, entity);
		PlasmafinalProcedure.execute(world, entity);
		OrdermfinalProcedure.execute(world, entity);
		CatafinalProcedure.execute(world, entity);
		ExdreamfinalProcedure.execute(world, entity);
		TransformfinalProcedure.execute(world, entity);
		WingfinalProcedure.execute(world, entity);
		StreamfinalProcedure.execute(world, y, entity);
		MachineryfinalProcedure.execute(world, entity);
		ProjectionfinalProcedure.execute(world, y, entity);
		RecoveryfinalProcedure.execute(world, y, entity);
		BarrierfinalProcedure.execute(world, entity);
		WonderfinalProcedure.execute(world, entity);
		GravityfinalProcedure.execute(world, entity);
		RealizefinalProcedure.execute(world, entity);
		ShadowfinalProcedure.execute(world, entity);
		MidnightfinalProcedure.execute(world, entity);
	}
}
