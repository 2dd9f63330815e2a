/*
 * Equips the Orderm armour set on an entity wearing the belt leggings, using per-player variables
 * from PLAYER_VARIABLES as state; every change is synced right after it is made. The first check
 * needs the cata helmet, an empty main hand and balls == 3. Standing, it then runs a chain of
 * nested queueServerWork calls that add sound, effects, particles and armour-display values in
 * order. Sneaking, it equips the set at once. The second check needs the Orderm ball in hand and
 * balls == 0. The two checks need different main-hand items, and nothing between them changes that
 * hand, so one call can pass at most one of them.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModMobEffects;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.scan.ScanWavePacket;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

public class OrdermhenshinProcedure {
	/**
	 * Returns early on a null entity because every later branch reads its data attachment,
	 * position or equipment. A non-living entity reads as ItemStack.EMPTY in each slot, so neither
	 * check below can pass for it.
	 */
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// Four conditions are joined by short-circuit AND: the cata helmet in the head slot, the
		// belt in the legs slot, an empty main hand (its item compares equal to
		// Blocks.AIR.asItem()), and balls exactly 3. A balls value of 2 or 4 skips this whole
		// block.
		if (((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY)
				.getItem() == KamenRiderZzzModItems.CATAARMOR_HELMET.get()
				&& (entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.ZZZBELT_LEGGINGS
						.get()
				&& ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == Blocks.AIR.asItem()
						&& (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).balls == 3)))) {
			// Not sneaking starts the timed sequence. Sneaking skips straight to the result
			// through the else branch.
			if (!entity.isShiftKeyDown()) {
				// The animation is started on both sides. The client side starts it directly for
				// this player, and the server side sends an animation message to every player in
				// the same dimension so that others see it too.
				if (world.isClientSide())
					SetupAnimationsProcedure.setAnimationClientside((Player) entity, "zzzordermhenshin1", true);
				if (!world.isClientSide() && entity instanceof Player)
					PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(),
							new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("zzzordermhenshin1", entity.getId(), true), new CustomPacketPayload[0]);
				// Nested delays add up. Counted from this call, the sound, boards and balls change
				// at 15, the effects at 125, smoke at 160, armour 5/6/4 at 265/285/305, the armour
				// swap at 340, and the final reset at 420.
				KamenRiderZzzMod.queueServerWork(15, () -> {
					// The sound is played on whichever side runs this. The server passes a null
					// player so that all nearby players hear it. The client plays it locally with
					// volume 3 and pitch 1.
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:zzzordermhenshin")), SoundSource.PLAYERS, 3, 1);
						} else {
							_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:zzzordermhenshin")), SoundSource.PLAYERS, 3, 1, false);
						}
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.boards = 2;
						_vars.syncPlayerVariables(entity);
					}
					{
						// Setting balls to 4 here moves the value off 3, so the first check above
						// fails on a later call once this step has run.
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.balls = 4;
						_vars.syncPlayerVariables(entity);
					}
					// Both effects use amplifier 0 with ambient and visible set to false, so they
					// show no particles. The cata effect lasts 10 and the smoke effect lasts 215,
					// in the same units as the queued delays.
					KamenRiderZzzMod.queueServerWork(110, () -> {
						if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
							_entity.addEffect(new MobEffectInstance(KamenRiderZzzModMobEffects.CATAEFFECT, 10, 0, false, false));
						if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
							_entity.addEffect(new MobEffectInstance(KamenRiderZzzModMobEffects.SMOKEEFFECT, 215, 0, false, false));
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.catafan = true;
							_vars.syncPlayerVariables(entity);
						}
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.catalight = true;
							_vars.syncPlayerVariables(entity);
						}
						// 500 large-smoke particles are spawned 1.4 above the entity's feet,
						// spread 0.2/0.4/0.2 on x/y/z. This only happens when the world is a
						// ServerLevel.
						KamenRiderZzzMod.queueServerWork(35, () -> {
							if (world instanceof ServerLevel _level)
								_level.sendParticles(ParticleTypes.LARGE_SMOKE, entity.getX(), (entity.getY() + 1.4), entity.getZ(), 500, 0.2, 0.4, 0.2, 1);
							// This branch and the one queued with 180 below both hang off the same
							// 35 step. They run side by side, so armour steps through 5, 6 and 4
							// at offsets 105, 125 and 145 before the swap at offset 180.
							KamenRiderZzzMod.queueServerWork(105, () -> {
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									_vars.armor = 5;
									_vars.syncPlayerVariables(entity);
								}
								KamenRiderZzzMod.queueServerWork(20, () -> {
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.armor = 6;
										_vars.syncPlayerVariables(entity);
									}
									KamenRiderZzzMod.queueServerWork(20, () -> {
										{
											KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
											_vars.armor = 4;
											_vars.syncPlayerVariables(entity);
										}
									});
								});
							});
							// At offset 180 the special-effects entity is spawned at the entity's
							// block position with a random yaw from 0 to 360. The fan and light
							// flags are cleared, an explosion burst and sound play, and the armour
							// pieces are set.
							KamenRiderZzzMod.queueServerWork(180, () -> {
								if (world instanceof ServerLevel _level) {
									Entity entityToSpawn = KamenRiderZzzModEntities.ZZZORDERMSPECIALEFFECTS
											.get().spawn(_level, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()), MobSpawnType.MOB_SUMMONED);
									// spawn can return null when the entity is not created, so the
									// rotation is applied only when it returns a result.
									if (entityToSpawn != null) {
										entityToSpawn.setYRot(world.getRandom().nextFloat() * 360F);
									}
								}
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									_vars.catafan = false;
									_vars.syncPlayerVariables(entity);
								}
								{
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									_vars.catalight = false;
									_vars.syncPlayerVariables(entity);
								}
								if (world instanceof ServerLevel _level)
									_level.sendParticles(ParticleTypes.EXPLOSION, entity.getX(), (entity.getY() + 1.4), entity.getZ(), 30, 3, 3, 3, 1);
								if (world instanceof Level _level) {
									if (!_level.isClientSide()) {
										_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
												BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.explode")), SoundSource.PLAYERS, 3, 1);
									} else {
										_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
												BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.explode")), SoundSource.PLAYERS, 3, 1, false);
									}
								}
								{
									// henshin is set to true before the armour pieces change.
									KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
									_vars.henshin = true;
									_vars.syncPlayerVariables(entity);
								}
								{
									// In a player's armour list, index 3 is the head, 2 the chest
									// and 0 the feet. Index 1, the legs slot holding the belt, is
									// never touched, so the belt stays on. Other living entities
									// use setItemSlot with the matching EquipmentSlot.
									Entity _ent = entity;
									if (_ent instanceof Player _player) {
										_player.getInventory().armor.set(3, new ItemStack(KamenRiderZzzModItems.ORDERMARMOR_HELMET.get()));
										_player.getInventory().setChanged();
									} else if (_ent instanceof LivingEntity _setequip)
										_setequip.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamenRiderZzzModItems.ORDERMARMOR_HELMET.get()));
								}
								{
									Entity _ent = entity;
									if (_ent instanceof Player _player) {
										_player.getInventory().armor.set(2, new ItemStack(KamenRiderZzzModItems.ORDERMARMOR_CHESTPLATE.get()));
										_player.getInventory().setChanged();
									} else if (_ent instanceof LivingEntity _setequip)
										_setequip.setItemSlot(EquipmentSlot.CHEST, new ItemStack(KamenRiderZzzModItems.ORDERMARMOR_CHESTPLATE.get()));
								}
								{
									Entity _ent = entity;
									if (_ent instanceof Player _player) {
										_player.getInventory().armor.set(0, new ItemStack(KamenRiderZzzModItems.ORDERMARMOR_BOOTS.get()));
										_player.getInventory().setChanged();
									} else if (_ent instanceof LivingEntity _setequip)
										_setequip.setItemSlot(EquipmentSlot.FEET, new ItemStack(KamenRiderZzzModItems.ORDERMARMOR_BOOTS.get()));
								}
								// Eighty after the swap, armour is reset to 0 and boards moves to
								// 3. The scan wave is then sent, but only when the entity is a
								// ServerPlayer.
								KamenRiderZzzMod.queueServerWork(80, () -> {
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.armor = 0;
										_vars.syncPlayerVariables(entity);
									}
									{
										KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
										_vars.boards = 3;
										_vars.syncPlayerVariables(entity);
									}
									if (entity instanceof ServerPlayer serverPlayer)
										ScanWavePacket.broadcastScan(serverPlayer);
								});
							});
						});
					});
				});
			} else {
				// The sneaking path gives the same end state as the timed chain without the
				// delays, sound steps or effects. It plays the skill sound, sets eyes to 4, balls
				// to 4, boards to 3 and henshin to true, then equips the three armour pieces.
				if (world instanceof Level _level) {
					if (!_level.isClientSide()) {
						_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
								BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:ordermskill")), SoundSource.PLAYERS, 3, 1);
					} else {
						_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
								BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:ordermskill")), SoundSource.PLAYERS, 3, 1, false);
					}
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.eyes = 4;
					_vars.syncPlayerVariables(entity);
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.balls = 4;
					_vars.syncPlayerVariables(entity);
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.boards = 3;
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
						_player.getInventory().armor.set(3, new ItemStack(KamenRiderZzzModItems.ORDERMARMOR_HELMET.get()));
						_player.getInventory().setChanged();
					} else if (_ent instanceof LivingEntity _setequip)
						_setequip.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamenRiderZzzModItems.ORDERMARMOR_HELMET.get()));
				}
				{
					Entity _ent = entity;
					if (_ent instanceof Player _player) {
						_player.getInventory().armor.set(2, new ItemStack(KamenRiderZzzModItems.ORDERMARMOR_CHESTPLATE.get()));
						_player.getInventory().setChanged();
					} else if (_ent instanceof LivingEntity _setequip)
						_setequip.setItemSlot(EquipmentSlot.CHEST, new ItemStack(KamenRiderZzzModItems.ORDERMARMOR_CHESTPLATE.get()));
				}
				{
					Entity _ent = entity;
					if (_ent instanceof Player _player) {
						_player.getInventory().armor.set(0, new ItemStack(KamenRiderZzzModItems.ORDERMARMOR_BOOTS.get()));
						_player.getInventory().setChanged();
					} else if (_ent instanceof LivingEntity _setequip)
						_setequip.setItemSlot(EquipmentSlot.FEET, new ItemStack(KamenRiderZzzModItems.ORDERMARMOR_BOOTS.get()));
				}
				// The scan broadcast runs only for a ServerPlayer, so a client-side call or a
				// non-player entity skips it.
				if (entity instanceof ServerPlayer serverPlayer)
					ScanWavePacket.broadcastScan(serverPlayer);
			}
		}
		// This check needs the belt on, the Orderm ball in the main hand and balls exactly 0. The
		// head slot is not checked here; it is checked further down.
		if ((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.ZZZBELT_LEGGINGS.get()
				&& ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.ORDERMBALL.get()
						&& (entity
								.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).balls == 0))) {
			{
				// stars is copied from the held ball's custom data before any branch runs,
				// including the one that only inserts the ball. A stack with no custom data, or no
				// "stars" key, yields 0.0.
				KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
				_vars.stars = (entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY)
						.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("stars");
				_vars.syncPlayerVariables(entity);
			}
			// When the Orderm helmet is not yet worn, sneaking transforms at once and standing
			// only shows a message. When it is already worn, the else branch just inserts the
			// ball.
			if ((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY)
					.getItem() != KamenRiderZzzModItems.ORDERMARMOR_HELMET.get()) {
				if (entity.isShiftKeyDown()) {
					if (entity instanceof LivingEntity _entity) {
						// The held ball is replaced with a one-item air stack, which leaves the
						// main hand empty, so the ball is used up. Marking the inventory changed
						// lets the player's inventory pick up the edit.
						ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
						_setstack.setCount(1);
						_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
						if (_entity instanceof Player _player)
							_player.getInventory().setChanged();
					}
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:ordermskill")), SoundSource.PLAYERS, 3, 1);
						} else {
							_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:ordermskill")), SoundSource.PLAYERS, 3, 1, false);
						}
					}
					{
						// Same state values as the sneaking path above: eyes 4, balls 4, boards 3,
						// henshin true. Each value is synced on its own right after it is set.
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.eyes = 4;
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.balls = 4;
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.boards = 3;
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
							_player.getInventory().armor.set(3, new ItemStack(KamenRiderZzzModItems.ORDERMARMOR_HELMET.get()));
							_player.getInventory().setChanged();
						} else if (_ent instanceof LivingEntity _setequip)
							_setequip.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamenRiderZzzModItems.ORDERMARMOR_HELMET.get()));
					}
					{
						Entity _ent = entity;
						if (_ent instanceof Player _player) {
							_player.getInventory().armor.set(2, new ItemStack(KamenRiderZzzModItems.ORDERMARMOR_CHESTPLATE.get()));
							_player.getInventory().setChanged();
						} else if (_ent instanceof LivingEntity _setequip)
							_setequip.setItemSlot(EquipmentSlot.CHEST, new ItemStack(KamenRiderZzzModItems.ORDERMARMOR_CHESTPLATE.get()));
					}
					{
						Entity _ent = entity;
						if (_ent instanceof Player _player) {
							_player.getInventory().armor.set(0, new ItemStack(KamenRiderZzzModItems.ORDERMARMOR_BOOTS.get()));
							_player.getInventory().setChanged();
						} else if (_ent instanceof LivingEntity _setequip)
							_setequip.setItemSlot(EquipmentSlot.FEET, new ItemStack(KamenRiderZzzModItems.ORDERMARMOR_BOOTS.get()));
					}
					if (entity instanceof ServerPlayer serverPlayer)
						ScanWavePacket.broadcastScan(serverPlayer);
				} else {
					// The message is sent only on the server side to a player, so it is not shown
					// twice. The second argument false places it in chat rather than the action
					// bar.
					if (entity instanceof Player _player && !_player.level().isClientSide())
						_player.displayClientMessage(
								ZzzText.literal("Direct Orderm transformation is not implemented yet; sneak to use quick transformation"), false);
				}
			} else {
				// With the Orderm helmet already worn, the ball is taken from the hand and balls
				// becomes 4, followed by the putballs sound. henshin, boards and armour are left
				// as they are.
				if (entity instanceof LivingEntity _entity) {
					ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
					_setstack.setCount(1);
					_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
					if (_entity instanceof Player _player)
						_player.getInventory().setChanged();
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.balls = 4;
					_vars.syncPlayerVariables(entity);
				}
				// The putballs sound follows the same split as the other sounds. The server plays
				// it for everyone nearby through a null player, and the client plays it only
				// locally.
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
