// Stand-in for Minecraft's ItemStack: not its code.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.UnaryOperator;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public final class ItemStack {
	public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
	private final Item item;
	private int count;
	private final Map<DataComponentType<?>, Object> components = new HashMap<>();

	public ItemStack(ItemLike item) {
		this(item, 1);
	}

	public ItemStack(ItemLike item, int count) {
		this.item = item == null ? null : item.asItem();
		this.count = count;
		if (this.item != null)
			components.putAll(this.item.components());
	}

	public Item getItem() {
		return isEmpty() ? Items.AIR : item;
	}

	public <T> T getCapability(net.neoforged.neoforge.capabilities.ItemCapability<T, Void> capability) {
		return capability.getCapability(this, null);
	}

	public boolean isEmpty() {
		return item == null || item == Items.AIR || count <= 0;
	}

	public int getCount() {
		return isEmpty() ? 0 : count;
	}

	public void setCount(int n) {
		if (this != EMPTY)
			count = n;
	}

	public void grow(int n) {
		setCount(count + n);
	}

	public void shrink(int n) {
		grow(-n);
	}

	public ItemStack split(int n) {
		int taken = Math.min(n, getCount());
		ItemStack out = copyWithCount(taken);
		shrink(taken);
		return out;
	}

	/** A stack of another item that keeps this stack's changed components (its patch). */
	public ItemStack transmuteCopy(ItemLike other, int n) {
		ItemStack copy = new ItemStack(other, n);
		components.forEach((type, value) -> {
			if (!java.util.Objects.equals(item.components().get(type), value))
				copy.components.put(type, value);
		});
		return copy;
	}

	public ItemStack copy() {
		return copyWithCount(count);
	}

	public ItemStack copyWithCount(int n) {
		if (isEmpty())
			return EMPTY;
		ItemStack copy = new ItemStack(item, n);
		copy.components.clear();
		copy.components.putAll(components);
		return copy;
	}

	public float getDestroySpeed(net.minecraft.world.level.block.state.BlockState state) {
		return getItem().getDestroySpeed(this, state);
	}

	public boolean isCorrectToolForDrops(net.minecraft.world.level.block.state.BlockState state) {
		return getItem().isCorrectToolForDrops(this, state);
	}

	public boolean is(Item other) {
		return getItem() == other;
	}

	// components
	@SuppressWarnings("unchecked")
	public <T> T get(DataComponentType<? extends T> type) {
		return (T) components.get(type);
	}

	public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
		T v = get(type);
		return v == null ? fallback : v;
	}

	public boolean has(DataComponentType<?> type) {
		return components.containsKey(type);
	}

	@SuppressWarnings("unchecked")
	public <T> T set(DataComponentType<? super T> type, T value) {
		return value == null ? (T) components.remove(type) : (T) components.put(type, value);
	}

	@SuppressWarnings("unchecked")
	public <T> T remove(DataComponentType<? extends T> type) {
		return (T) components.remove(type);
	}

	public <T> T update(DataComponentType<T> type, T fallback, UnaryOperator<T> updater) {
		return set(type, updater.apply(getOrDefault(type, fallback)));
	}

	public int getMaxStackSize() {
		return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
	}

	public boolean isStackable() {
		return getMaxStackSize() > 1;
	}

	public int getMaxDamage() {
		return getOrDefault(DataComponents.MAX_DAMAGE, 0);
	}

	public boolean isDamageableItem() {
		// Unlike the game, the UNBREAKABLE component is not checked, so unbreakable stacks still
		// wear.
		return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE);
	}

	public int getDamageValue() {
		return Math.max(0, Math.min(getOrDefault(DataComponents.DAMAGE, 0), getMaxDamage()));
	}

	public void setDamageValue(int v) {
		set(DataComponents.DAMAGE, Math.max(0, Math.min(v, getMaxDamage())));
	}

	public boolean isDamaged() {
		return isDamageableItem() && getDamageValue() > 0;
	}

	/** Wears the stack; it breaks (shrinks by one) once its damage reaches its maximum. */
	public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
		// Unlike the game, Unbreaking and other enchantments never lower the amount, and a break
		// plays no effect.
		if (!isDamageableItem() || entity instanceof Player p && p.hasInfiniteMaterials())
			return;
		int damage = getOrDefault(DataComponents.DAMAGE, 0) + amount;
		if (damage >= getMaxDamage()) {
			shrink(1);
			set(DataComponents.DAMAGE, 0);
		} else {
			set(DataComponents.DAMAGE, damage);
		}
	}

	/**
	 * Unlike the game, an ITEM_NAME component is not looked at before the item's own name.
	 */
	public Component getHoverName() {
		Component name = get(DataComponents.CUSTOM_NAME);
		return name != null ? name : getItem().getName(this);
	}

	/**
	 * The game's display name is the hover name in brackets, coloured by rarity with a hover
	 * tooltip; here it is the plain hover name.
	 */
	public Component getDisplayName() {
		return getHoverName();
	}

	public String getDescriptionId() {
		return getItem().getDescriptionId();
	}

	// the item's behaviour
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		return getItem().use(level, player, hand);
	}

	public InteractionResult useOn(UseOnContext context) {
		return getItem().useOn(context);
	}

	public void inventoryTick(Level level, Entity entity, int slot, boolean selected) {
		if (!isEmpty())
			getItem().inventoryTick(this, level, entity, slot, selected);
	}

	/**
	 * The game returns hurtEnemy's result, awarding a use stat when true, and calls postHurtEnemy
	 * separately; this always runs both and returns nothing.
	 */
	public void hurtEnemy(LivingEntity target, Player attacker) {
		getItem().hurtEnemy(this, target, attacker);
		getItem().postHurtEnemy(this, target, attacker);
	}

	public boolean supportsEnchantment(net.minecraft.core.Holder<net.minecraft.world.item.enchantment.Enchantment> enchantment) {
		return getItem().supportsEnchantment(this, enchantment);
	}

	public boolean isPrimaryItemFor(net.minecraft.core.Holder<net.minecraft.world.item.enchantment.Enchantment> enchantment) {
		return getItem().isPrimaryItemFor(this, enchantment);
	}

	public net.minecraft.world.item.component.ItemAttributeModifiers getAttributeModifiers() {
		return getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, net.minecraft.world.item.component.ItemAttributeModifiers.EMPTY);
	}

	public void forEachModifier(net.minecraft.world.entity.EquipmentSlotGroup slot, java.util.function.BiConsumer<net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute>, net.minecraft.world.entity.ai.attributes.AttributeModifier> consumer) {
		getAttributeModifiers().forEach(slot, consumer);
		net.minecraft.world.item.enchantment.EnchantmentHelper.forEachModifier(this, slot, consumer);
	}

	public void forEachModifier(EquipmentSlot slot, java.util.function.BiConsumer<net.minecraft.core.Holder<net.minecraft.world.entity.ai.attributes.Attribute>, net.minecraft.world.entity.ai.attributes.AttributeModifier> consumer) {
		getAttributeModifiers().forEach(slot, consumer);
		net.minecraft.world.item.enchantment.EnchantmentHelper.forEachModifier(this, slot, consumer);
	}

	public float getAttackDamageBonus() {
		return getItem().getAttackDamageBonus(null, 0, null);
	}

	public int getUseDuration(LivingEntity entity) {
		return getItem().getUseDuration(this, entity);
	}

	public void onUseTick(Level level, LivingEntity entity, int remaining) {
		getItem().onUseTick(level, entity, this, remaining);
	}

	public void releaseUsing(Level level, LivingEntity entity, int remaining) {
		getItem().releaseUsing(this, level, entity, remaining);
	}

	public ItemStack finishUsingItem(Level level, LivingEntity entity) {
		return getItem().finishUsingItem(this, level, entity);
	}

	public static boolean isSameItem(ItemStack a, ItemStack b) {
		return a.is(b.getItem());
	}

	public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
		return a.is(b.getItem()) && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
	}

	public static boolean matches(ItemStack a, ItemStack b) {
		return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
	}

	/** The count and the item's id, with the damage of an item that wears out. */
	@Override
	public String toString() {
		return getCount() + " " + Objects.toString(BuiltInRegistries.ITEM.getKey(getItem())) + (isDamageableItem() ? " damage " + getDamageValue() + "/" + getMaxDamage() : "");
	}

	/** A single book, or an unenchanted stack that wears out. */
	public boolean isEnchantable() {
		return is(Items.BOOK) ? count == 1 : getMaxStackSize() == 1 && isDamageableItem() && !has(DataComponents.ENCHANTMENTS);
	}

	public void enchant(net.minecraft.core.Holder<net.minecraft.world.item.enchantment.Enchantment> enchantment, int level) {
		set(DataComponents.ENCHANTMENTS, getOrDefault(DataComponents.ENCHANTMENTS, net.minecraft.world.item.enchantment.ItemEnchantments.EMPTY).with(enchantment, level));
	}

	public ItemStack transmuteCopy(ItemLike other) {
		return transmuteCopy(other, count);
	}

	/** Uses up count of the stack, unless the entity has infinite materials. */
	public void consume(int n, LivingEntity entity) {
		if (!(entity instanceof Player p && p.hasInfiniteMaterials()))
			shrink(n);
	}

	/**
	 * Empty here; the game awards the crafted stat and calls the item's onCraftedBy.
	 */
	public void onCraftedBy(Level level, Player player, int amount) {
	}

	/**
	 * Always true here; the game checks the item's required feature flags against the set.
	 */
	public boolean isItemEnabled(net.minecraft.world.flag.FeatureFlagSet features) {
		return true;
	}

	/** NeoForge's burn time in ticks (the furnace_fuels data map); 0 for what does not burn. */
	public int getBurnTime(net.minecraft.world.item.crafting.RecipeType<?> recipeType) {
		// NeoForge reads the data map and posts FurnaceFuelBurnTimeEvent; here four fixed items
		// burn and the rest, sticks included, give 0, whatever the recipe type.
		return is(Items.COAL) ? 1600 : is(Items.LAVA_BUCKET) ? 20000 : is(Items.OAK_LOG) || is(Items.OAK_PLANKS) ? 300 : 0;
	}
}
