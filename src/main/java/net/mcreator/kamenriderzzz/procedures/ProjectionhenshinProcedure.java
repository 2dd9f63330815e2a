/*
 * Turns a living entity into the projection form when it uses a projection ball while wearing the
 * ZZZ belt leggings with a balls count of 0. It does this by changing fields of the entity's
 * PlayerVariables attachment, its armor slots and its main hand. If the head slot lacks the
 * projection helmet, a standing entity gets a long staged sequence of nested delayed tasks that
 * play animations, sounds and particles and step the armor, boards, eyes and ani values. A
 * sneaking entity instead reaches the same final state at once. If the helmet is already worn, the
 * ball is only consumed and balls is refilled to 9. Every field write is followed by
 * syncPlayerVariables, and later stages read the chest slot again instead of keeping an earlier
 * stack.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModMobEffects;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.item.ProjectionarmorItem;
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
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

import software.bernie.geckolib.animatable.GeoItem;

/**
 * Holds no state of its own; all progress between queued tasks lives in the entity's
 * PlayerVariables and equipment.
 */
public class ProjectionhenshinProcedure {
	/**
	 * Does nothing for a null entity. A non-living entity reads as holding ItemStack.EMPTY in
	 * every slot, so it never matches the item checks and the call has no effect.
	 */
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// All three conditions must hold: a projection ball in the main hand, the belt leggings in
		// the legs slot, and balls equal to 0. Every branch below sets balls to 9, the standing
		// path only after its first delay of 15. After that a later call fails this check until
		// balls is set back to 0 elsewhere.
		if (((entity instanceof LivingEntity _ent ? _ent.getMainHandItem() : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.PROJECTIONBALL.get())
				&& (((entity instanceof LivingEntity _ent ? _ent.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.ZZZBELT_LEGGINGS.get())
						&& (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).balls == 0))) {
			{
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				// Copies the ball's stored stars value before the ball is removed, in all three
				// branches. getDouble yields 0 when the ball has no custom data or no stars key,
				// so an unmarked ball sets stars to 0.
				_vars.stars = ((entity instanceof LivingEntity _ent ? _ent.getMainHandItem() : ItemStack.EMPTY).getOrDefault(
						DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()
						.getDouble("stars"));
				_vars.syncPlayerVariables(entity);
			}
			// Chooses between transforming, when no projection helmet is on the head yet, and only
			// reloading balls, when the helmet is already worn.
			if ((entity instanceof LivingEntity _ent ? _ent.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY)
					.getItem() != KamenRiderZzzModItems.PROJECTIONARMOR_HELMET.get()) {
				// Standing runs the timed sequence; sneaking skips it and applies the end result
				// immediately.
				if (!(entity.isShiftKeyDown())) {
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						// lockitem is true only until the first queued task, which clears it after
						// a delay of 15.
						_vars.lockitem = true;
						_vars.syncPlayerVariables(entity);
					}
					// The animation is started locally when this runs on a client.
					if (world.isClientSide()) {
						SetupAnimationsProcedure.setAnimationClientside((Player) entity, "zzzstreamhenshin", true);
					}
					// On the server it is also sent to every player in the entity's dimension.
					if (!world.isClientSide() && entity instanceof Player) {
						PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(),
								new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("zzzstreamhenshin", entity.getId(), true));
					}
					// Each delay counts from when its enclosing task runs, so the delays add up.
					// Counting from this call: balls is refilled at 15, and boards becomes 6.5 at
					// 35. The armor goes on at 220 and ani resets at 252. The chest animation
					// plays at 310 and clears at 325. eyes steps from 1 to 4 at 335, 355, 375 and
					// 395. boards 6 and armor 0 land at 485.
					KamenRiderZzzMod.queueServerWork(15, () -> {
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.lockitem = false;
							_vars.syncPlayerVariables(entity);
						}
						if (entity instanceof LivingEntity _entity) {
							// A stack of air is empty, so this clears the main hand and consumes
							// the ball.
							ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
							_setstack.setCount(1);
							_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
							if (_entity instanceof Player _player)
								_player.getInventory().setChanged();
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.balls = 9;
							_vars.syncPlayerVariables(entity);
						}
						// On the server the sound is played to nearby players with no excluded
						// source; on a client it plays only locally. Volume 3 and pitch 1 are used
						// for every sound here.
						if (world instanceof Level _level) {
							if (!_level.isClientSide()) {
								_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
										BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:projectionhenshin")), SoundSource.PLAYERS, 3,
										1);
							} else {
								_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
										BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:projectionhenshin")), SoundSource.PLAYERS, 3, 1, false);
							}
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							// eyes restarts at 0 here and climbs back to 4 in the chain queued
							// later, from 335 to 395.
							_vars.eyes = 0;
							_vars.syncPlayerVariables(entity);
						}
						KamenRiderZzzMod.queueServerWork(20, () -> {
							{
								KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
								// boards takes 6.5 here, then 2 at 220, then 6 at 485, which is
								// the same final value the sneaking path sets directly.
								_vars.boards = 6.5;
								_vars.syncPlayerVariables(entity);
							}
							KamenRiderZzzMod.queueServerWork(185, () -> {
								// The smoke effect is added only on the server with amplifier 0,
								// ambient false and particles hidden. Its duration of 210, started
								// at 220, runs out at 430, before the final reset at 485.
								if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
									_entity.addEffect(new MobEffectInstance(KamenRiderZzzModMobEffects.SMOKEEFFECT, 210, 0, false, false));
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									// ani stays 7 only until the task queued 32 later sets it back
									// to 0.
									_vars.ani = 7;
									_vars.syncPlayerVariables(entity);
								}
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									_vars.boards = 2;
									_vars.syncPlayerVariables(entity);
								}
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									// armor goes 1 here, 2 at 310, and 0 at 485.
									_vars.armor = 1;
									_vars.syncPlayerVariables(entity);
								}
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									_vars.henshin = true;
									_vars.syncPlayerVariables(entity);
								}
								{
									// Inventory.armor is indexed from the feet up: 0 boots, 1
									// legs, 2 chest, 3 head. Indices 3, 2 and 0 therefore fill
									// helmet, chestplate and boots, while the belt leggings at 1
									// stay in place. Whatever was worn in those three slots is
									// overwritten, not moved elsewhere.
									Entity _ent = entity;
									if (_ent instanceof Player _player) {
										ItemStack _setstack = new ItemStack((ItemLike) KamenRiderZzzModItems.PROJECTIONARMOR_HELMET.get());
										_player.getInventory().armor.set(3, _setstack);
										_player.getInventory().setChanged();
									} else {
										// Non-player living entities have no Inventory, so they
										// get the same piece through setItemSlot.
										if (_ent instanceof LivingEntity _entity)
											_entity.setItemSlot(EquipmentSlot.HEAD, new ItemStack((ItemLike) KamenRiderZzzModItems.PROJECTIONARMOR_HELMET.get()));
									}
								}
								{
									Entity _ent = entity;
									if (_ent instanceof Player _player) {
										ItemStack _setstack = new ItemStack((ItemLike) KamenRiderZzzModItems.PROJECTIONARMOR_CHESTPLATE.get());
										_player.getInventory().armor.set(2, _setstack);
										_player.getInventory().setChanged();
									} else {
										if (_ent instanceof LivingEntity _entity)
											_entity.setItemSlot(EquipmentSlot.CHEST, new ItemStack((ItemLike) KamenRiderZzzModItems.PROJECTIONARMOR_CHESTPLATE.get()));
									}
								}
								{
									Entity _ent = entity;
									if (_ent instanceof Player _player) {
										ItemStack _setstack = new ItemStack((ItemLike) KamenRiderZzzModItems.PROJECTIONARMOR_BOOTS.get());
										_player.getInventory().armor.set(0, _setstack);
										_player.getInventory().setChanged();
									} else {
										if (_ent instanceof LivingEntity _entity)
											_entity.setItemSlot(EquipmentSlot.FEET, new ItemStack((ItemLike) KamenRiderZzzModItems.PROJECTIONARMOR_BOOTS.get()));
									}
								}
								KamenRiderZzzMod.queueServerWork(32, () -> {
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.ani = 0;
										_vars.syncPlayerVariables(entity);
									}
								});
								KamenRiderZzzMod.queueServerWork(90, () -> {
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.armor = 2;
										_vars.syncPlayerVariables(entity);
									}
									// The chest slot is read again when this task runs. Animation
									// data is written only if a ProjectionarmorItem that is also a
									// GeoItem is still worn there; if the chestplate was removed
									// meanwhile, nothing is written.
									if ((((entity instanceof LivingEntity _ent ? _ent.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY)
											.getItem()) instanceof ProjectionarmorItem zItem
											&& zItem instanceof GeoItem)) {
										ItemStack _stSetCD = (entity instanceof LivingEntity _ent ? _ent.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY);
										// The tag gets the animation name, the stack's GeoItem id
										// and a request counter that grows by one per write.
										// Writing the same name again therefore still changes the
										// tag. A stack without the counter starts from 0, so its
										// first write stores 1.
										CustomData.update(DataComponents.CUSTOM_DATA, _stSetCD, tag -> {
											tag.putString("geckoAnim", "henshin");
											tag.putLong("geckoAnimInstance", GeoItem.getId(_stSetCD));
											tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1);
										});
									}
									// Fifteen later, the same chest check is repeated and the name
									// is set to empty, which bumps the counter again.
									KamenRiderZzzMod.queueServerWork(15, () -> {
										if ((((entity instanceof LivingEntity _ent ? _ent.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY)
												.getItem()) instanceof ProjectionarmorItem zItem
												&& zItem instanceof GeoItem)) {
											ItemStack _stSetCD = (entity instanceof LivingEntity _ent ? _ent.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY);
											CustomData.update(DataComponents.CUSTOM_DATA, _stSetCD, tag -> {
												tag.putString("geckoAnim", "empty");
												tag.putLong("geckoAnimInstance", GeoItem.getId(_stSetCD));
												tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1);
											});
										}
									});
									// Sends 500 blue particles at 1.4 above the entity's position,
									// spread 0.2, 0.4 and 0.2 with speed 1. Only a ServerLevel can
									// send them, so this step is skipped on a client.
									if (world instanceof ServerLevel _level)
										_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.BLUEPARTICLE.get()), entity.getX(), (entity.getY() + 1.4), entity.getZ(),
												500, 0.2, 0.4, 0.2, 1);
								});
								KamenRiderZzzMod.queueServerWork(115, () -> {
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										// Each eyes step from 1 to 4 comes with 200 particles at
										// height 1.8, with the steps 20 apart.
										_vars.eyes = 1;
										_vars.syncPlayerVariables(entity);
									}
									if (world instanceof ServerLevel _level)
										_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.BLUEPARTICLE.get()), entity.getX(), (entity.getY() + 1.8), entity.getZ(),
												200, 0.2, 0.4, 0.2, 1);
									KamenRiderZzzMod.queueServerWork(20, () -> {
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											_vars.eyes = 2;
											_vars.syncPlayerVariables(entity);
										}
										if (world instanceof ServerLevel _level)
											_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.BLUEPARTICLE.get()), entity.getX(), (entity.getY() + 1.8),
													entity.getZ(), 200, 0.2, 0.4, 0.2, 1);
										KamenRiderZzzMod.queueServerWork(20, () -> {
											{
												KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
												_vars.eyes = 3;
												_vars.syncPlayerVariables(entity);
											}
											if (world instanceof ServerLevel _level)
												_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.BLUEPARTICLE.get()), entity.getX(), (entity.getY() + 1.8),
														entity.getZ(), 200, 0.2, 0.4, 0.2, 1);
											KamenRiderZzzMod.queueServerWork(20, () -> {
												{
													KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
													_vars.eyes = 4;
													_vars.syncPlayerVariables(entity);
												}
												if (world instanceof ServerLevel _level)
													_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.BLUEPARTICLE.get()), entity.getX(), (entity.getY() + 1.8),
															entity.getZ(), 200, 0.2, 0.4, 0.2, 1);
											});
										});
									});
									// Measured from the eyes 1 task at 335, this runs at 485 and
									// ends the sequence with boards 6, armor 0 and a last burst of
									// 500 particles.
									KamenRiderZzzMod.queueServerWork(150, () -> {
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											_vars.boards = 6;
											_vars.syncPlayerVariables(entity);
										}
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											_vars.armor = 0;
											_vars.syncPlayerVariables(entity);
										}
										if (world instanceof ServerLevel _level)
											_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.BLUEPARTICLE.get()), entity.getX(), (entity.getY() + 1.4),
													entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
									});
								});
							});
						});
					});
				} else {
					// Sets the end values of the standing sequence at once: hand cleared, henshin
					// true, eyes 4, balls 9 and boards 6. There are no lockitem, ani, armor field
					// or smoke steps on this path.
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
						_vars.balls = 9;
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.boards = 6;
						_vars.syncPlayerVariables(entity);
					}
					{
						// Uses the same slot indices as the standing path: 3 head, 2 chest, 0
						// feet.
						Entity _ent = entity;
						if (_ent instanceof Player _player) {
							ItemStack _setstack = new ItemStack((ItemLike) KamenRiderZzzModItems.PROJECTIONARMOR_HELMET.get());
							_player.getInventory().armor.set(3, _setstack);
							_player.getInventory().setChanged();
						} else {
							if (_ent instanceof LivingEntity _entity)
								_entity.setItemSlot(EquipmentSlot.HEAD, new ItemStack((ItemLike) KamenRiderZzzModItems.PROJECTIONARMOR_HELMET.get()));
						}
					}
					{
						Entity _ent = entity;
						if (_ent instanceof Player _player) {
							ItemStack _setstack = new ItemStack((ItemLike) KamenRiderZzzModItems.PROJECTIONARMOR_CHESTPLATE.get());
							_player.getInventory().armor.set(2, _setstack);
							_player.getInventory().setChanged();
						} else {
							if (_ent instanceof LivingEntity _entity)
								_entity.setItemSlot(EquipmentSlot.CHEST, new ItemStack((ItemLike) KamenRiderZzzModItems.PROJECTIONARMOR_CHESTPLATE.get()));
						}
					}
					{
						Entity _ent = entity;
						if (_ent instanceof Player _player) {
							ItemStack _setstack = new ItemStack((ItemLike) KamenRiderZzzModItems.PROJECTIONARMOR_BOOTS.get());
							_player.getInventory().armor.set(0, _setstack);
							_player.getInventory().setChanged();
						} else {
							if (_ent instanceof LivingEntity _entity)
								_entity.setItemSlot(EquipmentSlot.FEET, new ItemStack((ItemLike) KamenRiderZzzModItems.PROJECTIONARMOR_BOOTS.get()));
						}
					}
					// The chest animation is queued with a delay of 1 instead of being written
					// now. It is cleared to empty 15 after that, which is 16 from the call, and
					// each step rechecks the chest slot.
					KamenRiderZzzMod.queueServerWork(1, () -> {
						if ((((entity instanceof LivingEntity _ent ? _ent.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY)
								.getItem()) instanceof ProjectionarmorItem zItem
								&& zItem instanceof GeoItem)) {
							ItemStack _stSetCD = (entity instanceof LivingEntity _ent ? _ent.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY);
							CustomData.update(DataComponents.CUSTOM_DATA, _stSetCD, tag -> {
								tag.putString("geckoAnim", "henshin");
								tag.putLong("geckoAnimInstance", GeoItem.getId(_stSetCD));
								tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1);
							});
						}
						KamenRiderZzzMod.queueServerWork(15, () -> {
							if ((((entity instanceof LivingEntity _ent ? _ent.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY)
									.getItem()) instanceof ProjectionarmorItem zItem
									&& zItem instanceof GeoItem)) {
								ItemStack _stSetCD = (entity instanceof LivingEntity _ent ? _ent.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY);
								CustomData.update(DataComponents.CUSTOM_DATA, _stSetCD, tag -> {
									tag.putString("geckoAnim", "empty");
									tag.putLong("geckoAnimInstance", GeoItem.getId(_stSetCD));
									tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1);
								});
							}
						});
					});
					if (world instanceof ServerLevel _level)
						_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.BLUEPARTICLE.get()), entity.getX(), (entity.getY() + 1.4), entity.getZ(), 500,
								0.2, 0.4, 0.2, 1);
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							// This path plays the projectionskills sound rather than
							// projectionhenshin.
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:projectionskills")), SoundSource.PLAYERS, 3, 1);
						} else {
							_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:projectionskills")), SoundSource.PLAYERS, 3, 1, false);
						}
					}
				}
			} else {
				// With the projection helmet already worn, only the ball is consumed, balls
				// returns to 9 and the putballs sound plays. henshin, armor and the armor slots
				// are left unchanged, though stars was still overwritten above.
				if (entity instanceof LivingEntity _entity) {
					ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
					_setstack.setCount(1);
					_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
					if (_entity instanceof Player _player)
						_player.getInventory().setChanged();
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.balls = 9;
					_vars.syncPlayerVariables(entity);
				}
				if (world instanceof Level _level) {
					if (!_level.isClientSide()) {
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
