/*
 * Runs a transformation sequence when a living entity holding the machinery ball wears the belt
 * leggings and its player variable balls is 0. The held ball is always consumed, and its "stars"
 * tag is copied into the variables. What follows depends on the helmet slot and sneaking. Already
 * wearing the machinery helmet reloads balls to 8. Sneaking equips the armor at once. Otherwise a
 * timed chain of queueServerWork callbacks plays an animation, then steps the variables boards,
 * armor, ani and eyes through fixed values and equips the armor partway through. Each variable
 * change is followed by syncPlayerVariables so other sides see it.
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
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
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

public class MachineryhenshinProcedure {
	/**
	 * Works from one entity and its world, which every queued callback below captures. A null
	 * entity, or any of the three checks failing, leaves everything untouched.
	 */
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// All three conditions must hold. A non-living entity reads as ItemStack.EMPTY and so
		// fails the first two. Every branch below sets balls to 8, which keeps this block from
		// firing again until something resets balls to 0.
		if ((entity instanceof LivingEntity _plrCldHas0 ? _plrCldHas0.getMainHandItem() : ItemStack.EMPTY)
				.getItem() == KamenRiderZzzModItems.MACHINERYBALL.get()
				&& (entity instanceof LivingEntity _plrCldItemHas1 ? _plrCldItemHas1.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY)
						.getItem() == KamenRiderZzzModItems.ZZZBELT_LEGGINGS.get()
				&& (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).balls == 0) {
			{
				// Runs in every branch. It copies the held ball's custom-data "stars" value into
				// the variables before the ball is removed from the hand. A ball with no such key
				// yields 0.0, since CompoundTag.getDouble returns 0 for a missing key.
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				_vars.stars = (double) (entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY)
						.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("stars");
				_vars.syncPlayerVariables(entity);
			}
			// A helmet already in place means the entity is transformed, so only the outer else
			// runs: the ball is taken and reloaded.
			if (!((entity instanceof LivingEntity _plrCldHas2 ? _plrCldHas2.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY)
					.getItem() == KamenRiderZzzModItems.MACHINERYARMOR_HELMET.get())) {
				if (!entity.isShiftKeyDown()) {
					if (entity instanceof LivingEntity _entity) {
						// An AIR stack is empty, so this clears the main hand and consumes the
						// ball. The same three lines recur in every branch.
						ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
						_setstack.setCount(1);
						_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
						if (_entity instanceof Player _player)
							_player.getInventory().setChanged();
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						// Stays true only until the first callback 15 steps later clears it,
						// covering the animation's opening.
						_vars.lockitem = true;
						_vars.syncPlayerVariables(entity);
					}
					// The animation is started in two ways. A client-side call starts it locally,
					// while the server sends a message to every player in the dimension so all of
					// them can play it for this entity.
					if (world.isClientSide()) {
						if (entity instanceof Player _player)
							SetupAnimationsProcedure.setAnimationClientside(_player, "zzzstreamhenshin", true);
					}
					if (!world.isClientSide() && entity instanceof Player) {
						PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(),
								new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("zzzstreamhenshin", entity.getId(), true));
					}
					// Delays in the chain add up from the start: 15 here, then 20 (total 35), then
					// 185 (total 220). Every later offset below counts from 220.
					KamenRiderZzzMod.queueServerWork(15, () -> {
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.lockitem = false;
							_vars.syncPlayerVariables(entity);
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							// Set only at this point in this branch, so balls reads 0 for the
							// first 15 steps. The ball has already left the hand, though, so the
							// entry check cannot pass again meanwhile.
							_vars.balls = 8;
							_vars.syncPlayerVariables(entity);
						}
						if (world instanceof Level _level) {
							if (!_level.isClientSide()) {
								// The server-side call passes a null player, so the sound goes to
								// everyone nearby. The client-side call only plays it locally. The
								// sound is looked up by its resource location each time.
								_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
										BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:machineryhenshin")), SoundSource.PLAYERS, 3, 1);
							} else {
								_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
										BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:machineryhenshin")), SoundSource.PLAYERS, 3, 1, false);
							}
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							// Starts eyes at 0. The four callbacks at total 345 to 360 then raise
							// it one step at a time to 4.
							_vars.eyes = 0;
							_vars.syncPlayerVariables(entity);
						}
						KamenRiderZzzMod.queueServerWork(20, () -> {
							{
								KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
								// An intermediate boards value held from total 35 to 220. At 220
								// it becomes 2.0, and at 485 it becomes 6.0, the value the sneak
								// branch sets at once.
								_vars.boards = 6.5;
								_vars.syncPlayerVariables(entity);
							}
							// Fires at total 220, when the armor is put on. Everything from here
							// down to the inner callbacks happens at that single moment.
							KamenRiderZzzMod.queueServerWork(185, () -> {
								if (entity instanceof LivingEntity _entity) {
									if (!_entity.level().isClientSide())
										_entity.addEffect(new MobEffectInstance(KamenRiderZzzModMobEffects.SMOKEEFFECT, 210, 0, (false), (false)));
								}
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									_vars.ani = 6.0;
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
									// The transformed state starts here, at total 220, and nothing
									// in this file sets it back to false.
									_vars.henshin = true;
									_vars.syncPlayerVariables(entity);
								}
								{
									Entity _ent = entity;
									if (_ent instanceof Player _player) {
										// For players this writes the armor list directly. Index 3
										// is the head, 2 the chest and 0 the feet. Index 1, the
										// legs, is skipped so the belt leggings stay on. Other
										// living entities go through setItemSlot instead.
										_player.getInventory().armor.set(3, new ItemStack(KamenRiderZzzModItems.MACHINERYARMOR_HELMET.get()));
										_player.getInventory().setChanged();
									} else {
										if (_ent instanceof LivingEntity _setter)
											_setter.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamenRiderZzzModItems.MACHINERYARMOR_HELMET.get()));
									}
								}
								{
									Entity _ent = entity;
									if (_ent instanceof Player _player) {
										_player.getInventory().armor.set(2, new ItemStack(KamenRiderZzzModItems.MACHINERYARMOR_CHESTPLATE.get()));
										_player.getInventory().setChanged();
									} else {
										if (_ent instanceof LivingEntity _setter)
											_setter.setItemSlot(EquipmentSlot.CHEST, new ItemStack(KamenRiderZzzModItems.MACHINERYARMOR_CHESTPLATE.get()));
									}
								}
								{
									Entity _ent = entity;
									if (_ent instanceof Player _player) {
										_player.getInventory().armor.set(0, new ItemStack(KamenRiderZzzModItems.MACHINERYARMOR_BOOTS.get()));
										_player.getInventory().setChanged();
									} else {
										if (_ent instanceof LivingEntity _setter)
											_setter.setItemSlot(EquipmentSlot.FEET, new ItemStack(KamenRiderZzzModItems.MACHINERYARMOR_BOOTS.get()));
									}
								}
								// Resets ani to 0 at total 252, so the value 6.0 set above lasts
								// 32 steps.
								KamenRiderZzzMod.queueServerWork(32, () -> {
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.ani = 0.0;
										_vars.syncPlayerVariables(entity);
									}
								});
								// At total 310, armor moves from 1.0 to 2.0, and 500 blue
								// particles burst around the body at a height of 1.4.
								KamenRiderZzzMod.queueServerWork(90, () -> {
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.armor = 2.0;
										_vars.syncPlayerVariables(entity);
									}
									// The ServerLevel check means particles are sent only from the
									// server, and they reach clients in range from there.
									if (world instanceof ServerLevel _level)
										_level.sendParticles(KamenRiderZzzModParticleTypes.BLUEPARTICLE.get(), entity.getX(), (entity.getY() + 1.4), entity.getZ(), 500, 0.2, 0.4,
												0.2, 1);
								});
								// At total 345 this starts the eye sequence. Each nested callback
								// waits 5 more steps, so eyes reaches 1, 2, 3 and 4 at 345, 350,
								// 355 and 360. Each step emits 200 particles at head height (y +
								// 1.8).
								KamenRiderZzzMod.queueServerWork(125, () -> {
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.eyes = 1.0;
										_vars.syncPlayerVariables(entity);
									}
									if (world instanceof ServerLevel _level)
										_level.sendParticles(KamenRiderZzzModParticleTypes.BLUEPARTICLE.get(), entity.getX(), (entity.getY() + 1.8), entity.getZ(), 200, 0.2, 0.4,
												0.2, 1);
									KamenRiderZzzMod.queueServerWork(5, () -> {
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											_vars.eyes = 2.0;
											_vars.syncPlayerVariables(entity);
										}
										if (world instanceof ServerLevel _level)
											_level.sendParticles(KamenRiderZzzModParticleTypes.BLUEPARTICLE.get(), entity.getX(), (entity.getY() + 1.8), entity.getZ(), 200, 0.2,
													0.4, 0.2, 1);
										KamenRiderZzzMod.queueServerWork(5, () -> {
											{
												KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
												_vars.eyes = 3.0;
												_vars.syncPlayerVariables(entity);
											}
											if (world instanceof ServerLevel _level)
												_level.sendParticles(KamenRiderZzzModParticleTypes.BLUEPARTICLE.get(), entity.getX(), (entity.getY() + 1.8), entity.getZ(), 200, 0.2,
														0.4, 0.2, 1);
											KamenRiderZzzMod.queueServerWork(5, () -> {
												{
													KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
													_vars.eyes = 4.0;
													_vars.syncPlayerVariables(entity);
												}
												if (world instanceof ServerLevel _level)
													_level.sendParticles(KamenRiderZzzModParticleTypes.BLUEPARTICLE.get(), entity.getX(), (entity.getY() + 1.8),
															entity.getZ(), 200, 0.2, 0.4, 0.2, 1);
											});
										});
									});
									// This is queued from inside the total-345 callback, so it
									// fires at 345 + 140 = 485. It is the final step: boards 6.0
									// and armor 0.0, with another 500-particle burst.
									KamenRiderZzzMod.queueServerWork(140, () -> {
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											_vars.boards = 6.0;
											_vars.syncPlayerVariables(entity);
										}
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											_vars.armor = 0.0;
											_vars.syncPlayerVariables(entity);
										}
										if (world instanceof ServerLevel _level)
											_level.sendParticles(KamenRiderZzzModParticleTypes.BLUEPARTICLE.get(), entity.getX(), (entity.getY() + 1.4), entity.getZ(), 500, 0.2, 0.4,
													0.2, 1);
									});
								});
							});
						});
					});
				} else {
					// The sneak shortcut. It sets, right away, the values the full sequence ends
					// on: henshin true, eyes 4, balls 8, boards 6, and the three armor pieces. It
					// does not touch armor or ani, apply the smoke effect, play the animation or
					// lock the item.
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
						_vars.balls = 8;
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.boards = 6.0;
						_vars.syncPlayerVariables(entity);
					}
					{
						Entity _ent = entity;
						if (_ent instanceof Player _player) {
							_player.getInventory().armor.set(3, new ItemStack(KamenRiderZzzModItems.MACHINERYARMOR_HELMET.get()));
							_player.getInventory().setChanged();
						} else {
							if (_ent instanceof LivingEntity _setter)
								_setter.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamenRiderZzzModItems.MACHINERYARMOR_HELMET.get()));
						}
					}
					{
						Entity _ent = entity;
						if (_ent instanceof Player _player) {
							_player.getInventory().armor.set(2, new ItemStack(KamenRiderZzzModItems.MACHINERYARMOR_CHESTPLATE.get()));
							_player.getInventory().setChanged();
						} else {
							if (_ent instanceof LivingEntity _setter)
								_setter.setItemSlot(EquipmentSlot.CHEST, new ItemStack(KamenRiderZzzModItems.MACHINERYARMOR_CHESTPLATE.get()));
						}
					}
					{
						Entity _ent = entity;
						if (_ent instanceof Player _player) {
							_player.getInventory().armor.set(0, new ItemStack(KamenRiderZzzModItems.MACHINERYARMOR_BOOTS.get()));
							_player.getInventory().setChanged();
						} else {
							if (_ent instanceof LivingEntity _setter)
								_setter.setItemSlot(EquipmentSlot.FEET, new ItemStack(KamenRiderZzzModItems.MACHINERYARMOR_BOOTS.get()));
						}
					}
					// One burst of 500 particles at a height of 1.4 marks the instant
					// transformation.
					if (world instanceof ServerLevel _level)
						_level.sendParticles(KamenRiderZzzModParticleTypes.BLUEPARTICLE.get(), entity.getX(), (entity.getY() + 1.4), entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							// The instant path plays "machineryskills" rather than the
							// "machineryhenshin" sound used by the timed sequence.
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:machineryskills")), SoundSource.PLAYERS, 3, 1);
						} else {
							_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:machineryskills")), SoundSource.PLAYERS, 3, 1, false);
						}
					}
				}
			} else {
				// The reload branch. The helmet is already on, so the ball is simply consumed and
				// balls is refilled to 8. The armor, boards and eyes are left unchanged.
				if (entity instanceof LivingEntity _entity) {
					ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
					_setstack.setCount(1);
					_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
					if (_entity instanceof Player _player)
						_player.getInventory().setChanged();
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.balls = 8;
					_vars.syncPlayerVariables(entity);
				}
				if (world instanceof Level _level) {
					if (!_level.isClientSide()) {
						// The reload gets its own "putballs" sound, played on the server for
						// everyone nearby or locally on the client, as in the other branches.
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
