/*
 * Each time a player's tick ends, draws a flat ring of large smoke particles around any player
 * carrying the CATAEFFECT mob effect. The tick handler and the public overload both forward to the
 * private execute. Ring size, particle count and the loop counter are stored in the entity's
 * persistent data and read back on every step.
 */
package net.mcreator.kamenriderzzz.procedures;

import javax.annotation.Nullable;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModMobEffects;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber
public class CataeffectsettingsProcedure {
	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		// Uses the player's current coordinates, so the ring is centred where the player stands at
		// the end of this tick.
		execute(event, event.getEntity().level(), event.getEntity().getX(), event.getEntity().getY(), event.getEntity().getZ(), event.getEntity());
	}

	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		execute(null, world, x, y, z, entity);
	}

	private static void execute(@Nullable Event event, LevelAccessor world, double x, double y, double z, Entity entity) {
		if (entity == null)
			return;
		if (entity instanceof LivingEntity _livEnt14 && _livEnt14.hasEffect(KamenRiderZzzModMobEffects.CATAEFFECT)) {
			// Resetting the counter before the loop makes each tick draw the whole ring again from
			// angle zero, whatever value the last tick left behind.
			entity.getPersistentData().putDouble("loop", 0);
			entity.getPersistentData().putDouble("particleamount", 128);
			entity.getPersistentData().putDouble("xra", 2);
			entity.getPersistentData().putDouble("zra", 2);
			// Spawn a ring of smoke particles around the entity, drifting outward
			while (entity.getPersistentData().getDouble("loop") < entity.getPersistentData().getDouble("particleamount")) {
				// Step loop sits at angle 2π·loop/128 on a circle of radius 2, just above the
				// feet. Each velocity part is the offset from the centre times 0.1, so the smoke
				// drifts outward. For example, loop 32 gives angle π/2, position (x, y+0.05, z+2)
				// and velocity (0, 0, 0.2).
				world.addParticle(ParticleTypes.LARGE_SMOKE,
						(x + Math.cos(
								Math.PI * 2 / entity.getPersistentData().getDouble("particleamount") * entity.getPersistentData().getDouble("loop"))
								* entity.getPersistentData().getDouble("xra")),
						(y + 0.05),
						(z + Math.sin(
								Math.PI * 2 / entity.getPersistentData().getDouble("particleamount") * entity.getPersistentData().getDouble("loop"))
								* entity.getPersistentData().getDouble("zra")),
						(((x + Math.cos(Math.PI * 2 / entity.getPersistentData().getDouble("particleamount")
								* entity.getPersistentData().getDouble("loop")) * entity.getPersistentData().getDouble("xra")) - x) * 0.1), 0,
						(((z + Math.sin(Math.PI * 2 / entity.getPersistentData().getDouble("particleamount")
								* entity.getPersistentData().getDouble("loop")) * entity.getPersistentData().getDouble("zra")) - z) * 0.1));
				entity.getPersistentData().putDouble("loop", (entity.getPersistentData().getDouble("loop") + 1));
			}
		}
	}
}
