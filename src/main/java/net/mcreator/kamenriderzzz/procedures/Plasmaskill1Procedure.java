/*
 * Handles plasma skill 1, which toggles a time-slow effect. If the entity is already a time-slow
 * participant with skill 1 selected and the plasma helmet (or the Exdream plasma state) active, it
 * leaves time slow and stops there. Otherwise it needs all three plasma pieces, with the Exdream
 * plasma state counting in place of any of them, plus skill 1 selected and cooling1 at zero. When
 * those hold, it sets the cooldown, plays the animation, and after 15 ticks activates time slow
 * with particles and sound. It then sets boards to 2, and to 3 another 100 ticks later. A nonzero
 * cooldown only produces an "On cooldown" message on the server.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.exdream.exdreamothers.ExdreamOthersManager;
import net.mcreator.kamenriderzzz.timecontrol.TimeSlowManager;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.neoforge.network.PacketDistributor;

public class Plasmaskill1Procedure {

	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// The leave branch checks only the helmet slot, so someone already in time slow can end it
		// without the chestplate or boots. It is tested first so a second press never reaches the
		// cooldown and activation path.
		if (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).skills == 1.0
				&& ((((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.PLASMAARMOR_HELMET.get())
						|| ExdreamOthersManager.isExecuting(entity, ExdreamOthersManager.Armor.PLASMA))
						&& TimeSlowManager.isParticipant(entity.level(), entity.getUUID()))) {
			if (entity instanceof ServerPlayer _serverPlayer)
				TimeSlowManager.leave(_serverPlayer);
			// Returning here keeps the leave press from starting a new activation in the same
			// call.
			return;
		}
		// Each armor slot accepts either the matching plasma piece or the Exdream plasma state, so
		// that state alone satisfies all three slot checks.
		if ((((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.PLASMAARMOR_HELMET.get())
				|| ExdreamOthersManager.isExecuting(entity, ExdreamOthersManager.Armor.PLASMA))
				&& ((((entity instanceof LivingEntity _livEnt
						? _livEnt.getItemBySlot(EquipmentSlot.CHEST)
						: ItemStack.EMPTY)
						.getItem() == KamenRiderZzzModItems.PLASMAARMOR_CHESTPLATE.get())
						|| ExdreamOthersManager.isExecuting(entity, ExdreamOthersManager.Armor.PLASMA))
						&& (((((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.FEET) : ItemStack.EMPTY)
								.getItem() == KamenRiderZzzModItems.PLASMAARMOR_BOOTS.get()))
								|| ExdreamOthersManager.isExecuting(entity, ExdreamOthersManager.Armor.PLASMA))
								&& entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).skills == 1.0))) {
			// The skill fires only when cooling1 is exactly 0.0; any other value, including a
			// negative one, falls to the cooldown message.
			if (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).cooling1 == 0.0) {
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					// The cooldown is written and synced before any delayed work is queued, so a
					// repeated press in the next 15 ticks already sees it as nonzero.
					_vars.cooling1 = 200.0;
					_vars.syncPlayerVariables(entity);
				}
				// On the client the animation is applied locally. On the server it is sent to
				// every player in the dimension so others see it too.
				if (world.isClientSide())
					SetupAnimationsProcedure.setAnimationClientside(((Player) entity), ExdreamOthersManager.borrowedAnimation(entity, "impactskill2"), true);
				if (!world.isClientSide() && entity instanceof Player) {
					PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(), new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage(ExdreamOthersManager.borrowedAnimation(entity, "impactskill2"), entity.getId(), true));
				}
				// The 15-tick delay lets the animation wind up before time slow, particles and
				// sound fire together.
				KamenRiderZzzMod.queueServerWork(15, () -> {
					if (entity instanceof ServerPlayer _serverPlayer)
						TimeSlowManager.activate(_serverPlayer);
					if (world instanceof ServerLevel _level)
						_level.sendParticles(KamenRiderZzzModParticleTypes.YELLOWPARTICLE.get(), entity.getX(), (entity.getY() + 1.2), entity.getZ(), 600, 0.2, 0.4, 0.2, 1);
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							// Passing null as the player plays the sound at volume 5 to everyone
							// nearby, the user included.
							_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:plasmaskill")), SoundSource.PLAYERS, 5, 1);
						} else {
							_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(),
									BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:plasmaskill")), SoundSource.PLAYERS, 5, 1, false);
						}
					}
					{
						KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
						// Boards is set to 2 at activation and to 3 once 100 more ticks pass, i.e.
						// 115 ticks after the press.
						_vars.boards = 2.0;
						_vars.syncPlayerVariables(entity);
					}
					KamenRiderZzzMod.queueServerWork(100, () -> {
						{
							KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
							_vars.boards = 3.0;
							_vars.syncPlayerVariables(entity);
						}
					});
				});
			} else {
				// The message is shown only from the server side, so the player sees it once
				// rather than once per logical side.
				if (entity instanceof Player _player && !_player.level().isClientSide())
					_player.displayClientMessage(ZzzText.literal("On cooldown"), false);
			}
		}
	}
}
