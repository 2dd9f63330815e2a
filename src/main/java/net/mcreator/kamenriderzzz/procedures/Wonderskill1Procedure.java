/*
 * Runs the first Wonder skill on a skill-key press. It only acts when the entity wears the Wonder
 * helmet, or is borrowing the Wonder armor through ExdreamOthersManager, and has skill slot 1
 * selected. If a WonderBigManager effect is already active, the press re-triggers it at once.
 * Otherwise, when the cooldown is free, it plays a borrowed animation, sets a 200-tick cooldown
 * and queues the real effect 15 ticks later. That delayed work triggers WonderBigManager, shows
 * particles and sound, sets boards to 2, and 40 ticks after that replaces boards with the result
 * of finalBoards.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.mcreator.kamenriderzzz.skills.wonder.wonderbig.WonderBigManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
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

public class Wonderskill1Procedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// Non-living entities fall back to ItemStack.EMPTY, so for them only the borrowed-armor
		// test can pass. skills is a double and must be exactly 1.0 for this procedure to act.
		if (((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY)
				.getItem() == KamenRiderZzzModItems.WONDERARMOR_HELMET.get()
				|| ExdreamOthersManager.isExecuting(entity, ExdreamOthersManager.Armor.WONDER))
				&& ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).skills == 1.0)) {
			// This branch runs before the cooldown check and sets no cooldown, so a press while
			// the effect is active always reaches trigger.
			if (WonderBigManager.isActive(entity)) {
				WonderBigManager.trigger(entity);
				return;
			}
			if (((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).cooling1 == 0.0)) {
				// The client animates its own player directly, while the server sends the same
				// animation name to every player in the entity's dimension.
				if (world.isClientSide()) {
					SetupAnimationsProcedure.setAnimationClientside((Player) entity, ExdreamOthersManager.borrowedAnimation(entity, "impactskill2"), true);
				}
				if (!world.isClientSide() && entity instanceof Player) {
					PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(), (CustomPacketPayload) new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(ExdreamOthersManager.borrowedAnimation(entity, "impactskill2"), entity.getId(), true));
				}
				// Only the server writes the cooldown. Any value other than exactly 0.0 sends a
				// later press to the "On cooldown" branch.
				if (!world.isClientSide()) {
					KamenRiderZzzModVariables.PlayerVariables _vars = (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES));
					// At 20 ticks per second, 200 ticks is 10 seconds.
					_vars.cooling1 = 200;
					_vars.syncPlayerVariables(entity);
				}
				// 攻撃開始から0.75秒（15tick）後にパーティクルと技を発動
				KamenRiderZzzMod.queueServerWork(15, () -> {
					WonderBigManager.trigger(entity);
					// 600 purple particles are spread 0.2, 0.4 and 0.2 around a point 1.2 blocks
					// above the entity's feet, at speed 1, only when the world is a ServerLevel.
					if (world instanceof ServerLevel _level)
						_level.sendParticles((SimpleParticleType) KamenRiderZzzModParticleTypes.PURPLEPARTICLE.get(),
								entity.getX(), (entity.getY() + 1.2), entity.getZ(), 600, 0.2, 0.4, 0.2, 1);
					if (world instanceof Level _level) {
						if (!_level.isClientSide())
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
									(SoundEvent) BuiltInRegistries.SOUND_EVENT
											.get(ResourceLocation.parse("kamen_rider_zzz:wonderskills")),
									SoundSource.PLAYERS, 5, 1);
						else
							_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
									(SoundEvent) BuiltInRegistries.SOUND_EVENT
											.get(ResourceLocation.parse("kamen_rider_zzz:wonderskills")),
									SoundSource.PLAYERS, 5, 1, false);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES));
						// boards stays at 2 for the 40 ticks between this step and the nested work
						// below.
						_vars.boards = 2;
						_vars.syncPlayerVariables(entity);
					}
					KamenRiderZzzMod.queueServerWork(40, () -> {
						// 2秒（40tick）後にボードを更新
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES));
							// The final board value is computed at the moment the nested task
							// runs, not when the skill was pressed.
							_vars.boards = ExdreamOthersManager.finalBoards(entity, 8);
							_vars.syncPlayerVariables(entity);
						}
					});
				});
			} else {
				if (entity instanceof Player _player && !_player.level().isClientSide())
					_player.displayClientMessage(ZzzText.literal("On cooldown"), false);
			}
		}
	}
}
