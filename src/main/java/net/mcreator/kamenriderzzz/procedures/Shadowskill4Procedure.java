/*
 * Handles a press of the fourth shadow skill, which starts ShadowRushManager after a short delay.
 * It acts only when canUseShadow passes and the selected skill is 4, with cooling4 as the gate. At
 * 0 the press sets the cooldown, shows the "shadowskill1" animation to players in the dimension,
 * and queues smoke, a sound and the rush start. Any other value only produces an "On cooldown"
 * message.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.settings.ShadowMidnightSettings;
import net.mcreator.kamenriderzzz.gui.lunpan.MidnightShadowWheel;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.shadow.shadowrush.ShadowRushManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.neoforge.network.PacketDistributor;

public class Shadowskill4Procedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		if (MidnightShadowWheel.canUseShadow(entity) && (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).skills == 4) {
			// Only an exact 0 counts as ready; any nonzero counter, negative ones included, leads
			// to the message branch.
			if ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).cooling4 == 0) {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					// Setting and syncing the cooldown before queueing the delayed work means a
					// repeated press inside the delay sees a nonzero counter and cannot start a
					// second rush.
					_vars.cooling4 = ShadowMidnightSettings.ticks("shadow.skill4.cooldown");
					_vars.syncPlayerVariables(entity);
				}
				if (world.isClientSide())
					SetupAnimationsProcedure.setAnimationClientside((Player) entity, "shadowskill1", true);
				if (!world.isClientSide() && entity instanceof Player)
					PacketDistributor.sendToPlayersInDimension((ServerLevel) (entity.level()),
							new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("shadowskill1", entity.getId(), true));
				KamenRiderZzzMod.queueServerWork(10, () -> {
					{
						if (world instanceof ServerLevel _level)
							_level.sendParticles(ParticleTypes.LARGE_SMOKE, entity.getX(), (entity.getY() + 1.2), entity.getZ(), 600, 0.2, 0.4, 0.2, 1);
					}
					{
						if (world instanceof Level _ll) {
							if (!_ll.isClientSide()) {
								_ll.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
										(SoundEvent) BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:shadowskills")), SoundSource.PLAYERS, 5, 1);
							} else {
								_ll.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
										(SoundEvent) BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:shadowskills")), SoundSource.PLAYERS, 5, 1,
										false);
							}
						}
					}
					{
						ShadowRushManager.start(entity);
					}
				});
			} else {
				// The server-side check keeps the message to one copy if execute runs on both
				// sides.
				if (entity instanceof Player _player && !_player.level().isClientSide())
					_player.displayClientMessage(ZzzText.literal("On cooldown"), (false));
			}
		}
	}
}
