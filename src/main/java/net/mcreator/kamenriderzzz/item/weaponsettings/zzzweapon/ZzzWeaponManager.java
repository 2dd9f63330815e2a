/*
 * Server-side actions for the weapon set. switchWeapon swaps the main-hand stack for the next or
 * previous item in the cycle from ZzzWeaponSettings and pushes the change to the client. fireGun
 * spawns one bullet near the right hand and wears the gun by one point. onSweepAttack forces a
 * sweep attack whenever the sickle is held.
 */
package net.mcreator.kamenriderzzz.item.weaponsettings.zzzweapon;

import net.mcreator.kamenriderzzz.entity.ZzzgunbulletEntity;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.SweepAttackEvent;

@EventBusSubscriber(modid = "kamen_rider_zzz")
public final class ZzzWeaponManager {
	private static final ResourceLocation DRONE_BULLET_SOUND = ResourceLocation.fromNamespaceAndPath("kamen_rider_zzz", "dronebullet");

	private ZzzWeaponManager() {
	}

	/**
	 * Repeats the client's shift and weapon checks against the server's own view of the player, so
	 * a packet that arrives after the player let go of shift or changed items does nothing.
	 */
	public static void switchWeapon(ServerPlayer player, int direction) {
		ItemStack current = player.getMainHandItem();
		if (!player.isShiftKeyDown() || !ZzzWeaponSettings.isWeapon(current))
			return;

		Item target = ZzzWeaponSettings.nextItem(current, direction);
		// transmuteCopy moves the stack's data components onto the new item, so damage and
		// enchantments carry across the swap, and it fixes the count at 1.
		ItemStack replacement = current.transmuteCopy(target, 1);
		player.setItemInHand(InteractionHand.MAIN_HAND, replacement);
		// Marking the inventory and broadcasting both menus sends the new item to the client right
		// away instead of waiting for a later sync.
		player.getInventory().setChanged();
		player.containerMenu.broadcastChanges();
		player.inventoryMenu.broadcastChanges();
	}

	/**
	 * Does nothing unless it runs on a server level and the given stack is the gun.
	 */
	public static void fireGun(ServerPlayer player, ItemStack gunStack) {
		if (!(player.level() instanceof ServerLevel level) || !gunStack.is((Item) KamenRiderZzzModItems.ZZZGUN.get()))
			return;

		Vec3 look = player.getViewVector(1).normalize();
		// Horizontal vector to the player's right, used to offset the muzzle to the hand
		Vec3 right = new Vec3(-look.z, 0, look.x);
		// When looking almost straight up or down, look.x and look.z are near 0. For example, look
		// (0,1,0) gives right (0,0,0) with lengthSqr 0. The fallback uses +x because that vector
		// cannot be normalized.
		if (right.lengthSqr() < 1.0E-4)
			right = new Vec3(1, 0, 0);
		else
			right = right.normalize();
		// Muzzle point: eye position, plus 0.34 blocks forward, 0.42 blocks to the right and 0.30
		// blocks down.
		Vec3 hand = player.getEyePosition().add(look.scale(0.34)).add(right.scale(0.42)).add(0, -0.30, 0);

		ZzzgunbulletEntity bullet = new ZzzgunbulletEntity((EntityType) KamenRiderZzzModEntities.ZZZGUNBULLET.get(), player, level, gunStack);
		bullet.setPos(hand.x, hand.y, hand.z);
		// Speed 10 with inaccuracy 0 sends the bullet exactly along the view direction with no
		// random spread.
		bullet.shoot(look.x, look.y, look.z, 10.0f, 0.0f);
		bullet.setSilent(true);
		bullet.setCritArrow(false);
		bullet.setBaseDamage(1.0D);
		bullet.setKnockback(2);
		level.addFreshEntity(bullet);
		SoundEvent sound = BuiltInRegistries.SOUND_EVENT.get(DRONE_BULLET_SOUND);
		level.playSound(null, hand.x, hand.y, hand.z, sound, SoundSource.PLAYERS, 1.0f, 1.0f);
		// Costs one durability point per shot, charged to the main-hand slot for the break
		// animation.
		gunStack.hurtAndBreak(1, player, LivingEntity.getSlotForHand(InteractionHand.MAIN_HAND));
	}

	@SubscribeEvent
	public static void onSweepAttack(SweepAttackEvent event) {
		// Forces the sweep for the sickle only; other items keep whatever sweep decision the event
		// already holds.
		if (event.getEntity().getMainHandItem().is((Item) KamenRiderZzzModItems.ZZZSICKLE.get()))
			event.setSweeping(true);
	}
}
