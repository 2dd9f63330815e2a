// Stand-in for Minecraft's Player: not its code. Equipment lives in the inventory; messages shown to the player are kept.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
	private final Inventory inventory = new Inventory(this);
	private final Abilities abilities = new Abilities();
	private final com.mojang.authlib.GameProfile gameProfile;
	public final List<Component> messages = new ArrayList<>();
	public int experienceLevel;
	protected GameType gameType = GameType.SURVIVAL;
	private int attackStrengthTicker;

	protected Player(Level level, BlockPos pos, float yRot, com.mojang.authlib.GameProfile profile) {
		super(EntityType.PLAYER, level);
		this.gameProfile = profile;
		this.uuid = profile.getId();
		moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0);
	}

	public static AttributeSupplier.Builder createAttributes() {
		return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1).add(Attributes.MOVEMENT_SPEED, 0.1).add(Attributes.ATTACK_SPEED).add(Attributes.ENTITY_INTERACTION_RANGE).add(Attributes.BLOCK_INTERACTION_RANGE);
	}

	public com.mojang.authlib.GameProfile getGameProfile() {
		return gameProfile;
	}

	@Override
	public Component getName() {
		return Component.literal(gameProfile.getName());
	}

	public final net.minecraft.world.inventory.InventoryMenu inventoryMenu = new net.minecraft.world.inventory.InventoryMenu(this);
	public net.minecraft.world.inventory.AbstractContainerMenu containerMenu = inventoryMenu;

	/** The open menu is told it closed (it hands back what it held) and the player's own inventory menu is open again. */
	public void closeContainer() {
		if (containerMenu != inventoryMenu)
			containerMenu.removed(this);
		containerMenu = inventoryMenu;
	}
	private final net.minecraft.world.item.ItemCooldowns cooldowns = new net.minecraft.world.item.ItemCooldowns();

	public net.minecraft.world.item.ItemCooldowns getCooldowns() {
		return cooldowns;
	}

	/** Opens the provider's menu; only a server player has one to open (ServerPlayer). */
	public java.util.OptionalInt openMenu(net.minecraft.world.MenuProvider provider) {
		return java.util.OptionalInt.empty();
	}

	/** NeoForge's form that also hands the block position to the client's menu. */
	public java.util.OptionalInt openMenu(net.minecraft.world.MenuProvider provider, BlockPos pos) {
		return openMenu(provider);
	}

	public Inventory getInventory() {
		return inventory;
	}

	public Abilities getAbilities() {
		return abilities;
	}

	public void onUpdateAbilities() {
	}

	public boolean isSecondaryUseActive() {
		return isShiftKeyDown();
	}

	public boolean isCreative() {
		return gameType == GameType.CREATIVE;
	}

	@Override
	public boolean isSpectator() {
		return gameType == GameType.SPECTATOR;
	}

	public boolean hasInfiniteMaterials() {
		// The game answers from the abilities' instabuild flag; this stub simply uses creative
		// mode.
		return isCreative();
	}

	/** A sneaking rider gets off (on the server, as the game does it). */
	@Override
	public void rideTick() {
		if (!level().isClientSide() && isShiftKeyDown() && isPassenger()) {
			stopRiding();
			setShiftKeyDown(false);
			return;
		}
		super.rideTick();
	}

	public boolean isLocalPlayer() {
		return false;
	}

	@Override
	protected boolean hasFlight() {
		return abilities.flying;
	}

	public void displayClientMessage(Component message, boolean actionBar) {
		// Recorded in messages whatever actionBar says, while the game's base player shows nothing
		// and a server player sends it to its client.
		messages.add(message);
	}

	@Override
	public void sendSystemMessage(Component message) {
		// Kept in messages as well, where the game's base player drops it.
		messages.add(message);
	}

	public void giveExperienceLevels(int levels) {
		// Only clamps the level at zero; the game also resets experienceProgress and
		// totalExperience when the level would go negative.
		experienceLevel = Math.max(0, experienceLevel + levels);
	}

	public boolean addItem(ItemStack stack) {
		return inventory.add(stack);
	}

	public ItemEntity drop(ItemStack stack, boolean includeThrower) {
		if (stack.isEmpty())
			return null;
		// includeThrower is ignored and the item gets no throw motion or pickup delay, unlike the
		// game, which tosses it where the player looks.
		ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
		level().addFreshEntity(item);
		return item;
	}

	@Override
	public ItemStack getItemBySlot(EquipmentSlot slot) {
		return switch (slot) {
			case MAINHAND -> inventory.getSelected();
			case OFFHAND -> inventory.offhand.get(0);
			case FEET, LEGS, CHEST, HEAD -> inventory.armor.get(slot.getIndex());
			default -> ItemStack.EMPTY;
		};
	}

	@Override
	public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
		switch (slot) {
			case MAINHAND -> inventory.items.set(inventory.selected, stack);
			case OFFHAND -> inventory.offhand.set(0, stack);
			case FEET, LEGS, CHEST, HEAD -> inventory.armor.set(slot.getIndex(), stack);
			default -> {
			}
		}
	}

	@Override
	public boolean isInvulnerableTo(DamageSource source) {
		return super.isInvulnerableTo(source) || abilities.invulnerable && !source.is(net.minecraft.world.damagesource.DamageTypes.FELL_OUT_OF_WORLD);
	}

	public void resetAttackStrengthTicker() {
		attackStrengthTicker = 0;
	}

	public float getAttackStrengthScale(float partial) {
		float delay = (float) (20.0 / getAttributeValue(Attributes.ATTACK_SPEED));
		return Math.max(0, Math.min(1, (attackStrengthTicker + partial) / delay));
	}

	/** A melee hit: posts AttackEntityEvent, then deals the attack damage attribute (with the held item's) and lets the item react.
	 * A charged hit on the ground, not sprinting or falling, with an item that can sweep sweeps (SweepAttackEvent may change that):
	 * the living entities beside the target within reach take 1 damage and knockback. */
	public void attack(Entity target) {
		if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled())
			return;
		float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE) + getMainHandItem().getAttackDamageBonus();
		float strength = getAttackStrengthScale(0.5F);
		// There are no critical hits or enchantment bonuses in this stub, unlike the game's
		// attack.
		damage *= 0.2F + strength * strength * 0.8F;
		resetAttackStrengthTicker();
		boolean sweep = strength > 0.9F && onGround() && !isSprinting() && fallDistance <= 0 && getMainHandItem().getItem().canPerformAction(getMainHandItem(), net.neoforged.neoforge.common.ItemAbilities.SWORD_SWEEP);
		sweep = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.SweepAttackEvent(this, target, sweep)).isSweeping();
		if (target.hurt(damageSources().playerAttack(this), damage) && target instanceof LivingEntity living) {
			setLastHurtMob(living);
			living.knockback(0.4, Math.sin(getYRot() * Math.PI / 180), -Math.cos(getYRot() * Math.PI / 180));
			if (sweep) {
				double reach = entityInteractionRange() + 1;
				for (LivingEntity near : level().getEntitiesOfClass(LivingEntity.class, target.getBoundingBox().inflate(1.0, 0.25, 1.0), e -> e != this && e != target && !isAlliedTo(e) && distanceToSqr(e) < reach * reach)) {
					near.knockback(0.4, Math.sin(getYRot() * Math.PI / 180), -Math.cos(getYRot() * Math.PI / 180));
					// Swept entities always take 1 in this stub; the game adds a share of the
					// hit's damage set by the sweeping ratio attribute.
					near.hurt(damageSources().playerAttack(this), 1.0F);
				}
			}
			getMainHandItem().hurtEnemy(living, this);
		}
	}

	@Override
	public void tick() {
		NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
		attackStrengthTicker++;
		cooldowns.tick();
		super.tick();
		NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
	}

	public UUID getGameProfileId() {
		return gameProfile.getId();
	}

	private HumanoidArm mainArm = HumanoidArm.RIGHT;

	@Override
	public HumanoidArm getMainArm() {
		return mainArm;
	}

	public void setMainArm(HumanoidArm mainArm) {
		this.mainArm = mainArm;
	}

	public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrower) {
		// dropAround is ignored, so nothing is scattered in a random direction as in the game.
		return drop(stack, includeThrower);
	}

	public double entityInteractionRange() {
		return getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE);
	}

	public void startFallFlying() {
		setPose(net.minecraft.world.entity.Pose.FALL_FLYING);
	}

	public void stopFallFlying() {
		setPose(net.minecraft.world.entity.Pose.STANDING);
	}

	private final net.minecraft.world.food.FoodData foodData = new net.minecraft.world.food.FoodData();

	public net.minecraft.world.food.FoodData getFoodData() {
		return foodData;
	}

	public float experienceProgress;
	public int totalExperience;

	@Override
	public String getScoreboardName() {
		return getGameProfile().getName();
	}

	private int enchantmentSeed = new java.util.Random().nextInt();

	public int getEnchantmentSeed() {
		return enchantmentSeed;
	}

	/** Enchanting costs levels and gives the next enchanting table offer a new seed. */
	public void onEnchantmentPerformed(ItemStack stack, int levels) {
		experienceLevel = Math.max(0, experienceLevel - levels);
		enchantmentSeed = new java.util.Random().nextInt();
	}

	@Override
	protected void addAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		tag.put("Inventory", inventory.save(new net.minecraft.nbt.ListTag()));
		tag.putInt("SelectedItemSlot", inventory.selected);
		tag.putInt("playerGameType", gameType.ordinal());
	}

	@Override
	protected void readAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		inventory.load(tag.getList("Inventory", 10));
		inventory.selected = tag.getInt("SelectedItemSlot");
	}
}
