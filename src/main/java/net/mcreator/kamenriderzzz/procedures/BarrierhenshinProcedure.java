/*
 * Handles using the barrier ball while wearing the belt leggings when the player's ball count is
 * zero, and picks one of three paths. If the barrier helmet is already worn, it only takes the
 * held item and refills the balls. Otherwise, while not sneaking, it runs a timed transformation
 * as a chain of nested queueServerWork tasks. While sneaking, it applies the transformed state at
 * once. All state is kept in the PLAYER_VARIABLES attachment, and each write is followed by
 * syncPlayerVariables.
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

public class BarrierhenshinProcedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// All three checks must pass, or nothing happens: the barrier ball in the main hand, the
		// belt leggings in the legs slot, and balls exactly 0. A zero ball count is what makes the
		// ball usable again, because every path below sets balls back to 12.
		if ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.BARRIERBALL.get()
				&& (entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.ZZZBELT_LEGGINGS.get()
				&& (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).balls == 0) {
			{
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				// The held ball's custom-data "stars" value is copied into the player variables
				// before any path clears the main hand. This read must stay ahead of those clears,
				// or it would see an empty stack. CompoundTag.getDouble gives 0.0 when the key is
				// absent, so a ball without the tag sets stars to 0.
				_vars.stars = ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag()
						.getDouble("stars");
				// Each write is synced on its own, so every field change reaches the client
				// separately rather than in one batch.
				_vars.syncPlayerVariables(entity);
			}
			if ((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.BARRIERARMOR_HELMET.get()) {
				// Already transformed: only the balls are refilled
				{
					if (entity instanceof LivingEntity _entity) {
						// An ItemStack of air counts as empty, so putting it in the main hand uses
						// up the whole held stack, not one item from it.
						ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
						_setstack.setCount(1);
						_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
						// setChanged marks the player inventory as modified after the hand slot is
						// overwritten.
						if (_entity instanceof Player _player)
							_player.getInventory().setChanged();
					}
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.balls = 12;
					_vars.syncPlayerVariables(entity);
				}
				if (world instanceof Level _level) {
					if (!_level.isClientSide()) {
						// On the server the sound goes out with a null player, so nearby clients
						// hear it, the user included, at volume 3 and pitch 1. The client branch
						// plays only a local copy.
						_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
								BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:putballs")), SoundSource.PLAYERS, 3, 1);
					} else {
						_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:putballs")), SoundSource.PLAYERS, 3,
								1, false);
					}
				}
			} else {
				// Not sneaking selects the full timed sequence. In the delays below, the running
				// total after each queueServerWork is counted from this call.
				if (!entity.isShiftKeyDown()) {
					// Full transformation sequence, driven by delayed server tasks
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.lockitem = true;
						_vars.syncPlayerVariables(entity);
					}
					// The animation starts directly on the client side. On the server it is
					// broadcast through a packet to the players in the entity's dimension.
					if (world.isClientSide())
						SetupAnimationsProcedure.setAnimationClientside((Player) entity, "zzzrecoveryhenshin", true);
					if (!(world.isClientSide()) && entity instanceof Player)
						PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(), new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("zzzrecoveryhenshin", entity.getId(), true));
					// First step, at 15: it takes the ball from the hand, clears lockitem, refills
					// the balls, plays the henshin sound and sets eyes to 0, so the eye stages
					// later count up from a known start.
					KamenRiderZzzMod.queueServerWork(15, () -> {
						{
							if (entity instanceof LivingEntity _entity) {
								ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
								_setstack.setCount(1);
								_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
								if (_entity instanceof Player _player)
									_player.getInventory().setChanged();
							}
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.lockitem = false;
							_vars.syncPlayerVariables(entity);
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.balls = 12.0;
							_vars.syncPlayerVariables(entity);
						}
						if (world instanceof Level _level) {
							if (!_level.isClientSide()) {
								_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
										BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:barrierhenshin")), SoundSource.PLAYERS, 3, 1);
							} else {
								_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:barrierhenshin")),
										SoundSource.PLAYERS, 3, 1, false);
							}
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.eyes = 0;
							_vars.syncPlayerVariables(entity);
						}
						// At 15+20 = 35, boards becomes 7.5, a value that lasts until the step at
						// 215 sets boards to 2.
						KamenRiderZzzMod.queueServerWork(20, () -> {
							{
								KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
								_vars.boards = 7.5;
								_vars.syncPlayerVariables(entity);
							}
							// At 35+180 = 215 the armor goes on. The later steps are all scheduled
							// from inside this task, so their delays count from 215.
							KamenRiderZzzMod.queueServerWork(180, () -> {
								if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
									_entity.addEffect(new MobEffectInstance(KamenRiderZzzModMobEffects.SMOKEEFFECT, 210, 0, false, false));
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									// ani is set to 9 here and reset to 0 by the task at 215+40 =
									// 255.
									_vars.ani = 9;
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
									// henshin is set only at this point of the sequence, not when
									// it starts. Until 215 the player is mid-animation but not yet
									// marked as transformed.
									_vars.henshin = true;
									_vars.syncPlayerVariables(entity);
								}
								if (entity instanceof Player _player) {
									_player.getInventory().armor.set(3, new ItemStack(KamenRiderZzzModItems.BARRIERARMOR_HELMET.get()));
									_player.getInventory().setChanged();
								} else if (entity instanceof LivingEntity _living)
									_living.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamenRiderZzzModItems.BARRIERARMOR_HELMET.get()));
								if (entity instanceof Player _player) {
									_player.getInventory().armor.set(2, new ItemStack(KamenRiderZzzModItems.BARRIERARMOR_CHESTPLATE.get()));
									_player.getInventory().setChanged();
								} else if (entity instanceof LivingEntity _living)
									_living.setItemSlot(EquipmentSlot.CHEST, new ItemStack(KamenRiderZzzModItems.BARRIERARMOR_CHESTPLATE.get()));
								if (entity instanceof Player _player) {
									_player.getInventory().armor.set(0, new ItemStack(KamenRiderZzzModItems.BARRIERARMOR_BOOTS.get()));
									_player.getInventory().setChanged();
								} else if (entity instanceof LivingEntity _living)
									_living.setItemSlot(EquipmentSlot.FEET, new ItemStack(KamenRiderZzzModItems.BARRIERARMOR_BOOTS.get()));
								KamenRiderZzzMod.queueServerWork(40, () -> {
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.ani = 0;
										_vars.syncPlayerVariables(entity);
									}
								});
								// At 215+80 = 295, armor moves from 1 to 2, along with a
								// 500-particle burst around chest height (y+1.4) spread
								// 0.2/0.4/0.2 at speed 1.
								KamenRiderZzzMod.queueServerWork(80, () -> {
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.armor = 2;
										_vars.syncPlayerVariables(entity);
									}
									if (world instanceof ServerLevel _level)
										_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.GREENPARTICLE.get()), entity.getX(), (entity.getY() + 1.4), entity.getZ(), 500, 0.2, 0.4,
												0.2, 1);
								});
								// Starting at 215+105 = 320, eyes climbs by one per step. Each
								// step spawns 200 particles at head height (y+1.8).
								KamenRiderZzzMod.queueServerWork(105, () -> {
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.eyes = 1;
										_vars.syncPlayerVariables(entity);
									}
									if (world instanceof ServerLevel _level)
										_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.GREENPARTICLE.get()), entity.getX(), (entity.getY() + 1.8), entity.getZ(), 200, 0.2, 0.4,
												0.2, 1);
									// The steps are nested so each waits on the one before it:
									// eyes 2 at 330, eyes 3 at 340 and eyes 4 at 355. Changing one
									// delay moves every later stage.
									KamenRiderZzzMod.queueServerWork(10, () -> {
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											_vars.eyes = 2;
											_vars.syncPlayerVariables(entity);
										}
										if (world instanceof ServerLevel _level)
											_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.GREENPARTICLE.get()), entity.getX(), (entity.getY() + 1.8), entity.getZ(), 200, 0.2,
													0.4, 0.2, 1);
										KamenRiderZzzMod.queueServerWork(10, () -> {
											{
												KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
												_vars.eyes = 3;
												_vars.syncPlayerVariables(entity);
											}
											if (world instanceof ServerLevel _level)
												_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.GREENPARTICLE.get()), entity.getX(), (entity.getY() + 1.8), entity.getZ(), 200,
														0.2, 0.4, 0.2, 1);
											KamenRiderZzzMod.queueServerWork(15, () -> {
												{
													KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
													_vars.eyes = 4;
													_vars.syncPlayerVariables(entity);
												}
												if (world instanceof ServerLevel _level)
													_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.GREENPARTICLE.get()), entity.getX(), (entity.getY() + 1.8), entity.getZ(),
															200, 0.2, 0.4, 0.2, 1);
											});
										});
									});
									// This is a sibling of the eye chain, not part of it. It
									// counts from the 105 step, so it fires at 320+130 = 450,
									// after eyes has reached 4.
									KamenRiderZzzMod.queueServerWork(130, () -> {
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											// At the end, boards is 7, armor is 0, ani is 0 (set
											// back at 255) and eyes is 4, which are the values the
											// sneaking branch writes at once.
											_vars.boards = 7.0;
											_vars.syncPlayerVariables(entity);
										}
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											_vars.armor = 0.0;
											_vars.syncPlayerVariables(entity);
										}
										if (world instanceof ServerLevel _level)
											_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.GREENPARTICLE.get()), entity.getX(), (entity.getY() + 1.4), entity.getZ(), 500, 0.2, 0.4,
													0.2, 1);
									});
								});
							});
						});
					});
				} else {
					// Sneaking: instant transformation without the sequence
					{
						// The sneaking path skips lockitem, the animation, the smoke effect and
						// every delay, and takes the ball at once.
						if (entity instanceof LivingEntity _entity) {
							ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
							_setstack.setCount(1);
							_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
							if (_entity instanceof Player _player)
								_player.getInventory().setChanged();
						}
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.henshin = true;
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						// It writes eyes 4, balls 12, boards 7 and henshin true right away. These
						// match what the timed sequence ends with. armor and ani are left as they
						// were.
						_vars.eyes = 4.0;
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.balls = 12.0;
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.boards = 7.0;
						_vars.syncPlayerVariables(entity);
					}
					// The armor slots are the same as in the timed path: head index 3, chest 2,
					// feet 0, with the leggings left in place.
					if (entity instanceof Player _player) {
						_player.getInventory().armor.set(3, new ItemStack(KamenRiderZzzModItems.BARRIERARMOR_HELMET.get()));
						_player.getInventory().setChanged();
					} else if (entity instanceof LivingEntity _living)
						_living.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamenRiderZzzModItems.BARRIERARMOR_HELMET.get()));
					if (entity instanceof Player _player) {
						_player.getInventory().armor.set(2, new ItemStack(KamenRiderZzzModItems.BARRIERARMOR_CHESTPLATE.get()));
						_player.getInventory().setChanged();
					} else if (entity instanceof LivingEntity _living)
						_living.setItemSlot(EquipmentSlot.CHEST, new ItemStack(KamenRiderZzzModItems.BARRIERARMOR_CHESTPLATE.get()));
					if (entity instanceof Player _player) {
						_player.getInventory().armor.set(0, new ItemStack(KamenRiderZzzModItems.BARRIERARMOR_BOOTS.get()));
						_player.getInventory().setChanged();
					} else if (entity instanceof LivingEntity _living)
						_living.setItemSlot(EquipmentSlot.FEET, new ItemStack(KamenRiderZzzModItems.BARRIERARMOR_BOOTS.get()));
					// One 500-particle burst at chest height stands in for the staged particle
					// effects of the timed path.
					if (world instanceof ServerLevel _level)
						_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.GREENPARTICLE.get()), entity.getX(), (entity.getY() + 1.4), entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							// This path plays the barrierskills sound instead of barrierhenshin,
							// using the same server-broadcast and client-local split as the other
							// paths.
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:barrierskills")), SoundSource.PLAYERS, 3, 1);
						} else {
							_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:barrierskills")), SoundSource.PLAYERS, 3, 1, false);
						}
					}
				}
			}
		}
	}
}
