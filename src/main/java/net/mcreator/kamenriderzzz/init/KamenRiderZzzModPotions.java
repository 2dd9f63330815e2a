/*
 * Registers one brewable potion, memory, that applies the memory effect.
 */
package net.mcreator.kamenriderzzz.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.alchemy.Potion;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class KamenRiderZzzModPotions {
	public static final DeferredRegister<Potion> REGISTRY = DeferredRegister.create(Registries.POTION, "kamen_rider_zzz");
	/**
	 * 7200 ticks is six minutes at 20 ticks per second; amplifier 0 is level I, and the two false
	 * flags make the effect non-ambient and hide its particles.
	 */
	public static final DeferredHolder<Potion, Potion> MEMORY = REGISTRY.register("memory", () -> new Potion(new MobEffectInstance(KamenRiderZzzModMobEffects.MEMORYEFFECT, 7200, 0, false, false)
			));
}
