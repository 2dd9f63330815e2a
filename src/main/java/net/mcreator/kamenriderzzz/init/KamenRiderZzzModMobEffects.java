/*
 * Registers six custom status effects as deferred holders under the kamen_rider_zzz namespace.
 * Each holder is a Holder of MobEffect, which is what MobEffectInstance takes, so other code such
 * as KamenRiderZzzModPotions passes the holder itself rather than calling get().
 */
package net.mcreator.kamenriderzzz.init;

import net.mcreator.kamenriderzzz.potion.CataeffectMobEffect;
import net.mcreator.kamenriderzzz.potion.ElectricedMobEffect;
import net.mcreator.kamenriderzzz.potion.ImpactdefenceMobEffect;
import net.mcreator.kamenriderzzz.potion.MemoryeffectMobEffect;
import net.mcreator.kamenriderzzz.potion.PlasmaeffectMobEffect;
import net.mcreator.kamenriderzzz.potion.SmokeeffectMobEffect;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class KamenRiderZzzModMobEffects {
	public static final DeferredRegister<MobEffect> REGISTRY = DeferredRegister.create(Registries.MOB_EFFECT, "kamen_rider_zzz");
	/**
	 * Each supplier builds a new effect object when the register fires; the effect classes take no
	 * constructor arguments, so their category and colour are set inside them.
	 */
	public static final DeferredHolder<MobEffect, MobEffect> SMOKEEFFECT = REGISTRY.register("smokeeffect", () -> new SmokeeffectMobEffect());
	public static final DeferredHolder<MobEffect, MobEffect> PLASMAEFFECT = REGISTRY.register("plasmaeffect", () -> new PlasmaeffectMobEffect());
	public static final DeferredHolder<MobEffect, MobEffect> CATAEFFECT = REGISTRY.register("cataeffect", () -> new CataeffectMobEffect());
	public static final DeferredHolder<MobEffect, MobEffect> IMPACTDEFENCE = REGISTRY.register("impactdefence", () -> new ImpactdefenceMobEffect());
	public static final DeferredHolder<MobEffect, MobEffect> ELECTRICED = REGISTRY.register("electriced", () -> new ElectricedMobEffect());
	public static final DeferredHolder<MobEffect, MobEffect> MEMORYEFFECT = REGISTRY.register("memoryeffect", () -> new MemoryeffectMobEffect());
}
