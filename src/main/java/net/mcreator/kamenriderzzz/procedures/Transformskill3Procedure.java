/*
 * Toggles the Transform armor's extending-arm skill when the Transform helmet is worn and skill
 * slot 3 is selected. A press while TransformLengthManager reports the arm active switches it off
 * and does nothing else. Otherwise the impactskill2 animation plays at once, and a queued step
 * later bursts particles, plays the sound, sets boards to 2 and activates the manager. A second
 * queued step inside it sets boards to 4. Every boards change goes through the player's synced
 * variables.
 */
package net.mcreator.kamenriderzzz.procedures;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModParticleTypes;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.transform.transformlength.TransformLengthManager;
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

/**
 * Transform skill 3: turns the extending arm on; pressed again it turns it off. The three weapons
 * exclude each other, which the managers handle.
 */
public class Transformskill3Procedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// A non-living entity is checked against ItemStack.EMPTY, so it fails the helmet test;
		// both the helmet and skills == 3 are needed.
		if (((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.TRANSFORMARMOR_HELMET.get())
				&& entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).skills == 3) {
			// The active check comes before any animation or delay, so switching off is instant
			// and silent.
			if (TransformLengthManager.isActive(entity)) {
				TransformLengthManager.deactivate(entity);
				return;
			}
			// The client sets the animation on itself; the server broadcasts the same message to
			// every player in the entity's dimension so others see it too.
			if (world.isClientSide())
				SetupAnimationsProcedure.setAnimationClientside((Player) entity, "impactskill2", true);
			if (!world.isClientSide() && entity instanceof Player)
				PacketDistributor.sendToPlayersInDimension((ServerLevel) entity.level(), new SetupAnimationsProcedure.KamenRiderZzzModAnimationMessage("impactskill2", entity.getId(), true));
			// The lambda reads the entity's position when it runs, 15 ticks later, not at the
			// press.
			KamenRiderZzzMod.queueServerWork(15, () -> {
				// 600 particles spread 0.2, 0.4 and 0.2 around a point 1.2 above the feet.
				if (world instanceof ServerLevel _level)
					_level.sendParticles(KamenRiderZzzModParticleTypes.REDPARTICLE.get(), entity.getX(), (entity.getY() + 1.2), entity.getZ(), 600, 0.2, 0.4, 0.2, 1);
				// The server plays the sound with no excluded player, so the caster hears it too;
				// a client level plays it locally instead.
				if (world instanceof Level _level) {
					if (!_level.isClientSide()) {
						_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:transformskills")), SoundSource.PLAYERS, 5, 1);
					} else {
						_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:transformskills")), SoundSource.PLAYERS, 5, 1, false);
					}
				}
				{
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.boards = 2;
					// Each boards change is followed by its own sync.
					_vars.syncPlayerVariables(entity);
				}
				TransformLengthManager.activate(entity);
				// Counted from inside the first step, so boards becomes 4 about 55 ticks after the
				// press.
				KamenRiderZzzMod.queueServerWork(40, () -> {
					KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
					_vars.boards = 4;
					_vars.syncPlayerVariables(entity);
				});
			});
		}
	}
}
