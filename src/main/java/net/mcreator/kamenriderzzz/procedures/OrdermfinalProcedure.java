/*
 * Runs the Orderm finisher when the wearer of the Orderm helmet presses it, gated by the shared
 * finalcooling counter. A press on cooldown only reports the seconds left. Otherwise the press
 * resets the counter, plays the ordermfinal animation and opens the grid through
 * OrdermFinalManager. It then chains three delayed server jobs that change the boards and armor
 * values and finally start the kick sequence. Every variable change here is followed by
 * syncPlayerVariables, so both sides hold the same values.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.orderm.ordermfinal.OrdermFinalManager;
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
 * Orderm armor finisher: the grid opens at once, then OrdermFinalManager rises, hovers, kicks and
 * lands (the landing resets boards to 3 and deals the damage).
 */
public class OrdermfinalProcedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		if ((entity instanceof LivingEntity livingEntity ? livingEntity.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.ORDERMARMOR_HELMET.get()) {
			// Any positive finalcooling blocks the press. The remaining ticks are shown as whole
			// seconds: 250 / 20 = 12.5 becomes 12 through the int cast, so the last 19 ticks all
			// show 0.
			if (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).finalcooling > 0) {
				if (entity instanceof Player _player && !_player.level().isClientSide())
					_player.displayClientMessage(ZzzText.literal("Cooldown remaining: %s seconds", (int) (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).finalcooling / 20)), false);
				return;
			}
			{
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				// 300 ticks is a 15-second cooldown. It is set before any delayed work is queued,
				// so a second press during the 70-tick sequence is already refused.
				_vars.finalcooling = 300;
				_vars.syncPlayerVariables(entity);
			}
			// The client sets its own animation at once, while the server sends the animation
			// message to every player in the dimension, caster included.
			if (world.isClientSide())
				SetupAnimationsProcedure.setAnimationClientside((Player) entity, "ordermfinal", true);
			if (!world.isClientSide() && entity instanceof Player)
				PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(), new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("ordermfinal", entity.getId(), true));
			OrdermFinalManager.startGrid(entity);
			// The hold pose follows the player animation, counted from the press.
			OrdermFinalManager.scheduleHoldAnimation(entity);
			// Sound and boards 3.5 at tick 10, particles and boards/armor 2 at 60, the rise at 70.
			KamenRiderZzzMod.queueServerWork(10, () -> {
				// Server playSound with a null player sends the sound to everyone nearby, the
				// wearer too; the client branch only plays it locally.
				if (world instanceof Level _level) {
					if (!_level.isClientSide()) {
						_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:ordermfinal")),
								SoundSource.PLAYERS, 3, 1);
					} else {
						_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:ordermfinal")), SoundSource.PLAYERS, 3,
								1, false);
					}
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.boards = 3.5;
					_vars.syncPlayerVariables(entity);
				}
				// Each delay counts from the job that queues it, so this 50 fires at tick 60 after
				// the press and the inner 10 fires at tick 70.
				KamenRiderZzzMod.queueServerWork(50, () -> {
					if (world instanceof ServerLevel _level)
						_level.sendParticles(KamenRiderZzzModParticleTypes.YELLOWPARTICLE.get(), entity.getX(), (entity.getY() + 1.5), entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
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
					KamenRiderZzzMod.queueServerWork(10, () -> {
						// The kick starts in the same tick that armor drops back to 0.0, ending
						// the 2.0 value set ten ticks earlier.
						OrdermFinalManager.startKickSequence(entity);
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.armor = 0.0;
						_vars.syncPlayerVariables(entity);
					});
				});
			});
		}
	}
}
