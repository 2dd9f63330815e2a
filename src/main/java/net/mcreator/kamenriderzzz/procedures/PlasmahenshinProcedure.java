/*
 * Runs a transformation when a living entity holds the plasma ball item in its main hand, wears
 * the belt leggings, and has a balls player variable of exactly 0. It first copies the held item's
 * "stars" custom data into the player variables. If the plasma helmet is already worn, it only
 * takes the ball and sets balls. Otherwise a sneaking entity is given the plasma armor and the
 * final variable values at once, and a non-sneaking entity goes through a chain of nested queued
 * server tasks that step the armor, eyes, boards and electronic variables and equip the armor
 * partway through. Every variable write is followed by syncPlayerVariables, so the new value is
 * sent out before the next write.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModMobEffects;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

public class PlasmahenshinProcedure {
	/**
	 * Returns without effect for a null entity. Every later step reads or writes the entity's
	 * PLAYER_VARIABLES attachment, so that data must be present for the entity passed in.
	 */
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// A non-living entity gets ItemStack.EMPTY for both the hand and the legs check, so the
		// whole procedure does nothing for it. The exact test balls == 0.0 stops a repeat trigger,
		// because every branch below sets balls to 2.0.
		if ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.PLASMABALL.get()
				&& ((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.ZZZBELT_LEGGINGS.get()
						&& (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).balls == 0.0)) {
			{
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				// An item with no custom data falls back to CustomData.EMPTY, and getDouble gives
				// 0.0 for a missing "stars" key. A plain plasma ball therefore stores stars = 0.0.
				// copyTag reads from a copy, so the held stack's data is left unchanged.
				_vars.stars = ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY))
						.copyTag().getDouble("stars");
				_vars.syncPlayerVariables(entity);
			}
			// A helmet already in the head slot means the armor is in place, so this branch only
			// takes the ball and sets balls, with no animation or armor change.
			if ((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.PLASMAARMOR_HELMET.get()) {
				if (entity instanceof LivingEntity _entity) {
					// An air stack is empty whatever its count, so writing it to the main hand
					// removes the plasma ball. setChanged marks a player's inventory as modified.
					ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
					_setstack.setCount(1);
					_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
					if (_entity instanceof Player _player)
						_player.getInventory().setChanged();
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					// Setting balls to 2.0 makes the balls == 0.0 gate fail on the next call.
					_vars.balls = 2.0;
					_vars.syncPlayerVariables(entity);
				}
				if (world instanceof Level _level) {
					// On the server, playSound with a null player sends the sound to nearby
					// players. On the client, playLocalSound only plays it for this client. Both
					// branches exist because execute may be called on either side.
					if (!_level.isClientSide()) {
						_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
								BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:putballs")), SoundSource.PLAYERS, 3, 1);
					} else {
						_level.playLocalSound((entity.getX()), (entity.getY()), (entity.getZ()),
								BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:putballs")), SoundSource.PLAYERS, 3, 1, false);
					}
				}
			} else {
				// Without sneaking, the full animated sequence runs. Sneaking takes the instant
				// branch further down.
				if (!entity.isShiftKeyDown()) {
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						// lockitem stays true until the first queued task clears it, which covers
						// the span while the animation plays and the ball is still held.
						_vars.lockitem = true;
						_vars.syncPlayerVariables(entity);
					}
					// The client starts the animation locally. The server sends the same animation
					// message to all players in the entity's dimension so that other clients also
					// see it.
					if (world.isClientSide())
						SetupAnimationsProcedure.setAnimationClientside((Player) entity, "zzzplasmahenshin", true);
					if (!world.isClientSide() && entity instanceof Player) {
						PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(),
								new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("zzzplasmahenshin", entity.getId(), true));
					}
					// staged transformation: the player variables below drive the visual stages over time
					KamenRiderZzzMod.queueServerWork(15, () -> {
						// The henshin sound plays once the first delay has elapsed, not when
						// execute is called.
						if (world instanceof Level _level) {
							if (!_level.isClientSide()) {
								_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
										BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:zzzplasmahenshin")), SoundSource.PLAYERS, 3, 1);
							} else {
								_level.playLocalSound((entity.getX()), (entity.getY()), (entity.getZ()),
										BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:zzzplasmahenshin")), SoundSource.PLAYERS, 3, 1, false);
							}
						}
						if (entity instanceof LivingEntity _entity) {
							// The ball is removed from the hand only here, after the first delay,
							// together with the lockitem reset.
							ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
							_setstack.setCount(1);
							_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
							if (_entity instanceof Player _player)
								_player.getInventory().setChanged();
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.lockitem = false;
							_vars.syncPlayerVariables(entity);
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							// Armor stage 1 with eyes 0 is the first visible stage. armor later
							// rises to 2, 3 and 4 while eyes rises to 1 to 4, and armor is finally
							// reset to 0.
							_vars.armor = 1.0;
							_vars.syncPlayerVariables(entity);
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.balls = 2.0;
							_vars.syncPlayerVariables(entity);
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.eyes = 0.0;
							_vars.syncPlayerVariables(entity);
						}
						// If each delay counts from when it is queued, the stages fall at 15, 35,
						// 215, 230, 385, 395, 405, 415 and 485 after the call.
						KamenRiderZzzMod.queueServerWork(20, () -> {
							{
								KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
								// boards moves through 3.5 here, then 2.0 at the armor-equip
								// stage, and ends at 3.0 in the final task.
								_vars.boards = 3.5;
								_vars.syncPlayerVariables(entity);
							}
							KamenRiderZzzMod.queueServerWork(180, () -> {
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									_vars.boards = 2.0;
									_vars.syncPlayerVariables(entity);
								}
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									_vars.electronic = 1.0;
									_vars.syncPlayerVariables(entity);
								}
								if (world instanceof ServerLevel _level)
									_level.sendParticles(ParticleTypes.LARGE_SMOKE, (entity.getX()), (entity.getY() + 1.4), (entity.getZ()), 1000, 0.2, 0.4, 0.2, 0.3);
								if (world instanceof ServerLevel _level)
									_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.YELLOWPARTICLE.get()), (entity.getX()), (entity.getY() + 1.4),
											(entity.getZ()), 500, 0.2, 0.4, 0.2, 1);
								if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
									_entity.addEffect(new MobEffectInstance(KamenRiderZzzModMobEffects.SMOKEEFFECT, 180, 0, false, false));
								if (entity instanceof Player _player) {
									// For a player, armor index 3 is the head, 2 the chest and 0
									// the feet. Index 1, the legs, is never written, so the belt
									// leggings that passed the gate stay on. A non-player living
									// entity is dressed through setItemSlot instead.
									_player.getInventory().armor.set(3, new ItemStack(KamenRiderZzzModItems.PLASMAARMOR_HELMET.get()));
									_player.getInventory().setChanged();
								} else if (entity instanceof LivingEntity _living)
									_living.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamenRiderZzzModItems.PLASMAARMOR_HELMET.get()));
								if (entity instanceof Player _player) {
									_player.getInventory().armor.set(2, new ItemStack(KamenRiderZzzModItems.PLASMAARMOR_CHESTPLATE.get()));
									_player.getInventory().setChanged();
								} else if (entity instanceof LivingEntity _living)
									_living.setItemSlot(EquipmentSlot.CHEST, new ItemStack(KamenRiderZzzModItems.PLASMAARMOR_CHESTPLATE.get()));
								if (entity instanceof Player _player) {
									_player.getInventory().armor.set(0, new ItemStack(KamenRiderZzzModItems.PLASMAARMOR_BOOTS.get()));
									_player.getInventory().setChanged();
								} else if (entity instanceof LivingEntity _living)
									_living.setItemSlot(EquipmentSlot.FEET, new ItemStack(KamenRiderZzzModItems.PLASMAARMOR_BOOTS.get()));
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									// henshin is set to true at the same moment the armor items
									// are equipped.
									_vars.henshin = true;
									_vars.syncPlayerVariables(entity);
								}
								KamenRiderZzzMod.queueServerWork(15, () -> {
									// PlasmarushProcedure runs with the same world and entity 15
									// after the armor is equipped.
									PlasmarushProcedure.execute(world, entity);
								});
								// This task starts a chain of four stages 10 apart. Each stage
								// spawns a yellow burst 1.7 above the feet and raises armor and
								// eyes, ending at eyes = 4.
								KamenRiderZzzMod.queueServerWork(170, () -> {
									if (world instanceof ServerLevel _level)
										_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.YELLOWPARTICLE.get()), (entity.getX()), (entity.getY() + 1.7),
												(entity.getZ()), 500, 0.2, 0.4, 0.2, 1);
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.armor = 2.0;
										_vars.syncPlayerVariables(entity);
									}
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.eyes = 1.0;
										_vars.syncPlayerVariables(entity);
									}
									KamenRiderZzzMod.queueServerWork(10, () -> {
										if (world instanceof ServerLevel _level)
											_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.YELLOWPARTICLE.get()), (entity.getX()), (entity.getY() + 1.7),
													(entity.getZ()), 500, 0.2, 0.4, 0.2, 1);
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											_vars.armor = 3.0;
											_vars.syncPlayerVariables(entity);
										}
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											_vars.eyes = 2.0;
											_vars.syncPlayerVariables(entity);
										}
										KamenRiderZzzMod.queueServerWork(10, () -> {
											if (world instanceof ServerLevel _level)
												_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.YELLOWPARTICLE.get()), (entity.getX()),
														(entity.getY() + 1.7), (entity.getZ()), 500, 0.2, 0.4, 0.2, 1);
											{
												KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
												_vars.armor = 4.0;
												_vars.syncPlayerVariables(entity);
											}
											{
												KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
												_vars.eyes = 3.0;
												_vars.syncPlayerVariables(entity);
											}
											KamenRiderZzzMod.queueServerWork(10, () -> {
												if (world instanceof ServerLevel _level)
													_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.YELLOWPARTICLE.get()), (entity.getX()),
															(entity.getY() + 1.7), (entity.getZ()), 500, 0.2, 0.4, 0.2, 1);
												{
													KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
													_vars.eyes = 4.0;
													_vars.syncPlayerVariables(entity);
												}
											});
										});
									});
									// This task is queued from the same task as the stage chain,
									// with a delay of 100. It therefore runs well after the last
									// stage, which comes 30 after the chain starts.
									KamenRiderZzzMod.queueServerWork(100, () -> {
										if (world instanceof ServerLevel _level)
											_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.YELLOWPARTICLE.get()), (entity.getX()), (entity.getY() + 1.4),
													(entity.getZ()), 500, 0.2, 0.4, 0.2, 1);
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											// The final state keeps boards at 3.0 and resets armor
											// and electronic to 0, while eyes stays at 4 and balls
											// stays at 2.
											_vars.boards = 3.0;
											_vars.syncPlayerVariables(entity);
										}
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											_vars.armor = 0.0;
											_vars.syncPlayerVariables(entity);
										}
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											_vars.electronic = 0.0;
											_vars.syncPlayerVariables(entity);
										}
									});
								});
							});
						});
					});
				} else {
					// Sneaking skips the animation, lockitem, the smoke effect and
					// PlasmarushProcedure. It equips the armor and sets henshin, eyes, balls and
					// boards to their end values at once, leaving armor and electronic as they
					// were.
					if (entity instanceof LivingEntity _entity) {
						ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
						_setstack.setCount(1);
						_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
						if (_entity instanceof Player _player)
							_player.getInventory().setChanged();
					}
					if (entity instanceof Player _player) {
						// Uses the same slot indices as the animated branch: 3 for the head, 2 for
						// the chest and 0 for the feet, with the legs slot left alone.
						_player.getInventory().armor.set(3, new ItemStack(KamenRiderZzzModItems.PLASMAARMOR_HELMET.get()));
						_player.getInventory().setChanged();
					} else if (entity instanceof LivingEntity _living)
						_living.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamenRiderZzzModItems.PLASMAARMOR_HELMET.get()));
					if (entity instanceof Player _player) {
						_player.getInventory().armor.set(2, new ItemStack(KamenRiderZzzModItems.PLASMAARMOR_CHESTPLATE.get()));
						_player.getInventory().setChanged();
					} else if (entity instanceof LivingEntity _living)
						_living.setItemSlot(EquipmentSlot.CHEST, new ItemStack(KamenRiderZzzModItems.PLASMAARMOR_CHESTPLATE.get()));
					if (entity instanceof Player _player) {
						_player.getInventory().armor.set(0, new ItemStack(KamenRiderZzzModItems.PLASMAARMOR_BOOTS.get()));
						_player.getInventory().setChanged();
					} else if (entity instanceof LivingEntity _living)
						_living.setItemSlot(EquipmentSlot.FEET, new ItemStack(KamenRiderZzzModItems.PLASMAARMOR_BOOTS.get()));
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.henshin = true;
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.eyes = 4.0;
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.balls = 2.0;
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.boards = 3.0;
						_vars.syncPlayerVariables(entity);
					}
					// Only one yellow burst is spawned here, at the 1.4 offset.
					if (world instanceof ServerLevel _level)
						_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.YELLOWPARTICLE.get()), (entity.getX()), (entity.getY() + 1.4), (entity.getZ()),
								500, 0.2, 0.4, 0.2, 1);
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							// This branch plays "plasmaskill" instead of the "zzzplasmahenshin"
							// sound used by the animated branch.
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:plasmaskill")), SoundSource.PLAYERS, 3, 1);
						} else {
							_level.playLocalSound((entity.getX()), (entity.getY()), (entity.getZ()),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:plasmaskill")), SoundSource.PLAYERS, 3, 1, false);
						}
					}
				}
			}
		}
	}
}
