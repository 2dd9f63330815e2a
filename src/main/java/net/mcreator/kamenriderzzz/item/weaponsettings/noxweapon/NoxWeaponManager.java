/*
 * Server-side logic for the Nox weapon pair. switchWeapon swaps the main-hand sword and gun into
 * each other, and fireGun spawns and launches a bullet from the gun. Both first pass the shared
 * usable check, which rejects dead players, spectators, and players held by the rope, binding or
 * stun managers.
 */
package net.mcreator.kamenriderzzz.item.weaponsettings.noxweapon;

import net.mcreator.kamenriderzzz.entity.NoxbulletEntity;
import net.mcreator.kamenriderzzz.entity.nightmares.phantomnightmare.PhantomStunManager;
import net.mcreator.kamenriderzzz.entity.nightmares.shadownightmare.ShadowBindingManager;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.skills.shadow.shadowrope.ShadowRopeManager;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class NoxWeaponManager {
	public static void switchWeapon(ServerPlayer player, int direction) {
		ItemStack held = player.getMainHandItem();
		// The client checked sneaking and the held item already, but the server repeats these
		// checks against its own state before changing the inventory.
		if (direction == 0 || !usable(player)
				|| !player.isShiftKeyDown()
				|| !NoxWeaponSettings.isWeapon(held)) return;
		Item target = held.is(KamenRiderZzzModItems.NOXSWORD.get())
				? KamenRiderZzzModItems.NOXGUN.get()
				: KamenRiderZzzModItems.NOXSWORD.get();
		// transmuteCopy carries the stack's components, such as damage, over to the other item
		// with count 1.
		ItemStack converted = held.transmuteCopy(target, 1);
		player.setItemInHand(InteractionHand.MAIN_HAND, converted);
		// Marking the inventory changed and broadcasting both menus pushes the new stack to the
		// client at once.
		player.getInventory().setChanged();
		player.containerMenu.broadcastChanges();
		player.inventoryMenu.broadcastChanges();
	}

	public static void fireGun(ServerPlayer player, ItemStack held) {
		// This is a reference comparison, so a stack that is no longer the one in the main hand
		// fails it.
		if (!usable(player) || held != player.getMainHandItem()
				|| !held.is(KamenRiderZzzModItems.NOXGUN.get())) return;
		Vec3 look = player.getLookAngle().normalize();
		double yaw = Math.toRadians(player.getYRot());
		// Spawn point sits to the right of the view, slightly ahead of and below the eyes
		Vec3 right = new Vec3(-Math.cos(yaw), 0.0, -Math.sin(yaw));
		Vec3 start = player.getEyePosition().add(right.scale(0.36)).add(look.scale(0.38)).add(0.0, -0.3, 0.0);
		NoxbulletEntity bullet = new NoxbulletEntity(KamenRiderZzzModEntities.NOXBULLET.get(),
				player, player.serverLevel(), held);
		bullet.setPos(start.x, start.y, start.z);
		// The bullet launches at speed 5 with zero inaccuracy, straight along the view direction.
		bullet.shoot(look.x, look.y, look.z, 5.0F, 0.0F);
		// If the level refuses the entity, no sound is played and no durability is spent.
		if (!player.serverLevel().addFreshEntity(bullet)) return;
		player.serverLevel().playSound(null, start.x, start.y, start.z,
				BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zzz:dronebullet")),
				SoundSource.PLAYERS, 1.0F, 1.0F);
		held.hurtAndBreak(1, player, LivingEntity.getSlotForHand(InteractionHand.MAIN_HAND));
	}

	private static boolean usable(ServerPlayer player) {
		return player.isAlive() && !player.isSpectator()
				&& !ShadowRopeManager.locked(player)
				&& !ShadowBindingManager.isBound(player)
				&& !PhantomStunManager.isStunned(player);
	}

	private NoxWeaponManager() {}
}
