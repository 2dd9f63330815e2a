/*
 * Handles the second Wonder skill for an entity that wears the Wonder helmet, or borrows the
 * Wonder armor via ExdreamOthersManager, and has skill slot 2 selected. An active
 * WonderSmallManager effect is triggered again immediately, with no cooldown involved. With
 * cooldown2 at zero, the skill starts a borrowed animation, puts 200 ticks on cooldown2 and
 * schedules the effect for 15 ticks later. That scheduled step calls WonderSmallManager.trigger,
 * emits particles and sound, and sets boards to 2. A further step 40 ticks later sets boards from
 * finalBoards(entity, 8).
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.mcreator.kamenriderzzz.skills.wonder.wondersmall.WonderSmallManager;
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

public class Wonderskill2Procedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// The armor and skill tests must both pass. A value of skills other than exactly 2.0
		// leaves this procedure doing nothing.
		if (((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY)
				.getItem() == KamenRiderZzzModItems.WONDERARMOR_HELMET.get()
				|| ExdreamOthersManager.isExecuting(entity, ExdreamOthersManager.Armor.WONDER))
				&& ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).skills == 2.0)) {
			// Re-triggering here returns before the cooldown is read, so an active small effect
			// never shows the cooldown message.
			if (WonderSmallManager.isActive(entity)) {
				WonderSmallManager.trigger(entity);
				return;
			}
			// cooling2 is separate from the first skill's cooling1, so the two Wonder skills keep
			// independent cooldowns.
			if (((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).cooling2 == 0.0)) {
				if (world.isClientSide()) {
					SetupAnimationsProcedure.setAnimationClientside((Player) entity, ExdreamOthersManager.borrowedAnimation(entity, "impactskill2"), true);
				}
				// The broadcast goes only from the server and only for players; the client side of
				// the same press animates locally above.
				if (!world.isClientSide() && entity instanceof Player) {
					PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(), (CustomPacketPayload) new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(ExdreamOthersManager.borrowedAnimation(entity, "impactskill2"), entity.getId(), true));
				}
				if (!world.isClientSide()) {
					KamenRiderZzzModVariables.PlayerVariables _vars = (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES));
					// A 200-tick cooldown is 10 seconds at the normal 20 ticks per second.
					_vars.cooling2 = 200;
					_vars.syncPlayerVariables(entity);
				}
				// 攻撃開始から0.75秒（15tick）後にパーティクルと技を発動
				KamenRiderZzzMod.queueServerWork(15, () -> {
					WonderSmallManager.trigger(entity);
					if (world instanceof ServerLevel _level)
						_level.sendParticles((SimpleParticleType) KamenRiderZzzModParticleTypes.PURPLEPARTICLE.get(),
								entity.getX(), (entity.getY() + 1.2), entity.getZ(), 600, 0.2, 0.4, 0.2, 1);
					// On a server level the sound is played for nearby players with no excluded
					// player. Otherwise it is played locally. Both use volume 5 and pitch 1.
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
						// boards holds 2 until the nested task 40 ticks later overwrites it.
						_vars.boards = 2;
						_vars.syncPlayerVariables(entity);
					}
					KamenRiderZzzMod.queueServerWork(40, () -> {
						// 2秒（40tick）後にボードを更新
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES));
							_vars.boards = ExdreamOthersManager.finalBoards(entity, 8);
							_vars.syncPlayerVariables(entity);
						}
					});
				});
			} else {
				// The message is shown only on the server, so a press reaching both sides prints
				// it once.
				if (entity instanceof Player _player && !_player.level().isClientSide())
					_player.displayClientMessage(ZzzText.literal("On cooldown"), false);
			}
		}
	}
}
