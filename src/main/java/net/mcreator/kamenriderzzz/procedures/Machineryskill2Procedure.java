/*
 * Runs the second machinery skill under the same armor gate as the first, but with skill slot 2
 * and `cooling2`. On a ready press it plays the "impactskill2" animation, chosen through
 * `borrowedAnimation`: the client plays it locally and the server sends it to every player in the
 * dimension. The server also sets a 200 cooldown. Fifteen ticks later a queued task opens
 * machinery crafting, emits particles and sound, and sets `boards` to 2. A nested task restores
 * `boards` to `finalBoards(entity, 6)` 40 ticks after that, 55 ticks after the press. A press
 * during cooldown gives a player a server-side "On cooldown" message.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.mcreator.kamenriderzzz.skills.machinery.machinerycraft.MachineryCrafting;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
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
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public class Machineryskill2Procedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// A non-living entity reads `ItemStack.EMPTY` for its head slot, so it passes only when
		// `ExdreamOthersManager` reports machinery as executing, and `skills` must equal 2.
		if ((((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.MACHINERYARMOR_HELMET.get())
				|| ExdreamOthersManager.isExecuting(entity, ExdreamOthersManager.Armor.MACHINERY)) && (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).skills == 2) ) {
			if ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).cooling2) == 0) {
				if (world.isClientSide()) {
					// The client-side branch casts the entity to `Player` and starts the animation
					// locally. The server branch below broadcasts the same animation name together
					// with the entity id.
					SetupAnimationsProcedure.setAnimationClientside(((Player) entity), ExdreamOthersManager.borrowedAnimation(entity, "impactskill2"), true);
				}
				if (!world.isClientSide() && entity instanceof Player) {
				    // Sending to all players in the entity's dimension lets other clients show the
				    // animation on this entity, not just its own client.
				    PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(), new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(ExdreamOthersManager.borrowedAnimation(entity, "impactskill2"), entity.getId(), true));
				}
				// The effect runs 15 ticks after the animation starts. The cooldown is set on the
				// press, so a repeat trigger during those ticks is refused.
				if (!world.isClientSide()) {
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					// Only the server writes the cooldown; the client copy changes through
					// `syncPlayerVariables`.
					_vars.cooling2 = 200;
					_vars.syncPlayerVariables(entity);
				}
				// Everything inside runs 15 ticks after the press, so it uses the entity's
				// position at that later moment, not at the press.
				KamenRiderZzzMod.queueServerWork(15, () -> {
					// Crafting is opened first, ahead of the particles, sound and `boards`
					// changes.
					MachineryCrafting.open(entity);
					if (world instanceof ServerLevel _level) {
						// Same particle burst as the first skill: 600 blue particles 1.2 blocks
						// above the feet.
						_level.sendParticles(((SimpleParticleType)(KamenRiderZzzModParticleTypes.BLUEPARTICLE.get())), (entity.getX()), (entity.getY() + 1.2), (entity.getZ()), 600, 0.2, 0.4, 0.2, 1);
					}
					{
						final Vec3 _center = new Vec3(entity.getX(), entity.getY(), entity.getZ());
						if (world instanceof Level _level) {
							// Unlike the first skill, both the server and the client branch play
							// the sound at volume 5.
							if (!_level.isClientSide()) {
								_level.playSound(null, BlockPos.containing(_center.x, _center.y, _center.z),
										BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:machineryskills")), SoundSource.PLAYERS, 5, 1);
							} else {
								_level.playLocalSound(_center.x, _center.y, _center.z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:machineryskills")),
										SoundSource.PLAYERS, 5, 1, false);
							}
						}
					}

					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						// `boards` stays 2 from tick 15 until the nested task fires at tick 55.
						_vars.boards = 2;
						_vars.syncPlayerVariables(entity);
					}
					KamenRiderZzzMod.queueServerWork(40, () -> {
						{
							// `finalBoards` is evaluated only when the nested task runs.
							double _setval = ExdreamOthersManager.finalBoards(entity, 6);
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.boards = _setval;
							_vars.syncPlayerVariables(entity);
						}
					});
				});
			} else {
				// Refusals never start the animation or queue the delayed effect.
				if (entity instanceof Player _player) {
					if (!_player.level().isClientSide())
						_player.displayClientMessage(ZzzText.literal("On cooldown"), false);
				}
			}
		}

	}


}
