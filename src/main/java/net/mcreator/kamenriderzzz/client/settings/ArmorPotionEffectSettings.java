/*
 * Each server-side player tick, checks whether the player wears the shadow helmet and, failing
 * that, the midnight helmet, and applies that form's configured potion effects with levels scaled
 * by the player's star count. apply matches the form name to a helmet item and reads the form's
 * effect list from ZzzSettingsConfig. It resolves each effect ID against the effect registry and
 * re-adds a short effect on every tick, so the effects hold only while the helmet stays on.
 */
package net.mcreator.kamenriderzzz.client.settings;

import javax.annotation.Nullable;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class ArmorPotionEffectSettings {
	@SubscribeEvent
	public static void onShadowMidnightTick(PlayerTickEvent.Post event) {
		if (event.getEntity().level().isClientSide()) {
			return;
		}
		// The shadow helmet takes priority; midnight is only checked when shadow is not worn.
		if (!apply(event.getEntity(), "shadow")) {
			apply(event.getEntity(), "midnight");
		}
	}

	/**
	 * Night vision gets 400 ticks while every other effect gets 60; the check is on the parsed ID,
	 * not on the config string.
	 */
	private static final ResourceLocation NIGHT_VISION_ID = ResourceLocation.fromNamespaceAndPath("minecraft", "night_vision");
	private static final int DEFAULT_EFFECT_DURATION_TICKS = 60;
	private static final int NIGHT_VISION_DURATION_TICKS = 400;

	/**
	 * Returns true whenever a living entity wears the form's helmet, even on the client, where no
	 * effect is added. It returns false for non-living entities, unknown forms, or a different
	 * helmet; the tick handler relies on false to fall through from shadow to midnight.
	 */
	public static boolean apply(Entity entity, String form) {
		if (!(entity instanceof LivingEntity living)) {
			return false;
		}
		Item helmet = helmet(form);
		if (helmet == null || living.getItemBySlot(EquipmentSlot.HEAD).getItem() != helmet) {
			return false;
		}
		if (living.level().isClientSide()) {
			return true;
		}
		// The stars value is truncated to int, and any negative count is treated as zero.
		int stars = Math.max(0, (int) entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars);
		for (ZzzSettingsConfig.ArmorEffect setting : ZzzSettingsConfig.armorEffects(form)) {
			// Malformed or unregistered IDs are skipped one by one, so a bad entry never stops the
			// rest of the list.
			ResourceLocation id = ResourceLocation.tryParse(setting.effectId());
			if (id == null) {
				continue;
			}
			Holder.Reference<MobEffect> effect = BuiltInRegistries.MOB_EFFECT.getHolder(id).orElse(null);
			if (effect == null) {
				continue;
			}
			// Widened to long so a large stars times perStar product cannot overflow int; for
			// example, level 1, perStar 1 and 3 stars give 4.
			long calculated = setting.level() + (long) stars * setting.perStar();
			// Capped at maxLevel first, then raised to at least 1; with maxLevel 3 the 4 above
			// becomes 3, which is sent as amplifier 2.
			int level = (int) Math.max(1L, Math.min(setting.maxLevel(), calculated));
			int duration = NIGHT_VISION_ID.equals(id) ? NIGHT_VISION_DURATION_TICKS : DEFAULT_EFFECT_DURATION_TICKS;
			// Amplifier is level minus one; the two false flags mark the effect as not ambient and
			// without visible particles.
			living.addEffect(new MobEffectInstance(effect, duration, level - 1, false, false));
		}
		return true;
	}

	@Nullable
	private static Item helmet(String form) {
		return switch (form) {
			case "impact" -> KamenRiderZzzModItems.IMPACTARMOR_HELMET.get();
			case "transform" -> KamenRiderZzzModItems.TRANSFORMARMOR_HELMET.get();
			case "wing" -> KamenRiderZzzModItems.WINGARMOR_HELMET.get();
			case "stream" -> KamenRiderZzzModItems.STREAMARMOR_HELMET.get();
			case "machinery" -> KamenRiderZzzModItems.MACHINERYARMOR_HELMET.get();
			case "projection" -> KamenRiderZzzModItems.PROJECTIONARMOR_HELMET.get();
			case "recovery" -> KamenRiderZzzModItems.RECOVERYARMOR_HELMET.get();
			case "barrier" -> KamenRiderZzzModItems.BARRIERARMOR_HELMET.get();
			case "wonder" -> KamenRiderZzzModItems.WONDERARMOR_HELMET.get();
			case "gravity" -> KamenRiderZzzModItems.GRAVITYARMOR_HELMET.get();
			case "shadow" -> KamenRiderZzzModItems.SHADOWARMOR_HELMET.get();
			case "midnight" -> KamenRiderZzzModItems.MIDNIGHTARMOR_HELMET.get();
			case "plasma" -> KamenRiderZzzModItems.PLASMAARMOR_HELMET.get();
			case "cata" -> KamenRiderZzzModItems.CATAARMOR_HELMET.get();
			case "orderm" -> KamenRiderZzzModItems.ORDERMARMOR_HELMET.get();
			case "exdream" -> KamenRiderZzzModItems.EXDREAMARMOR_HELMET.get();
			case "realize" -> KamenRiderZzzModItems.REALIZEARMOR_HELMET.get();
			default -> null;
		};
	}

	private ArmorPotionEffectSettings() {
	}
}
