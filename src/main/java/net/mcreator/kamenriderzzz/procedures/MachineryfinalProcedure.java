/*
 * Runs a finishing move gated on the machinery helmet. When the entity wears that helmet and its
 * finalcooling value is exactly zero, the method sets finalcooling to 300 and starts the
 * "machineryfinal" animation. It then queues three nested delayed tasks that play a sound, move
 * the boards and armor player variables through a fixed sequence, emit particle bursts and call
 * MachineryFinalController.trigger. In every other case with the helmet on, a player is told the
 * remaining cooldown. Each variable write is followed by syncPlayerVariables so clients see the
 * new value.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.machinery.machineryfinal.MachineryFinalController;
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

public class MachineryfinalProcedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// Entities that are not living are checked against an empty stack, so they never match the
		// helmet.
		if ((entity instanceof LivingEntity _level ? _level.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY)
				.getItem() == KamenRiderZzzModItems.MACHINERYARMOR_HELMET.get()) {
			// Only an exact zero starts the move; any other value, negative included, goes to the
			// cooldown message.
			if ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).finalcooling == 0) {
				{
					double _setval = 300;
					entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).finalcooling = _setval;
					entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
				}
				// The client plays the animation locally, while the server branch below broadcasts
				// it to every player in the entity's dimension.
				if (world.isClientSide()) {
					SetupAnimationsProcedure.setAnimationClientside((Player) entity, "machineryfinal", true);
				}
				if (!world.isClientSide() && entity instanceof Player) {
					PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(),
							new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("machineryfinal", entity.getId(), true));
				}
				// Each later task is queued only when the one before it runs, so the stages land
				// at cumulative delays of 10, 60 and 85 after activation.
				KamenRiderZzzMod.queueServerWork(10, () -> {
					// A server level plays the sound for nearby players, and a client level plays
					// it only locally.
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:machineryfinal")),
									SoundSource.PLAYERS, 3, 1);
						} else {
							_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:machineryfinal")),
									SoundSource.PLAYERS, 3, 1, false);
						}
					}
					{
						double _setval = 6.5;
						entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).boards = _setval;
						entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
					}
					// Second stage: a 500-particle burst 1.5 blocks above the entity's position,
					// then boards and armor are both set to 2.
					KamenRiderZzzMod.queueServerWork(50, () -> {
						if (world instanceof ServerLevel _level)
							_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.BLUEPARTICLE.get()), entity.getX(), (entity.getY() + 1.5),
									entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
						{
							double _setval = 2;
							entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).boards = _setval;
							entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
						}
						{
							double _setval = 2;
							entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).armor = _setval;
							entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
						}
						// Final stage: the controller is triggered first, then another burst,
						// boards set to 6 and armor reset to 0.
						KamenRiderZzzMod.queueServerWork(25, () -> {
							MachineryFinalController.trigger(entity);
							if (world instanceof ServerLevel _level)
								_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.BLUEPARTICLE.get()), entity.getX(),
										(entity.getY() + 1.5), entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
							{
								double _setval = 6;
								entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).boards = _setval;
								entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
							}
							{
								double _setval = 0;
								entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).armor = _setval;
								entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
							}
						});
					});
				});
			} else {
				// The value is divided by 20 and truncated to an int, so 300 shows as 15 seconds
				// and 310 also shows as 15.
				if (entity instanceof Player _player && !_player.level().isClientSide())
					_player.displayClientMessage(
							ZzzText.literal("Cooldown remaining: %s seconds", (int) ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).finalcooling / 20.0)),
							false);
			}
		}
	}
}
