/*
 * Handles a press of the second shadow skill, which acts only when canUseShadow passes and the
 * player's selected skill is 2. The press toggles a shadow slash. If ShadowSlashManager reports it
 * active, the press stops it on the server side. Otherwise the "shadowskill1" animation plays on
 * the client and the server broadcasts it to players in the dimension. Work queued with a delay of
 * 10 then sends smoke, plays a sound and calls ShadowSlashManager.start.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.gui.lunpan.MidnightShadowWheel;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.shadow.shadowslash.ShadowSlashManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.neoforge.network.PacketDistributor;

public class Shadowskill2Procedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		if (MidnightShadowWheel.canUseShadow(entity) && (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).skills == 2) {
			// The return runs on both sides, so a stopping press never replays the animation or
			// queues a second start.
			if (ShadowSlashManager.isActive(entity)) {
				if (!world.isClientSide())
					ShadowSlashManager.stop(entity);
				return;
			}
			if (world.isClientSide())
				SetupAnimationsProcedure.setAnimationClientside((Player) entity, "shadowskill1", true);
			if (!world.isClientSide() && entity instanceof Player)
				PacketDistributor.sendToPlayersInDimension((ServerLevel) (entity.level()), new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("shadowskill1", entity.getId(), true));

			// The delayed work reads the entity's position when it runs, not when it is queued, so
			// the smoke and sound follow any movement made during the delay.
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
									(SoundEvent) BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:shadowskills")), SoundSource.PLAYERS, 5, 1, false);
						}
					}
				}
				// Only a ServerPlayer can start the slash here, and unlike the rope and rush
				// skills no cooldown is set.
				if (entity instanceof ServerPlayer player)
					ShadowSlashManager.start(player);
			});
		}
	}
}
