/*
 * Summons the projection clone when skill slot 1 is selected. Either the projection helmet or an
 * ExdreamOthersManager PROJECTION execution lets the entity use it. When cooling1 is zero, it
 * plays the animation returned by borrowedAnimation on both sides, and the server sets cooling1 to
 * 200. After a delay of 15 it summons the clone, shows particles, plays a sound and sets boards to
 * 2.0. After a further 40, boards is set from finalBoards.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.mcreator.kamenriderzzz.skills.projection.projectionfenshen.ProjectionFenshenManager;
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
import net.neoforged.neoforge.network.PacketDistributor;

public class Projectionskill1Procedure {

	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;

		ItemStack headArmor =
				entity instanceof LivingEntity livingEntity ? livingEntity.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY;

		// The method only returns when both conditions fail, so either one alone is enough to use
		// the skill.
		if (headArmor.getItem() != KamenRiderZzzModItems.PROJECTIONARMOR_HELMET.get()
				&& !ExdreamOthersManager.isExecuting(entity, ExdreamOthersManager.Armor.PROJECTION))
			return;

		// Any other selected skill value makes this a silent no-op, with no message.
		if (((KamenRiderZzzModVariables.PlayerVariables) entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).skills == 1) {
			if (((KamenRiderZzzModVariables.PlayerVariables) entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).cooling1 == 0.0) {
				if (world.isClientSide()) {
					// The client and the broadcast both call borrowedAnimation with
					// "impactskill2", so they play the same name.
					SetupAnimationsProcedure.setAnimationClientside((Player) entity, ExdreamOthersManager.borrowedAnimation(entity, "impactskill2"), true);
				}

				if (!world.isClientSide() && entity instanceof Player) {
					PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(),
							new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(ExdreamOthersManager.borrowedAnimation(entity, "impactskill2"), entity.getId(), true));
				}

				// Cooldown is written on the press, so a repeat press within the 15-tick delay is
				// refused.
				if (!world.isClientSide()) {
					KamenRiderZzzModVariables.PlayerVariables playerVariables = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					playerVariables.cooling1 = 200.0;
					playerVariables.syncPlayerVariables(entity);
				}
				// The summon runs 15 after the press, and the board restore runs at 15 + 40 = 55.
				// Both are queued from this first lambda.
				KamenRiderZzzMod.queueServerWork(15, () -> {
					ProjectionFenshenManager.summon(entity);

					if (world instanceof ServerLevel serverLevel) {
						serverLevel.sendParticles((SimpleParticleType) KamenRiderZzzModParticleTypes.BLUEPARTICLE.get(), entity.getX(), entity.getY() + 1.2, entity.getZ(), 600, 0.2, 0.4, 0.2, 1.0);
					}

					if (world instanceof Level level) {
						if (!level.isClientSide()) {
							level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:projectionskills")), SoundSource.PLAYERS, 5.0F, 1.0F);
						} else {
							level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:projectionskills")), SoundSource.PLAYERS, 5.0F, 1.0F,
									false);
						}
					}

					KamenRiderZzzModVariables.PlayerVariables playerVariables = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					playerVariables.boards = 2.0;
					playerVariables.syncPlayerVariables(entity);

					KamenRiderZzzMod.queueServerWork(40, () -> {
						KamenRiderZzzModVariables.PlayerVariables boardVariables = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						// The final board value is whatever finalBoards returns given 6.0, not a
						// fixed 6.0.
						boardVariables.boards = ExdreamOthersManager.finalBoards(entity, 6.0);
						boardVariables.syncPlayerVariables(entity);
					});
				});
			} else {
				// The message is sent only from the server, so it appears once.
				if (entity instanceof Player _player && !_player.level().isClientSide()) {
					_player.displayClientMessage(ZzzText.literal("On cooldown"), false);
				}
			}
		}
	}
}
