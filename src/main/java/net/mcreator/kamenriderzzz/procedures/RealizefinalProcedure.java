/*
 * Runs the realize final sequence for an entity wearing the realize helmet. It starts the
 * "realizefinalstart" animation, then chains queueServerWork delays. At 5 ticks it plays a sound;
 * at 65 ticks it sends a RealizeFinalPacket and sets boards to 2 and realizefinal to 3; at 125
 * ticks it sets boards to 3. Each nested delay counts from when the enclosing task runs, so the
 * times add up, and every variable change is synced right away.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.realize.RealizeFinalPacket;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.neoforge.network.PacketDistributor;

public class RealizefinalProcedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		if ((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.REALIZEARMOR_HELMET.get()) {
			// The client plays the animation locally for its own player.
			if (world.isClientSide()) {
				SetupAnimationsProcedure.setAnimationClientside((Player) entity, "realizefinalstart", true);
			}
			// The server sends the animation to every player in the dimension, so other clients
			// see it too.
			if (!world.isClientSide() && entity instanceof Player) {
				PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(), new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("realizefinalstart", entity.getId(), true));
			}
			KamenRiderZzzMod.queueServerWork(5, () -> {
				if (world instanceof Level _level) {
					if (!_level.isClientSide()) {
						// A null player means every nearby listener hears it, including this
						// entity. A volume of 3 widens the hearing range to about 48 blocks.
						_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
								BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:zzzfinalstart")), SoundSource.PLAYERS, (float) 3, (float) 1);
					} else {
						_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:zzzfinalstart")),
								SoundSource.PLAYERS, (float) 3, (float) 1, false);
					}
				}
				KamenRiderZzzMod.queueServerWork(60, () -> {
					// The packet position sits at 72% of the bounding-box height; for a
					// 1.8-block-tall player that is 1.296 above the feet.
					if (!world.isClientSide() && world instanceof ServerLevel _level)
						PacketDistributor.sendToPlayersInDimension(_level, new RealizeFinalPacket(3, entity.getId(), entity.getX(), entity.getY() + (double) (entity.getBbHeight() * 0.72), entity.getZ(), 0, 0, 0));
					{
						// Unlike the packet, these updates have no side guard and run on whichever
						// side queued the work.
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.boards = (double) 2;
						_vars.syncPlayerVariables(entity);
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						_vars.realizefinal = (double) 3;
						_vars.syncPlayerVariables(entity);
					}
					// Sixty ticks after the packet, boards moves from 2 to 3; realizefinal is left
					// at 3.
					KamenRiderZzzMod.queueServerWork(60, () -> {
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.boards = (double) 3;
							_vars.syncPlayerVariables(entity);
						}
					});
				});
			});
		}
	}
}
