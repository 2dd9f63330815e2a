/*
 * Runs the Shadow transformation when the entity holds the shadow ball in its main hand, wears the
 * Nox belt leggings and has a balls value of 0. It first copies the held ball's stars value, then
 * takes one of three paths. Without the Shadow helmet and not sneaking, a chain of nested
 * queueServerWork callbacks plays animations, sounds and particles, updates player variables and
 * finally equips the armor. Sneaking equips the armor at once, and already wearing the helmet only
 * uses up the ball. Every variable change is followed by syncPlayerVariables, and only head, chest
 * and feet are written, so the belt stays in the legs slot.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.item.NoxbeltItem;
import net.mcreator.kamenriderzzz.item.ShadowarmorItem;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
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

public class ShadowhenshinProcedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// All three checks must pass; a non-living entity gets an empty stack and fails the first
		// two. Once any path has set balls to 16 or 16.5, later calls do nothing.
		if ((entity instanceof LivingEntity _ent ? _ent.getMainHandItem() : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.SHADOWBALL.get()
				&& (entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.NOXBELT_LEGGINGS.get()
				&& (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).balls == 0) {
			{
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				// Reads stars from the held stack's custom data before any path clears the hand; a
				// stack without that key gives 0.0. Doing it ahead of the branch means all three
				// paths record it.
				_vars.stars = (entity instanceof LivingEntity _ent ? _ent.getMainHandItem() : ItemStack.EMPTY)
						.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("stars");
				_vars.syncPlayerVariables(entity);
			}
			// Without the Shadow helmet the armor is put on, either staged or, when sneaking,
			// instantly; with the helmet already on, the final else only consumes the ball.
			if ((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() != KamenRiderZzzModItems.SHADOWARMOR_HELMET.get()) {
				if (!entity.isShiftKeyDown()) {
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						// lockitem stays true until the first queued callback, 15 later, sets it
						// back to false.
						_vars.lockitem = true;
						_vars.syncPlayerVariables(entity);
					}
					// The pose animation is applied directly on the client and broadcast from the
					// server to every player in the dimension, so both sides run it.
					if (world.isClientSide()) {
						SetupAnimationsProcedure.setAnimationClientside((Player) entity, "noxhenshin", true);
					}
					if (!world.isClientSide() && entity instanceof Player) {
						PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(), new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("noxhenshin", entity.getId(), true));
					}
					// Staged transformation: each step is scheduled as delayed server work
					KamenRiderZzzMod.queueServerWork(15, () -> {
						// Nested callbacks add their delays, giving these offsets from the
						// trigger: 15 hand cleared, lockitem off, balls 16, sound; 35 belt circle;
						// 195 belt empty, balls 16.5, ani 12, noxeffects 1, smoke; 255 ani 0; 295
						// armor equipped, henshin, armor 1, smoke; 296 helmet henshin clip; 355
						// noxeffects 2; 375 armor 0; 376 helmet clip cleared.
						if (entity instanceof LivingEntity _entity) {
							// An AIR stack is empty even after setCount(1), so this discards the
							// whole held stack, not just one ball.
							ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
							_setstack.setCount(1);
							_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
							if (_entity instanceof Player _player)
								_player.getInventory().setChanged();
						}
						KamenRiderZzzMod.queueServerWork(20, () -> {
							// The legs slot is read again when the callback runs, so if the belt
							// was taken off in the meantime the animation write is skipped.
							Item _geckoItem = (entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY).getItem();
							if (_geckoItem instanceof NoxbeltItem _gi && _gi instanceof GeoItem) {
								ItemStack _target = entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY;
								// geckoAnim names the clip, geckoAnimInstance ties it to this
								// stack's GeoItem id, and geckoAnimRequest is incremented so that
								// asking for the same clip again still changes the tag.
								CustomData.update(DataComponents.CUSTOM_DATA, _target, tag -> {
									tag.putString("geckoAnim", "circle");
									tag.putLong("geckoAnimInstance", GeoItem.getId(_target));
									tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1);
								});
							}
							// At offset 195, which is 160 after the circle clip was requested, the
							// belt is set back to the empty clip.
							KamenRiderZzzMod.queueServerWork(160, () -> {
								Item _geckoItem1 = (entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY).getItem();
								if (_geckoItem1 instanceof NoxbeltItem _gi && _gi instanceof GeoItem) {
									ItemStack _target = entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY;
									CustomData.update(DataComponents.CUSTOM_DATA, _target, tag -> {
										tag.putString("geckoAnim", "empty");
										tag.putLong("geckoAnimInstance", GeoItem.getId(_target));
										tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1);
									});
								}
							});
						});
						{
							// This block runs in the same callback as the hand clearing at offset
							// 15; the belt callbacks above are only queued at this point.
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.lockitem = false;
							_vars.syncPlayerVariables(entity);
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							// balls becomes 16 here and 16.5 at offset 195. From this point on,
							// the entry check balls == 0 fails.
							_vars.balls = 16;
							_vars.syncPlayerVariables(entity);
						}
						if (world instanceof Level _level) {
							if (!_level.isClientSide()) {
								// The server passes a null player so that every nearby client
								// hears the sound, while the client branch plays it only locally;
								// volume 3, pitch 1.
								_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
										BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:noxhenshin")), SoundSource.PLAYERS, 3, 1);
							} else {
								_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:noxhenshin")), SoundSource.PLAYERS, 3, 1, false);
							}
						}
						// A delay of 180 after offset 15 makes this stage run at offset 195.
						KamenRiderZzzMod.queueServerWork(180, () -> {
							{
								KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
								_vars.balls = 16.5;
								_vars.syncPlayerVariables(entity);
							}
							{
								KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
								_vars.ani = 12;
								_vars.syncPlayerVariables(entity);
							}
							{
								KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
								_vars.noxeffects = 1;
								_vars.syncPlayerVariables(entity);
							}
							// ani stays at 12 for 60, until offset 255.
							KamenRiderZzzMod.queueServerWork(60, () -> {
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									_vars.ani = 0;
									_vars.syncPlayerVariables(entity);
								}
							});
							// This is the armor stage, at offset 295.
							KamenRiderZzzMod.queueServerWork(100, () -> {
								if (world instanceof ServerLevel _level)
									_level.sendParticles(ParticleTypes.LARGE_SMOKE, entity.getX(), (entity.getY() + 1.4), entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									_vars.henshin = true;
									_vars.syncPlayerVariables(entity);
								}
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									_vars.armor = 1;
									_vars.syncPlayerVariables(entity);
								}
								{
									Entity _ent = entity;
									if (_ent instanceof Player _player) {
										// The armor list indices follow EquipmentSlot: 3 is head,
										// 2 chest and 0 feet. Index 1, the legs, keeps the belt.
										// Living entities that are not players use setItemSlot
										// instead.
										_player.getInventory().armor.set(3, new ItemStack(KamenRiderZzzModItems.SHADOWARMOR_HELMET.get()));
										_player.getInventory().setChanged();
									} else if (_ent instanceof LivingEntity _living) {
										_living.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamenRiderZzzModItems.SHADOWARMOR_HELMET.get()));
									}
								}
								{
									Entity _ent = entity;
									if (_ent instanceof Player _player) {
										_player.getInventory().armor.set(2, new ItemStack(KamenRiderZzzModItems.SHADOWARMOR_CHESTPLATE.get()));
										_player.getInventory().setChanged();
									} else if (_ent instanceof LivingEntity _living) {
										_living.setItemSlot(EquipmentSlot.CHEST, new ItemStack(KamenRiderZzzModItems.SHADOWARMOR_CHESTPLATE.get()));
									}
								}
								{
									Entity _ent = entity;
									if (_ent instanceof Player _player) {
										_player.getInventory().armor.set(0, new ItemStack(KamenRiderZzzModItems.SHADOWARMOR_BOOTS.get()));
										_player.getInventory().setChanged();
									} else if (_ent instanceof LivingEntity _living) {
										_living.setItemSlot(EquipmentSlot.FEET, new ItemStack(KamenRiderZzzModItems.SHADOWARMOR_BOOTS.get()));
									}
								}
								// At offset 296 the helmet plays its henshin clip and 80 later, at
								// 376, the empty clip. Each step re-reads the head slot and skips
								// the write if the Shadow helmet is gone.
								KamenRiderZzzMod.queueServerWork(1, () -> {
									Item _geckoItem = (entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem();
									if (_geckoItem instanceof ShadowarmorItem _gi && _gi instanceof GeoItem) {
										ItemStack _target = entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY;
										CustomData.update(DataComponents.CUSTOM_DATA, _target, tag -> {
											tag.putString("geckoAnim", "henshin");
											tag.putLong("geckoAnimInstance", GeoItem.getId(_target));
											tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1);
										});
									}
									KamenRiderZzzMod.queueServerWork(80, () -> {
										Item _geckoItem1 = (entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem();
										if (_geckoItem1 instanceof ShadowarmorItem _gi && _gi instanceof GeoItem) {
											ItemStack _target = entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY;
											CustomData.update(DataComponents.CUSTOM_DATA, _target, tag -> {
												tag.putString("geckoAnim", "empty");
												tag.putLong("geckoAnimInstance", GeoItem.getId(_target));
												tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1);
											});
										}
									});
								});
								// noxeffects becomes 2 at offset 355, and armor returns to 0 at
								// 375, so armor is 1 only from 295 to 375.
								KamenRiderZzzMod.queueServerWork(60, () -> {
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.noxeffects = 2;
										_vars.syncPlayerVariables(entity);
									}
									KamenRiderZzzMod.queueServerWork(20, () -> {
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											_vars.armor = 0;
											_vars.syncPlayerVariables(entity);
										}
									});
								});
							});
							// Runs at offset 195, right after the 60 and 100 stages are queued.
							// The same smoke burst repeats at offset 295.
							if (world instanceof ServerLevel _level)
								_level.sendParticles(ParticleTypes.LARGE_SMOKE, entity.getX(), (entity.getY() + 1.4), entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
						});
					});
				} else {
					// Sneaking skips the staged sequence and does everything in this call. It
					// clears the hand, sets henshin and balls 16.5 and equips the armor, without
					// touching lockitem, ani, noxeffects or the armor variable, and plays
					// shadowskills instead of noxhenshin.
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
						_vars.balls = 16.5;
						_vars.syncPlayerVariables(entity);
					}
					{
						Entity _ent = entity;
						if (_ent instanceof Player _player) {
							_player.getInventory().armor.set(3, new ItemStack(KamenRiderZzzModItems.SHADOWARMOR_HELMET.get()));
							_player.getInventory().setChanged();
						} else if (_ent instanceof LivingEntity _living) {
							_living.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamenRiderZzzModItems.SHADOWARMOR_HELMET.get()));
						}
					}
					{
						Entity _ent = entity;
						if (_ent instanceof Player _player) {
							_player.getInventory().armor.set(2, new ItemStack(KamenRiderZzzModItems.SHADOWARMOR_CHESTPLATE.get()));
							_player.getInventory().setChanged();
						} else if (_ent instanceof LivingEntity _living) {
							_living.setItemSlot(EquipmentSlot.CHEST, new ItemStack(KamenRiderZzzModItems.SHADOWARMOR_CHESTPLATE.get()));
						}
					}
					{
						Entity _ent = entity;
						if (_ent instanceof Player _player) {
							_player.getInventory().armor.set(0, new ItemStack(KamenRiderZzzModItems.SHADOWARMOR_BOOTS.get()));
							_player.getInventory().setChanged();
						} else if (_ent instanceof LivingEntity _living) {
							_living.setItemSlot(EquipmentSlot.FEET, new ItemStack(KamenRiderZzzModItems.SHADOWARMOR_BOOTS.get()));
						}
					}
					if (world instanceof ServerLevel _level)
						_level.sendParticles(ParticleTypes.LARGE_SMOKE, entity.getX(), (entity.getY() + 1.4), entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:shadowskills")), SoundSource.PLAYERS, 3, 1);
						} else {
							_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:shadowskills")), SoundSource.PLAYERS, 3, 1, false);
						}
					}
				}
			} else {
				// With the helmet already worn, the ball is consumed and balls is set to 16.5 with
				// the putballs sound, while armor and henshin are left as they are.
				if (entity instanceof LivingEntity _entity) {
					ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
					_setstack.setCount(1);
					_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
					if (_entity instanceof Player _player)
						_player.getInventory().setChanged();
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.balls = 16.5;
					_vars.syncPlayerVariables(entity);
				}
				if (world instanceof Level _level) {
					if (!_level.isClientSide()) {
						_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
								BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:putballs")), SoundSource.PLAYERS, 3, 1);
					} else {
						_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:putballs")), SoundSource.PLAYERS, 3, 1, false);
					}
				}
			}
		}
	}
}
