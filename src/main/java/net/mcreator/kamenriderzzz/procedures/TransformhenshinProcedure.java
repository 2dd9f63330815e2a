/*
 * Runs the Zzz henshin when a living entity wearing the belt leggings holds a transform ball and
 * its balls player variable is 0. It first copies the ball's stored stars value into the player
 * variables, then takes one of three paths. If the transform helmet is already worn, it just
 * consumes the ball and refills balls. While sneaking, it equips the armour and sets the finished
 * state at once. Otherwise it starts the zzzhenshin animation and chains nested queueServerWork
 * callbacks that step the boards, armor, ani and eyes variables and equip the armour, ending at
 * tick 290. All state lives in the entity's PLAYER_VARIABLES attachment, fetched fresh and synced
 * after each single field change.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModMobEffects;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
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

public class TransformhenshinProcedure {
	/**
	 * A non-living entity never passes the gate below, because each slot lookup falls back to
	 * ItemStack.EMPTY, whose item cannot equal a mod item.
	 */
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// Gate: belt leggings in the legs slot, transform ball in the main hand, and balls at 0.
		// Each path that passes sets balls to 5, the staged path only after 15 ticks, so further
		// calls stop passing until balls is set back to 0.
		if (((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY)).getItem() == KamenRiderZzzModItems.ZZZBELT_LEGGINGS.get()
				&& ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.TRANSFORMBALL.get()
						&& (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).balls == 0)) {
			{
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				// Reads stars from the held ball's custom data; with no custom data or no stars
				// key, getDouble yields 0.0. This runs before any branch clears the main hand, so
				// the value still comes from the ball.
				_vars.stars = ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getDouble("stars");
				_vars.syncPlayerVariables(entity);
			}
			// With the helmet already worn, the ball only reloads balls: no animation and no
			// armour change.
			if ((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.TRANSFORMARMOR_HELMET.get()) {
				if (entity instanceof LivingEntity _entity) {
					// An air stack is empty, so this clears the main hand and consumes the ball;
					// setChanged marks the player inventory dirty after the direct write.
					ItemStack _setstack = (new ItemStack(Blocks.AIR).copy());
					_setstack.setCount(1);
					_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
					if (_entity instanceof Player _player)
						_player.getInventory().setChanged();
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.balls = 5;
					_vars.syncPlayerVariables(entity);
				}
				// With a null player argument, the server plays the sound to every nearby
				// listener, including this entity; on the client only a local copy is played.
				if (world instanceof Level _level) {
					if (!_level.isClientSide()) {
						_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:putballs")),
								SoundSource.PLAYERS, 3, 1);
					} else {
						_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:putballs")), SoundSource.PLAYERS, 3, 1, false);
					}
				}
			} else {
				// Sneaking skips the staged sequence and jumps straight to the finished state in
				// the else branch below.
				if (!entity.isShiftKeyDown()) {
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						// lockitem stays true until the first delayed step clears it at tick 15,
						// the same tick the ball leaves the hand.
						_vars.lockitem = true;
						_vars.syncPlayerVariables(entity);
					}
					// The animation start is split by side: the client applies it to itself, while
					// the server sends a message to every player in the entity's dimension.
					if (world.isClientSide())
						SetupAnimationsProcedure.setAnimationClientside((Player) entity, "zzzhenshin", true);
					if (!world.isClientSide() && entity instanceof Player _player)
						PacketDistributor.sendToPlayersInDimension((ServerLevel) _player.level(), new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("zzzhenshin", _player.getId(), true));

					// Timed henshin sequence; delays are in server ticks
					KamenRiderZzzMod.queueServerWork(15, () -> {
						// Tick 15: the ball is removed only now, so it stays in the main hand
						// during the first 15 ticks of the animation.
						if (entity instanceof LivingEntity _entity) {
							ItemStack _setstack = (new ItemStack(Blocks.AIR).copy());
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
							_vars.balls = 5;
							_vars.syncPlayerVariables(entity);
						}
						if (world instanceof Level _level) {
							if (!_level.isClientSide()) {
								// The transformhenshin sound at tick 15 uses the same
								// server/client split as the reload branch.
								_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
										BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:transformhenshin")), SoundSource.PLAYERS, 3, 1);
							} else {
								_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:transformhenshin")),
										SoundSource.PLAYERS, 3, 1, false);
							}
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							// eyes resets to 0 here and later counts 1 to 4 at ticks 275, 280, 285
							// and 290.
							_vars.eyes = 0;
							_vars.syncPlayerVariables(entity);
						}
						// Nested delays add up: each inner call counts from when its enclosing
						// callback runs, so this fires at tick 35 (15 + 20).
						KamenRiderZzzMod.queueServerWork(20, () -> {
							{
								KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
								_vars.boards = 4.5;
								_vars.syncPlayerVariables(entity);
							}
							// Fires at tick 155 (35 + 120).
							KamenRiderZzzMod.queueServerWork(120, () -> {
								// The smoke effect lasts 200 ticks at amplifier 0, with the
								// ambient and visible flags both false, and is applied only on the
								// server.
								if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
									_entity.addEffect(new MobEffectInstance(KamenRiderZzzModMobEffects.SMOKEEFFECT, 200, 0, false, false));
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									// ani stays 3 for 40 ticks, until the reset at tick 195.
									_vars.ani = 3;
									_vars.syncPlayerVariables(entity);
								}
								KamenRiderZzzMod.queueServerWork(40, () -> {
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.ani = 0;
										_vars.syncPlayerVariables(entity);
									}
								});
								// This callback is queued from tick 155 alongside the 40-tick one
								// above, but fires first, at tick 175, and does the actual equip.
								KamenRiderZzzMod.queueServerWork(20, () -> {
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										// boards runs 4.5 at tick 35, 2 here at tick 175 and 4 at
										// tick 285, the same value the sneak path sets at once.
										_vars.boards = 2;
										_vars.syncPlayerVariables(entity);
									}
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										// armor runs 1 here, 2 at tick 235 and 0 at tick 285.
										_vars.armor = 1;
										_vars.syncPlayerVariables(entity);
									}
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.henshin = true;
										_vars.syncPlayerVariables(entity);
									}
									// For players, the armour list is written by index: 3 is head,
									// 2 chest and 0 feet. Index 1, the legs, is left alone, so the
									// belt leggings stay worn. Whatever sat in the three slots is
									// replaced by fresh stacks, and other living entities get the
									// same slots through setItemSlot.
									if (entity instanceof Player _player) {
										_player.getInventory().armor.set(3, new ItemStack(KamenRiderZzzModItems.TRANSFORMARMOR_HELMET.get()));
										_player.getInventory().setChanged();
									} else if (entity instanceof LivingEntity _entity)
										_entity.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamenRiderZzzModItems.TRANSFORMARMOR_HELMET.get()));
									if (entity instanceof Player _player) {
										_player.getInventory().armor.set(2, new ItemStack(KamenRiderZzzModItems.TRANSFORMARMOR_CHESTPLATE.get()));
										_player.getInventory().setChanged();
									} else if (entity instanceof LivingEntity _entity)
										_entity.setItemSlot(EquipmentSlot.CHEST, new ItemStack(KamenRiderZzzModItems.TRANSFORMARMOR_CHESTPLATE.get()));
									if (entity instanceof Player _player) {
										_player.getInventory().armor.set(0, new ItemStack(KamenRiderZzzModItems.TRANSFORMARMOR_BOOTS.get()));
										_player.getInventory().setChanged();
									} else if (entity instanceof LivingEntity _entity)
										_entity.setItemSlot(EquipmentSlot.FEET, new ItemStack(KamenRiderZzzModItems.TRANSFORMARMOR_BOOTS.get()));
									// Tick 235 (175 + 60).
									KamenRiderZzzMod.queueServerWork(60, () -> {
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											_vars.armor = 2;
											_vars.syncPlayerVariables(entity);
										}
										// sendParticles exists only on ServerLevel, so on a client
										// world this burst is skipped; the arguments are count
										// 500, spread 0.2/0.4/0.2 and speed 1, centred 1.4 blocks
										// above the feet.
										if (world instanceof ServerLevel _level)
											_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.REDPARTICLE.get()), entity.getX(), (entity.getY() + 1.4), entity.getZ(), 500, 0.2, 0.4, 0.2,
													1);
									});
									// Tick 275 (175 + 100) starts the eyes count: four steps 5
									// ticks apart, each with a 200-particle burst at y + 1.8.
									KamenRiderZzzMod.queueServerWork(100, () -> {
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											_vars.eyes = 1;
											_vars.syncPlayerVariables(entity);
										}
										if (world instanceof ServerLevel _level)
											_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.REDPARTICLE.get()), entity.getX(), (entity.getY() + 1.8), entity.getZ(), 200, 0.2, 0.4, 0.2,
													1);
										// Tick 280: eyes 2.
										KamenRiderZzzMod.queueServerWork(5, () -> {
											{
												KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
												_vars.eyes = 2;
												_vars.syncPlayerVariables(entity);
											}
											if (world instanceof ServerLevel _level)
												_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.REDPARTICLE.get()), entity.getX(), (entity.getY() + 1.8), entity.getZ(), 200, 0.2, 0.4,
														0.2, 1);
											// Tick 285: eyes 3.
											KamenRiderZzzMod.queueServerWork(5, () -> {
												{
													KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
													_vars.eyes = 3;
													_vars.syncPlayerVariables(entity);
												}
												if (world instanceof ServerLevel _level)
													_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.REDPARTICLE.get()), entity.getX(), (entity.getY() + 1.8), entity.getZ(), 200, 0.2,
															0.4, 0.2, 1);
												// Tick 290: eyes 4, the last step of the whole
												// sequence.
												KamenRiderZzzMod.queueServerWork(5, () -> {
													{
														KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
														_vars.eyes = 4;
														_vars.syncPlayerVariables(entity);
													}
													if (world instanceof ServerLevel _level)
														_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.REDPARTICLE.get()), entity.getX(), (entity.getY() + 1.8), entity.getZ(), 200,
																0.2, 0.4, 0.2, 1);
												});
											});
										});
										// Tick 285 (175 + 110), the same tick as eyes 3: boards
										// and armor reach their final values, 4 and 0, with a last
										// 500-particle burst at y + 1.4.
										KamenRiderZzzMod.queueServerWork(110, () -> {
											{
												KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
												_vars.boards = 4;
												_vars.syncPlayerVariables(entity);
											}
											{
												KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
												_vars.armor = 0;
												_vars.syncPlayerVariables(entity);
											}
											if (world instanceof ServerLevel _level)
												_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.REDPARTICLE.get()), entity.getX(), (entity.getY() + 1.4), entity.getZ(), 500, 0.2, 0.4, 0.2,
														1);
										});
									});
								});
							});
						});
					});
				} else {
					// Sneak path: reaches the staged path's end state at once (hand cleared,
					// henshin true, eyes 4, balls 5, boards 4, armour equipped), but never touches
					// lockitem, ani or armor, which keep whatever values they held.
					if (entity instanceof LivingEntity _entity) {
						ItemStack _setstack = (new ItemStack(Blocks.AIR).copy());
						_setstack.setCount(1);
						_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
						if (_entity instanceof Player _player)
							_player.getInventory().setChanged();
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.henshin = true;
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.eyes = 4;
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.balls = 5;
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.boards = 4;
						_vars.syncPlayerVariables(entity);
					}
					// Same index mapping as the staged equip: head 3, chest 2, feet 0, with the
					// legs slot left holding the belt.
					if (entity instanceof Player _player) {
						_player.getInventory().armor.set(3, new ItemStack(KamenRiderZzzModItems.TRANSFORMARMOR_HELMET.get()));
						_player.getInventory().setChanged();
					} else if (entity instanceof LivingEntity _entity)
						_entity.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamenRiderZzzModItems.TRANSFORMARMOR_HELMET.get()));
					if (entity instanceof Player _player) {
						_player.getInventory().armor.set(2, new ItemStack(KamenRiderZzzModItems.TRANSFORMARMOR_CHESTPLATE.get()));
						_player.getInventory().setChanged();
					} else if (entity instanceof LivingEntity _entity)
						_entity.setItemSlot(EquipmentSlot.CHEST, new ItemStack(KamenRiderZzzModItems.TRANSFORMARMOR_CHESTPLATE.get()));
					if (entity instanceof Player _player) {
						_player.getInventory().armor.set(0, new ItemStack(KamenRiderZzzModItems.TRANSFORMARMOR_BOOTS.get()));
						_player.getInventory().setChanged();
					} else if (entity instanceof LivingEntity _entity)
						_entity.setItemSlot(EquipmentSlot.FEET, new ItemStack(KamenRiderZzzModItems.TRANSFORMARMOR_BOOTS.get()));
					// One server-only 500-particle burst, matching the staged path's bursts at
					// ticks 235 and 285.
					if (world instanceof ServerLevel _level)
						_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.REDPARTICLE.get()), entity.getX(), (entity.getY() + 1.4), entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
					// This path plays transformskills rather than transformhenshin, with the same
					// server/client split.
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:transformskills")), SoundSource.PLAYERS, 3, 1);
						} else {
							_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:transformskills")),
									SoundSource.PLAYERS, 3, 1, false);
						}
					}
				}
			}
		}
	}
}
