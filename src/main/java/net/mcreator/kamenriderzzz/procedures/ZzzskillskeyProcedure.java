/*
 * Dispatches a skill-key press. A bound living entity gets only Plasmaskill3Procedure. Otherwise,
 * a borrowed Exdream skill or the Midnight shadow wheel can claim the press and stop dispatch. If
 * neither does, every skill procedure is called in a fixed order.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.entity.nightmares.shadownightmare.ShadowBindingManager;
import net.mcreator.kamenriderzzz.gui.lunpan.MidnightShadowWheel;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

public class ZzzskillskeyProcedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// While ShadowBindingManager reports the entity as bound, every other skill is skipped and
		// only the third Plasma skill runs.
		if (entity instanceof LivingEntity livingEntity && ShadowBindingManager.isBound(livingEntity)) {
			Plasmaskill3Procedure.execute(world, entity);
			return;
		}
		// The borrowed-skill check comes before the normal list. When it returns true, no
		// procedure below runs for this press.
		if (ExdreamOthersManager.tryExecuteBorrowed(world, entity))
			return;
		// The wheel gets its chance only after the binding and borrowed-skill checks have both
		// declined.
		if (MidnightShadowWheel.execute(world, entity))
			return;
		// Each procedure below makes its own armor and slot checks. The Wonder ones, for example,
		// need the Wonder helmet or borrowed Wonder armor plus a matching skills value. A press
		// therefore passes through all of them, and only those whose conditions hold act.
		Impactskill1Procedure.execute(world, entity);
		Impactskill2Procedure.execute(world, entity);
		Impactskill3Procedure.execute(world, entity);
		Plasmaskill1Procedure.execute(world, entity);
		Plasmaskill2Procedure.execute(world, entity);
		Plasmaskill3Procedure.execute(world, entity);
		Ordermskill1Procedure.execute(world, entity);
		Ordermskill2Procedure.execute(world, entity);
		Ordermskill3Procedure.execute(world, entity);
		Ordermskill4Procedure.execute(world, entity);
		Cataskill1Procedure.execute(world, entity);
		Cataskill2Procedure.execute(world, entity);
		Cataskill3Procedure.execute(world, entity);
		Cataskill4Procedure.execute(world, entity);
		Exdreamskill1Procedure.execute(world, entity);
		Exdreamskill2Procedure.execute(world, entity);
		Exdreamskill3Procedure.execute(world, entity);
		Exdreamskill4Procedure.execute(world, entity);
		Transformskill1Procedure.execute(world, entity);
		Transformskill2Procedure.execute(world, entity);
		Transformskill3Procedure.execute(world, entity);
		Wingskill1Procedure.execute(world, entity);
		Wingskill2Procedure.execute(world, entity);
		Streamskill1Procedure.execute(world, entity);
		Streamskill2Procedure.execute(world, entity);
		Streamskill3Procedure.execute(world, entity);
		Machineryskill1Procedure.execute(world, entity);
		Machineryskill2Procedure.execute(world, entity);
		Projectionskill1Procedure.execute(world, entity);
		Projectionskill2Procedure.execute(world, entity);
		Recoveryskill1Procedure.execute(world, entity);
		Recoveryskill2Procedure.execute(world, entity);
		Barrierskill1Procedure.execute(world, entity);
		Barrierskill2Procedure.execute(world, entity);
		Wonderskill1Procedure.execute(world, entity);
		Wonderskill2Procedure.execute(world, entity);
		Gravityskill1Procedure.execute(world, entity);
		Gravityskill2Procedure.execute(world, entity);
		Gravityskill3Procedure.execute(world, entity);
		Shadowskill1Procedure.execute(world, entity);
		Shadowskill2Procedure.execute(world, entity);
		Shadowskill3Procedure.execute(world, entity);
		Shadowskill4Procedure.execute(world, entity);
		Midnightskill1Procedure.execute(world, entity);
		Midnightskill2Procedure.execute(world, entity);
		Midnightskill3Procedure.execute(world, entity);
	}
}
