/*
 * Runs the second barrier skill: an entity in the barrier armor with skill slot 2 selected and
 * cooling2 at zero plays the arm animation, and after a delay a half-ball barrier is created with
 * particles, sound and a short board change. Unlike the first skill, there is no toggle and no
 * activation token, so each accepted press leads to one create call.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.barrier.barrierhalfball.BarrierHalfBallManager;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.neoforge.network.PacketDistributor;

public class Barrierskill2Procedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// The armor counts if the head slot holds the barrier helmet or ExdreamOthersManager
		// reports the barrier armor as executing.
		if (((entity instanceof LivingEntity _en ? _en.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY)
				.getItem() == KamenRiderZzzModItems.BARRIERARMOR_HELMET.get() || ExdreamOthersManager.isExecuting(entity, ExdreamOthersManager.Armor.BARRIER))
				&& (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).skills == 2) {
			if ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).cooling2 == 0) {
				if (world.isClientSide()) {
					// Client and server each handle the animation, the client locally and the
					// server by broadcast to the dimension, with the name borrowedAnimation gives
					// for impactskill2.
					SetupAnimationsProcedure.setAnimationClientside((Player) entity, ExdreamOthersManager.borrowedAnimation(entity, "impactskill2"), true);
				}
				if (!world.isClientSide() && entity instanceof Player) {
					PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(), new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(ExdreamOthersManager.borrowedAnimation(entity, "impactskill2"), entity.getId(), true));
				}
				// The whole effect runs 15 ticks after the animation starts; cooldown is written
				// on the key press, so pressing again within those 15 ticks is refused.
				if (!world.isClientSide()) {
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					// 600 is only the start value; nothing in this method lowers it.
					_vars.cooling2 = 600;
					_vars.syncPlayerVariables(entity);
				}
				KamenRiderZzzMod.queueServerWork(15, () -> {
					// create runs as soon as the delay ends, with no second armor or cooldown
					// check.
					BarrierHalfBallManager.create(entity);
					if (world instanceof ServerLevel _level)
						_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.GREENPARTICLE.get()), (entity.getX()),
								(entity.getY() + 1.2), (entity.getZ()), 600, 0.2, 0.4, 0.2, 1);
					if (world instanceof Level) {
						Level _level = (Level) world;
						if (!_level.isClientSide()) {
							// A null player source sends the sound to all nearby players; the
							// client branch plays it only locally, at volume 5 and pitch 1.
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
									(SoundEvent) BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:barrierskills")), SoundSource.PLAYERS, 5, 1);
						} else {
							_level.playLocalSound((entity.getX()), (entity.getY()), (entity.getZ()),
									(SoundEvent) BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:barrierskills")), SoundSource.PLAYERS, 5, 1,
									false);
						}
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						// boards is set to 2 now, and after a further delay of 40 it becomes what
						// finalBoards returns for base 7, so a press at 0 gives 15 then 55.
						_vars.boards = 2;
						_vars.syncPlayerVariables(entity);
					}
					KamenRiderZzzMod.queueServerWork(40, () -> {
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.boards = ExdreamOthersManager.finalBoards(entity, 7);
							_vars.syncPlayerVariables(entity);
						}
					});
				});
			} else {
				// The message goes only from the server, so it appears once, in chat.
				if (entity instanceof Player _player && !_player.level().isClientSide())
					_player.displayClientMessage(ZzzText.literal("On cooldown"), false);
			}
		}
	}
}
