/*
 * Handles plasma skill 2, which starts the lighting-circle effect. It needs the plasma helmet or
 * the Exdream plasma state, plus skill 2 selected; chest and boots are not checked. With cooling2
 * at zero, it sets a 200 cooldown and plays the animation. After 15 ticks it emits particles and
 * sound, sets boards to 2 and calls LightingCircleSkill.start, then sets boards to 3 another 100
 * ticks later. A nonzero cooldown only produces an "On cooldown" message on the server.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.lighting.lightingcircle.LightingCircleSkill;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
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

public class Plasmaskill2Procedure {

	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// Unlike skill 1, only the head slot is required here; the Exdream plasma state stands in
		// for the helmet.
		if (((((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.PLASMAARMOR_HELMET
				.get())) || ExdreamOthersManager.isExecuting(entity, ExdreamOthersManager.Armor.PLASMA))
				&& entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).skills == 2.0) {
			// Uses its own cooldown field, cooling2, so skill 1's cooldown does not block this
			// skill. It fires only at exactly 0.0.
			if (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).cooling2 == 0.0) {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					// The cooldown is set and synced before the delayed work is queued, so presses
					// during the 15-tick wind-up hit the cooldown branch.
					_vars.cooling2 = 200.0;
					_vars.syncPlayerVariables(entity);
				}
				// The same animation as skill 1 is used. It is applied locally on the client and
				// broadcast to the dimension from the server.
				if (world.isClientSide())
					SetupAnimationsProcedure.setAnimationClientside(((Player) entity), ExdreamOthersManager.borrowedAnimation(entity, "impactskill2"), true);
				if (!world.isClientSide() && entity instanceof Player) {
					PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(), new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(ExdreamOthersManager.borrowedAnimation(entity, "impactskill2"), entity.getId(), true));
				}
				KamenRiderZzzMod.queueServerWork(15, () -> {
					// Sends the same 600-particle burst as skill 1 at chest height (y + 1.2).
					if (world instanceof ServerLevel _level)
						_level.sendParticles(KamenRiderZzzModParticleTypes.YELLOWPARTICLE.get(), entity.getX(), (entity.getY() + 1.2), entity.getZ(), 600, 0.2, 0.4, 0.2, 1);
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							// The null player makes the volume-5 sound audible to all nearby, the
							// user included.
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:plasmaskill")), SoundSource.PLAYERS, 5, 1);
						} else {
							_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:plasmaskill")), SoundSource.PLAYERS, 5, 1, false);
						}
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						// Boards moves to 2 just before the lighting circle begins and to 3 after
						// 100 ticks, 115 ticks after the press.
						_vars.boards = 2.0;
						_vars.syncPlayerVariables(entity);
					}
					// Starting the circle here, after boards is synced, ties its start to the
					// 15-tick delay rather than to the press.
					LightingCircleSkill.start(entity);
					KamenRiderZzzMod.queueServerWork(100, () -> {
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.boards = 3.0;
							_vars.syncPlayerVariables(entity);
						}
					});
				});
			} else {
				// The cooldown notice is sent only from the server side so it appears a single
				// time.
				if (entity instanceof Player _player && !_player.level().isClientSide())
					_player.displayClientMessage(ZzzText.literal("On cooldown"), false);
			}
		}
	}
}
