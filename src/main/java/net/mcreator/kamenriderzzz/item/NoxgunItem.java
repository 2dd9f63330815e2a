/*
 * Gun form of the Nox weapon as a GeckoLib item: a main-hand use hands the stack to
 * NoxWeaponManager.fireGun on the server, durability is set by NoxWeaponSettings.MAX_DAMAGE, and
 * animation comes from a GeoItemAnimations helper driven by custom-data requests. The renderer is
 * built lazily on first request, and the re-equip animation is turned off so those data writes do
 * not make the held gun drop and rise.
 */
package net.mcreator.kamenriderzzz.item;

import java.util.List;
import java.util.function.Consumer;

import net.mcreator.kamenriderzzz.item.renderer.NoxgunItemRenderer;
import net.mcreator.kamenriderzzz.item.weaponsettings.noxweapon.NoxWeaponManager;
import net.mcreator.kamenriderzzz.item.weaponsettings.noxweapon.NoxWeaponSettings;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Gun form of the Nox weapon: each main-hand use fires one Nox bullet on the server, like the Zzz
 * gun does with its own bullet.
 */
public class NoxgunItem extends Item implements GeoItem {
	/**
	 * One cache per item object; GeckoLib keeps each stack's animation state apart by its GeoItem
	 * id.
	 */
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Its request and playing sets are keyed by stack id, so every gun stack can share this one
	 * instance.
	 */
	private final GeoItemAnimations animations = new GeoItemAnimations();

	public NoxgunItem() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC).durability(NoxWeaponSettings.MAX_DAMAGE));
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		if (hand != InteractionHand.MAIN_HAND)
			return InteractionResultHolder.pass(stack);
		// Firing happens only on the server and only for a ServerPlayer; the client just reports
		// the use.
		if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer)
			NoxWeaponManager.fireGun(serverPlayer, stack);
		// Consume on both sides marks the use as handled without the arm swing that a success
		// result would play.
		return InteractionResultHolder.consume(stack);
	}

	@Override
	public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
		// Returning false keeps durability loss and the geckoAnim clearing done by
		// GeoItemAnimations from replaying the lower-and-raise animation.
		return false;
	}

	@Override
	public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
		consumer.accept(new GeoRenderProvider() {
			private NoxgunItemRenderer renderer;

			@Override
			public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
				if (this.renderer == null)
					this.renderer = new NoxgunItemRenderer();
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
		list.add(ZzzText.literal("Right-click to shoot; sneak and scroll to switch weapon forms"));
	}
}
