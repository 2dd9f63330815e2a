/*
 * Runs the Gravity armor finisher for an entity wearing the Gravity helmet. While finalcooling is
 * above zero it only reports the time left. Otherwise it sets the cooldown, readies flight through
 * GravityFlyManager and starts the plasmafinal animation, then queues a nested chain of delayed
 * tasks. Each task schedules the next one, so the delays add up and the steps always run in order.
 * The chain changes the synced boards and armor variables and hands control from GravityFlyManager
 * to GravityFinalManager for the jump and kick.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.gravity.gravityfinal.GravityFinalManager;
import net.mcreator.kamenriderzzz.skills.gravity.gravityfly.GravityFlyManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.core.BlockPos;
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
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Gravity armor finisher: it checks and sets a 300-tick cooldown, then runs a timed chain of board
 * states, a jump and a kick.
 */
public class GravityfinalProcedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// Only the Gravity helmet in the head slot unlocks the finisher, and a non-living entity
		// is tested against an empty stack, so it never passes; the selected skills value is not
		// checked here.
		if (((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.GRAVITYARMOR_HELMET.get())) {
			if ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).finalcooling > 0) {
				// The remaining ticks are divided by 20 and truncated, so 290 ticks shows as 14
				// seconds and anything below 20 shows as 0.
				if (entity instanceof Player _player && !_player.level().isClientSide())
					_player.displayClientMessage(ZzzText.literal("Cooldown remaining: %s seconds",
							(int) ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).finalcooling / 20)), false);
				return;
			}
			{
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				// The cooldown is set before any effect is queued, so a repeat press during the
				// 155-tick sequence takes the cooldown branch instead of starting a second chain.
				_vars.finalcooling = 300;
				_vars.syncPlayerVariables(entity);
			}
			if (!world.isClientSide()) {
				// prepareForFinal runs only on the server and pairs with stopForFinal in the
				// tick-80 step.
				GravityFlyManager.prepareForFinal(entity);
			}
			// A client call applies the animation directly, while a server call broadcasts it to
			// every player in the dimension, so it shows whichever side runs this.
			if (world.isClientSide()) {
				SetupAnimationsProcedure.setAnimationClientside((Player) entity, "plasmafinal", true);
			}
			if (!world.isClientSide() && entity instanceof Player) {
				PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(),
						new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("plasmafinal", entity.getId(), true));
			}
			// Timeline from the call: sound and boards 8.5 at tick 10, particles and boards/armor
			// 2 at 60, jump at 80, kick at 95, boards 8 at 155.
			KamenRiderZzzMod.queueServerWork(10, () -> {
				if (world instanceof Level _level) {
					if (!_level.isClientSide()) {
						// With a null player the server sends the sound to everyone nearby, the
						// user included; a client call only plays it locally.
						_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:gravityfinal")),
								SoundSource.PLAYERS, 3, 1);
					} else {
						_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:gravityfinal")), SoundSource.PLAYERS, 3,
								1, false);
					}
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.boards = 8.5;
					_vars.syncPlayerVariables(entity);
				}
				KamenRiderZzzMod.queueServerWork(50, () -> {
					// Particles go out only through a ServerLevel, which sends them to clients, so
					// a client call skips them.
					if (world instanceof ServerLevel _level)
						_level.sendParticles(KamenRiderZzzModParticleTypes.PURPLEPARTICLE.get(), entity.getX(), (entity.getY() + 1.5), entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.boards = 2.0;
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.armor = 2.0;
						_vars.syncPlayerVariables(entity);
					}
					KamenRiderZzzMod.queueServerWork(20, () -> {
						GravityFlyManager.stopForFinal(entity);
						// startJump runs in the same task right after stopForFinal, so flight is
						// already off when the jump begins.
						GravityFinalManager.startJump(entity);
						KamenRiderZzzMod.queueServerWork(15, () -> {
							GravityFinalManager.startKick(entity);
							KamenRiderZzzMod.queueServerWork(60, () -> {
								KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
								_vars.boards = 8.0;
								_vars.syncPlayerVariables(entity);
							});
						});
					});
				});
			});
		}
	}
}
