package net.mcreator.kamenriderzzz.item;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Impact capsule: without the Impact helmet, right-click gives Strength (amplifier = stars) for
 * 200 + 50 * stars ticks, which is also its cooldown, as the Barrier capsule counts it.
 */
public class ImpactballItem extends BallItem {
	@Override
	protected void onUse(Level world, Player entity, ItemStack itemstack) {
		if (wearsHelmet(entity, KamenRiderZzzModItems.IMPACTARMOR_HELMET.get()))
			return;
		playActivation(world, entity, itemstack, 1, "impactskill");
		double stars = stars(itemstack);
		// Example: 3 stars give 350 ticks and amplifier 3, which is Strength IV.
		int ticks = (int) (200 + 50 * stars);
		entity.getCooldowns().addCooldown(itemstack.getItem(), ticks);
		// The effect is added only on the server. The cooldown above is set on both sides.
		if (!world.isClientSide())
			entity.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, ticks, (int) stars));
	}

	@Override
	protected String tooltip(ItemStack itemstack) {
		return starsTooltip(itemstack, "Right-click to gain Strength");
	}
}
