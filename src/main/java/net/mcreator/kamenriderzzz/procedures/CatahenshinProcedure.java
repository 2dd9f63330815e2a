/*
 * Transforms a living entity that holds the CATABALL item in its main hand and wears
 * ZZZBELT_LEGGINGS, but only while its synced `balls` counter is 0. It first copies the held
 * item's `stars` value into the entity's player variables, then takes one of three paths. If the
 * CATAARMOR helmet is already worn, it consumes the held item and sets `balls` to 3. If the entity
 * is not sneaking, it starts an animation and a chain of nested `queueServerWork` delays that step
 * the `armor`, `eyes` and `boards` counters and equip armor. If it is sneaking, it reaches the
 * same end values at once. Every variable write is followed by `syncPlayerVariables`, so each step
 * reaches clients separately.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.fracture.GroundFracture;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModMobEffects;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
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

public class CatahenshinProcedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// All three conditions must hold. Non-living entities compare against `ItemStack.EMPTY`,
		// so they never pass the item checks. The `balls == 0.0` check is the only guard against
		// re-entry, and each branch below sets `balls` to 3.
		if (((entity instanceof LivingEntity livingEntity ? livingEntity.getMainHandItem() : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.CATABALL.get())
				&& ((entity instanceof LivingEntity livingEntity ? livingEntity.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.ZZZBELT_LEGGINGS.get())
				&& (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).balls == 0.0)) {
			{
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				// `getDouble` yields 0.0 when the custom data has no `stars` key, so an item
				// without that tag stores 0 rather than failing.
				_vars.stars = (entity instanceof LivingEntity livingEntity ? livingEntity.getMainHandItem() : ItemStack.EMPTY)
						.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("stars");
				_vars.syncPlayerVariables(entity);
			}
			// A worn helmet means the armor is already on. In that case the ball is only consumed
			// and `balls` is refilled, with no animation or armor changes.
			if ((entity instanceof LivingEntity livingEntity ? livingEntity.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.CATAARMOR_HELMET.get()) {
				{
					// Putting an air stack in the main hand empties it, which removes the held
					// CATABALL. `setChanged` marks a player's inventory as modified after the
					// swap.
					final ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
					_setstack.setCount(1);
					if (entity instanceof LivingEntity _entity)
						_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
					if (entity instanceof Player _player)
						_player.getInventory().setChanged();
				}
				if (world instanceof Level _level) {
					if (!_level.isClientSide()) {
						// On the server, a null player makes `playSound` reach every nearby
						// listener, including this entity. On the client, `playLocalSound` plays
						// the sound only locally. Volume is 3 and pitch is 1.
						_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
								BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:putballs")), SoundSource.PLAYERS, (float) 3, (float) 1);
					} else {
						_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
								BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:putballs")), SoundSource.PLAYERS, (float) 3, (float) 1, false);
					}
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					// Setting `balls` non-zero makes the entry check at the top fail until
					// something else resets it to 0.
					_vars.balls = 3;
					_vars.syncPlayerVariables(entity);
				}
			} else {
				// Sneaking takes the instant path in the else branch. Standing takes the timed
				// sequence.
				if (!entity.isShiftKeyDown()) {
					// The client starts the animation for itself. The server sends the same
					// animation message to every player in the entity's dimension, so other
					// clients see it too.
					if (world.isClientSide())
						SetupAnimationsProcedure.setAnimationClientside((Player) entity, "zzzcatahenshin", true);
					if (!world.isClientSide() && entity instanceof Player) {
						PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(), new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("zzzcatahenshin", entity.getId(), true));
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						// `lockitem` stays true from here until the first delayed task clears it.
						// During that window `balls` is still 0 and the ball is still in hand, so
						// the entry check at the top would still pass.
						_vars.lockitem = true;
						_vars.syncPlayerVariables(entity);
					}
					// The delays nest, so they add up. This task runs at 15. Its inner tasks run
					// at 220, 240 and 350. From 350 the chain splits: armor stages at 370, 390 and
					// 410, and cleanup at 450. A second branch scheduled at 350 also lands at 450.
					KamenRiderZzzMod.queueServerWork(15, () -> {
						if (world instanceof Level _level) {
							if (!_level.isClientSide()) {
								_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
										BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:zzzcatahenshin")), SoundSource.PLAYERS, (float) 3, (float) 1);
							} else {
								_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
										BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:zzzcatahenshin")), SoundSource.PLAYERS, (float) 3, (float) 1, false);
							}
						}
						{
							// The hand is emptied only now, when the transformation sound plays,
							// rather than when the sequence starts.
							final ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
							_setstack.setCount(1);
							if (entity instanceof LivingEntity _entity)
								_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
							if (entity instanceof Player _player)
								_player.getInventory().setChanged();
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.lockitem = false;
							_vars.syncPlayerVariables(entity);
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							// `armor` and `eyes` act as stage counters here. At this point `armor`
							// is 1, `eyes` is 0 and `boards` is 2. Later tasks raise `armor` to 4
							// and `eyes` to 4, then drop `armor` back to 0.
							_vars.armor = 1;
							_vars.syncPlayerVariables(entity);
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.balls = 3;
							_vars.syncPlayerVariables(entity);
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.eyes = 0.0;
							_vars.syncPlayerVariables(entity);
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.boards = 2.0;
							_vars.syncPlayerVariables(entity);
						}
						// This runs 205 after the previous step, at 220 overall.
						KamenRiderZzzMod.queueServerWork(205, () -> {
							// The two false flags make the effects non-ambient and hide their
							// particles. CATAEFFECT lasts 10 ticks and SMOKEEFFECT lasts 200, both
							// at amplifier 0. Effects are added only on the server.
							if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
								_entity.addEffect(new MobEffectInstance(KamenRiderZzzModMobEffects.CATAEFFECT, 10, 0, false, false));
							if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
								_entity.addEffect(new MobEffectInstance(KamenRiderZzzModMobEffects.SMOKEEFFECT, 200, 0, false, false));
							{
								KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
								// `catafan` and `catalight` stay true until the final cleanup
								// task, 230 later, at 450 overall.
								_vars.catafan = true;
								_vars.syncPlayerVariables(entity);
							}
							{
								KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
								_vars.catalight = true;
								_vars.syncPlayerVariables(entity);
							}
							KamenRiderZzzMod.queueServerWork(20, () -> {
								// This spawns 1000 large-smoke particles 1.4 blocks above the
								// entity's feet, spread 0.2/0.4/0.2 on x/y/z with speed 1. It is
								// only sent from a server level.
								if (world instanceof ServerLevel _level)
									_level.sendParticles(ParticleTypes.LARGE_SMOKE, entity.getX(), (entity.getY() + 1.4), entity.getZ(), 1000, 0.2, 0.4, 0.2, 1);
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									// `henshin` turns true at 240 overall, in the same task that
									// puts on the armor.
									_vars.henshin = true;
									_vars.syncPlayerVariables(entity);
								}
								{
									ItemStack _setstack = new ItemStack(KamenRiderZzzModItems.CATAARMOR_HELMET.get());
									_setstack.setCount(1);
									if (entity instanceof Player _player) {
										// In the player armor list, index 3 is the head, 2 the
										// chest and 0 the feet. Index 1, the legs, is left alone,
										// so the belt leggings checked on entry stay worn.
										// Non-player living entities get the same pieces through
										// `setItemSlot` instead.
										_player.getInventory().armor.set(3, _setstack);
										_player.getInventory().setChanged();
									} else if (entity instanceof LivingEntity _entity)
										_entity.setItemSlot(EquipmentSlot.HEAD, _setstack);
								}
								{
									ItemStack _setstack = new ItemStack(KamenRiderZzzModItems.CATAARMOR_CHESTPLATE.get());
									_setstack.setCount(1);
									if (entity instanceof Player _player) {
										_player.getInventory().armor.set(2, _setstack);
										_player.getInventory().setChanged();
									} else if (entity instanceof LivingEntity _entity)
										_entity.setItemSlot(EquipmentSlot.CHEST, _setstack);
								}
								{
									ItemStack _setstack = new ItemStack(KamenRiderZzzModItems.CATAARMOR_BOOTS.get());
									_setstack.setCount(1);
									if (entity instanceof Player _player) {
										_player.getInventory().armor.set(0, _setstack);
										_player.getInventory().setChanged();
									} else if (entity instanceof LivingEntity _entity)
										_entity.setItemSlot(EquipmentSlot.FEET, _setstack);
								}
								// This runs 110 after the armor is equipped, at 350 overall. It
								// starts the first of three escalating stages.
								KamenRiderZzzMod.queueServerWork(110, () -> {
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.armor = 2;
										_vars.syncPlayerVariables(entity);
									}
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.eyes = 1.0;
										_vars.syncPlayerVariables(entity);
									}
									// `GroundFracture` is spawned at the entity's block position
									// with the arguments 4, 1 and 100. The later stages pass 8, 1,
									// 80 and then 10, 1, 60.
									if (entity.level() instanceof ServerLevel _serverLevel)
										GroundFracture.spawn(_serverLevel, entity.blockPosition(), 4, 1, 100);
									// This spawns 20 explosion particles spread 3 blocks on each
									// axis, with speed 0.5. The next two stages use speed 1.
									if (world instanceof ServerLevel _level)
										_level.sendParticles(ParticleTypes.EXPLOSION, entity.getX(), (entity.getY() + 1.4), entity.getZ(), 20, 3, 3, 3, 0.5);
									if (world instanceof Level _level) {
										if (!_level.isClientSide()) {
											_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
													BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.explode")), SoundSource.PLAYERS, (float) 3, (float) 1);
										} else {
											_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
													BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.explode")), SoundSource.PLAYERS, (float) 3, (float) 1, false);
										}
									}
									// This stage runs at 370 overall. It moves `armor` to 3 and
									// `eyes` to 2, with a larger fracture than the previous stage.
									KamenRiderZzzMod.queueServerWork(20, () -> {
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											_vars.armor = 3;
											_vars.syncPlayerVariables(entity);
										}
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											_vars.eyes = 2.0;
											_vars.syncPlayerVariables(entity);
										}
										if (entity.level() instanceof ServerLevel _serverLevel)
											GroundFracture.spawn(_serverLevel, entity.blockPosition(), 8, 1, 80);
										if (world instanceof ServerLevel _level)
											_level.sendParticles(ParticleTypes.EXPLOSION, entity.getX(), (entity.getY() + 1.4), entity.getZ(), 20, 3, 3, 3, 1);
										if (world instanceof Level _level) {
											if (!_level.isClientSide()) {
												_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
														BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.explode")), SoundSource.PLAYERS, (float) 3, (float) 1);
											} else {
												_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
														BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.explode")), SoundSource.PLAYERS, (float) 3, (float) 1, false);
											}
										}
										// This stage runs at 390 overall. It moves `armor` to 4
										// and `eyes` to 3.
										KamenRiderZzzMod.queueServerWork(20, () -> {
											{
												KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
												_vars.armor = 4;
												_vars.syncPlayerVariables(entity);
											}
											{
												KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
												_vars.eyes = 3.0;
												_vars.syncPlayerVariables(entity);
											}
											if (entity.level() instanceof ServerLevel _serverLevel)
												GroundFracture.spawn(_serverLevel, entity.blockPosition(), 10, 1, 60);
											if (world instanceof ServerLevel _level)
												_level.sendParticles(ParticleTypes.EXPLOSION, entity.getX(), (entity.getY() + 1.4), entity.getZ(), 20, 3, 3, 3, 1);
											if (world instanceof Level _level) {
												if (!_level.isClientSide()) {
													_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
															BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.explode")), SoundSource.PLAYERS, (float) 3, (float) 1);
												} else {
													_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
															BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.explode")), SoundSource.PLAYERS, (float) 3, (float) 1,
															false);
												}
											}
											// At 410 only `eyes` advances, to its final value of
											// 4. The fan and light flags are cleared 40 later, at
											// 450.
											KamenRiderZzzMod.queueServerWork(20, () -> {
												{
													KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
													_vars.eyes = 4.0;
													_vars.syncPlayerVariables(entity);
												}
												KamenRiderZzzMod.queueServerWork(40, () -> {
													{
														KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
														_vars.catafan = false;
														_vars.syncPlayerVariables(entity);
													}
													{
														KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
														_vars.catalight = false;
														_vars.syncPlayerVariables(entity);
													}
												});
											});
										});
									});
									// This task is scheduled alongside the stage chain, 100 after
									// it starts, so it also fires at 450 overall. It resets
									// `armor` to 0 and sets `boards` to 3, the same final values
									// the sneaking path writes at once.
									KamenRiderZzzMod.queueServerWork(100, () -> {
										if (world instanceof ServerLevel _level)
											_level.sendParticles(ParticleTypes.LARGE_SMOKE, entity.getX(), (entity.getY() + 1.4), entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											_vars.boards = 3.0;
											_vars.syncPlayerVariables(entity);
										}
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											_vars.armor = 0.0;
											_vars.syncPlayerVariables(entity);
										}
									});
								});
							});
						});
					});
				} else {
					{
						// In the sneaking path the ball is consumed and the helmet, chestplate and
						// boots are equipped immediately. The leggings stay as they are, as in the
						// timed path.
						final ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
						_setstack.setCount(1);
						if (entity instanceof LivingEntity _entity)
							_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
						if (entity instanceof Player _player)
							_player.getInventory().setChanged();
					}
					{
						ItemStack _setstack = new ItemStack(KamenRiderZzzModItems.CATAARMOR_HELMET.get());
						_setstack.setCount(1);
						if (entity instanceof Player _player) {
							_player.getInventory().armor.set(3, _setstack);
							_player.getInventory().setChanged();
						} else if (entity instanceof LivingEntity _entity)
							_entity.setItemSlot(EquipmentSlot.HEAD, _setstack);
					}
					{
						ItemStack _setstack = new ItemStack(KamenRiderZzzModItems.CATAARMOR_CHESTPLATE.get());
						_setstack.setCount(1);
						if (entity instanceof Player _player) {
							_player.getInventory().armor.set(2, _setstack);
							_player.getInventory().setChanged();
						} else if (entity instanceof LivingEntity _entity)
							_entity.setItemSlot(EquipmentSlot.CHEST, _setstack);
					}
					{
						ItemStack _setstack = new ItemStack(KamenRiderZzzModItems.CATAARMOR_BOOTS.get());
						_setstack.setCount(1);
						if (entity instanceof Player _player) {
							_player.getInventory().armor.set(0, _setstack);
							_player.getInventory().setChanged();
						} else if (entity instanceof LivingEntity _entity)
							_entity.setItemSlot(EquipmentSlot.FEET, _setstack);
					}
					// There is one smoke burst of the same size as the timed path's armor step,
					// and the `cataskill` sound plays instead of the transformation sound.
					if (world instanceof ServerLevel _level)
						_level.sendParticles(ParticleTypes.LARGE_SMOKE, entity.getX(), (entity.getY() + 1.4), entity.getZ(), 1000, 0.2, 0.4, 0.2, 1);
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:cataskill")), SoundSource.PLAYERS, (float) 3, (float) 1);
						} else {
							_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:cataskill")), SoundSource.PLAYERS, (float) 3, (float) 1, false);
						}
					}
					{
						// These writes leave the variables with the timed sequence's end values:
						// `henshin` true, `armor` 0, `balls` 3, `eyes` 4, `boards` 3. `lockitem`,
						// `catafan` and `catalight` are not touched in this path.
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.henshin = true;
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.armor = 0.0;
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.balls = 3.0;
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.eyes = 4.0;
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.boards = 3;
						_vars.syncPlayerVariables(entity);
					}
				}
			}
		}
	}

}
