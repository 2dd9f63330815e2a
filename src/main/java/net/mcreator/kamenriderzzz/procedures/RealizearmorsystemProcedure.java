/*
 * Grants a fixed set of potion effects to a player wearing the realize armor helmet, and runs
 * again after every player tick. Both the tick subscriber and the public one-argument entry call
 * the same private method. That method first stops if ArmorPotionEffectSettings.apply returns
 * true. Otherwise it checks the head slot and adds each effect on the server side only, with short
 * durations that keep running out and being renewed while the helmet stays on.
 */
package net.mcreator.kamenriderzzz.procedures;

import javax.annotation.Nullable;

import net.mcreator.kamenriderzzz.client.settings.ArmorPotionEffectSettings;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModMobEffects;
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
public class RealizearmorsystemProcedure {
	/**
	 * The Post tick can run on either logical side, but on the client the isClientSide guards
	 * below let nothing be added.
	 */
	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		execute(event, event.getEntity());
	}

	/**
	 * Entry for callers that have no event; the event is passed as null and is never read.
	 */
	public static void execute(Entity entity) {
		execute(null, entity);
	}

	private static void execute(@Nullable Event event, Entity entity) {
		if (entity == null)
			return;
		// A true result ends the method before the helmet check, so no effect below is added that
		// tick.
		if (ArmorPotionEffectSettings.apply(entity, "realize"))
			return;
		// A non-living entity is tested against ItemStack.EMPTY, whose item never matches the
		// helmet, so it gets nothing.
		if ((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.REALIZEARMOR_HELMET.get()) {
			// Amplifiers count from zero, so 8 gives Speed IX; 60 ticks is three seconds, and
			// because this runs every tick it never expires while worn. The two false flags mean
			// not ambient and no particles.
			if (entity instanceof LivingEntity _entity && !((LivingEntity) _entity).level().isClientSide())
				_entity.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 60, 8, false, false));
			if (entity instanceof LivingEntity _entity && !((LivingEntity) _entity).level().isClientSide())
				_entity.addEffect(new MobEffectInstance(MobEffects.JUMP, 60, 7, false, false));
			if (entity instanceof LivingEntity _entity && !((LivingEntity) _entity).level().isClientSide())
				_entity.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 60, 10, false, false));
			// Night vision and resistance last 400 ticks (20 seconds), so they outlast the 60-tick
			// effects by about 17 seconds once the helmet comes off.
			if (entity instanceof LivingEntity _entity && !((LivingEntity) _entity).level().isClientSide())
				_entity.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 400, 0, false, false));
			if (entity instanceof LivingEntity _entity && !((LivingEntity) _entity).level().isClientSide())
				_entity.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 60, 0, false, false));
			if (entity instanceof LivingEntity _entity && !((LivingEntity) _entity).level().isClientSide())
				_entity.addEffect(new MobEffectInstance(MobEffects.DIG_SPEED, 60, 0, false, false));
			// Amplifier 4 is Resistance V, which at 20% per level removes all damage that
			// resistance reduces.
			if (entity instanceof LivingEntity _entity && !((LivingEntity) _entity).level().isClientSide())
				_entity.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 400, 4, false, false));
			if (entity instanceof LivingEntity _entity && !((LivingEntity) _entity).level().isClientSide())
				_entity.addEffect(new MobEffectInstance(KamenRiderZzzModMobEffects.MEMORYEFFECT, 60, 0, false, false));
		}
	}
}
