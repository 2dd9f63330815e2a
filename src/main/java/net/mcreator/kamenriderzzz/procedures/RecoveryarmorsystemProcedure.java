/*
 * Each player tick, this gives a player wearing the Recovery armor helmet a set of server-side
 * potion effects scaled by the stars value in the player variables. The tick handler and the
 * public overload both call one private method. A settings check can skip the whole step.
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
public class RecoveryarmorsystemProcedure {
	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		execute(event, event.getEntity());
	}

	public static void execute(Entity entity) {
		execute(null, entity);
	}

	/**
	 * Nothing is applied when ArmorPotionEffectSettings.apply returns true for "recovery", nor
	 * when the helmet is absent.
	 */
	private static void execute(@Nullable Event event, Entity entity) {
		if (entity == null)
			return;
		if (ArmorPotionEffectSettings.apply(entity, "recovery"))
			return;
		if ((entity instanceof LivingEntity _livOwner ? _livOwner.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == KamenRiderZzzModItems.RECOVERYARMOR_HELMET.get()) {
			// Effects are renewed on the server every tick with 60 ticks left, so they hold while
			// the helmet is worn and lapse about three seconds after it comes off. The amplifier
			// is 2 plus stars truncated to int: stars 3.0 gives amplifier 5, which is level VI.
			// The final false hides the particles.
			if (entity instanceof LivingEntity _livEnt && !_livEnt.level().isClientSide())
				_livEnt.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 60, (int) (2 + entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars), false, false));
			if (entity instanceof LivingEntity _livEnt && !_livEnt.level().isClientSide())
				_livEnt.addEffect(new MobEffectInstance(MobEffects.JUMP, 60, (int) (2 + entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars), false, false));
			if (entity instanceof LivingEntity _livEnt && !_livEnt.level().isClientSide())
				_livEnt.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 60, (int) (2 + entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars), false, false));
			if (entity instanceof LivingEntity _livEnt && !_livEnt.level().isClientSide())
				_livEnt.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 400, 0, false, false));
			// Resistance uses stars itself as the amplifier below 4, so stars 2.5 gives 2. From 4
			// upward it is fixed at amplifier 1.
			if (entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars < 4) {
				if (entity instanceof LivingEntity _livEnt && !_livEnt.level().isClientSide())
					_livEnt.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 400, (int) (0 + entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars), false, false));
			} else {
				if (entity instanceof LivingEntity _livEnt && !_livEnt.level().isClientSide())
					_livEnt.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 400, 1, false, false));
			}
		}
	}
}
