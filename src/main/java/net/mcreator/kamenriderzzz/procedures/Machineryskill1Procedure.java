/*
 * Runs the first machinery skill, which needs a machinery armor source and skill slot 1 selected
 * in the synced player variables. If `cooling1` is 0, it sets that cooldown to 100 and launches
 * the claw through `MachineryClawController`. It then emits particles and a sound and sets
 * `boards` to 2, and a task queued for 40 ticks later replaces `boards` with `finalBoards(entity,
 * 6)`. If the cooldown is nonzero, a player gets an "On cooldown" message, sent only on the server
 * side.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.mcreator.kamenriderzzz.skills.machinery.machineryclaw.MachineryClawController;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;

public class Machineryskill1Procedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// Both parts must hold: a source of machinery armor (the helmet in the head slot, or
		// `ExdreamOthersManager` reporting machinery as executing) and `skills == 1`. A non-living
		// entity reads `ItemStack.EMPTY` here, so only the exdream path can let it through.
		if ((((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.MACHINERYARMOR_HELMET.get())
				|| ExdreamOthersManager.isExecuting(entity, ExdreamOthersManager.Armor.MACHINERY)) && (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).skills == 1) ) {
			if ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).cooling1) == 0) {

					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						// The cooldown is written and synced before the launch, so any call made
						// after this sees a nonzero `cooling1` and takes the cooldown branch until
						// something sets it back to 0.
						_vars.cooling1 = 100;
						_vars.syncPlayerVariables(entity);
					}
                MachineryClawController.launch(entity);
                // Particles are only sent from a `ServerLevel`: 600 blue particles centred 1.2
                // blocks above the feet, spread 0.2/0.4/0.2, speed 1.
                if (world instanceof ServerLevel _level) {
					_level.sendParticles(((SimpleParticleType)(KamenRiderZzzModParticleTypes.BLUEPARTICLE.get())), (entity.getX()), (entity.getY() + 1.2), (entity.getZ()), 600, 0.2, 0.4, 0.2, 1);
				}
				{
					final Vec3 _center = new Vec3(entity.getX(), entity.getY(), entity.getZ());
					if (world instanceof Level _level) {
						// On the server the sound is broadcast to nearby players at volume 8 (a
						// null player excludes no one). On a client it plays only locally, at
						// volume 5.
						if (!_level.isClientSide()) {
							_level.playSound(null, BlockPos.containing(_center.x, _center.y, _center.z),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:machineryskills")), SoundSource.PLAYERS, 8, 1);
						} else {
							_level.playLocalSound(_center.x, _center.y, _center.z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:machineryskills")), SoundSource.PLAYERS,
									5, 1, false);
						}
					}
				}

				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					// `boards` holds 2 for the 40-tick window. The queued task then overwrites it,
					// so a second write in between would also be replaced.
					_vars.boards = 2;
					_vars.syncPlayerVariables(entity);
				}
				KamenRiderZzzMod.queueServerWork(40, () -> {
					{
						// `finalBoards` is evaluated when the delayed task runs, not when the
						// skill fires, so it sees the entity's state at that moment.
						double _setval = ExdreamOthersManager.finalBoards(entity, 6);
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.boards = _setval;
						_vars.syncPlayerVariables(entity);
					}
				});
			} else {
				if (entity instanceof Player _player) {
					if (!_player.level().isClientSide())
						_player.displayClientMessage(ZzzText.literal("On cooldown"), false);
				}
			}

		}

	}


}
