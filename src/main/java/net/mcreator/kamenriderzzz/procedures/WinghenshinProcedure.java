/*
 * Runs a wing transformation for a living entity that holds the wing ball item in its main hand,
 * wears the belt leggings and has a balls value of 0. It first copies the held item's stars value
 * into the entity's player variables, then takes one of three paths. With no wing helmet on and
 * not sneaking, it plays a long sequence timed with nested queueServerWork calls. Sneaking equips
 * the armor at once. Already wearing the wing helmet only uses up the item. All paths share the
 * PlayerVariables attachment, which is read again and synced after every field write.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModMobEffects;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.item.WingarmorItem;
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

import software.bernie.geckolib.animatable.GeoItem;

public class WinghenshinProcedure {
	/**
	 * Does nothing for a null entity. For a non-living entity the item and slot checks compare
	 * against ItemStack.EMPTY, so the first condition fails and nothing happens.
	 */
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// Every path below sets balls to 6, so calling this again while balls is still 6 does
		// nothing.
		if ((entity instanceof LivingEntity _livEnt0 ? _livEnt0.getMainHandItem() : ItemStack.EMPTY)
				.getItem() == KamenRiderZzzModItems.WINGBALL.get()
				&& ((entity instanceof LivingEntity _livEnt1 ? _livEnt1.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY)
						.getItem() == KamenRiderZzzModItems.ZZZBELT_LEGGINGS.get()
						&& (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).balls == 0)) {
			{
				// The stars value comes from the held stack's custom data tag. A stack with no
				// custom data uses CustomData.EMPTY, and a missing "stars" key reads as 0.0, so
				// the value becomes 0.
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				_vars.stars = (double) ((entity instanceof LivingEntity _livEnt3 ? _livEnt3.getMainHandItem() : ItemStack.EMPTY)
						.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("stars"));
				_vars.syncPlayerVariables(entity);
			}
			// The helmet slot picks the path. Without the wing helmet the entity is transforming,
			// and the sneak key then picks the delayed or the instant version. With the wing
			// helmet already on, only the else branch at the end runs.
			if ((entity instanceof LivingEntity _livEnt5 ? _livEnt5.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY)
					.getItem() != KamenRiderZzzModItems.WINGARMOR_HELMET.get()) {
				if (!entity.isShiftKeyDown()) {
					{
						// lockitem is true only for the 15 ticks between the start of the
						// animation and the removal of the held item at the first delayed step.
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.lockitem = true;
						_vars.syncPlayerVariables(entity);
					}
					// Each side starts the "zzzhenshin" animation its own way. The client applies
					// it locally. The server broadcasts an animation message to every player in
					// the entity's dimension, keyed by entity id.
					if (world.isClientSide()) {
						SetupAnimationsProcedure.setAnimationClientside((Player) entity, "zzzhenshin", true);
					}
					if (!world.isClientSide()) {
						if (entity instanceof Player _player)
							PacketDistributor.sendToPlayersInDimension((ServerLevel) (entity.level()),
									new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("zzzhenshin", entity.getId(), true));
					}
					// The delays are nested, so they add up from this call. Hand cleared, sound
					// and eyes 0 at tick 15; boards 5.5 at 35; smoke, armor 1, henshin and
					// equipment at 155; ani reset at 187; chest animation, armor 2 and particles
					// at 255; eyes 1 to 4 at 275, 285, 295 and 305; chest animation cleared at
					// 280; boards 5 and armor 0 at 275.
					KamenRiderZzzMod.queueServerWork(15, () -> {
						if (entity instanceof LivingEntity _entity) {
							// An air ItemStack is an empty stack, so this removes whatever is in
							// the main hand, normally the wing ball checked above. setCount(1)
							// does not make it non-empty.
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
							_vars.balls = 6;
							_vars.syncPlayerVariables(entity);
						}
						if (world instanceof Level _level) {
							if (!_level.isClientSide()) {
								// On the server, playSound with a null player sends the sound to
								// every nearby player, including this entity. On the client,
								// playLocalSound plays it only for the local listener.
								_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
										BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:winghenshin")), SoundSource.PLAYERS,
										3, 1);
							} else {
								_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
										BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:winghenshin")), SoundSource.PLAYERS,
										3, 1, false);
							}
						}
						{
							// eyes resets to 0 here and rises again one step at a time from tick
							// 275.
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.eyes = 0;
							_vars.syncPlayerVariables(entity);
						}
						// 20 ticks after the first step, so tick 35 counted from the call.
						KamenRiderZzzMod.queueServerWork(20, () -> {
							{
								KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
								_vars.boards = 5.5;
								_vars.syncPlayerVariables(entity);
							}
							// 120 ticks after boards is set to 5.5, so tick 155, when the armor is
							// actually put on.
							KamenRiderZzzMod.queueServerWork(120, () -> {
								// The smoke effect lasts 200 ticks at amplifier 0 and shows no
								// ambient particles or icon. It is only added on the server.
								if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
									_entity.addEffect(new MobEffectInstance(KamenRiderZzzModMobEffects.SMOKEEFFECT, 200, 0, false, false));
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									_vars.ani = 4;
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
									_vars.henshin = true;
									_vars.syncPlayerVariables(entity);
								}
								{
									// In the player inventory's armor list, index 3 is the head, 2
									// the chest and 0 the feet. Index 1, the legs, is never
									// written, so the belt leggings that the entry check requires
									// stay equipped. Non-player living entities use setItemSlot
									// with the matching EquipmentSlot instead.
									Entity _ent = entity;
									if (_ent instanceof Player _player) {
										_player.getInventory().armor.set(3, new ItemStack(KamenRiderZzzModItems.WINGARMOR_HELMET.get()));
										_player.getInventory().setChanged();
									} else if (_ent instanceof LivingEntity _living) {
										_living.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamenRiderZzzModItems.WINGARMOR_HELMET.get()));
									}
								}
								{
									Entity _ent = entity;
									if (_ent instanceof Player _player) {
										_player.getInventory().armor.set(2, new ItemStack(KamenRiderZzzModItems.WINGARMOR_CHESTPLATE.get()));
										_player.getInventory().setChanged();
									} else if (_ent instanceof LivingEntity _living) {
										_living.setItemSlot(EquipmentSlot.CHEST, new ItemStack(KamenRiderZzzModItems.WINGARMOR_CHESTPLATE.get()));
									}
								}
								{
									Entity _ent = entity;
									if (_ent instanceof Player _player) {
										_player.getInventory().armor.set(0, new ItemStack(KamenRiderZzzModItems.WINGARMOR_BOOTS.get()));
										_player.getInventory().setChanged();
									} else if (_ent instanceof LivingEntity _living) {
										_living.setItemSlot(EquipmentSlot.FEET, new ItemStack(KamenRiderZzzModItems.WINGARMOR_BOOTS.get()));
									}
								}
								// ani goes back to 0 after 32 ticks, at tick 187, leaving 4 in
								// place for that window only.
								KamenRiderZzzMod.queueServerWork(32, () -> {
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.ani = 0;
										_vars.syncPlayerVariables(entity);
									}
								});
								// This check reads the chest slot again when the task runs. If the
								// wing chestplate was removed or replaced during the 100 ticks, no
								// animation is written.
								KamenRiderZzzMod.queueServerWork(100, () -> {
									if ((entity instanceof LivingEntity _livEnt0 ? _livEnt0.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY)
											.getItem() instanceof WingarmorItem _animatable && _animatable instanceof GeoItem) {
										ItemStack _itemstack = entity instanceof LivingEntity _living ? _living.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY;
										// The animation request is stored in the chest stack's
										// custom data. geckoAnimRequest goes up by one on every
										// write, for example 0 to 1 for "henshin" and 1 to 2 for
										// the later "empty", so each request differs from the one
										// before even when the name repeats.
										CustomData.update(DataComponents.CUSTOM_DATA, _itemstack, tag -> {
											tag.putString("geckoAnim", "henshin");
											tag.putLong("geckoAnimInstance", GeoItem.getId(_itemstack));
											tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1);
										});
									}
									// 25 ticks after "henshin" is requested (tick 280), the same
									// fields are written with "empty", again only if the chest
									// still holds a wing armor item.
									KamenRiderZzzMod.queueServerWork(25, () -> {
										if ((entity instanceof LivingEntity _livEnt0 ? _livEnt0.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY)
												.getItem() instanceof WingarmorItem _animatable && _animatable instanceof GeoItem) {
											ItemStack _itemstack = entity instanceof LivingEntity _living ? _living.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY;
											CustomData.update(DataComponents.CUSTOM_DATA, _itemstack, tag -> {
												tag.putString("geckoAnim", "empty");
												tag.putLong("geckoAnimInstance", GeoItem.getId(_itemstack));
												tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1);
											});
										}
									});
									{
										// armor moves from 1 to 2 at tick 255 and ends at 0 at
										// tick 275, set by the task scheduled at the foot of this
										// block.
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.armor = 2;
										_vars.syncPlayerVariables(entity);
									}
									// The 500 particles are centred 1.4 blocks above the entity's
									// feet and spread 0.2, 0.4 and 0.2 along x, y and z. They are
									// sent only from a ServerLevel, so nothing spawns when this
									// runs on the client.
									if (world instanceof ServerLevel _level)
										_level.sendParticles(KamenRiderZzzModParticleTypes.REDPARTICLE.get(), entity.getX(), (entity.getY() + 1.4),
												entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
								});
								// The eye stage counts up in four 10-tick steps from tick 275.
								// Each step sets eyes to the next value, 1 to 4, and sends 200
								// particles 1.8 blocks up.
								KamenRiderZzzMod.queueServerWork(120, () -> {
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.eyes = 1;
										_vars.syncPlayerVariables(entity);
									}
									if (world instanceof ServerLevel _level)
										_level.sendParticles(KamenRiderZzzModParticleTypes.REDPARTICLE.get(), entity.getX(), (entity.getY() + 1.8),
												entity.getZ(), 200, 0.2, 0.4, 0.2, 1);
									KamenRiderZzzMod.queueServerWork(10, () -> {
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											_vars.eyes = 2;
											_vars.syncPlayerVariables(entity);
										}
										if (world instanceof ServerLevel _level)
											_level.sendParticles(KamenRiderZzzModParticleTypes.REDPARTICLE.get(), entity.getX(), (entity.getY() + 1.8),
													entity.getZ(), 200, 0.2, 0.4, 0.2, 1);
										KamenRiderZzzMod.queueServerWork(10, () -> {
											{
												KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
												_vars.eyes = 3;
												_vars.syncPlayerVariables(entity);
											}
											if (world instanceof ServerLevel _level)
												_level.sendParticles(KamenRiderZzzModParticleTypes.REDPARTICLE.get(), entity.getX(), (entity.getY() + 1.8),
														entity.getZ(), 200, 0.2, 0.4, 0.2, 1);
											KamenRiderZzzMod.queueServerWork(10, () -> {
												{
													KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
													_vars.eyes = 4;
													_vars.syncPlayerVariables(entity);
												}
												if (world instanceof ServerLevel _level)
													_level.sendParticles(KamenRiderZzzModParticleTypes.REDPARTICLE.get(), entity.getX(), (entity.getY() + 1.8),
															entity.getZ(), 200, 0.2, 0.4, 0.2, 1);
											});
										});
									});
								});
								// This is queued with the same 120-tick delay as the eye sequence
								// above, so it also runs at tick 275. It leaves boards at 5 and
								// armor at 0, the same values the sneak path uses for boards.
								KamenRiderZzzMod.queueServerWork(120, () -> {
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.boards = 5;
										_vars.syncPlayerVariables(entity);
									}
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.armor = 0;
										_vars.syncPlayerVariables(entity);
									}
									if (world instanceof ServerLevel _level)
										_level.sendParticles(KamenRiderZzzModParticleTypes.REDPARTICLE.get(), entity.getX(), (entity.getY() + 1.4),
												entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
								});
							});
						});
					});
				} else {
					// The sneak path reaches the end state with no delay. It removes the held
					// item, sets henshin, eyes 4, balls 6 and boards 5, and equips the same three
					// armor pieces. Unlike the long path it never writes armor, ani, lockitem or
					// the smoke effect, so those keep whatever values they had.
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
						_vars.eyes = 4;
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.balls = 6;
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.boards = 5;
						_vars.syncPlayerVariables(entity);
					}
					{
						// The same slot indices are used as in the delayed path. The leggings slot
						// is left untouched here too.
						Entity _ent = entity;
						if (_ent instanceof Player _player) {
							_player.getInventory().armor.set(3, new ItemStack(KamenRiderZzzModItems.WINGARMOR_HELMET.get()));
							_player.getInventory().setChanged();
						} else if (_ent instanceof LivingEntity _living) {
							_living.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamenRiderZzzModItems.WINGARMOR_HELMET.get()));
						}
					}
					{
						Entity _ent = entity;
						if (_ent instanceof Player _player) {
							_player.getInventory().armor.set(2, new ItemStack(KamenRiderZzzModItems.WINGARMOR_CHESTPLATE.get()));
							_player.getInventory().setChanged();
						} else if (_ent instanceof LivingEntity _living) {
							_living.setItemSlot(EquipmentSlot.CHEST, new ItemStack(KamenRiderZzzModItems.WINGARMOR_CHESTPLATE.get()));
						}
					}
					{
						Entity _ent = entity;
						if (_ent instanceof Player _player) {
							_player.getInventory().armor.set(0, new ItemStack(KamenRiderZzzModItems.WINGARMOR_BOOTS.get()));
							_player.getInventory().setChanged();
						} else if (_ent instanceof LivingEntity _living) {
							_living.setItemSlot(EquipmentSlot.FEET, new ItemStack(KamenRiderZzzModItems.WINGARMOR_BOOTS.get()));
						}
					}
					// One burst of 500 particles stands in for the several bursts of the long
					// path. Like them it is sent only on a ServerLevel.
					if (world instanceof ServerLevel _level)
						_level.sendParticles(KamenRiderZzzModParticleTypes.REDPARTICLE.get(), entity.getX(), (entity.getY() + 1.4), entity.getZ(), 500, 0.2, 0.4,
								0.2, 1);
					// This path plays "wingskills" rather than the "winghenshin" sound used by the
					// long path.
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:wingskills")), SoundSource.PLAYERS, 3, 1);
						} else {
							_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:wingskills")), SoundSource.PLAYERS, 3, 1,
									false);
						}
					}
					// The chest animation starts after only 4 ticks, since the chestplate was
					// equipped just above. It is cleared to "empty" 25 ticks later, at tick 29.
					// Both writes re-check that the chest still holds wing armor.
					KamenRiderZzzMod.queueServerWork(4, () -> {
						if ((entity instanceof LivingEntity _livEnt0 ? _livEnt0.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY)
								.getItem() instanceof WingarmorItem _animatable && _animatable instanceof GeoItem) {
							ItemStack _itemstack = entity instanceof LivingEntity _living ? _living.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY;
							CustomData.update(DataComponents.CUSTOM_DATA, _itemstack, tag -> {
								tag.putString("geckoAnim", "henshin");
								tag.putLong("geckoAnimInstance", GeoItem.getId(_itemstack));
								tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1);
							});
						}
						KamenRiderZzzMod.queueServerWork(25, () -> {
							if ((entity instanceof LivingEntity _livEnt0 ? _livEnt0.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY)
									.getItem() instanceof WingarmorItem _animatable && _animatable instanceof GeoItem) {
								ItemStack _itemstack = entity instanceof LivingEntity _living ? _living.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY;
								CustomData.update(DataComponents.CUSTOM_DATA, _itemstack, tag -> {
									tag.putString("geckoAnim", "empty");
									tag.putLong("geckoAnimInstance", GeoItem.getId(_itemstack));
									tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1);
								});
							}
						});
					});
				}
			} else {
				// With the wing helmet already on, the held item is still used up and balls is set
				// to 6, but no armor, eyes or henshin value is touched. Only the "putballs" sound
				// plays.
				if (entity instanceof LivingEntity _entity) {
					ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
					_setstack.setCount(1);
					_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
					if (_entity instanceof Player _player)
						_player.getInventory().setChanged();
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.balls = 6;
					_vars.syncPlayerVariables(entity);
				}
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
