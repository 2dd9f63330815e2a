/*
 * Turns a living entity into the gravity form when it holds the gravity ball in its main hand,
 * wears the belt leggings and has a balls count of zero. The held item's "stars" value is copied
 * into the player variables first. The head slot and sneaking then pick one of three paths: a
 * timed transformation built from nested server tasks, an instant equip while sneaking, or a plain
 * ball reload when the gravity helmet is already on. Every write to the shared PlayerVariables is
 * followed by syncPlayerVariables, and each delayed task reads the variables again when it runs.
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
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

public class GravityhenshinProcedure {
	/**
	 * A null entity returns at once. A non-living entity reads EMPTY for its hand and legs, so the
	 * item checks fail and nothing changes.
	 */
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// All three conditions must hold. Every path below sets balls to 14, so later calls do
		// nothing until balls is 0 again.
		if ((((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.GRAVITYBALL.get()
				&& (entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.ZZZBELT_LEGGINGS.get()
				&& (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).balls == 0))) {
			{
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				// copyTag reads a copy of the held item's custom data. getDouble gives 0 when
				// "stars" is missing, so a ball with no custom data sets stars to 0. This must run
				// before any path below empties the main hand, or the value would be read from
				// air.
				_vars.stars = ((entity instanceof LivingEntity _livEnt1 ? _livEnt1.getMainHandItem() : ItemStack.EMPTY)
						.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getDouble("stars");
				_vars.syncPlayerVariables(entity);
			}
			// Only the head slot decides between transforming and reloading. The chestplate and
			// boots are not checked.
			if ((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY)
					.getItem() != KamenRiderZzzModItems.GRAVITYARMOR_HELMET.get()) {
				if (!entity.isShiftKeyDown()) {
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						// lockitem is set here and cleared again in the tick 15 task. It is only
						// true during the wait before the hand is emptied.
						_vars.lockitem = true;
						_vars.syncPlayerVariables(entity);
					}
					// The client side starts the animation locally. The server branch below sends
					// the same animation name and the entity id to every player in the entity's
					// dimension.
					if (world.isClientSide())
						SetupAnimationsProcedure.setAnimationClientside((Player) entity, "zzzwonderhenshin", true);
					if (!world.isClientSide() && entity instanceof Player) {
						PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(), new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("zzzwonderhenshin", entity.getId(), true));
					}
					// Scheduled timeline in ticks from this call: 15 clear hand and set balls, 35
					// boards 8.5, 220 armor equipped, 260 ani 0, 325 armor 2, 350 eyes 1,
					// 360/370/380 eyes 2/3/4, 480 boards 8 and armor 0. Each delay counts from
					// when its enclosing task runs, not from the start.
					KamenRiderZzzMod.queueServerWork(15, () -> {
						if (entity instanceof LivingEntity _entity) {
							// A count-1 air stack put in the main hand empties it, which is how
							// the held gravity ball is used up. setChanged then marks the player
							// inventory as modified.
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
							// From this tick the balls check in execute fails, so another call
							// cannot start a second timeline.
							_vars.balls = 14;
							_vars.syncPlayerVariables(entity);
						}
						if (world instanceof Level _level) {
							if (!_level.isClientSide()) {
								// On the server, the null player argument plays the sound for
								// everyone nearby at volume 3 and pitch 1. On the client,
								// playLocalSound is heard only by that client.
								_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
										BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:gravityhenshin")), SoundSource.PLAYERS, (float) 3, (float) 1);
							} else {
								_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
										BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:gravityhenshin")), SoundSource.PLAYERS, (float) 3, (float) 1, false);
							}
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							// eyes goes back to 0 here, so the eye stages 1 to 4 that start at
							// tick 350 count up from zero.
							_vars.eyes = 0;
							_vars.syncPlayerVariables(entity);
						}
						KamenRiderZzzMod.queueServerWork(20, () -> {
							{
								KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
								// boards takes three values in this timeline: 8.5 at tick 35, 2 at
								// tick 220 and 8 at tick 480.
								_vars.boards = 8.5;
								_vars.syncPlayerVariables(entity);
							}
							KamenRiderZzzMod.queueServerWork(185, () -> {
								// The effect lasts 210 ticks from tick 220, so it runs to tick 430
								// and covers the eyes steps, which end at tick 380.
								if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
									_entity.addEffect(new MobEffectInstance(KamenRiderZzzModMobEffects.SMOKEEFFECT, 210, 0, false, false));
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									// ani stays 11 for 40 ticks, until the task queued below sets
									// it to 0 at tick 260.
									_vars.ani = 11;
									_vars.syncPlayerVariables(entity);
								}
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									_vars.boards = 2;
									_vars.syncPlayerVariables(entity);
								}
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									_vars.armor = 1;
									_vars.syncPlayerVariables(entity);
								}
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									// henshin becomes true at tick 220, and this method never sets
									// it back to false.
									_vars.henshin = true;
									_vars.syncPlayerVariables(entity);
								}
								{
									Object _ist = KamenRiderZzzModItems.GRAVITYARMOR_HELMET.get();
									if (entity instanceof Player _player) {
										// Player armor list indices are 0 feet, 1 legs, 2 chest
										// and 3 head. Only 3, 2 and 0 are replaced, so the belt
										// leggings in index 1 stay on. Other living entities get
										// the same items through setItemSlot.
										_player.getInventory().armor.set(3, new ItemStack((ItemLike) _ist));
										_player.getInventory().setChanged();
									} else if (entity instanceof LivingEntity _entity) {
										_entity.setItemSlot(EquipmentSlot.HEAD, new ItemStack((ItemLike) _ist));
									}
								}
								{
									Object _ist = KamenRiderZzzModItems.GRAVITYARMOR_CHESTPLATE.get();
									if (entity instanceof Player _player) {
										_player.getInventory().armor.set(2, new ItemStack((ItemLike) _ist));
										_player.getInventory().setChanged();
									} else if (entity instanceof LivingEntity _entity) {
										_entity.setItemSlot(EquipmentSlot.CHEST, new ItemStack((ItemLike) _ist));
									}
								}
								{
									Object _ist = KamenRiderZzzModItems.GRAVITYARMOR_BOOTS.get();
									if (entity instanceof Player _player) {
										_player.getInventory().armor.set(0, new ItemStack((ItemLike) _ist));
										_player.getInventory().setChanged();
									} else if (entity instanceof LivingEntity _entity) {
										_entity.setItemSlot(EquipmentSlot.FEET, new ItemStack((ItemLike) _ist));
									}
								}
								// The tasks at this point and the next two are all queued from the
								// tick 220 task. Their delays of 40, 105 and 130 therefore land on
								// ticks 260, 325 and 350.
								KamenRiderZzzMod.queueServerWork(40, () -> {
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.ani = 0;
										_vars.syncPlayerVariables(entity);
									}
								});
								// armor moves from 1 to 2 here and back to 0 at tick 480.
								KamenRiderZzzMod.queueServerWork(105, () -> {
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.armor = 2;
										_vars.syncPlayerVariables(entity);
									}
									// Particles are sent only from a ServerLevel: 500 of them
									// centred 1.4 blocks above the entity's feet, spread 0.2, 0.4
									// and 0.2, with speed 1.
									if (world instanceof ServerLevel _level)
										_level.sendParticles(KamenRiderZzzModParticleTypes.PURPLEPARTICLE.get(), entity.getX(), (entity.getY() + 1.4), entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
								});
								KamenRiderZzzMod.queueServerWork(130, () -> {
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.eyes = 1;
										_vars.syncPlayerVariables(entity);
									}
									// The eye bursts use 200 particles at a height of 1.8, above
									// the 1.4 used for the armor bursts.
									if (world instanceof ServerLevel _level)
										_level.sendParticles(KamenRiderZzzModParticleTypes.PURPLEPARTICLE.get(), entity.getX(), (entity.getY() + 1.8), entity.getZ(), 200, 0.2, 0.4, 0.2, 1);
									// Each eye stage queues the next one 10 ticks later, so eyes
									// goes 1, 2, 3, 4 at ticks 350, 360, 370 and 380.
									KamenRiderZzzMod.queueServerWork(10, () -> {
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											_vars.eyes = 2;
											_vars.syncPlayerVariables(entity);
										}
										if (world instanceof ServerLevel _level)
											_level.sendParticles(KamenRiderZzzModParticleTypes.PURPLEPARTICLE.get(), entity.getX(), (entity.getY() + 1.8), entity.getZ(), 200, 0.2, 0.4, 0.2, 1);
										KamenRiderZzzMod.queueServerWork(10, () -> {
											{
												KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
												_vars.eyes = 3;
												_vars.syncPlayerVariables(entity);
											}
											if (world instanceof ServerLevel _level)
												_level.sendParticles(KamenRiderZzzModParticleTypes.PURPLEPARTICLE.get(), entity.getX(), (entity.getY() + 1.8), entity.getZ(), 200, 0.2, 0.4, 0.2, 1);
											KamenRiderZzzMod.queueServerWork(10, () -> {
												{
													KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
													_vars.eyes = 4;
													_vars.syncPlayerVariables(entity);
												}
												if (world instanceof ServerLevel _level)
													_level.sendParticles(KamenRiderZzzModParticleTypes.PURPLEPARTICLE.get(), entity.getX(), (entity.getY() + 1.8), entity.getZ(), 200, 0.2, 0.4, 0.2, 1);
											});
										});
									});
									// Queued inside the eyes 1 task, as in the other henshin
									// timelines, so it fires 130 ticks after eyes 1, at tick 480.
									KamenRiderZzzMod.queueServerWork(130, () -> {
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											// The last task leaves boards at 8 and armor at 0.
											// These match the values the sneaking path sets
											// straight away.
											_vars.boards = 8;
											_vars.syncPlayerVariables(entity);
										}
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											_vars.armor = 0;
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
					// Sneaking skips the animation and equips the armor at once
					if (entity instanceof LivingEntity _entity) {
						// As in the tick 15 task, a count-1 air stack empties the main hand and
						// uses up the ball.
						ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
						_setstack.setCount(1);
						_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
						if (_entity instanceof Player _player)
							_player.getInventory().setChanged();
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						// henshin, eyes, balls and boards get the values the timeline ends with.
						// ani, armor, lockitem and the smoke effect are not touched on this path.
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
						_vars.balls = 14;
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.boards = 8;
						_vars.syncPlayerVariables(entity);
					}
					{
						Object _ist = KamenRiderZzzModItems.GRAVITYARMOR_HELMET.get();
						if (entity instanceof Player _player) {
							_player.getInventory().armor.set(3, new ItemStack((ItemLike) _ist));
							_player.getInventory().setChanged();
						} else if (entity instanceof LivingEntity _entity) {
							_entity.setItemSlot(EquipmentSlot.HEAD, new ItemStack((ItemLike) _ist));
						}
					}
					{
						Object _ist = KamenRiderZzzModItems.GRAVITYARMOR_CHESTPLATE.get();
						if (entity instanceof Player _player) {
							_player.getInventory().armor.set(2, new ItemStack((ItemLike) _ist));
							_player.getInventory().setChanged();
						} else if (entity instanceof LivingEntity _entity) {
							_entity.setItemSlot(EquipmentSlot.CHEST, new ItemStack((ItemLike) _ist));
						}
					}
					{
						Object _ist = KamenRiderZzzModItems.GRAVITYARMOR_BOOTS.get();
						if (entity instanceof Player _player) {
							_player.getInventory().armor.set(0, new ItemStack((ItemLike) _ist));
							_player.getInventory().setChanged();
						} else if (entity instanceof LivingEntity _entity) {
							_entity.setItemSlot(EquipmentSlot.FEET, new ItemStack((ItemLike) _ist));
						}
					}
					// This is the same 500-particle burst the timeline sends at ticks 325 and 480,
					// done at once.
					if (world instanceof ServerLevel _level)
						_level.sendParticles(KamenRiderZzzModParticleTypes.PURPLEPARTICLE.get(), entity.getX(), (entity.getY() + 1.4), entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							// This path plays the "gravityskills" sound instead of the timeline's
							// "gravityhenshin". It uses the same volume and the same server and
							// client split.
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:gravityskills")), SoundSource.PLAYERS, (float) 3, (float) 1);
						} else {
							_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:gravityskills")), SoundSource.PLAYERS, (float) 3, (float) 1, false);
						}
					}
				}
			} else {
				// Helmet already worn: only reload the balls
				if (entity instanceof LivingEntity _entity) {
					// The ball is still used up here. stars was already copied from it before this
					// branch was chosen, so a reload also updates stars.
					ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
					_setstack.setCount(1);
					_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
					if (_entity instanceof Player _player)
						_player.getInventory().setChanged();
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					// Setting balls to 14 fills the count again without changing any armor or
					// transformation variable.
					_vars.balls = 14;
					_vars.syncPlayerVariables(entity);
				}
				if (world instanceof Level _level) {
					if (!_level.isClientSide()) {
						// The "putballs" sound marks the reload. It uses the same volume, pitch
						// and server and client split as the other sounds.
						_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
								BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:putballs")), SoundSource.PLAYERS, (float) 3, (float) 1);
					} else {
						_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:putballs")),
								SoundSource.PLAYERS, (float) 3, (float) 1, false);
					}
				}
			}
		}
	}
}
