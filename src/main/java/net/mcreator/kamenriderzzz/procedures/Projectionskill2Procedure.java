/*
 * Toggles the projection hover flight for skill slot 2, under the same helmet-or-Exdream gate as
 * the other projection skills. On the server, inside a battle structure, it stops any hover,
 * applies the flight cancel cooldown when stopHover returns true, warns the player and returns.
 * Outside a battle, a press while stopHover returns true ends the hover in the same way, so the
 * key acts as a toggle. Otherwise, when cooling2 is zero, it plays "wingskill1". After a delay of
 * 15 it shows particles, plays a sound and sets boards to 2.0. It then starts the hover 10 later
 * and restores boards 40 later.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.mcreator.kamenriderzzz.skills.projection.projectionfly.ProjectionFlyManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.mcreator.kamenriderzzz.world.nightmareworld.battle.BattleFlightLimitManager;
import net.mcreator.kamenriderzzz.world.nightmareworld.battle.BattleStructureManager;
import net.minecraft.ChatFormatting;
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

public class Projectionskill2Procedure {

	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;

		ItemStack headArmor =
				entity instanceof LivingEntity livingEntity ? livingEntity.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY;

		if (headArmor.getItem() != KamenRiderZzzModItems.PROJECTIONARMOR_HELMET.get()
				&& !ExdreamOthersManager.isExecuting(entity, ExdreamOthersManager.Armor.PROJECTION))
			return;

		if (((KamenRiderZzzModVariables.PlayerVariables) entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).skills == 2) {
			// The battle and hover checks run only on the server. On the client, execution
			// continues straight to the cooldown check below.
			if (!world.isClientSide() && BattleStructureManager.isInsideBattle(world, entity.blockPosition())) {
				if (ProjectionFlyManager.stopHover(entity)) {
					// The cancel cooldown applies only when stopHover returns true. The warning
					// and return happen either way.
					BattleFlightLimitManager.applyCancelCooldown(entity, BattleFlightLimitManager.FlightSkill.PROJECTION);
				}
				if (entity instanceof Player _player) {
					// The true flag shows the text in the action bar above the hotbar instead of
					// in chat.
					_player.displayClientMessage(ZzzText.literal("This skill cannot be used during a boss battle")
							, true);
				}
				return;
			}
			// Because this returns, a stopping press never reaches the cooldown check, the
			// animation or the delayed start.
			if (!world.isClientSide() && ProjectionFlyManager.stopHover(entity)) {
				BattleFlightLimitManager.applyCancelCooldown(entity, BattleFlightLimitManager.FlightSkill.PROJECTION);
				return;
			}
			if (((KamenRiderZzzModVariables.PlayerVariables) entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).cooling2 == 0.0) {
				if (world.isClientSide()) {
					SetupAnimationsProcedure.setAnimationClientside((Player) entity, "wingskill1", true);
				}

				if (!world.isClientSide() && entity instanceof Player) {
					PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(),
							new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("wingskill1", entity.getId(), true));
				}

				KamenRiderZzzMod.queueServerWork(15, () -> {
					if (world instanceof ServerLevel serverLevel) {
						serverLevel.sendParticles((SimpleParticleType) KamenRiderZzzModParticleTypes.BLUEPARTICLE.get(), entity.getX(), entity.getY() + 1.2, entity.getZ(), 600, 0.2, 0.4, 0.2, 1.0);
					}
					if (world instanceof Level level) {
						if (!level.isClientSide()) {
							level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz"
											+ ":" + "projectionskills")),
									SoundSource.PLAYERS, 5, 1);
						} else {
							level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz"
											+ ":" + "projectionskills")),
									SoundSource.PLAYERS, 5, 1, false);
						}
					}
					KamenRiderZzzModVariables.PlayerVariables playerVariables = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					playerVariables.boards = 2.0;
					playerVariables.syncPlayerVariables(entity);
					// startHover runs 25 after the press (15 + 10), and boards is restored at 55
					// (15 + 40). Both are queued from the first delay, so neither depends on the
					// other.
					KamenRiderZzzMod.queueServerWork(10, () -> {
						ProjectionFlyManager.startHover(entity);
					});
					KamenRiderZzzMod.queueServerWork(40, () -> {
						KamenRiderZzzModVariables.PlayerVariables boardVariables = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						boardVariables.boards = ExdreamOthersManager.finalBoards(entity, 6.0);
						boardVariables.syncPlayerVariables(entity);
					});
				});
			} else {
				if (entity instanceof Player _player && !_player.level().isClientSide()) {
					// The message is sent from the server only, so it appears once, styled in
					// aqua.
					_player.displayClientMessage(ZzzText.literal("On cooldown")
							.withStyle(ChatFormatting.AQUA), false);
				}
			}
		}
	}
}
