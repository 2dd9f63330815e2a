/*
 * On every player's post-tick, and on direct calls, gives an entity wearing the cata helmet a set
 * of hidden potion effects. Some amplifiers scale with the stars variable. If
 * ArmorPotionEffectSettings.apply returns true for cata, the built-in effects are skipped for that
 * tick.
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
public class CataarmorsystemProcedure {
	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		execute(event, event.getEntity());
	}

	/**
	 * Public entry for callers that have no event; it runs the same logic with a null event.
	 */
	public static void execute(Entity entity) {
		execute(null, entity);
	}

	private static void execute(@Nullable Event event, Entity entity) {
		if (entity == null)
			return;
		// A true result means the settings applied effects themselves, so the fixed effects below
		// are not added.
		if (ArmorPotionEffectSettings.apply(entity, "cata")) {
			return;
		}
		if ((entity instanceof LivingEntity _en ? _en.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY)
				.getItem() == KamenRiderZzzModItems.CATAARMOR_HELMET.get()) {
			// Amplifiers count from 0, and the (int) cast truncates, so with stars at 2.7 speed
			// uses amplifier 2 (level III), jump 3 and strength 11.
			if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
				_entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 60, (int) (0 + (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars), false, false));
			if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
				_entity.addEffect(new MobEffectInstance(MobEffects.JUMP, 60, (int) (1 + (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars), false, false));
			if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
				_entity.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 60, (int) (9 + (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars), false, false));
			if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
				_entity.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 400, 0, false, false));
			if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
				_entity.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 60, 0, false, false));
			if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
				_entity.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 60, (int) (0 + (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars), false, false));
			// The false flags mark each effect as non-ambient and hide its particles.
			if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
				_entity.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 400, 3, false, false));
		}
	}
}
