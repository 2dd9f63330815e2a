/*
 * Sword form of the Nox weapon as a GeckoLib item: a single-stack epic sword on the Zzz weapon
 * tier whose animation is run by its own GeoItemAnimations instance through the procedure and idle
 * controllers. Its renderer is built on first request and then kept, and the re-equip animation is
 * off so custom-data writes do not replay it.
 */
package net.mcreator.kamenriderzzz.item;

import java.util.List;
import java.util.function.Consumer;

import net.mcreator.kamenriderzzz.item.renderer.NoxswordItemRenderer;
import net.mcreator.kamenriderzzz.item.weaponsettings.zzzweapon.ZzzWeaponSettings;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TooltipFlag;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Sword form of the Nox weapon; sneak-scrolling turns it into the Nox gun (NoxWeaponManager). It
 * uses the Zzz weapon tier, whose uses are NoxWeaponSettings.MAX_DAMAGE.
 */
public class NoxswordItem extends SwordItem implements GeoItem {
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	private final GeoItemAnimations animations = new GeoItemAnimations();

	public NoxswordItem() {
		// 6.0f is added to the base 1 and the tier's bonus for attack damage; -2.4f brings the
		// base speed of 4 down to 1.6 attacks per second.
		super(ZzzWeaponSettings.TIER, new Item.Properties().stacksTo(1).rarity(Rarity.EPIC).attributes(SwordItem.createAttributes(ZzzWeaponSettings.TIER, 6.0f, -2.4f)));
	}

	@Override
	public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
		// False so durability and custom-data changes on the held stack do not replay the re-equip
		// animation.
		return false;
	}

	@Override
	public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
		consumer.accept(new GeoRenderProvider() {
			private NoxswordItemRenderer renderer;

			@Override
			public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
				// Created on the first request and reused afterwards.
				if (this.renderer == null)
					this.renderer = new NoxswordItemRenderer();
				return this.renderer;
			}
		});
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar data) {
		animations.registerControllers(this, data);
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	@Override
	public void appendHoverText(ItemStack itemstack, TooltipContext context, List<Component> list, TooltipFlag flag) {
		super.appendHoverText(itemstack, context, list, flag);
		// The switching itself is done by NoxWeaponManager; this only adds the hint line.
		list.add(ZzzText.literal("Sneak and scroll to switch weapon forms"));
	}
}
