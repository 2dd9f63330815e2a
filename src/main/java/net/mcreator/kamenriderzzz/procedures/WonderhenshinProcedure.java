/*
 * Handles use of the wonder ball item as a transformation trigger. When a living entity holds the
 * ball in the main hand, wears the belt leggings and has a balls counter of zero, the ball's stars
 * value is copied into the synced player variables and one of three paths runs. Without the wonder
 * helmet and standing, nested delayed callbacks play an animation, swap in the armor and step
 * several display counters. Sneaking applies the same end state at once. With the helmet already
 * on, the ball is only consumed. Every path empties the main hand and sets balls to 13, so the
 * guard then rejects calls until balls is zero again.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModMobEffects;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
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

public class WonderhenshinProcedure {
	/**
	 * Returns at once on a null entity. The method may run on either side: each variable write is
	 * followed by syncPlayerVariables, and sounds and animations branch on isClientSide.
	 */
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// A non-living entity yields ItemStack.EMPTY for both slot checks, so only living entities
		// can pass. The balls == 0 test is the reentry guard that every branch closes by writing
		// 13.
		if ((entity instanceof LivingEntity livingEntity ? livingEntity.getMainHandItem() : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.WONDERBALL.get()
				&& (entity instanceof LivingEntity livingEntity ? livingEntity.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.ZZZBELT_LEGGINGS.get()
				&& (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).balls == 0) {
			{
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				// Runs before any branch, so stars is refreshed even when only the ball is
				// consumed. getDouble returns 0.0 when the stack has no custom data or no stars
				// key, so an unmarked ball stores 0.
				_vars.stars = (entity instanceof LivingEntity livingEntity ? livingEntity.getMainHandItem() : ItemStack.EMPTY)
						.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("stars");
				_vars.syncPlayerVariables(entity);
			}
			// Not wearing the wonder helmet means a fresh transformation. Otherwise the else
			// branch at the bottom only reloads balls.
			if ((entity instanceof LivingEntity livingEntity ? livingEntity.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() != KamenRiderZzzModItems.WONDERARMOR_HELMET.get()) {
				if (!entity.isShiftKeyDown()) {
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						// lockitem stays true only for the first delay and is cleared in the same
						// callback that empties the hand.
						_vars.lockitem = true;
						_vars.syncPlayerVariables(entity);
					}
					// On the client the animation starts locally. On the server a message carries
					// the animation name and entity id to every player in the dimension, and it is
					// sent only for Player entities.
					if (world.isClientSide()) {
						SetupAnimationsProcedure.setAnimationClientside((Player) entity, "zzzwonderhenshin", true);
					}
					if (!world.isClientSide() && entity instanceof Player) {
						PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(),
								new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("zzzwonderhenshin", entity.getId(), true));
					}
					// Delays nest, so each count is relative to the callback that queues it.
					// Cumulative schedule: 15 clears the hand and sets balls, 35 sets boards 8.5,
					// and 220 equips the armor. Then 260 sets ani 0, 320 sets armor 2, 345 to 375
					// step eyes 1 to 4, and 475 sets boards 8 and armor 0.
					KamenRiderZzzMod.queueServerWork(15, () -> {
						if (entity instanceof LivingEntity _entity) {
							// An air stack is an empty stack even with count 1, so this consumes
							// the held ball.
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
							// Writing 13 here closes the balls == 0 guard. Until this first delay
							// passes, balls is still 0.
							_vars.balls = 13;
							_vars.syncPlayerVariables(entity);
						}
						if (world instanceof Level _level) {
							if (!_level.isClientSide()) {
								// A null player makes the server send the sound to every nearby
								// listener, the user included. The client branch is heard only
								// locally. Volume is 3 and pitch is 1.
								_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
										BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:wonderhenshin")), SoundSource.PLAYERS, 3, 1);
							} else {
								_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
										BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:wonderhenshin")), SoundSource.PLAYERS, 3, 1, false);
							}
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							// Resets eyes so the later steps can raise it from 1 to 4.
							_vars.eyes = 0;
							_vars.syncPlayerVariables(entity);
						}
						KamenRiderZzzMod.queueServerWork(20, () -> {
							{
								KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
								_vars.boards = 8.5;
								_vars.syncPlayerVariables(entity);
							}
							// Queued inside the 20 callback, so it fires at 35 + 185 = 220.
							// Everything from here on hangs off this callback.
							KamenRiderZzzMod.queueServerWork(185, () -> {
								// Runs only server side. It lasts 210, has amplifier 0, and both
								// flags are false, so it is not ambient and shows no particles.
								if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
									_entity.addEffect(new MobEffectInstance(KamenRiderZzzModMobEffects.SMOKEEFFECT, 210, 0, false, false));
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									_vars.ani = 10.0;
									_vars.syncPlayerVariables(entity);
								}
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									_vars.boards = 2.0;
									_vars.syncPlayerVariables(entity);
								}
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									_vars.armor = 1.0;
									_vars.syncPlayerVariables(entity);
								}
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									_vars.henshin = true;
									_vars.syncPlayerVariables(entity);
								}
								{
									Entity _ent = entity;
									if (_ent instanceof Player _player) {
										// Inventory armor index 3 is the head slot. Index 1, the
										// legs, is never written, so the belt leggings stay on.
										_player.getInventory().armor.set(3, new ItemStack(KamenRiderZzzModItems.WONDERARMOR_HELMET.get()));
										_player.getInventory().setChanged();
									} else if (_ent instanceof LivingEntity _living)
										_living.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamenRiderZzzModItems.WONDERARMOR_HELMET.get()));
								}
								{
									Entity _ent = entity;
									if (_ent instanceof Player _player) {
										// Index 2 is the chest slot. Non-player living entities
										// use setItemSlot instead.
										_player.getInventory().armor.set(2, new ItemStack(KamenRiderZzzModItems.WONDERARMOR_CHESTPLATE.get()));
										_player.getInventory().setChanged();
									} else if (_ent instanceof LivingEntity _living)
										_living.setItemSlot(EquipmentSlot.CHEST, new ItemStack(KamenRiderZzzModItems.WONDERARMOR_CHESTPLATE.get()));
								}
								{
									Entity _ent = entity;
									if (_ent instanceof Player _player) {
										// Index 0 is the feet slot.
										_player.getInventory().armor.set(0, new ItemStack(KamenRiderZzzModItems.WONDERARMOR_BOOTS.get()));
										_player.getInventory().setChanged();
									} else if (_ent instanceof LivingEntity _living)
										_living.setItemSlot(EquipmentSlot.FEET, new ItemStack(KamenRiderZzzModItems.WONDERARMOR_BOOTS.get()));
								}
								// At 220 + 40 = 260 ani drops back to 0 from the 10 set above.
								KamenRiderZzzMod.queueServerWork(40, () -> {
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.ani = 0.0;
										_vars.syncPlayerVariables(entity);
									}
								});
								// At 320 the armor stage moves to 2 with a 500-particle burst
								// centred 1.4 above the feet.
								KamenRiderZzzMod.queueServerWork(100, () -> {
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.armor = 2.0;
										_vars.syncPlayerVariables(entity);
									}
									if (world instanceof ServerLevel _level)
										_level.sendParticles(KamenRiderZzzModParticleTypes.PURPLEPARTICLE.get(), entity.getX(), (entity.getY() + 1.4), entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
								});
								// At 345 the eye stages begin. Each 10 callback raises eyes by one
								// and emits 200 particles at head height (+1.8), giving 1, 2, 3
								// and 4 at 345, 355, 365 and 375.
								KamenRiderZzzMod.queueServerWork(125, () -> {
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.eyes = 1.0;
										_vars.syncPlayerVariables(entity);
									}
									if (world instanceof ServerLevel _level)
										_level.sendParticles(KamenRiderZzzModParticleTypes.PURPLEPARTICLE.get(), entity.getX(), (entity.getY() + 1.8), entity.getZ(), 200, 0.2, 0.4, 0.2, 1);
									KamenRiderZzzMod.queueServerWork(10, () -> {
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											_vars.eyes = 2.0;
											_vars.syncPlayerVariables(entity);
										}
										if (world instanceof ServerLevel _level)
											_level.sendParticles(KamenRiderZzzModParticleTypes.PURPLEPARTICLE.get(), entity.getX(), (entity.getY() + 1.8), entity.getZ(), 200, 0.2, 0.4, 0.2, 1);
										KamenRiderZzzMod.queueServerWork(10, () -> {
											{
												KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
												_vars.eyes = 3.0;
												_vars.syncPlayerVariables(entity);
											}
											if (world instanceof ServerLevel _level)
												_level.sendParticles(KamenRiderZzzModParticleTypes.PURPLEPARTICLE.get(), entity.getX(), (entity.getY() + 1.8), entity.getZ(), 200, 0.2, 0.4, 0.2, 1);
											KamenRiderZzzMod.queueServerWork(10, () -> {
												{
													KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
													_vars.eyes = 4.0;
													_vars.syncPlayerVariables(entity);
												}
												if (world instanceof ServerLevel _level)
													_level.sendParticles(KamenRiderZzzModParticleTypes.PURPLEPARTICLE.get(), entity.getX(), (entity.getY() + 1.8), entity.getZ(), 200, 0.2, 0.4, 0.2, 1);
											});
										});
									});
									// Queued from inside the 125 callback, not alongside it, so it
									// fires at 345 + 130 = 475. That is after all eye steps, and
									// it leaves boards 8 and armor 0 as the final state.
									KamenRiderZzzMod.queueServerWork(130, () -> {
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											_vars.boards = 8.0;
											_vars.syncPlayerVariables(entity);
										}
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											_vars.armor = 0.0;
											_vars.syncPlayerVariables(entity);
										}
										if (world instanceof ServerLevel _level)
											_level.sendParticles(KamenRiderZzzModParticleTypes.PURPLEPARTICLE.get(), entity.getX(), (entity.getY() + 1.4), entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
									});
								});
							});
						});
					});
				} else {
					// The sneaking path skips the timeline and applies the end values at once:
					// hand cleared, henshin true, eyes 4, balls 13, boards 8, and the three armor
					// pieces. It leaves lockitem, ani, the armor variable and the smoke effect
					// untouched, and plays a different sound.
					if (entity instanceof LivingEntity _entity) {
						ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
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
						_vars.eyes = 4.0;
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.balls = 13.0;
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.boards = 8.0;
						_vars.syncPlayerVariables(entity);
					}
					{
						Entity _ent = entity;
						if (_ent instanceof Player _player) {
							// These equip steps match the timed path: head at index 3, chest at 2,
							// feet at 0, legs untouched.
							_player.getInventory().armor.set(3, new ItemStack(KamenRiderZzzModItems.WONDERARMOR_HELMET.get()));
							_player.getInventory().setChanged();
						} else if (_ent instanceof LivingEntity _living) {
							_living.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamenRiderZzzModItems.WONDERARMOR_HELMET.get()));
						}
					}
					{
						Entity _ent = entity;
						if (_ent instanceof Player _player) {
							_player.getInventory().armor.set(2, new ItemStack(KamenRiderZzzModItems.WONDERARMOR_CHESTPLATE.get()));
							_player.getInventory().setChanged();
						} else if (_ent instanceof LivingEntity _living) {
							_living.setItemSlot(EquipmentSlot.CHEST, new ItemStack(KamenRiderZzzModItems.WONDERARMOR_CHESTPLATE.get()));
						}
					}
					{
						Entity _ent = entity;
						if (_ent instanceof Player _player) {
							_player.getInventory().armor.set(0, new ItemStack(KamenRiderZzzModItems.WONDERARMOR_BOOTS.get()));
							_player.getInventory().setChanged();
						} else if (_ent instanceof LivingEntity _living) {
							_living.setItemSlot(EquipmentSlot.FEET, new ItemStack(KamenRiderZzzModItems.WONDERARMOR_BOOTS.get()));
						}
					}
					// A single 500-particle burst at chest height, the same as the first burst of
					// the timed path.
					if (world instanceof ServerLevel _level)
						_level.sendParticles(KamenRiderZzzModParticleTypes.PURPLEPARTICLE.get(), entity.getX(), (entity.getY() + 1.4), entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
					// The skills sound replaces the transformation sound used after the first
					// delay of the timed path.
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:wonderskills")), SoundSource.PLAYERS, 3, 1);
						} else {
							_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:wonderskills")), SoundSource.PLAYERS, 3, 1, false);
						}
					}
				}
			} else {
				// The helmet is already worn, so no armor or stage variables change. Only the ball
				// is consumed, balls returns to 13 and the put-balls sound plays. stars was still
				// refreshed above.
				if (entity instanceof LivingEntity _entity) {
					ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
					_setstack.setCount(1);
					_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
					if (_entity instanceof Player _player)
						_player.getInventory().setChanged();
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.balls = 13.0;
					_vars.syncPlayerVariables(entity);
				}
				if (world instanceof Level _level) {
					if (!_level.isClientSide()) {
						// Same two-sided sound handling as the other paths: broadcast from the
						// server, local-only on the client.
						_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
								BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:putballs")), SoundSource.PLAYERS, 3, 1);
					} else {
						_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:putballs")),
								SoundSource.PLAYERS, 3, 1, false);
					}
				}
			}
		}
	}
}
