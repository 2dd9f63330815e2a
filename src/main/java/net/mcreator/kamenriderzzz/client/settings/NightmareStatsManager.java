/*
 * On every server-side entity tick, pushes configured health and defense values onto the listed
 * nightmare entity types. Cat, gun and bomb nightmares get them as base values of the max-health
 * and armor attributes. The other four hand them to their own setters. The last values applied are
 * stored in the entity's persistent data, so the work repeats only on the first tick or after the
 * config values change.
 */
package net.mcreator.kamenriderzzz.client.settings;

import net.mcreator.kamenriderzzz.entity.BombnightmareEntity;
import net.mcreator.kamenriderzzz.entity.CatnightmareEntity;
import net.mcreator.kamenriderzzz.entity.ForgetnightmareEntity;
import net.mcreator.kamenriderzzz.entity.GunnightmareEntity;
import net.mcreator.kamenriderzzz.entity.KingnightmareEntity;
import net.mcreator.kamenriderzzz.entity.PhantomnightmareEntity;
import net.mcreator.kamenriderzzz.entity.ShadownightmareEntity;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class NightmareStatsManager {
	/**
	 * Persistent-data keys holding the raw config values that were last applied to this entity.
	 */
	private static final String APPLIED_HEALTH = "ZzzNightmareConfiguredHealth";
	private static final String APPLIED_DEFENSE = "ZzzNightmareConfiguredDefense";

	private NightmareStatsManager() {
	}

	@SubscribeEvent
	public static void onEntityTick(EntityTickEvent.Post event) {
		if (!(event.getEntity() instanceof LivingEntity entity) || entity.level().isClientSide()) {
			return;
		}

		// Only the first matching type in this chain is handled; entities of any other type are
		// left alone.
		if (entity instanceof CatnightmareEntity) {
			applyVanilla(entity, "nightmare.cat");
		} else if (entity instanceof GunnightmareEntity) {
			applyVanilla(entity, "nightmare.gun");
		} else if (entity instanceof BombnightmareEntity) {
			applyVanilla(entity, "nightmare.bomb");
		} else if (entity instanceof PhantomnightmareEntity phantom) {
			applyVirtual(entity, "nightmare.phantom", phantom::setConfiguredVirtualStats);
		} else if (entity instanceof ForgetnightmareEntity forget) {
			applyVirtual(entity, "nightmare.forget", forget::setConfiguredVirtualStats);
		} else if (entity instanceof ShadownightmareEntity shadow) {
			applyVirtual(entity, "nightmare.shadow", shadow::setOrdermVirtualStats);
		} else if (entity instanceof KingnightmareEntity king) {
			applyVirtual(entity, "nightmare.king", king::setOrdermVirtualStats);
		}
	}

	/**
	 * Example: at 10 of 20 health, a configured health of 40 gives a ratio of 0.5, and health is
	 * then set to 20 of 40.
	 */
	private static void applyVanilla(LivingEntity entity, String prefix) {
		double health = ZzzSettingsConfig.get(prefix + ".health");
		double defense = ZzzSettingsConfig.get(prefix + ".defense");
		if (!changed(entity.getPersistentData(), health, defense)) {
			return;
		}
		// Keep the current health fraction when the maximum changes.
		double ratio = Mth.clamp(entity.getHealth() / Math.max(1.0D, entity.getMaxHealth()), 0.0D, 1.0D);
		AttributeInstance maxHealth = entity.getAttribute(Attributes.MAX_HEALTH);
		AttributeInstance armor = entity.getAttribute(Attributes.ARMOR);
		if (maxHealth != null) {
			// Max health is held at 1 or more and armor at 0 or more, whatever the config says.
			maxHealth.setBaseValue(Math.max(1.0D, health));
		}
		if (armor != null) {
			armor.setBaseValue(Math.max(0.0D, defense));
		}
		// This runs after the base value changes, so getMaxHealth already returns the new maximum.
		entity.setHealth((float) (entity.getMaxHealth() * ratio));
		// The unclamped config values are stored, so a config of 0 health is not seen as changed
		// again on every tick.
		remember(entity.getPersistentData(), health, defense);
	}

	/**
	 * Same change detection as applyVanilla, but the entity's own setter decides how the values
	 * are used.
	 */
	private static void applyVirtual(LivingEntity entity, String prefix, VirtualSetter setter) {
		double health = ZzzSettingsConfig.get(prefix + ".health");
		double defense = ZzzSettingsConfig.get(prefix + ".defense");
		if (!changed(entity.getPersistentData(), health, defense)) {
			return;
		}
		setter.set(health, defense);
		remember(entity.getPersistentData(), health, defense);
	}

	/**
	 * A missing key counts as changed, which forces the first application. Differences of 0.0001
	 * or less are ignored.
	 */
	private static boolean changed(CompoundTag tag, double health, double defense) {
		return !tag.contains(APPLIED_HEALTH) || !tag.contains(APPLIED_DEFENSE) || Math.abs(tag.getDouble(APPLIED_HEALTH) - health) > 0.0001D
				|| Math.abs(tag.getDouble(APPLIED_DEFENSE) - defense) > 0.0001D;
	}

	private static void remember(CompoundTag tag, double health, double defense) {
		tag.putDouble(APPLIED_HEALTH, health);
		tag.putDouble(APPLIED_DEFENSE, defense);
	}

	/**
	 * Receives health first, then defense, matching the order used by applyVirtual.
	 */
	@FunctionalInterface
	private interface VirtualSetter {
		void set(double health, double defense);
	}
}
