/*
 * Checks the held ball, the worn belt and an empty balls count, copies the ball's stars value into
 * the player variables, and then takes one of three routes: a full animated transformation, an
 * instant one while sneaking, or a plain refill when the Exdream helmet is already worn. The
 * animated route is a chain of nested queueServerWork calls, each scheduling the next stage
 * relative to when it runs. Every stage writes the shared PlayerVariables attachment, and
 * IndependentPlayerVariablesBroadcastPacket's tick handler picks up those changes and sends them
 * to every client.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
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

/**
 * Exdream transformation on the dream belt, timed like the Realize one on the same belt: the
 * capsule code is 10 and the rainbow bursts replace the smoke.
 */
public class ExdreamhenshinProcedure {
	public static void execute(LevelAccessor world, Entity entity) {
		// A non-living entity gets an empty stack from the checks below, which never matches the
		// ball, so nothing happens for it.
		if (entity == null)
			return;
		// Runs only with the Exdream ball in the main hand, the dream belt leggings worn and balls
		// at exactly 0; the 10 set below blocks a second use until the belt is emptied.
		if ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.EXDREAMBALL.get()
				&& ((entity instanceof LivingEntity _livOwner ? _livOwner.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.ZZZEXDREAMBELT_LEGGINGS.get()
						&& entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).balls == 0)) {
			{
				// stars is copied from the held ball's custom data before the ball is consumed; a
				// ball without a "stars" entry gives 0.0.
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				_vars.stars = ((entity instanceof LivingEntity _livStack ? _livStack.getMainHandItem() : ItemStack.EMPTY)
						.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getDouble("stars");
				// Each block fetches the attachment again and syncs after a single field change,
				// so every block below sends its own sync.
				_vars.syncPlayerVariables(entity);
			}
			// Without the Exdream helmet worn, this is a full transformation; with it already on,
			// only the ball is consumed and balls is refilled.
			if ((entity instanceof LivingEntity _livOwner ? _livOwner.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() != KamenRiderZzzModItems.EXDREAMARMOR_HELMET.get()) {
				// Sneaking is read once, at the moment of use, and chooses the instant route
				// below.
				if (!entity.isShiftKeyDown()) {
					{
						// lockitem stays true from here until the first queued stage clears it,
						// which covers the wait before the ball leaves the hand.
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.lockitem = true;
						_vars.syncPlayerVariables(entity);
					}
					// On a client world the animation starts locally; on the server it is sent to
					// every player in the same dimension, the user included.
					if (world.isClientSide()) {
						SetupAnimationsProcedure.setAnimationClientside((Player) entity, "zzzexdreamhenshin", true);
					}
					if (!world.isClientSide() && entity instanceof Player _player)
						PacketDistributor.sendToPlayersInDimension(((ServerLevel) _player.level()), new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("zzzexdreamhenshin", _player.getId(), true));
					// Timed transformation sequence: armor stages, then eye stages with particles
					// @formatter:off
					KamenRiderZzzMod.queueServerWork(15, (() -> {
						if (entity instanceof LivingEntity _entity) {
							// An AIR stack counts as empty whatever its count, so this clears the
							// main hand and consumes the ball.
							ItemStack stackToSet = new ItemStack(Blocks.AIR).copy();
							stackToSet.setCount(1);
							_entity.setItemInHand(InteractionHand.MAIN_HAND, stackToSet);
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
							_vars.balls = 10.0;
							_vars.syncPlayerVariables(entity);
						}
						{
							// boards moves 3.5 here, 2 at the armor stage and 3 at the closing
							// stage.
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.boards = 3.5;
							_vars.syncPlayerVariables(entity);
						}
						// On the server, playSound with a null player is heard by everyone nearby;
						// on a client only the local player hears playLocalSound.
						if (world instanceof Level _level) {
							if (!_level.isClientSide()) {
								_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
										BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:zzzexdreamhenshin")), SoundSource.PLAYERS, 3, 1);
							} else {
								_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:zzzexdreamhenshin")),
										SoundSource.PLAYERS, 3, 1, false);
							}
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							// Eyes start at 0 here and step through 1 to 4 below.
							_vars.eyes = 0.0;
							_vars.syncPlayerVariables(entity);
						}
						// Nested delays add up: this stage runs 15 + 220 = 235 after use, armor 2
						// follows at 315, the first eye stage at 385, eyes reach 4 at 415, and the
						// closing stage runs at 385 + 165 = 550.
						KamenRiderZzzMod.queueServerWork(220, () -> {
							{
								KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
								_vars.armor = 1.0;
								_vars.syncPlayerVariables(entity);
							}
							{
								KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
								// henshin becomes true only at this stage, so for the first 235 of
								// the sequence it stays false.
								_vars.henshin = true;
								_vars.syncPlayerVariables(entity);
							}
							{
								KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
								_vars.boards = 2.0;
								_vars.syncPlayerVariables(entity);
							}
							// Armor indices 3, 2 and 0 are the head, chest and feet slots; index
							// 1, the legs slot holding the belt, is left alone. A non-player
							// living entity gets the same pieces through setItemSlot.
							if (entity instanceof Player _player) {
								_player.getInventory().armor.set(3, new ItemStack(KamenRiderZzzModItems.EXDREAMARMOR_HELMET.get()));
								_player.getInventory().setChanged();
							} else if (entity instanceof LivingEntity _living)
								_living.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamenRiderZzzModItems.EXDREAMARMOR_HELMET.get()));
							if (entity instanceof Player _player) {
								_player.getInventory().armor.set(2, new ItemStack(KamenRiderZzzModItems.EXDREAMARMOR_CHESTPLATE.get()));
								_player.getInventory().setChanged();
							} else if (entity instanceof LivingEntity _living)
								_living.setItemSlot(EquipmentSlot.CHEST, new ItemStack(KamenRiderZzzModItems.EXDREAMARMOR_CHESTPLATE.get()));
							if (entity instanceof Player _player) {
								_player.getInventory().armor.set(0, new ItemStack(KamenRiderZzzModItems.EXDREAMARMOR_BOOTS.get()));
								_player.getInventory().setChanged();
							} else if (entity instanceof LivingEntity _living)
								_living.setItemSlot(EquipmentSlot.FEET, new ItemStack(KamenRiderZzzModItems.EXDREAMARMOR_BOOTS.get()));
							// Particles are sent only from a server level, so when this stage runs
							// in a client world it shows none.
							if (world instanceof ServerLevel _level)
								_level.sendParticles(KamenRiderZzzModParticleTypes.RAINBOWPARTICLE.get(), entity.getX(), (entity.getY() + 1.4), entity.getZ(), 800, 0.2, 0.4, 0.2, 1);
							KamenRiderZzzMod.queueServerWork(80, () -> {
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									_vars.armor = 2.0;
									_vars.syncPlayerVariables(entity);
								}
								// This stage queues two independent branches: the eye chain,
								// raising eyes from 1 to 4 in steps 10 apart, and the closing
								// stage 165 later, which therefore runs well after eyes reach 4.
								KamenRiderZzzMod.queueServerWork(70, () -> {
									if (world instanceof ServerLevel _level)
										_level.sendParticles(KamenRiderZzzModParticleTypes.RAINBOWPARTICLE.get(), entity.getX(), (entity.getY() + 1.8), entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.eyes = 1.0;
										_vars.syncPlayerVariables(entity);
									}
									KamenRiderZzzMod.queueServerWork(10, () -> {
										if (world instanceof ServerLevel _level)
											_level.sendParticles(KamenRiderZzzModParticleTypes.RAINBOWPARTICLE.get(), entity.getX(), (entity.getY() + 1.8), entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											_vars.eyes = 2.0;
											_vars.syncPlayerVariables(entity);
										}
										KamenRiderZzzMod.queueServerWork(10, () -> {
											if (world instanceof ServerLevel _level)
												_level.sendParticles(KamenRiderZzzModParticleTypes.RAINBOWPARTICLE.get(), entity.getX(), (entity.getY() + 1.8), entity.getZ(), 500, 0.2, 0.4, 0.2,
														1);
											{
												KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
												_vars.eyes = 3.0;
												_vars.syncPlayerVariables(entity);
											}
											KamenRiderZzzMod.queueServerWork(10, () -> {
												if (world instanceof ServerLevel _level)
													_level.sendParticles(KamenRiderZzzModParticleTypes.RAINBOWPARTICLE.get(), entity.getX(), (entity.getY() + 1.8), entity.getZ(), 500, 0.2, 0.4, 0.2,
															1);
												{
													KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
													_vars.eyes = 4.0;
													_vars.syncPlayerVariables(entity);
												}
											});
										});
									});
									// The closing stage at 550 settles boards at 3, after the 2
									// set at 235, and ends with a firework burst.
									KamenRiderZzzMod.queueServerWork(165, () -> {
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											_vars.boards = 3.0;
											_vars.syncPlayerVariables(entity);
										}
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											// Armor goes back to 0 as the last stage ends, next to
											// boards 3. These match the values the sneaking route
											// sets at once.
											_vars.armor = 0.0;
											_vars.syncPlayerVariables(entity);
										}
										if (world instanceof ServerLevel _level)
											_level.sendParticles(ParticleTypes.FIREWORK, entity.getX(), (entity.getY() + 1.4), entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
									});
								});
							});
						});
					}));
					// @formatter:on
				} else {
					// Sneaking skips the animation and equips the armor at once
					if (entity instanceof LivingEntity _entity) {
						// This is the same empty-stack swap as the timed route, but no lockitem
						// window is needed because nothing is delayed.
						ItemStack stackToSet = new ItemStack(Blocks.AIR).copy();
						stackToSet.setCount(1);
						_entity.setItemInHand(InteractionHand.MAIN_HAND, stackToSet);
						if (_entity instanceof Player _player)
							_player.getInventory().setChanged();
					}
					{
						// The instant route sets henshin, eyes 4, balls 10 and boards 3 at once,
						// which are the end values of the timed route, and it leaves armor and
						// lockitem as they were.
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
						_vars.balls = 10.0;
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.boards = 3.0;
						_vars.syncPlayerVariables(entity);
					}
					// Equips the same three pieces into the same slots as the timed route, so the
					// belt stays in the legs slot.
					if (entity instanceof Player _player) {
						_player.getInventory().armor.set(3, new ItemStack(KamenRiderZzzModItems.EXDREAMARMOR_HELMET.get()));
						_player.getInventory().setChanged();
					} else if (entity instanceof LivingEntity _living)
						_living.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamenRiderZzzModItems.EXDREAMARMOR_HELMET.get()));
					if (entity instanceof Player _player) {
						_player.getInventory().armor.set(2, new ItemStack(KamenRiderZzzModItems.EXDREAMARMOR_CHESTPLATE.get()));
						_player.getInventory().setChanged();
					} else if (entity instanceof LivingEntity _living)
						_living.setItemSlot(EquipmentSlot.CHEST, new ItemStack(KamenRiderZzzModItems.EXDREAMARMOR_CHESTPLATE.get()));
					if (entity instanceof Player _player) {
						_player.getInventory().armor.set(0, new ItemStack(KamenRiderZzzModItems.EXDREAMARMOR_BOOTS.get()));
						_player.getInventory().setChanged();
					} else if (entity instanceof LivingEntity _living)
						_living.setItemSlot(EquipmentSlot.FEET, new ItemStack(KamenRiderZzzModItems.EXDREAMARMOR_BOOTS.get()));
					// This route plays impactskill instead of the transformation sound and shows a
					// single firework burst.
					if (world instanceof ServerLevel _level)
						_level.sendParticles(ParticleTypes.FIREWORK, entity.getX(), (entity.getY() + 1.4), entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:impactskill")), SoundSource.PLAYERS, 3, 1);
						} else {
							_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:impactskill")), SoundSource.PLAYERS,
									3, 1, false);
						}
					}
				}
			} else {
				// With the helmet already on, only the ball is consumed, refilling balls to 10
				// without touching the armor or the henshin state.
				if (entity instanceof LivingEntity _entity) {
					// No sneaking check is made here, so sneaking or not, the ball is consumed and
					// balls refilled.
					ItemStack stackToSet = new ItemStack(Blocks.AIR).copy();
					stackToSet.setCount(1);
					_entity.setItemInHand(InteractionHand.MAIN_HAND, stackToSet);
					if (_entity instanceof Player _player)
						_player.getInventory().setChanged();
				}
				{
					// The entry check required balls to be 0, so this step always takes it from 0
					// to 10.
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.balls = 10.0;
					_vars.syncPlayerVariables(entity);
				}
				// The putballs sound marks a refill, which sounds different from both
				// transformation routes.
				if (world instanceof Level _level) {
					if (!_level.isClientSide()) {
						_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
								BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:putballs")), SoundSource.PLAYERS, 3, 1);
					} else {
						_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:putballs")), SoundSource.PLAYERS, 3, 1,
								false);
					}
				}
			}
		}
	}
}
