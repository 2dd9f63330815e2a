/*
 * Gives the wearer of the stream armor helmet potion effects, checked after every player tick. If
 * ArmorPotionEffectSettings.apply returns true for "stream", the check ends there. Otherwise a
 * worn helmet adds speed, jump boost and strength for 60 ticks, plus night vision and resistance
 * for 400, with amplifiers scaled by stars. Because this repeats each tick, the effects stay
 * topped up while the helmet is on and lapse after it comes off.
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
public class StreamarmorsystemProcedure {
	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		execute(event, event.getEntity());
	}

	/**
	 * Lets other code run the same check without an event; the body never reads the event
	 * argument.
	 */
	public static void execute(Entity entity) {
		execute(null, entity);
	}

	private static void execute(@Nullable Event event, Entity entity) {
		if (entity == null)
			return;
		if (ArmorPotionEffectSettings.apply(entity, "stream"))
			return;
		// Only the head slot is checked; a non-living entity compares as an empty stack and gets
		// nothing.
		if ((((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY)).getItem() == KamenRiderZzzModItems.STREAMARMOR_HELMET.get())) {
			// Amplifier 0 means level I, so with 2 stars speed and jump get amplifier 4 (level V)
			// and strength gets 3 (level IV); the int cast drops any fractional part of stars.
			if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
				_entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 60, (int) (2 + (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars), false, false));
			if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
				_entity.addEffect(new MobEffectInstance(MobEffects.JUMP, 60, (int) (2 + (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars), false, false));
			if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
				_entity.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 60, (int) (1 + (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars), false, false));
			if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
				_entity.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 400, 0, false, false));
			// Below 4 stars, resistance uses stars as its amplifier, so 3 stars gives amplifier 3;
			// at 4 or more it falls back to amplifier 0.
			if ((entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars < 4) {
				if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
					_entity.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 400, (int) (0 + (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES)).stars), false, false));
			} else {
				if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
					_entity.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 400, 0, false, false));
			}
		}
	}
}
