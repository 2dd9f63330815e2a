/*
 * Handles a press of the third shadow skill, which starts ShadowRopeManager after a short delay.
 * It acts only when canUseShadow passes and the selected skill is 3, and the cooling3 counter then
 * gates it. A press at 0 sets the cooldown, plays the "shadowskill1" animation on nearby clients,
 * and queues smoke, sound and the rope start. A press above 0 only tells the player the skill is
 * on cooldown.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.client.settings.ShadowMidnightSettings;
import net.mcreator.kamenriderzzz.gui.lunpan.MidnightShadowWheel;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.shadow.shadowrope.ShadowRopeManager;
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

public class Shadowskill3Procedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		if (MidnightShadowWheel.canUseShadow(entity) && (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).skills == 3) {
			// Only an exact 0 counts as ready; any other value, including a negative one, takes
			// the cooldown branch.
			if ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).cooling3 == 0) {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					// The cooldown is set and synced before any delayed work is queued, so a
					// second press during the delay already sees a nonzero value and cannot queue
					// another rope.
					_vars.cooling3 = ShadowMidnightSettings.ticks("shadow.skill3.cooldown");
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
						ShadowRopeManager.start(entity);
					}
				});
			} else {
				// The message is sent only from the server side, so if execute runs on both sides
				// the player still sees it once.
				if (entity instanceof Player _player && !_player.level().isClientSide())
					_player.displayClientMessage(ZzzText.literal("On cooldown"), (false));
			}
		}
	}
}
