package net.mcreator.kamenriderzzz.item;

import java.util.List;
import java.util.function.Consumer;

import net.mcreator.kamenriderzzz.KamenRiderZzzMod;
import net.mcreator.kamenriderzzz.item.renderer.BallItemRenderer;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.util.ZzzText;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * A capsule ("ball"): a GeckoLib item whose right-click runs its own skill (its *ballsettings
 * procedure) on both sides, whose tooltip is built from its "stars", and whose "circle" animation
 * the procedures request through the stack's custom data.
 */
public abstract class BallItem extends Item implements GeoItem {
	/**
	 * GeckoLib's animation state for this item.
	 */
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	private final GeoItemAnimations animations = new GeoItemAnimations();

	protected BallItem() {
		super(new Item.Properties());
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
		// super.use's result is returned unchanged. onUse runs on whichever side handles the
		// click, client and server alike.
		InteractionResultHolder<ItemStack> ar = super.use(world, entity, hand);
		onUse(world, entity, ar.getObject());
		return ar;
	}

	/**
	 * The capsule's right-click skill; a capsule without one does nothing.
	 */
	protected void onUse(Level world, Player entity, ItemStack itemstack) {
	}

	/**
	 * The tooltip text, lines split at "\n", or null for none.
	 */
	protected String tooltip(ItemStack itemstack) {
		// null adds no lines to the tooltip.
		return null;
	}

	@Override
	public void appendHoverText(ItemStack itemstack, Item.TooltipContext context, List<Component> list, TooltipFlag flag) {
		super.appendHoverText(itemstack, context, list, flag);
		String hoverText = tooltip(itemstack);
		if (hoverText != null) {
			// Each "\n"-separated piece becomes its own tooltip line.
			for (String line : hoverText.split("\n")) {
				list.add(Component.literal(line));
			}
		}
	}

	/**
	 * 0.0 when the stack has no custom data or no "stars" key.
	 */
	public static double stars(ItemStack itemstack) {
		return itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("stars");
	}

	/**
	 * "Stars: N" (rounded, 0 when the tag is missing) and the skill's line, as the *starsProcedure
	 * tooltips write them; a null skill gives the stars line alone.
	 */
	protected static String starsTooltip(ItemStack itemstack, String skill) {
		String text = "\u00A7e" + ZzzText.get("Stars:") + "\u00A7e" + Math.round(stars(itemstack));
		return skill == null ? text : text + "\n" + ZzzText.get(skill);
	}

	protected static boolean wearsHelmet(Entity entity, Item helmet) {
		return (entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == helmet;
	}

	/**
	 * The start every capsule skill shares, as the *ballsettings procedures write it: the form's
	 * picture ("ani") for 40 ticks, the "circle" animation for 20 ticks and the form's skill sound.
	 */
	protected static void playActivation(LevelAccessor world, Entity entity, ItemStack itemstack, double ani, String sound) {
		setAni(entity, ani);
		requestAnimation(itemstack, "circle");
		if (world instanceof Level _level) {
			// The server plays the sound for nearby players; on the client it plays locally only.
			if (!_level.isClientSide()) {
				_level.playSound(null, BlockPos.containing(entity.getX(), entity.getY(), entity.getZ()), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:" + sound)), SoundSource.PLAYERS, 3, 1);
			} else {
				_level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:" + sound)), SoundSource.PLAYERS, 3, 1, false);
			}
		}
		// The "circle" animation is replaced by "empty" after 20 ticks. The picture clears at 40,
		// so it outlasts the animation.
		KamenRiderZzzMod.queueServerWork(20, () -> requestAnimation(itemstack, "empty"));
		KamenRiderZzzMod.queueServerWork(40, () -> setAni(entity, 0));
	}

	private static void setAni(Entity entity, double ani) {
		KamenRiderZzzModVariables.PlayerVariables _vars = entity.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
		_vars.ani = ani;
		_vars.syncPlayerVariables(entity);
	}

	private static void requestAnimation(ItemStack itemstack, String animation) {
		// Stacks that are not capsules are left untouched.
		if (itemstack.getItem() instanceof BallItem)
			CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> {
				tag.putString("geckoAnim", animation);
				tag.putLong("geckoAnimInstance", GeoItem.getId(itemstack));
				// The counter grows with every request, so asking for the same animation twice
				// still changes the stack's data.
				tag.putLong("geckoAnimRequest", tag.getLong("geckoAnimRequest") + 1);
			});
	}

	@Override
	public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
		consumer.accept(new GeoRenderProvider() {
			private BallItemRenderer renderer;

			@Override
			public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
				// Made on first render, then reused.
				if (this.renderer == null)
					this.renderer = new BallItemRenderer();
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
}
