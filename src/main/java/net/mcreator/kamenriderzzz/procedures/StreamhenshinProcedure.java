/*
 * Turns a living entity into the Stream armour form once three checks pass: the stream ball item
 * is in its main hand, the belt leggings are on its legs, and its synced balls counter is 0. The
 * stars value from the held ball's custom data is copied into the shared PlayerVariables, and then
 * one of three paths runs. With no Stream helmet on and not sneaking, it plays a timed
 * transformation built from nested queueServerWork callbacks. Sneaking equips the armour at once.
 * Already wearing the helmet only uses up the ball. Every field change goes through getData, then
 * mutation, then syncPlayerVariables, so the client sees each step.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModMobEffects;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.stream.StreamAirflowRenderer;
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
 * Stateless holder for the procedure; all state lives in the entity's attached PlayerVariables and
 * equipment.
 */
public class StreamhenshinProcedure {
	/**
	 * Runs on whichever side calls it, client or server; each side effect below is guarded by its
	 * own isClientSide or ServerLevel check.
	 */
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// All three conditions must hold. Since every path later sets balls to 7, a second call
		// does nothing until balls is back to 0.
		if ((entity instanceof LivingEntity _livEnt1 ? _livEnt1.getMainHandItem() : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.STREAMBALL.get()
				&& (entity instanceof LivingEntity _livEnt3 ? _livEnt3.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.ZZZBELT_LEGGINGS.get()
				&& (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).balls == 0) {
			{
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				// Copies the held ball's custom data tag and reads "stars". A missing key yields
				// 0.0, so a ball without the tag stores 0. This runs before branching, so all
				// three paths record it.
				_vars.stars = (((entity instanceof LivingEntity _livEnt5 ? _livEnt5.getMainHandItem() : ItemStack.EMPTY).getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag()
						.getDouble("stars"));
				_vars.syncPlayerVariables(entity);
			}
			// A Stream helmet already in the head slot means the armour is on, so only the
			// ball-insert path further down runs.
			if ((entity instanceof LivingEntity _livEnt7 ? _livEnt7.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() != KamenRiderZzzModItems.STREAMARMOR_HELMET.get()) {
				// Not sneaking selects the full timed sequence; sneaking selects the instant equip
				// in the else branch.
				if (!entity.isShiftKeyDown()) {
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						// lockitem stays true for the first 15-unit delay, until the callback
						// below clears it together with the hand item.
						_vars.lockitem = true;
						_vars.syncPlayerVariables(entity);
					}
					// The client starts the animation locally for its own player. The server
					// branch below broadcasts the same animation to every player in the entity's
					// dimension.
					if (world.isClientSide()) {
						SetupAnimationsProcedure.setAnimationClientside((Player) entity, "zzzstreamhenshin", true);
					}
					if (!world.isClientSide() && entity instanceof Player) {
						PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(), new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("zzzstreamhenshin", entity.getId(), true));
					}
					// Delays nest, so each one counts from its enclosing callback. Cumulative from
					// this call: 15 swap out the ball, 35 set boards to 6.5, 220 equip the armour,
					// 252 set ani to 0, 305 set armor to 2, 345 to 360 run the eyes 1 to 4 steps,
					// 480 do the final reset.
					KamenRiderZzzMod.queueServerWork(15, () -> {
						if (entity instanceof LivingEntity living) {
							// An air stack is empty, so putting it in the main hand removes the
							// stream ball; setChanged marks the player inventory dirty.
							ItemStack dummyItem = new ItemStack(Blocks.AIR).copy();
							dummyItem.setCount(1);
							living.setItemInHand(InteractionHand.MAIN_HAND, dummyItem);
							if (living instanceof Player _player)
								_player.getInventory().setChanged();
						}
						;
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.lockitem = false;
							_vars.syncPlayerVariables(entity);
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							// balls becomes 7 only here, at delay 15, not at the start of the
							// sequence.
							_vars.balls = 7;
							_vars.syncPlayerVariables(entity);
						}
						// The server plays the sound to nearby players with no excluded source. On
						// the client it is played locally only. Volume is 3 and pitch is 1.
						if (world instanceof Level _level) {
							if (!_level.isClientSide()) {
								_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:streamhenshin")), SoundSource.PLAYERS,
										(float) 3, (float) 1);
							} else {
								_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:streamhenshin")), SoundSource.PLAYERS, (float) 3, (float) 1, false);
							}
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							// eyes starts at 0 here and is raised step by step to 4 in the chain
							// queued at delay 125 below.
							_vars.eyes = 0;
							_vars.syncPlayerVariables(entity);
						}
						// Sets boards to 6.5 20 after the swap, i.e. at 35 from the call.
						KamenRiderZzzMod.queueServerWork(20, () -> {
							{
								KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
								_vars.boards = 6.5;
								_vars.syncPlayerVariables(entity);
							}
							// Runs 185 later, at 220 cumulative. This is the point where the
							// armour is put on.
							KamenRiderZzzMod.queueServerWork(185, () -> {
								// MobEffectInstance(effect, 210 ticks, amplifier 0, ambient false,
								// visible false). It adds the smoke effect without effect
								// particles, on the server only, and it lasts until 430
								// cumulative.
								if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
									_entity.addEffect(new MobEffectInstance(KamenRiderZzzModMobEffects.SMOKEEFFECT, 210, 0, false, false));
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									// ani is 5 only for the 32 that follow; the callback queued
									// just below sets it back to 0.
									_vars.ani = 5;
									_vars.syncPlayerVariables(entity);
								}
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									_vars.boards = 2;
									_vars.syncPlayerVariables(entity);
								}
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									// armor steps 1, then 2 at delay 85, then 0 at the final
									// reset.
									_vars.armor = 1;
									_vars.syncPlayerVariables(entity);
								}
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									_vars.henshin = true;
									_vars.syncPlayerVariables(entity);
								}
								{
									// Player armour list indices are 0 feet, 1 legs, 2 chest, 3
									// head. Slots 3, 2 and 0 are written, so the belt leggings in
									// slot 1 stay. Non-player living entities use setItemSlot with
									// the matching EquipmentSlot.
									Entity _ent = entity;
									if (_ent instanceof Player _player)
										_player.getInventory().armor.set(3, new ItemStack(KamenRiderZzzModItems.STREAMARMOR_HELMET.get()));
									else if (_ent instanceof LivingEntity _entity)
										_entity.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamenRiderZzzModItems.STREAMARMOR_HELMET.get()));
									if (_ent instanceof Player _player)
										_player.getInventory().setChanged();
								}
								{
									Entity _ent = entity;
									if (_ent instanceof Player _player)
										_player.getInventory().armor.set(2, new ItemStack(KamenRiderZzzModItems.STREAMARMOR_CHESTPLATE.get()));
									else if (_ent instanceof LivingEntity _entity)
										_entity.setItemSlot(EquipmentSlot.CHEST, new ItemStack(KamenRiderZzzModItems.STREAMARMOR_CHESTPLATE.get()));
									if (_ent instanceof Player _player)
										_player.getInventory().setChanged();
								}
								{
									Entity _ent = entity;
									if (_ent instanceof Player _player)
										_player.getInventory().armor.set(0, new ItemStack(KamenRiderZzzModItems.STREAMARMOR_BOOTS.get()));
									else if (_ent instanceof LivingEntity _entity)
										_entity.setItemSlot(EquipmentSlot.FEET, new ItemStack(KamenRiderZzzModItems.STREAMARMOR_BOOTS.get()));
									if (_ent instanceof Player _player)
										_player.getInventory().setChanged();
								}
								// Independent sibling timers all start from the 220 mark: 32
								// resets ani, 85 raises armor and turns on the airflow, 125 starts
								// the eye sequence.
								KamenRiderZzzMod.queueServerWork(32, () -> {
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.ani = 0;
										_vars.syncPlayerVariables(entity);
									}
								});
								// At 305 cumulative it emits 500 blue particles 1.4 above the
								// entity's feet, with spread 0.2, 0.4, 0.2 and speed 1.
								KamenRiderZzzMod.queueServerWork(85, () -> {
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.armor = 2;
										_vars.syncPlayerVariables(entity);
									}
									if (world instanceof ServerLevel _level) {
										_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.BLUEPARTICLE.get()), entity.getX(), (entity.getY() + 1.4), entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
									}
									if (!world.isClientSide()) {
										// The airflow flag is toggled only on the server. It is on
										// for 40, from 305 to 345 cumulative.
										StreamAirflowRenderer.setEnabled(entity, true);
									}
									// Turns the airflow off again 40 after it was turned on.
									KamenRiderZzzMod.queueServerWork(40, () -> {
										if (!world.isClientSide()) {
											StreamAirflowRenderer.setEnabled(entity, false);
										}
									});
								});
								// At 345 cumulative, eyes goes 1, 2, 3, 4 at 5-unit gaps (345,
								// 350, 355, 360). Each step adds 200 particles at 1.8 above the
								// feet.
								KamenRiderZzzMod.queueServerWork(125, () -> {
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.eyes = 1;
										_vars.syncPlayerVariables(entity);
									}
									if (world instanceof ServerLevel _level) {
										_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.BLUEPARTICLE.get()), entity.getX(), (entity.getY() + 1.8), entity.getZ(), 200, 0.2, 0.4, 0.2, 1);
									}
									// Each nested 5 counts from the previous eye step, not from
									// the 125 mark.
									KamenRiderZzzMod.queueServerWork(5, () -> {
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											_vars.eyes = 2;
											_vars.syncPlayerVariables(entity);
										}
										if (world instanceof ServerLevel _level) {
											_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.BLUEPARTICLE.get()), entity.getX(), (entity.getY() + 1.8), entity.getZ(), 200, 0.2, 0.4, 0.2, 1);
										}
										KamenRiderZzzMod.queueServerWork(5, () -> {
											{
												KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
												_vars.eyes = 3;
												_vars.syncPlayerVariables(entity);
											}
											if (world instanceof ServerLevel _level) {
												_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.BLUEPARTICLE.get()), entity.getX(), (entity.getY() + 1.8), entity.getZ(), 200, 0.2, 0.4, 0.2, 1);
											}
											KamenRiderZzzMod.queueServerWork(5, () -> {
												{
													KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
													_vars.eyes = 4;
													_vars.syncPlayerVariables(entity);
												}
												if (world instanceof ServerLevel _level) {
													_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.BLUEPARTICLE.get()), entity.getX(), (entity.getY() + 1.8), entity.getZ(), 200, 0.2, 0.4, 0.2, 1);
												}
											});
										});
									});
									// Nested in the 125 callback, so it fires at 480 cumulative.
									// It leaves boards at 6 and armor at 0 and adds a final
									// 500-particle burst.
									KamenRiderZzzMod.queueServerWork(135, () -> {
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
										if (world instanceof ServerLevel _level) {
											_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.BLUEPARTICLE.get()), entity.getX(), (entity.getY() + 1.4), entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
										}
									});
								});
							});
						});
					});
				} else {
					// Instant transformation while sneaking. lockitem is never set here, and no
					// delays are queued. The ball is removed and the armour applied in the same
					// call.
					if (entity instanceof LivingEntity living) {
						ItemStack dummyItem = new ItemStack(Blocks.AIR).copy();
						dummyItem.setCount(1);
						living.setItemInHand(InteractionHand.MAIN_HAND, dummyItem);
						if (living instanceof Player _player)
							_player.getInventory().setChanged();
					}
					;
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.henshin = true;
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						// eyes 4 and boards 6 match the values the timed path ends on at 360 and
						// 480; ani and armor are not touched here.
						_vars.eyes = 4;
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.balls = 7;
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.boards = 6;
						_vars.syncPlayerVariables(entity);
					}
					{
						Entity _ent = entity;
						if (_ent instanceof Player _player)
							_player.getInventory().armor.set(3, new ItemStack(KamenRiderZzzModItems.STREAMARMOR_HELMET.get()));
						else if (_ent instanceof LivingEntity _entity)
							_entity.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamenRiderZzzModItems.STREAMARMOR_HELMET.get()));
						if (_ent instanceof Player _player)
							_player.getInventory().setChanged();
					}
					{
						Entity _ent = entity;
						if (_ent instanceof Player _player)
							_player.getInventory().armor.set(2, new ItemStack(KamenRiderZzzModItems.STREAMARMOR_CHESTPLATE.get()));
						else if (_ent instanceof LivingEntity _entity)
							_entity.setItemSlot(EquipmentSlot.CHEST, new ItemStack(KamenRiderZzzModItems.STREAMARMOR_CHESTPLATE.get()));
						if (_ent instanceof Player _player)
							_player.getInventory().setChanged();
					}
					{
						Entity _ent = entity;
						if (_ent instanceof Player _player)
							_player.getInventory().armor.set(0, new ItemStack(KamenRiderZzzModItems.STREAMARMOR_BOOTS.get()));
						else if (_ent instanceof LivingEntity _entity)
							_entity.setItemSlot(EquipmentSlot.FEET, new ItemStack(KamenRiderZzzModItems.STREAMARMOR_BOOTS.get()));
						if (_ent instanceof Player _player)
							_player.getInventory().setChanged();
					}
					// Uses the streamskills sound and a single 500-particle burst instead of the
					// timed path's streamhenshin sound and staged effects.
					if (world instanceof ServerLevel _level) {
						_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.BLUEPARTICLE.get()), entity.getX(), (entity.getY() + 1.4), entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
					}
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:streamskills")), SoundSource.PLAYERS, (float) 3,
									(float) 1);
						} else {
							_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:streamskills")), SoundSource.PLAYERS, (float) 3, (float) 1, false);
						}
					}
				}
			} else {
				// Helmet already on: the held ball is consumed and balls is set to 7. henshin,
				// eyes, boards and the armour slots are left unchanged.
				if (entity instanceof LivingEntity living) {
					ItemStack dummyItem = new ItemStack(Blocks.AIR).copy();
					dummyItem.setCount(1);
					living.setItemInHand(InteractionHand.MAIN_HAND, dummyItem);
					if (living instanceof Player _player)
						_player.getInventory().setChanged();
				}
				;
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					// Setting balls to 7 here, as in the other two paths, stops the balls == 0
					// check from passing again right away.
					_vars.balls = 7;
					_vars.syncPlayerVariables(entity);
				}
				if (world instanceof Level _level) {
					if (!_level.isClientSide()) {
						_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:putballs")), SoundSource.PLAYERS, (float) 3, (float) 1);
					} else {
						_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:putballs")), SoundSource.PLAYERS, (float) 3, (float) 1, false);
					}
				}
			}
		}
	}
}
