/*
 * Runs a transformation when an entity holds MIDNIGHTBALL_1 in its main hand and MIDNIGHTBALL_2 in
 * its off hand, wears NOXBELT_LEGGINGS, and has balls at 0. A worn Midnight helmet means only the
 * balls are inserted, and sneaking equips the armor at once. Otherwise a chain of nested
 * queueServerWork callbacks steps the entity's PLAYER_VARIABLES (balls, lockitem, ani,
 * midnighteffects, henshin, armor) and requests Gecko animations on the belt and helmet over time.
 * Every variable write is followed by syncPlayerVariables so the other side sees the change. Each
 * nested delay counts from when its enclosing callback runs, not from the call to execute.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.item.MidnightarmorItem;
import net.mcreator.kamenriderzzz.item.NoxbeltItem;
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

import software.bernie.geckolib.animatable.GeoItem;

public class MidnighthenshinProcedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// The balls == 0 test keeps a repeat call from restarting the sequence: every branch sets
		// balls to 17 or 17.5, so the guard fails until something else resets it.
		if ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.MIDNIGHTBALL_1.get()
				&& (entity instanceof LivingEntity _livEnt ? _livEnt.getOffhandItem() : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.MIDNIGHTBALL_2.get()
				&& (entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.NOXBELT_LEGGINGS.get()
				&& entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).balls == 0) {
			// Copies the "stars" value out of the main-hand ball's custom data before any branch
			// empties that hand; a stack with no such key gives 0.0.
			entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars = (entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("stars");
			entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
			// The helmet slot picks the branch, and sneaking is checked only when the helmet is
			// absent.
			if ((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() != KamenRiderZzzModItems.MIDNIGHTARMOR_HELMET.get()) {
				if (!entity.isShiftKeyDown()) {
					// lockitem stays true from the start until the callback at 55 clears it.
					entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).lockitem = true;
					entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
					// The client starts the player animation locally, while the server sends the
					// same animation to every player in the entity's dimension.
					if (world.isClientSide())
						SetupAnimationsProcedure.setAnimationClientside((Player) entity, "noxmidnighthenshin", true);
					if (!world.isClientSide() && entity instanceof Player)
						PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(),
								new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("noxmidnighthenshin", entity.getId(), true));
					// Fires 15 after the call. Timeline from the start: 15 main hand cleared,
					// balls 17 and sound; 55 off hand cleared, balls 17.5 and lockitem false; 75
					// belt "circle3"; 220 belt "empty", ani 13 and midnighteffects 1; 280 ani 0;
					// 315 armor equipped.
					KamenRiderZzzMod.queueServerWork(15, () -> {
						if (entity instanceof LivingEntity _entity) {
							// An air stack replaces the main-hand ball, which consumes it.
							ItemStack _setstack = (new ItemStack(Blocks.AIR)).copy();
							_setstack.setCount(1);
							_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
							if (_entity instanceof Player _player)
								_player.getInventory().setChanged();
						}
						// balls 17 marks the first ball as inserted; the second follows 40 later.
						entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).balls = 17;
						entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
						// Nested inside the 15 callback, so it fires at 15 + 40 = 55.
						KamenRiderZzzMod.queueServerWork(40, () -> {
							entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).balls = 17.5;
							entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
							if (entity instanceof LivingEntity _entity) {
								ItemStack _setstack = (new ItemStack(Blocks.AIR)).copy();
								_setstack.setCount(1);
								// The off-hand ball is removed here, 40 after the main-hand one.
								_entity.setItemInHand(InteractionHand.OFF_HAND, _setstack);
								if (_entity instanceof Player _player)
									_player.getInventory().setChanged();
							}
							// Releasing lockitem at 55 comes before the armor appears at 315.
							entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).lockitem = false;
							entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
							// Fires at 55 + 20 = 75 and asks the belt in the legs slot for
							// "circle3".
							KamenRiderZzzMod.queueServerWork(20, () -> {
								{
									final java.lang.String _geckoanim = "circle3";
									net.minecraft.world.item.Item _item = (entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY).getItem();
									// The request is written only while the legs item is still a
									// NoxbeltItem, so removing the belt before this point skips
									// it.
									if (_item instanceof NoxbeltItem _geckoItem && _geckoItem instanceof GeoItem) {
										ItemStack _itemstack = (entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY);
										CustomData.update(DataComponents.CUSTOM_DATA, _itemstack, tag -> {
											tag.putString("geckoAnim", _geckoanim);
											tag.putLong("geckoAnimInstance", GeoItem.getId(_itemstack));
											// geckoAnimRequest goes up by one on each write, so a
											// repeated animation name still produces a new request
											// value; geckoAnimInstance stores the stack's GeoItem
											// id.
											tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1);
										});
									}
								}
								// Fires at 75 + 145 = 220 and sets the belt animation back to
								// "empty".
								KamenRiderZzzMod.queueServerWork(145, () -> {
									{
										final java.lang.String _geckoanim = "empty";
										net.minecraft.world.item.Item _item = (entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY).getItem();
										if (_item instanceof NoxbeltItem _geckoItem && _geckoItem instanceof GeoItem) {
											ItemStack _itemstack = (entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY);
											CustomData.update(DataComponents.CUSTOM_DATA, _itemstack, tag -> {
												tag.putString("geckoAnim", _geckoanim);
												tag.putLong("geckoAnimInstance", GeoItem.getId(_itemstack));
												tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1);
											});
										}
									}
								});
							});
						});
						// Runs at 15, when the first ball goes in. The server plays the sound with
						// a null player so it reaches everyone nearby, and the client plays it
						// locally at the entity's position.
						if (world instanceof Level _level) {
							if (!_level.isClientSide()) {
								_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
										BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:midnighthenshin")), SoundSource.PLAYERS, 3, 1);
							} else {
								_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
										BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:midnighthenshin")), SoundSource.PLAYERS, 3, 1, false);
							}
						}
						// Fires at 15 + 205 = 220, the same point at which the belt animation
						// returns to "empty".
						KamenRiderZzzMod.queueServerWork(205, () -> {
							entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).ani = 13;
							entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
							entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).midnighteffects = 1;
							entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
							// Fires at 220 + 60 = 280, ending the ani 13 phase.
							KamenRiderZzzMod.queueServerWork(60, () -> {
								entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).ani = 0;
								entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
							});
							// Fires at 220 + 95 = 315, when the smoke burst, henshin and the armor
							// pieces all happen in one callback.
							KamenRiderZzzMod.queueServerWork(95, () -> {
								if (world instanceof ServerLevel _level)
									_level.sendParticles(ParticleTypes.LARGE_SMOKE, entity.getX(), (entity.getY() + 1.4), entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
								entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).henshin = true;
								entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
								if (entity instanceof Player _player) {
									// Player armor list indices used here are 3 for head, 2 for
									// chest and 0 for feet; index 1, the legs, is left alone
									// because the belt stays there. Non-player living entities get
									// the same items through setItemSlot.
									_player.getInventory().armor.set(3, new ItemStack(KamenRiderZzzModItems.MIDNIGHTARMOR_HELMET.get()));
									_player.getInventory().setChanged();
								} else if (entity instanceof LivingEntity _living)
									_living.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamenRiderZzzModItems.MIDNIGHTARMOR_HELMET.get()));
								if (entity instanceof Player _player) {
									_player.getInventory().armor.set(2, new ItemStack(KamenRiderZzzModItems.MIDNIGHTARMOR_CHESTPLATE.get()));
									_player.getInventory().setChanged();
								} else if (entity instanceof LivingEntity _living)
									_living.setItemSlot(EquipmentSlot.CHEST, new ItemStack(KamenRiderZzzModItems.MIDNIGHTARMOR_CHESTPLATE.get()));
								if (entity instanceof Player _player) {
									_player.getInventory().armor.set(0, new ItemStack(KamenRiderZzzModItems.MIDNIGHTARMOR_BOOTS.get()));
									_player.getInventory().setChanged();
								} else if (entity instanceof LivingEntity _living)
									_living.setItemSlot(EquipmentSlot.FEET, new ItemStack(KamenRiderZzzModItems.MIDNIGHTARMOR_BOOTS.get()));
								// armor then steps 1 at 315, 2 at 355, 3 at 395 and back to 0 at
								// 510.
								entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).armor = 1;
								entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
								// Fires at 325 and raises midnighteffects from 1 to 2.
								KamenRiderZzzMod.queueServerWork(10, () -> {
									entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).midnighteffects = 2;
									entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
								});
								// Fires at 355; the nested callback at 147 adds 40 more and
								// reaches 395.
								KamenRiderZzzMod.queueServerWork(40, () -> {
									entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).armor = 2;
									entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
									KamenRiderZzzMod.queueServerWork(40, () -> {
										entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).armor = 3;
										entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
									});
								});
								// Fires at 316, one after the helmet is placed. The helmet check
								// at 156 then finds a MidnightarmorItem in the head slot and can
								// write the "henshin" animation request onto that stack.
								KamenRiderZzzMod.queueServerWork(1, () -> {
									{
										final java.lang.String _geckoanim = "henshin";
										net.minecraft.world.item.Item _item = (entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem();
										if (_item instanceof MidnightarmorItem _geckoItem && _geckoItem instanceof GeoItem) {
											ItemStack _itemstack = (entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY);
											CustomData.update(DataComponents.CUSTOM_DATA, _itemstack, tag -> {
												tag.putString("geckoAnim", _geckoanim);
												tag.putLong("geckoAnimInstance", GeoItem.getId(_itemstack));
												tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1);
											});
										}
									}
									// Fires at 316 + 140 = 456 and sets the helmet animation back
									// to "empty".
									KamenRiderZzzMod.queueServerWork(140, () -> {
										{
											final java.lang.String _geckoanim = "empty";
											net.minecraft.world.item.Item _item = (entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem();
											if (_item instanceof MidnightarmorItem _geckoItem && _geckoItem instanceof GeoItem) {
												ItemStack _itemstack = (entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY);
												CustomData.update(DataComponents.CUSTOM_DATA, _itemstack, tag -> {
													tag.putString("geckoAnim", _geckoanim);
													tag.putLong("geckoAnimInstance", GeoItem.getId(_itemstack));
													tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1);
												});
											}
										}
									});
								});
								// Fires at 315 + 115 = 430 and ends midnighteffects; the nested
								// callback at 183 runs 80 later.
								KamenRiderZzzMod.queueServerWork(115, () -> {
									entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).midnighteffects = 0;
									entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
									KamenRiderZzzMod.queueServerWork(80, () -> {
										// At 510 armor returns to 0 and a second smoke burst
										// closes the sequence.
										entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).armor = 0;
										entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
										if (world instanceof ServerLevel _level)
											_level.sendParticles(ParticleTypes.LARGE_SMOKE, entity.getX(), (entity.getY() + 1.4), entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
									});
								});
							});
						});
					});
				} else {
					// Sneaking skips the transformation sequence and equips the armor at once
					if (entity instanceof LivingEntity _entity) {
						// Both hands are emptied in the same call, with no lockitem and no delayed
						// steps.
						ItemStack _setstack = (new ItemStack(Blocks.AIR)).copy();
						_setstack.setCount(1);
						_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
						if (_entity instanceof Player _player)
							_player.getInventory().setChanged();
					}
					if (entity instanceof LivingEntity _entity) {
						ItemStack _setstack = (new ItemStack(Blocks.AIR)).copy();
						_setstack.setCount(1);
						_entity.setItemInHand(InteractionHand.OFF_HAND, _setstack);
						if (_entity instanceof Player _player)
							_player.getInventory().setChanged();
					}
					entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).henshin = true;
					entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
					// balls goes straight to 17.5, skipping the intermediate 17 that the timed
					// sequence uses.
					entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).balls = 17.5;
					entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
					// The same armor indices are used as at 124; ani, midnighteffects and armor
					// are not touched in this branch.
					if (entity instanceof Player _player) {
						_player.getInventory().armor.set(3, new ItemStack(KamenRiderZzzModItems.MIDNIGHTARMOR_HELMET.get()));
						_player.getInventory().setChanged();
					} else if (entity instanceof LivingEntity _living)
						_living.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamenRiderZzzModItems.MIDNIGHTARMOR_HELMET.get()));
					if (entity instanceof Player _player) {
						_player.getInventory().armor.set(2, new ItemStack(KamenRiderZzzModItems.MIDNIGHTARMOR_CHESTPLATE.get()));
						_player.getInventory().setChanged();
					} else if (entity instanceof LivingEntity _living)
						_living.setItemSlot(EquipmentSlot.CHEST, new ItemStack(KamenRiderZzzModItems.MIDNIGHTARMOR_CHESTPLATE.get()));
					if (entity instanceof Player _player) {
						_player.getInventory().armor.set(0, new ItemStack(KamenRiderZzzModItems.MIDNIGHTARMOR_BOOTS.get()));
						_player.getInventory().setChanged();
					} else if (entity instanceof LivingEntity _living)
						_living.setItemSlot(EquipmentSlot.FEET, new ItemStack(KamenRiderZzzModItems.MIDNIGHTARMOR_BOOTS.get()));
					if (world instanceof ServerLevel _level)
						_level.sendParticles(ParticleTypes.LARGE_SMOKE, entity.getX(), (entity.getY() + 1.4), entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
					// This branch uses the "shadowskills" sound instead of "midnighthenshin".
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:shadowskills")), SoundSource.PLAYERS, 3, 1);
						} else {
							_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:shadowskills")), SoundSource.PLAYERS, 3, 1, false);
						}
					}
				}
			} else {
				// Helmet already worn: only the balls are inserted
				if (entity instanceof LivingEntity _entity) {
					// Both balls are removed together, with no animation or delay.
					ItemStack _setstack = (new ItemStack(Blocks.AIR)).copy();
					_setstack.setCount(1);
					_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
					if (_entity instanceof Player _player)
						_player.getInventory().setChanged();
				}
				if (entity instanceof LivingEntity _entity) {
					ItemStack _setstack = (new ItemStack(Blocks.AIR)).copy();
					_setstack.setCount(1);
					_entity.setItemInHand(InteractionHand.OFF_HAND, _setstack);
					if (_entity instanceof Player _player)
						_player.getInventory().setChanged();
				}
				// Only balls changes; henshin and the armor slots keep whatever they already hold.
				entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).balls = 17.5;
				entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).syncPlayerVariables(entity);
				// The "putballs" sound marks the insertion without a transformation.
				if (world instanceof Level _level) {
					if (!_level.isClientSide()) {
						_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
								BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:putballs")), SoundSource.PLAYERS, 3, 1);
					} else {
						_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
								BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:putballs")), SoundSource.PLAYERS, 3, 1, false);
					}
				}
			}
		}
	}
}
