/*
 * Turns a held recovery ball into a transformation for an entity wearing the belt leggings,
 * provided its balls counter is 0. The ball's stored "stars" value is first copied into the player
 * variables, and then one of three paths runs. If the recovery helmet is already worn, the ball is
 * consumed and balls is refilled. If the entity is sneaking, the finished state is applied at
 * once. Otherwise an animation starts and a chain of nested queueServerWork tasks changes eyes,
 * boards, armor, ani and henshin over time, equips the armor and emits particles. Every variable
 * write is followed by syncPlayerVariables so the attached data is synced after each change.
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

/**
 * Stateless holder for the single static entry point; all state lives in the entity's attached
 * PLAYER_VARIABLES data.
 */
public class RecoveryhenshinProcedure {
	/**
	 * Returns at once on a null entity; the world is only used for side checks, sounds and
	 * particles, so a non-Level accessor just skips those.
	 */
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// All three conditions must hold. A non-living entity yields ItemStack.EMPTY for both slot
		// reads and so never matches. The balls == 0 check is what stops the procedure from
		// running again once any branch has set balls to 11.
		if ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.RECOVERYBALL.get()
				&& (entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.ZZZBELT_LEGGINGS.get()
				&& (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).balls == 0) {
			{
				// Read before any branch replaces the hand item, so every path stores the held
				// ball's value. CompoundTag.getDouble returns 0.0 when the item has no "stars" key
				// or no custom data.
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				_vars.stars = (((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY))
						.copyTag().getDouble("stars"));
				_vars.syncPlayerVariables(entity);
			}
			// Helmet already worn: only the ball is consumed and balls refilled, with no armor or
			// animation changes.
			if ((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.RECOVERYARMOR_HELMET.get()) {
				{
					// Putting an air stack in the main hand is how the ball is consumed; an air
					// stack counts as empty even with its count set to 1.
					ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
					_setstack.setCount(1);
					if (entity instanceof LivingEntity _entity)
						_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
					if (entity instanceof Player _player)
						_player.getInventory().setChanged();
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					// Setting balls to 11 makes the guard at the top fail on later calls until
					// something sets balls back to 0.
					_vars.balls = 11;
					_vars.syncPlayerVariables(entity);
				}
				// On the server the sound is broadcast with a null player so everyone nearby hears
				// it; on the client it is played only locally.
				if (world instanceof Level _level) {
					if (!_level.isClientSide()) {
						_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
								BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:putballs")), SoundSource.PLAYERS, (float) 3, (float) 1);
					} else {
						_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
								BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:putballs")), SoundSource.PLAYERS, (float) 3, (float) 1, false);
					}
				}
			} else {
				// Not sneaking: the timed transformation sequence; the sneaking branch below
				// reaches a similar end state instantly.
				if (!entity.isShiftKeyDown()) {
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						// lockitem stays true only until the first queued task clears it, 15
						// later.
						_vars.lockitem = (boolean) (true);
						_vars.syncPlayerVariables(entity);
					}
					if (world.isClientSide()) {
						// The client starts the animation for itself, while the server sends the
						// animation message to every player in the entity's dimension.
						SetupAnimationsProcedure.setAnimationClientside((Player) entity, "zzzrecoveryhenshin", (boolean) (true));
					}
					if (!world.isClientSide() && entity instanceof Player) {
						PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(), new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("zzzrecoveryhenshin", entity.getId(), true));
					}
					// Each queueServerWork delay counts from when its enclosing task runs. Totals
					// from this call are: 15 ball consumed, 35 boards 7.5, 215 armor equipped, 255
					// ani 0, 295 armor 2, 320 to 380 eyes 1 to 4, 460 boards 7.0 and armor 0. The
					// ball stays in hand until this first task replaces the hand with air.
					KamenRiderZzzMod.queueServerWork(15, () -> {
						{
							ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
							_setstack.setCount(1);
							if (entity instanceof LivingEntity _entity)
								_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
							if (entity instanceof Player _player)
								_player.getInventory().setChanged();
						}
						{
							// Released before balls is refilled; both writes happen in the same
							// task.
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.lockitem = (boolean) (false);
							_vars.syncPlayerVariables(entity);
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.balls = 11;
							_vars.syncPlayerVariables(entity);
						}
						if (world instanceof Level _level) {
							if (!_level.isClientSide()) {
								_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
										BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:recoveryhenshin")), SoundSource.PLAYERS, (float) 3, (float) 1);
							} else {
								_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
										BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:recoveryhenshin")), SoundSource.PLAYERS, (float) 3, (float) 1, false);
							}
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							// Eyes reset to 0 here and are raised back to 4 in steps of 20 from
							// total 320.
							_vars.eyes = 0;
							_vars.syncPlayerVariables(entity);
						}
						KamenRiderZzzMod.queueServerWork(20, () -> {
							{
								KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
								// Intermediate boards value held until the armor task sets it to
								// 2.0 at total 215.
								_vars.boards = 7.5;
								_vars.syncPlayerVariables(entity);
							}
							KamenRiderZzzMod.queueServerWork(180, () -> {
								// Server side only: the smoke effect lasts 210 with amplifier 0,
								// and is neither ambient nor visible as particles.
								if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
									_entity.addEffect(new MobEffectInstance(KamenRiderZzzModMobEffects.SMOKEEFFECT, 210, 0, false, false));
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									// ani 8 lasts 40 until the nested task at total 255 resets it
									// to 0.
									_vars.ani = 8;
									_vars.syncPlayerVariables(entity);
								}
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									_vars.boards = 2.0;
									_vars.syncPlayerVariables(entity);
								}
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									_vars.armor = 1;
									_vars.syncPlayerVariables(entity);
								}
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									// henshin is set in the same task that equips the armor, so
									// the flag and the worn pieces change together.
									_vars.henshin = (boolean) (true);
									_vars.syncPlayerVariables(entity);
								}
								{
									Entity _ent = entity;
									if (_ent instanceof Player _player) {
										// Player armor list indices are 0 feet, 1 legs, 2 chest
										// and 3 head. Index 1 is never written, so the belt
										// leggings stay on. Non-player living entities are
										// equipped through setItemSlot instead.
										_player.getInventory().armor.set(3, new ItemStack(KamenRiderZzzModItems.RECOVERYARMOR_HELMET.get()));
										_player.getInventory().setChanged();
									} else if (_ent instanceof LivingEntity _living)
										_living.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamenRiderZzzModItems.RECOVERYARMOR_HELMET.get()));
								}
								{
									Entity _ent = entity;
									if (_ent instanceof Player _player) {
										_player.getInventory().armor.set(2, new ItemStack(KamenRiderZzzModItems.RECOVERYARMOR_CHESTPLATE.get()));
										_player.getInventory().setChanged();
									} else if (_ent instanceof LivingEntity _living)
										_living.setItemSlot(EquipmentSlot.CHEST, new ItemStack(KamenRiderZzzModItems.RECOVERYARMOR_CHESTPLATE.get()));
								}
								{
									Entity _ent = entity;
									if (_ent instanceof Player _player) {
										_player.getInventory().armor.set(0, new ItemStack(KamenRiderZzzModItems.RECOVERYARMOR_BOOTS.get()));
										_player.getInventory().setChanged();
									} else if (_ent instanceof LivingEntity _living)
										_living.setItemSlot(EquipmentSlot.FEET, new ItemStack(KamenRiderZzzModItems.RECOVERYARMOR_BOOTS.get()));
								}
								// These three tasks are queued together, so their delays of 40, 80
								// and 105 all count from the armor task at total 215.
								KamenRiderZzzMod.queueServerWork(40, () -> {
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.ani = 0;
										_vars.syncPlayerVariables(entity);
									}
								});
								KamenRiderZzzMod.queueServerWork(80, () -> {
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										// armor 2 marks the stage between the first armor state
										// (1) and the final one (0) set at total 460.
										_vars.armor = 2;
										_vars.syncPlayerVariables(entity);
									}
									// Particles exist only on a ServerLevel, so client-side runs
									// add none. The burst is 500 green particles centred 1.4 above
									// the feet, spread 0.2, 0.4 and 0.2, with speed 1.
									if (world instanceof ServerLevel _level)
										_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.GREENPARTICLE.get()), entity.getX(), (entity.getY() + 1.4), entity.getZ(), 500, 0.2,
												0.4, 0.2, 1);
								});
								KamenRiderZzzMod.queueServerWork(105, () -> {
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										// Eyes rise one step every 20 through the nested tasks,
										// giving 1, 2, 3 and 4 at totals 320, 340, 360 and 380,
										// each with a 200-particle burst at head height (1.8).
										_vars.eyes = 1;
										_vars.syncPlayerVariables(entity);
									}
									if (world instanceof ServerLevel _level)
										_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.GREENPARTICLE.get()), entity.getX(), (entity.getY() + 1.8), entity.getZ(), 200, 0.2,
												0.4, 0.2, 1);
									KamenRiderZzzMod.queueServerWork(20, () -> {
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											_vars.eyes = 2;
											_vars.syncPlayerVariables(entity);
										}
										if (world instanceof ServerLevel _level)
											_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.GREENPARTICLE.get()), entity.getX(), (entity.getY() + 1.8), entity.getZ(), 200,
													0.2, 0.4, 0.2, 1);
										KamenRiderZzzMod.queueServerWork(20, () -> {
											{
												KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
												_vars.eyes = 3;
												_vars.syncPlayerVariables(entity);
											}
											if (world instanceof ServerLevel _level)
												_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.GREENPARTICLE.get()), entity.getX(), (entity.getY() + 1.8),
														entity.getZ(), 200, 0.2, 0.4, 0.2, 1);
											KamenRiderZzzMod.queueServerWork(20, () -> {
												{
													KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
													_vars.eyes = 4;
													_vars.syncPlayerVariables(entity);
												}
												if (world instanceof ServerLevel _level)
													_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.GREENPARTICLE.get()), entity.getX(), (entity.getY() + 1.8),
															entity.getZ(), 200, 0.2, 0.4, 0.2, 1);
											});
										});
									});
									// Delay counts from the eyes task, so this runs at total 460,
									// after the last eye step at 380. It sets boards 7.0 and armor
									// 0, the same boards value the sneaking path writes directly.
									KamenRiderZzzMod.queueServerWork(140, () -> {
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											_vars.boards = 7.0;
											_vars.syncPlayerVariables(entity);
										}
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											_vars.armor = 0;
											_vars.syncPlayerVariables(entity);
										}
										if (world instanceof ServerLevel _level)
											_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.GREENPARTICLE.get()), entity.getX(), (entity.getY() + 1.4), entity.getZ(), 500, 0.2,
													0.4, 0.2, 1);
									});
								});
							});
						});
					});
				} else {
					{
						// Sneaking: the end state of the timed sequence is applied at once, with
						// the ball consumed, henshin true, eyes 4, balls 11, boards 7.0 and the
						// three armor pieces equipped. The lockitem, ani and armor variables are
						// left unchanged, and no animation or smoke effect is started.
						ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
						_setstack.setCount(1);
						if (entity instanceof LivingEntity _entity)
							_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
						if (entity instanceof Player _player)
							_player.getInventory().setChanged();
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.henshin = (boolean) (true);
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.eyes = 4;
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.balls = 11;
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.boards = 7.0;
						_vars.syncPlayerVariables(entity);
					}
					{
						// Same slot mapping as the timed path: head at index 3, chest at 2 and
						// feet at 0, with legs left as the belt.
						Entity _ent = entity;
						if (_ent instanceof Player _player) {
							_player.getInventory().armor.set(3, new ItemStack(KamenRiderZzzModItems.RECOVERYARMOR_HELMET.get()));
							_player.getInventory().setChanged();
						} else if (_ent instanceof LivingEntity _living)
							_living.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamenRiderZzzModItems.RECOVERYARMOR_HELMET.get()));
					}
					{
						Entity _ent = entity;
						if (_ent instanceof Player _player) {
							_player.getInventory().armor.set(2, new ItemStack(KamenRiderZzzModItems.RECOVERYARMOR_CHESTPLATE.get()));
							_player.getInventory().setChanged();
						} else if (_ent instanceof LivingEntity _living)
							_living.setItemSlot(EquipmentSlot.CHEST, new ItemStack(KamenRiderZzzModItems.RECOVERYARMOR_CHESTPLATE.get()));
					}
					{
						Entity _ent = entity;
						if (_ent instanceof Player _player) {
							_player.getInventory().armor.set(0, new ItemStack(KamenRiderZzzModItems.RECOVERYARMOR_BOOTS.get()));
							_player.getInventory().setChanged();
						} else if (_ent instanceof LivingEntity _living)
							_living.setItemSlot(EquipmentSlot.FEET, new ItemStack(KamenRiderZzzModItems.RECOVERYARMOR_BOOTS.get()));
					}
					// One 500-particle burst at chest height replaces the staged bursts of the
					// timed path.
					if (world instanceof ServerLevel _level)
						_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.GREENPARTICLE.get()), entity.getX(), (entity.getY() + 1.4), entity.getZ(), 500, 0.2, 0.4,
								0.2, 1);
					// Uses the recoveryskills sound, where the timed path uses recoveryhenshin,
					// with the same server-broadcast and client-local split.
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:recoveryskills")), SoundSource.PLAYERS, (float) 3, (float) 1);
						} else {
							_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:recoveryskills")), SoundSource.PLAYERS, (float) 3, (float) 1, false);
						}
					}
				}
			}
		}
	}
}
