/*
 * Runs the first barrier skill for an entity that wears the barrier helmet or borrows the barrier
 * armor through ExdreamOthersManager. A press first goes to BarrierShieldController.toggle. Only
 * if that declines, skill slot 1 is selected and cooling1 is zero does the code start an
 * activation, play the arm animation and queue the shield, effects and board changes as delayed
 * work. The token from beginActivation ties this press to the later activate call.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.barrier.barriersheld.BarrierShieldController;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.neoforge.network.PacketDistributor;

public class Barrierskill1Procedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// toggle is only called when the armor check passes, since && short-circuits; a true
		// result means the press is fully handled, so no new activation starts.
		if (((entity instanceof LivingEntity _en ? _en.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY)
				.getItem() == KamenRiderZzzModItems.BARRIERARMOR_HELMET.get() || ExdreamOthersManager.isExecuting(entity, ExdreamOthersManager.Armor.BARRIER))
				&& BarrierShieldController.toggle(entity)) {
			return;
		}
		// Reached when the armor check failed or toggle returned false, so the armor test is
		// repeated together with the skill slot test.
		if (((entity instanceof LivingEntity _en ? _en.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY)
				.getItem() == KamenRiderZzzModItems.BARRIERARMOR_HELMET.get() || ExdreamOthersManager.isExecuting(entity, ExdreamOthersManager.Armor.BARRIER))
				&& (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).skills == 1) {
			if ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).cooling1 == 0) {
				Object activationToken = BarrierShieldController.beginActivation(entity);
				// A null token stops the press before any animation or queued work, so a refused
				// start leaves nothing pending.
				if (activationToken == null) {
					return;
				}
				// The client starts the animation locally, while the server broadcasts it to every
				// player in the dimension; both use the name borrowedAnimation gives for
				// impactskill2.
				if (world.isClientSide()) {
					SetupAnimationsProcedure.setAnimationClientside((Player) entity, ExdreamOthersManager.borrowedAnimation(entity, "impactskill2"), true);
				}
				if (!world.isClientSide() && entity instanceof Player) {
					PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(), new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(ExdreamOthersManager.borrowedAnimation(entity, "impactskill2"), entity.getId(), true));
				}
				KamenRiderZzzMod.queueServerWork(15, () -> {
					// activate gets the token from this press; a false result skips the particles,
					// sound and board changes below.
					if (!BarrierShieldController.activate(entity, activationToken)) {
						return;
					}
					if (world instanceof ServerLevel _level)
						_level.sendParticles((SimpleParticleType) (KamenRiderZzzModParticleTypes.GREENPARTICLE.get()), (entity.getX()),
								(entity.getY() + 1.2), (entity.getZ()), 600, 0.2, 0.4, 0.2, 1);
					if (world instanceof Level) {
						Level _level = (Level) world;
						if (!_level.isClientSide()) {
							// A null player source makes the server send the sound to every nearby
							// player, the user included; the client branch plays it only for
							// itself.
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
									(SoundEvent) BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:barrierskills")), SoundSource.PLAYERS, 5, 1);
						} else {
							_level.playLocalSound((entity.getX()), (entity.getY()), (entity.getZ()),
									(SoundEvent) BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:barrierskills")), SoundSource.PLAYERS, 5, 1,
									false);
						}
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						// boards holds 2 for a further delay of 40, so with a press at 0 the
						// shield activates at 15 and boards changes again at 55.
						_vars.boards = 2;
						_vars.syncPlayerVariables(entity);
					}
					KamenRiderZzzMod.queueServerWork(40, () -> {
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.boards = ExdreamOthersManager.finalBoards(entity, 7);
							_vars.syncPlayerVariables(entity);
						}
					});
				});
			} else {
				// Only the server sends the notice, so it appears once, in chat rather than the
				// action bar.
				if (entity instanceof Player _player && !_player.level().isClientSide())
					_player.displayClientMessage(ZzzText.literal("On cooldown"), false);
			}
		}
	}
}
