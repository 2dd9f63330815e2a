/*
 * Runs a transformation sequence for a living entity that holds the impact ball in its main hand,
 * wears the belt leggings and has a balls variable of 0. The ball's stored "stars" value is first
 * copied into the synced player variables. Then one of three paths runs: with the impact helmet
 * already on, it only inserts the ball; when sneaking, it equips the armor at once; otherwise a
 * chain of nested queueServerWork tasks steps the variables over time, equips the armor and
 * triggers item animations. Each variable change is followed by syncPlayerVariables, and the
 * delays add up along the nesting, so the order of the timed steps depends on which task schedules
 * which.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModMobEffects;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.item.ImpactarmorItem;
import net.mcreator.kamenriderzzz.item.ZzzbeltItem;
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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

import software.bernie.geckolib.animatable.GeoItem;

public class ImpacthenshinProcedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// All three conditions must hold. Each path below sets balls to 1, so once a path has run,
		// this guard fails until balls returns to 0.
		if ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.IMPACTBALL.get()
				&& (entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.ZZZBELT_LEGGINGS.get()
				&& (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).balls) == 0) {
			{
				// Each block fetches the entity's variable attachment, changes one field and syncs
				// it right away, so the other side sees each change as it happens.
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				// The tag is read from a copy of the held stack's custom data. A ball with no
				// "stars" key gives 0.0, because getDouble returns 0 for a missing key. This runs
				// before the branch, so all three paths store it.
				_vars.stars = (entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY)
						.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("stars");
				_vars.syncPlayerVariables(entity);
			}
			// The worn helmet picks the path: no impact helmet means a full transformation, while
			// a worn one means only the ball is inserted.
			if ((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() != KamenRiderZzzModItems.IMPACTARMOR_HELMET.get()) {
				if (!entity.isShiftKeyDown()) {
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						// lockitem stays true for the first 15 delay steps, until the task that
						// removes the ball from the hand clears it.
						_vars.lockitem = true;
						_vars.syncPlayerVariables(entity);
					}
					// The client plays the animation locally. The server sends a message to every
					// player in the dimension, so other clients see it as well.
					if (world.isClientSide()) {
						SetupAnimationsProcedure.setAnimationClientside((Player) entity, "zzzhenshin", true);
					}
					if (!world.isClientSide() && entity instanceof Player) {
						PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(), new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("zzzhenshin", entity.getId(), true));
					}
					// The delays below are relative to the task that queues them. Traced from this
					// call: 15 here, then 35 (boards 1.5), 155 (smoke, ani 1), 175 (armor on), 187
					// (ani 0), 235 (catapunch), 260 (animation reset), 305 to 335 (eyes 1 to 4)
					// and 395 (final state).
					KamenRiderZzzMod.queueServerWork(15, () -> {
						if (entity instanceof LivingEntity _entity) {
							// This takes the ball out of the hand by setting the main hand to an
							// air stack. It happens only once the first delay has passed, so the
							// ball stays visible at the start of the animation.
							ItemStack _setstack = (new ItemStack(Blocks.AIR)).copy();
							_setstack.setCount(1);
							_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
							if (_entity instanceof Player _player)
								_player.getInventory().setChanged();
						}
						{
							// The lock is released and balls is set to 1 in the same task that
							// consumes the ball, so the hand is freed and the ball counted at the
							// same step.
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.lockitem = false;
							_vars.syncPlayerVariables(entity);
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.balls = 1;
							_vars.syncPlayerVariables(entity);
						}
						// On the server, playSound with a null player sends the sound to nearby
						// players, including the user. On a client level the sound only plays
						// locally.
						if (world instanceof Level _level) {
							if (!_level.isClientSide()) {
								_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
										BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:impacthenshin")), SoundSource.PLAYERS, 3, 1);
							} else {
								_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:impacthenshin")),
										SoundSource.PLAYERS, 3, 1, false);
							}
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							// eyes starts at 0 here. The tasks queued 130 steps after the armor
							// step raise it to 4.
							_vars.eyes = 0;
							_vars.syncPlayerVariables(entity);
						}
						KamenRiderZzzMod.queueServerWork(20, () -> {
							{
								KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
								// boards passes through 1.5 at step 35, 2 at step 175 and 1 at
								// step 395.
								_vars.boards = 1.5;
								_vars.syncPlayerVariables(entity);
							}
							KamenRiderZzzMod.queueServerWork(120, () -> {
								// The smoke effect lasts 200 ticks at amplifier 0, with the
								// ambient and visible-particle flags both off. It is only added on
								// the server side.
								if (entity instanceof LivingEntity _livingEntity) {
									if (!_livingEntity.level().isClientSide())
										_livingEntity.addEffect(new MobEffectInstance(KamenRiderZzzModMobEffects.SMOKEEFFECT, 200, 0, false, false));
								}
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									_vars.ani = 1;
									_vars.syncPlayerVariables(entity);
								}
								// This task and the one queued just below both start from the task
								// at step 155. ani therefore returns to 0 at 155+32=187, which is
								// after the armor step at 155+20=175.
								KamenRiderZzzMod.queueServerWork(32, () -> {
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.ani = 0;
										_vars.syncPlayerVariables(entity);
									}
								});
								KamenRiderZzzMod.queueServerWork(20, () -> {
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.boards = 2;
										_vars.syncPlayerVariables(entity);
									}
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										// armor is 1 while the pieces are put on. The task 60
										// steps later sets it to 2, and the final task sets it to
										// 0.
										_vars.armor = 1;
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
											// In the player's armor list, index 3 is the head, 2
											// the chest and 0 the feet. Index 1, the legs, is left
											// alone so the belt stays worn.
											_player.getInventory().armor.set(3, new ItemStack(KamenRiderZzzModItems.IMPACTARMOR_HELMET.get()));
											_player.getInventory().setChanged();
										} else if (_ent instanceof LivingEntity _entity) {
											_entity.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamenRiderZzzModItems.IMPACTARMOR_HELMET.get()));
										}
									}
									{
										Entity _ent = entity;
										if (_ent instanceof Player _player) {
											_player.getInventory().armor.set(2, new ItemStack(KamenRiderZzzModItems.IMPACTARMOR_CHESTPLATE.get()));
											_player.getInventory().setChanged();
										} else if (_ent instanceof LivingEntity _entity) {
											_entity.setItemSlot(EquipmentSlot.CHEST, new ItemStack(KamenRiderZzzModItems.IMPACTARMOR_CHESTPLATE.get()));
										}
									}
									{
										Entity _ent = entity;
										if (_ent instanceof Player _player) {
											// Non-player living entities get the same pieces
											// through setItemSlot with the matching EquipmentSlot.
											_player.getInventory().armor.set(0, new ItemStack(KamenRiderZzzModItems.IMPACTARMOR_BOOTS.get()));
											_player.getInventory().setChanged();
										} else if (_ent instanceof LivingEntity _entity) {
											_entity.setItemSlot(EquipmentSlot.FEET, new ItemStack(KamenRiderZzzModItems.IMPACTARMOR_BOOTS.get()));
										}
									}
									// This task and the one queued 130 steps later are siblings
									// from step 175. They run at 235 and 305, independently of
									// each other.
									KamenRiderZzzMod.queueServerWork(60, () -> {
										{
											// Each of the four slots is checked on its own. The
											// legs slot expects the belt item class, and the other
											// slots expect the impact armor class. A piece only
											// gets the animation request if its item is of that
											// class and is a GeoItem, so a swapped-out piece is
											// skipped.
											Item _geckTarget = ((entity instanceof LivingEntity _livingEntity) ? _livingEntity.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY)
													.getItem();
											if (_geckTarget instanceof ImpactarmorItem _geckItem && _geckTarget instanceof GeoItem) {
												ItemStack _geckStack = (entity instanceof LivingEntity _livingEntity) ? _livingEntity.getItemBySlot(EquipmentSlot.HEAD)
														: ItemStack.EMPTY;
												// The stack's custom data gets the animation name
												// and the stack's GeoItem id. geckoAnimRequest is
												// raised by one, reading 0 if absent, so the first
												// request writes 1 and a later one changes 4 to 5.
												// Each request therefore writes a new value, even
												// when the name repeats.
												CustomData.update(DataComponents.CUSTOM_DATA, _geckStack, _nbt -> {
													_nbt.putString("geckoAnim", "catapunch");
													_nbt.putLong("geckoAnimInstance", GeoItem.getId(_geckStack));
													_nbt.putLong("geckoAnimRequest", _nbt.getLong("geckoAnimRequest") + 1L);
												});
											}
										}
										{
											Item _geckTarget = ((entity instanceof LivingEntity _livingEntity) ? _livingEntity.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY)
													.getItem();
											if (_geckTarget instanceof ImpactarmorItem _geckItem && _geckTarget instanceof GeoItem) {
												ItemStack _geckStack = (entity instanceof LivingEntity _livingEntity) ? _livingEntity.getItemBySlot(EquipmentSlot.CHEST)
														: ItemStack.EMPTY;
												CustomData.update(DataComponents.CUSTOM_DATA, _geckStack, _nbt -> {
													_nbt.putString("geckoAnim", "catapunch");
													_nbt.putLong("geckoAnimInstance", GeoItem.getId(_geckStack));
													_nbt.putLong("geckoAnimRequest", _nbt.getLong("geckoAnimRequest") + 1L);
												});
											}
										}
										{
											Item _geckTarget = ((entity instanceof LivingEntity _livingEntity) ? _livingEntity.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY)
													.getItem();
											if (_geckTarget instanceof ZzzbeltItem _geckItem && _geckTarget instanceof GeoItem) {
												ItemStack _geckStack = (entity instanceof LivingEntity _livingEntity) ? _livingEntity.getItemBySlot(EquipmentSlot.LEGS)
														: ItemStack.EMPTY;
												CustomData.update(DataComponents.CUSTOM_DATA, _geckStack, _nbt -> {
													_nbt.putString("geckoAnim", "catapunch");
													_nbt.putLong("geckoAnimInstance", GeoItem.getId(_geckStack));
													_nbt.putLong("geckoAnimRequest", _nbt.getLong("geckoAnimRequest") + 1L);
												});
											}
										}
										{
											Item _geckTarget = ((entity instanceof LivingEntity _livingEntity) ? _livingEntity.getItemBySlot(EquipmentSlot.FEET) : ItemStack.EMPTY)
													.getItem();
											if (_geckTarget instanceof ImpactarmorItem _geckItem && _geckTarget instanceof GeoItem) {
												ItemStack _geckStack = (entity instanceof LivingEntity _livingEntity) ? _livingEntity.getItemBySlot(EquipmentSlot.FEET)
														: ItemStack.EMPTY;
												CustomData.update(DataComponents.CUSTOM_DATA, _geckStack, _nbt -> {
													_nbt.putString("geckoAnim", "catapunch");
													_nbt.putLong("geckoAnimInstance", GeoItem.getId(_geckStack));
													_nbt.putLong("geckoAnimRequest", _nbt.getLong("geckoAnimRequest") + 1L);
												});
											}
										}
										// This task resets all four pieces to "empty" 25 steps
										// after "catapunch", at step 260. The code after it runs
										// in the current task, because queueServerWork only
										// schedules.
										KamenRiderZzzMod.queueServerWork(25, () -> {
											{
												Item _geckTarget = ((entity instanceof LivingEntity _livingEntity) ? _livingEntity.getItemBySlot(EquipmentSlot.HEAD)
														: ItemStack.EMPTY).getItem();
												if (_geckTarget instanceof ImpactarmorItem _geckItem && _geckTarget instanceof GeoItem) {
													ItemStack _geckStack = (entity instanceof LivingEntity _livingEntity)
															? _livingEntity.getItemBySlot(EquipmentSlot.HEAD)
															: ItemStack.EMPTY;
													CustomData.update(DataComponents.CUSTOM_DATA, _geckStack, _nbt -> {
														_nbt.putString("geckoAnim", "empty");
														_nbt.putLong("geckoAnimInstance", GeoItem.getId(_geckStack));
														_nbt.putLong("geckoAnimRequest", _nbt.getLong("geckoAnimRequest") + 1L);
													});
												}
											}
											{
												Item _geckTarget = ((entity instanceof LivingEntity _livingEntity) ? _livingEntity.getItemBySlot(EquipmentSlot.CHEST)
														: ItemStack.EMPTY).getItem();
												if (_geckTarget instanceof ImpactarmorItem _geckItem && _geckTarget instanceof GeoItem) {
													ItemStack _geckStack = (entity instanceof LivingEntity _livingEntity)
															? _livingEntity.getItemBySlot(EquipmentSlot.CHEST)
															: ItemStack.EMPTY;
													CustomData.update(DataComponents.CUSTOM_DATA, _geckStack, _nbt -> {
														_nbt.putString("geckoAnim", "empty");
														_nbt.putLong("geckoAnimInstance", GeoItem.getId(_geckStack));
														_nbt.putLong("geckoAnimRequest", _nbt.getLong("geckoAnimRequest") + 1L);
													});
												}
											}
											{
												Item _geckTarget = ((entity instanceof LivingEntity _livingEntity) ? _livingEntity.getItemBySlot(EquipmentSlot.LEGS)
														: ItemStack.EMPTY).getItem();
												if (_geckTarget instanceof ZzzbeltItem _geckItem && _geckTarget instanceof GeoItem) {
													ItemStack _geckStack = (entity instanceof LivingEntity _livingEntity)
															? _livingEntity.getItemBySlot(EquipmentSlot.LEGS)
															: ItemStack.EMPTY;
													CustomData.update(DataComponents.CUSTOM_DATA, _geckStack, _nbt -> {
														_nbt.putString("geckoAnim", "empty");
														_nbt.putLong("geckoAnimInstance", GeoItem.getId(_geckStack));
														_nbt.putLong("geckoAnimRequest", _nbt.getLong("geckoAnimRequest") + 1L);
													});
												}
											}
											{
												Item _geckTarget = ((entity instanceof LivingEntity _livingEntity) ? _livingEntity.getItemBySlot(EquipmentSlot.FEET)
														: ItemStack.EMPTY).getItem();
												if (_geckTarget instanceof ImpactarmorItem _geckItem && _geckTarget instanceof GeoItem) {
													ItemStack _geckStack = (entity instanceof LivingEntity _livingEntity)
															? _livingEntity.getItemBySlot(EquipmentSlot.FEET)
															: ItemStack.EMPTY;
													CustomData.update(DataComponents.CUSTOM_DATA, _geckStack, _nbt -> {
														_nbt.putString("geckoAnim", "empty");
														_nbt.putLong("geckoAnimInstance", GeoItem.getId(_geckStack));
														_nbt.putLong("geckoAnimRequest", _nbt.getLong("geckoAnimRequest") + 1L);
													});
												}
											}
										});
										{
											// armor becomes 2 at step 235, before the reset task
											// runs.
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											_vars.armor = 2;
											_vars.syncPlayerVariables(entity);
										}
										// The server sends 500 particles centred 1.4 above the
										// entity's feet, spread 0.2, 0.4 and 0.2 on the x, y and z
										// axes, at speed 1. This only happens when the world is a
										// ServerLevel.
										if (world instanceof ServerLevel _level)
											_level.sendParticles(KamenRiderZzzModParticleTypes.REDPARTICLE.get(), entity.getX(), (entity.getY() + 1.4), entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
									});
									KamenRiderZzzMod.queueServerWork(130, () -> {
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											_vars.eyes = 1;
											_vars.syncPlayerVariables(entity);
										}
										// Each eyes step sends a smaller burst of 200 particles,
										// 1.8 above the feet.
										if (world instanceof ServerLevel _level)
											_level.sendParticles(KamenRiderZzzModParticleTypes.REDPARTICLE.get(), entity.getX(), (entity.getY() + 1.8), entity.getZ(), 200, 0.2, 0.4, 0.2, 1);
										// The three nested tasks, 10 steps apart, raise eyes to 2,
										// 3 and 4, at steps 315, 325 and 335.
										KamenRiderZzzMod.queueServerWork(10, () -> {
											{
												KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
												_vars.eyes = 2;
												_vars.syncPlayerVariables(entity);
											}
											if (world instanceof ServerLevel _level)
												_level.sendParticles(KamenRiderZzzModParticleTypes.REDPARTICLE.get(), entity.getX(), (entity.getY() + 1.8), entity.getZ(), 200, 0.2, 0.4, 0.2,
														1);
											KamenRiderZzzMod.queueServerWork(10, () -> {
												{
													KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
													_vars.eyes = 3;
													_vars.syncPlayerVariables(entity);
												}
												if (world instanceof ServerLevel _level)
													_level.sendParticles(KamenRiderZzzModParticleTypes.REDPARTICLE.get(), entity.getX(), (entity.getY() + 1.8), entity.getZ(), 200, 0.2, 0.4,
															0.2, 1);
												KamenRiderZzzMod.queueServerWork(10, () -> {
													{
														KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
														_vars.eyes = 4;
														_vars.syncPlayerVariables(entity);
													}
													if (world instanceof ServerLevel _level)
														_level.sendParticles(KamenRiderZzzModParticleTypes.REDPARTICLE.get(), entity.getX(), (entity.getY() + 1.8), entity.getZ(), 200,
																0.2, 0.4, 0.2, 1);
												});
											});
										});
										// This is queued from the task at step 305, so it runs at
										// 395 and sets the final values: boards 1 and armor 0.
										KamenRiderZzzMod.queueServerWork(90, () -> {
											{
												KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
												_vars.boards = 1;
												_vars.syncPlayerVariables(entity);
											}
											{
												KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
												_vars.armor = 0;
												_vars.syncPlayerVariables(entity);
											}
											if (world instanceof ServerLevel _level)
												_level.sendParticles(KamenRiderZzzModParticleTypes.REDPARTICLE.get(), entity.getX(), (entity.getY() + 1.4), entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
										});
									});
								});
							});
						});
					});
				} else {
					// Sneaking skips the animation and equips the armor at once
					if (entity instanceof LivingEntity _entity) {
						// The ball is consumed at once and lockitem is never set, because nothing
						// here is delayed.
						ItemStack _setstack = (new ItemStack(Blocks.AIR)).copy();
						_setstack.setCount(1);
						_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
						if (_entity instanceof Player _player)
							_player.getInventory().setChanged();
					}
					{
						// henshin true, eyes 4, balls 1 and boards 1 are the values the timed
						// chain ends with for these four variables. armor and ani keep whatever
						// they held.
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
						_vars.balls = 1;
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.boards = 1;
						_vars.syncPlayerVariables(entity);
					}
					{
						Entity _ent = entity;
						if (_ent instanceof Player _player) {
							// The same armor indices as in the timed path: 3 head, 2 chest, 0
							// feet. The legs are left with the belt.
							_player.getInventory().armor.set(3, new ItemStack(KamenRiderZzzModItems.IMPACTARMOR_HELMET.get()));
							_player.getInventory().setChanged();
						} else if (_ent instanceof LivingEntity _entity) {
							_entity.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamenRiderZzzModItems.IMPACTARMOR_HELMET.get()));
						}
					}
					{
						Entity _ent = entity;
						if (_ent instanceof Player _player) {
							_player.getInventory().armor.set(2, new ItemStack(KamenRiderZzzModItems.IMPACTARMOR_CHESTPLATE.get()));
							_player.getInventory().setChanged();
						} else if (_ent instanceof LivingEntity _entity) {
							_entity.setItemSlot(EquipmentSlot.CHEST, new ItemStack(KamenRiderZzzModItems.IMPACTARMOR_CHESTPLATE.get()));
						}
					}
					{
						Entity _ent = entity;
						if (_ent instanceof Player _player) {
							_player.getInventory().armor.set(0, new ItemStack(KamenRiderZzzModItems.IMPACTARMOR_BOOTS.get()));
							_player.getInventory().setChanged();
						} else if (_ent instanceof LivingEntity _entity) {
							_entity.setItemSlot(EquipmentSlot.FEET, new ItemStack(KamenRiderZzzModItems.IMPACTARMOR_BOOTS.get()));
						}
					}
					// This path sends a single burst of 500 particles and plays impactskill
					// instead of impacthenshin. It uses the same server and client sound split as
					// the timed path.
					if (world instanceof ServerLevel _level)
						_level.sendParticles(KamenRiderZzzModParticleTypes.REDPARTICLE.get(), entity.getX(), (entity.getY() + 1.4), entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:impactskill")), SoundSource.PLAYERS, 3, 1);
						} else {
							_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:impactskill")),
									SoundSource.PLAYERS, 3, 1, false);
						}
					}
				}
			} else {
				// Helmet already worn: only insert the ball
				if (entity instanceof LivingEntity _entity) {
					// The ball is consumed without any animation, because the helmet is already
					// worn.
					ItemStack _setstack = (new ItemStack(Blocks.AIR)).copy();
					_setstack.setCount(1);
					_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
					if (_entity instanceof Player _player)
						_player.getInventory().setChanged();
				}
				{
					// Only balls changes here. henshin, armor, eyes and boards are left as they
					// are, so the existing armor is kept.
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.balls = 1;
					_vars.syncPlayerVariables(entity);
				}
				if (world instanceof Level _level) {
					if (!_level.isClientSide()) {
						// The putballs sound uses the same split: a broadcast from the server, and
						// local playback on a client.
						_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:putballs")),
								SoundSource.PLAYERS, 3, 1);
					} else {
						_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:putballs")), SoundSource.PLAYERS, 3, 1,
								false);
					}
				}
			}
		}
	}
}
