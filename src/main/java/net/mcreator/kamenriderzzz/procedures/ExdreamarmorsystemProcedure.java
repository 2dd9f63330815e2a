/*
 * Each player post-tick, grants a set of short buffs while the exdream helmet sits in the head
 * slot. ArmorPotionEffectSettings.apply is consulted first, and when it returns true every effect
 * here is skipped for that tick. Speed, jump, strength and haste amplifiers scale with the
 * player's stars variable. Night vision, fire resistance and resistance use fixed levels.
 */
package net.mcreator.kamenriderzzz.procedures;

import javax.annotation.Nullable;

import net.mcreator.kamenriderzzz.client.settings.ArmorPotionEffectSettings;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber
public class ExdreamarmorsystemProcedure {
	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		execute(event, event.getEntity());
	}

	public static void execute(Entity entity) {
		execute(null, entity);
	}

	private static void execute(@Nullable Event event, Entity entity) {
		if (entity == null)
			return;
		// A true result ends this tick's processing before any effect below is added.
		if (ArmorPotionEffectSettings.apply(entity, "exdream")) {
			return;
		}
		// Only the head slot is tested; a non-living entity is compared as an empty stack and
		// never matches.
		if (((entity instanceof LivingEntity _livingEntity0 ? _livingEntity0.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.EXDREAMARMOR_HELMET.get())) {
			// Effects are added only on the server. The 60-tick duration is renewed every tick, so
			// the buff lasts while the helmet is worn and ends about three seconds after removal.
			// The amplifier is stars + 3 cast to int, so stars 2 gives 5, shown as level VI. The
			// two false flags make the effect non-ambient with hidden particles.
			if (entity instanceof LivingEntity _livingEntity1 && !_livingEntity1.level().isClientSide())
				_livingEntity1.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 60, (int) ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars + 3), false, false));
			if (entity instanceof LivingEntity _livingEntity3 && !_livingEntity3.level().isClientSide())
				_livingEntity3.addEffect(new MobEffectInstance(MobEffects.JUMP, 60, (int) ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars + 3), false, false));
			// Strength uses stars + 8, so even stars 0 gives amplifier 8.
			if (entity instanceof LivingEntity _livingEntity5 && !_livingEntity5.level().isClientSide())
				_livingEntity5.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 60, (int) ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars + 8), false, false));
			// Night vision and resistance last 400 ticks, at fixed amplifiers 0 and 3.
			if (entity instanceof LivingEntity _livingEntity7 && !_livingEntity7.level().isClientSide())
				_livingEntity7.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 400, 0, false, false));
			if (entity instanceof LivingEntity _livingEntity9 && !_livingEntity9.level().isClientSide())
				_livingEntity9.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 60, 0, false, false));
			if (entity instanceof LivingEntity _livingEntity11 && !_livingEntity11.level().isClientSide())
				_livingEntity11.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 60, (int) ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars + 1), false, false));
			if (entity instanceof LivingEntity _livingEntity13 && !_livingEntity13.level().isClientSide())
				_livingEntity13.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 400, 3, false, false));
		}
	}
}
