/*
 * Runs the first shadow skill for server players only. It acts when ShadowDarkManager reports the
 * player active, or when MidnightShadowWheel allows shadow use and skills equals 1.0. Both paths
 * wrap their smoke effect between beginToggle and finishToggle using the same action id.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.gui.lunpan.MidnightShadowWheel;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.shadow.shadowdark.ShadowDarkManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class Shadowskill1Procedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (!(entity instanceof ServerPlayer sp)) return;
		if (!(ShadowDarkManager.isActive(sp) || (MidnightShadowWheel.canUseShadow(sp)
				&& sp.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).skills == 1.0))) {
			return;
		}
		if (ShadowDarkManager.isActive(sp)) {
			long actionId = ShadowDarkManager.beginToggle(sp);
			// An id of 0 means beginToggle refused, so returning here skips both the particles and
			// finishToggle.
			if (actionId == 0L) return;
			sp.serverLevel().sendParticles(ParticleTypes.LARGE_SMOKE, sp.getX(), sp.getY() + 0.12, sp.getZ(), 120, 0.42, 0.06, 0.42, 0.035);
			ShadowDarkManager.finishToggle(sp, actionId);
			return;
		}
		// The inactive path sends a larger, higher smoke cloud and plays a sound at volume 5,
		// which the active path does not.
		long actionId = ShadowDarkManager.beginToggle(sp);
		if (actionId == 0L) return;
		sp.serverLevel().sendParticles(ParticleTypes.LARGE_SMOKE, sp.getX(), sp.getY() + 0.35, sp.getZ(), 180, 0.35, 0.16, 0.35, 0.04);
		sp.serverLevel().playSound(null, BlockPos.containing(sp.getX(), sp.getY(), sp.getZ()), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:shadowskills")), SoundSource.PLAYERS, 5, 1);
		ShadowDarkManager.finishToggle(sp, actionId);
	}
}
