/*
 * Checks the mod's items through the host's give, equip, use, hold and attack actions. It covers
 * registration and the creative tab, armour stats, capsule skills and cooldowns, splitting and
 * switching capsules, the charged sword dash, guns and melee wear, phone missions and the phone
 * screen. reset runs before each test: it records where the player stood and faced, clears the
 * inventory, effects, cooldowns and ani, and puts the player at (300.5, 64, 300.5) facing +Z.
 * putThePlayerBack restores the position and facing afterwards. withStars and hold prepare the
 * held stack, and shotAtACloneNineBlocksAhead measures what one shot of the held gun takes from a
 * target.
 */
package net.mcreator.kamenriderzzz.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModTabs;
import net.mcreator.kamenriderzzz.item.phone.missions.PhoneMissionClientState;
import net.mcreator.kamenriderzzz.item.phone.missions.PhoneMissionManager;
import net.mcreator.kamenriderzzz.item.phone.missions.PhoneMissionState;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.fml.host.StandInHost;

class ItemsTest {
	private final StandInHost host = StandInHost.boot();
	/**
	 * The one server player every test in the class acts on.
	 */
	private final ServerPlayer player = host.player();

	private net.minecraft.world.phys.Vec3 startPos;
	/**
	 * Set in reset() and read back in putThePlayerBack().
	 */
	private float startYRot, startXRot;

	@BeforeEach
	void reset() {
		host.onServer(() -> {
			startPos = player.position();
			startYRot = player.getYRot();
			startXRot = player.getXRot();
			player.getInventory().clearContent();
			// Slot 0 becomes the selected hotbar slot, so the main hand is that slot.
			player.getInventory().selected = 0;
			// a fresh spot, away from what other tests left around
			player.teleportTo(300.5, 64, 300.5);
			// A yaw of 0 faces +Z, the direction of the targets the tests place at larger z.
			player.setYRot(0);
			player.setXRot(0);
			player.removeAllEffects();
			player.setHealth(player.getMaxHealth());
			player.setShiftKeyDown(false);
			// ani is checked after capsule use, so each test starts it at 0.
			player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).ani = 0;
			// A cooldown left by an earlier test would make the first use in a test report "on
			// cooldown".
			for (Item item : List.of(KamenRiderZzzModItems.IMPACTBALL.get(), KamenRiderZzzModItems.MIDNIGHTBALL.get()))
				player.getCooldowns().removeCooldown(item);
		});
		host.tick(1);
	}

	/** Other tests share the player: it goes back where it stood. */
	@AfterEach
	void putThePlayerBack() {
		host.onServer(() -> {
			player.teleportTo(startPos.x, startPos.y, startPos.z);
			player.setYRot(startYRot);
			player.setXRot(startXRot);
		});
	}

	private static ItemStack withStars(Item item, double stars) {
		ItemStack stack = new ItemStack(item);
		// Stores the star count as the double "stars" in the stack's custom data.
		CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putDouble("stars", stars));
		return stack;
	}

	private void hold(ItemStack stack) {
		host.onServer(() -> player.setItemInHand(InteractionHand.MAIN_HAND, stack));
	}

	@Test
	void everyItemIsRegisteredAndTheTabListsTheBeltsAndCapsules() {
		// Every registry entry must be bound to its item.
		assertTrue(KamenRiderZzzModItems.REGISTRY.getEntries().stream().allMatch(h -> h.isBound()));
		assertTrue(host.run("give kamen_rider_zzz:zzzbelt_leggings").startsWith("gave"));
		assertTrue(host.run("give kamen_rider_zzz:impactball").startsWith("gave"));
		String status = host.run("status");
		// The status reply lists inventory counts, so both given items must appear once.
		assertTrue(status.contains("1 kamen_rider_zzz:zzzbelt_leggings") && status.contains("1 kamen_rider_zzz:impactball"), status);
		List<Item> tab = KamenRiderZzzModTabs.ZZZ.get().getDisplayItems().stream().map(ItemStack::getItem).toList();
		// The belt is the first item in the tab and also its icon.
		assertEquals(KamenRiderZzzModItems.ZZZBELT_LEGGINGS.get(), tab.get(0));
		assertTrue(tab.contains(KamenRiderZzzModItems.IMPACTBALL.get()) && tab.contains(KamenRiderZzzModItems.BLUEROSE.get()));
		assertEquals(KamenRiderZzzModItems.ZZZBELT_LEGGINGS.get(), KamenRiderZzzModTabs.ZZZ.get().getIconItem().getItem());
	}

	@Test
	void beltAndFormArmourAreWornWithTheirMaterials() {
		// the whole set: the mod takes away a form set that is only partly worn
		host.run("equip legs kamen_rider_zzz:zzzbelt_leggings");
		host.run("equip head kamen_rider_zzz:impactarmor_helmet");
		host.run("equip chest kamen_rider_zzz:impactarmor_chestplate");
		host.run("equip feet kamen_rider_zzz:impactarmor_boots");
		host.tick(1);
		ItemStack belt = player.getItemBySlot(EquipmentSlot.LEGS);
		ItemStack helmet = player.getItemBySlot(EquipmentSlot.HEAD);
		assertTrue(belt.is(KamenRiderZzzModItems.ZZZBELT_LEGGINGS.get()) && helmet.is(KamenRiderZzzModItems.IMPACTARMOR_HELMET.get()));
		// durability: the vanilla slot base times the registry's multiplier (15 * 25, 11 * 1024)
		assertEquals(375, belt.getMaxDamage());
		assertEquals(11264, helmet.getMaxDamage());
		// Both the belt and the form helmet have a defense of 30.
		assertEquals(30, ((ArmorItem) belt.getItem()).getDefense());
		assertEquals(30, ((ArmorItem) helmet.getItem()).getDefense());
		assertEquals(ArmorItem.Type.HELMET, ((ArmorItem) helmet.getItem()).getType());
		assertTrue(player.getItemBySlot(EquipmentSlot.CHEST).is(KamenRiderZzzModItems.IMPACTARMOR_CHESTPLATE.get()));
		takeOffArmour();
	}

	private void takeOffArmour() {
		host.onServer(() -> {
			for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET})
				player.setItemSlot(slot, ItemStack.EMPTY);
		});
	}

	@Test
	void impactCapsuleGivesStrengthByItsStarsAndGoesOnCooldown() {
		hold(withStars(KamenRiderZzzModItems.IMPACTBALL.get(), 2));
		host.run("use");
		MobEffectInstance strength = player.getEffect(MobEffects.DAMAGE_BOOST);
		// Two stars give Strength with amplifier 2 for 300 ticks, allowing one tick either way.
		assertEquals(2, strength.getAmplifier());
		assertEquals(300, strength.getDuration(), 1);
		assertTrue(player.getCooldowns().isOnCooldown(KamenRiderZzzModItems.IMPACTBALL.get()));
		// Using the capsule sets ani to 1, and the 40 ticks below bring it back to 0.
		assertEquals(1, player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).ani);
		// A second use at once is refused with an "on cooldown" reply.
		assertTrue(host.run("use").endsWith("on cooldown"));
		host.tick(40);
		assertEquals(0, player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).ani);
	}

	@Test
	void aCapsuleDoesNothingInItsOwnFormAndNeedsNoBelt() {
		host.run("equip head kamen_rider_zzz:impactarmor_helmet");
		host.run("equip chest kamen_rider_zzz:impactarmor_chestplate");
		host.run("equip feet kamen_rider_zzz:impactarmor_boots");
		hold(new ItemStack(KamenRiderZzzModItems.IMPACTBALL.get()));
		host.tick(1);
		host.run("use");
		// Worn in its own Impact form, the capsule gives no effect and no cooldown starts.
		assertNull(player.getEffect(MobEffects.DAMAGE_BOOST));
		assertFalse(player.getCooldowns().isOnCooldown(KamenRiderZzzModItems.IMPACTBALL.get()));
		// without the belt (or the helmet) the capsule's own skill runs
		takeOffArmour();
		assertTrue(player.getItemBySlot(EquipmentSlot.LEGS).isEmpty());
		host.run("use");
		// A stack with no stars gives amplifier 0, against 2 for two stars above.
		assertEquals(0, player.getEffect(MobEffects.DAMAGE_BOOST).getAmplifier());
	}

	@Test
	void useWithAnEmptyHandDoesNothing() {
		assertEquals("nothing in hand", host.run("use"));
		assertTrue(player.getActiveEffects().isEmpty());
		assertEquals(0, player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).ani);
	}

	@Test
	void midnightCapsuleSplitsIntoItsHalvesOnTheFifthUse() {
		hold(withStars(KamenRiderZzzModItems.MIDNIGHTBALL.get(), 3));
		// Four uses, 11 ticks apart, raise the stack's "part" count to 4.
		for (int i = 0; i < 4; i++) {
			host.run("use");
			host.tick(11);
		}
		assertEquals(4, player.getMainHandItem().getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("part"));
		// The fifth use splits it: the first half goes to the main hand and the second to the off
		// hand, still with 3 stars.
		host.run("use");
		assertTrue(player.getMainHandItem().is(KamenRiderZzzModItems.MIDNIGHTBALL_1.get()));
		assertTrue(player.getOffhandItem().is(KamenRiderZzzModItems.MIDNIGHTBALL_2.get()));
		assertEquals(3, BallItem.stars(player.getOffhandItem()));
	}

	@Test
	void splittingTheMidnightCapsuleKeepsWhatTheOtherHandHeld() {
		ItemStack ball = withStars(KamenRiderZzzModItems.MIDNIGHTBALL.get(), 3);
		// With part preset to 4, a single use splits the capsule.
		CustomData.update(DataComponents.CUSTOM_DATA, ball, tag -> tag.putDouble("part", 4));
		hold(ball);
		host.onServer(() -> player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(net.minecraft.world.item.Items.IRON_INGOT, 5)));
		host.run("use");
		assertTrue(player.getOffhandItem().is(KamenRiderZzzModItems.MIDNIGHTBALL_2.get()));
		// The 5 iron ingots held in the off hand are still in the inventory after the split.
		assertEquals(5, (int) host.onServer(() -> player.getInventory().countItem(net.minecraft.world.item.Items.IRON_INGOT)));
	}

	@Test
	void aChargedPlasmaSwordDashStopsAtAWall() {
		net.minecraft.world.level.block.state.BlockState stone = net.minecraft.world.level.block.Blocks.STONE.defaultBlockState();
		// Builds a stone wall 3 wide and 2 high at z 303, ahead of the player at z 300.5.
		host.onServer(() -> {
			for (int x = 299; x <= 301; x++)
				for (int y = 64; y <= 65; y++)
					player.level().setBlock(new net.minecraft.core.BlockPos(x, y, 303), stone, 3);
		});
		// the sword is the Plasma form's: it stays only with the form's armour on
		host.run("equip head kamen_rider_zzz:plasmaarmor_helmet");
		host.run("equip chest kamen_rider_zzz:plasmaarmor_chestplate");
		host.run("equip feet kamen_rider_zzz:plasmaarmor_boots");
		hold(new ItemStack(KamenRiderZzzModItems.PLASMASWORD.get()));
		// The use key is held for 30 ticks to charge, then released to dash.
		host.run("hold use");
		host.tick(30);
		host.run("release use");
		host.tick(1);
		// The position is read before the wall is removed, because the dash stopped against it.
		double z = host.onServer(() -> player.getZ());
		host.onServer(() -> {
			for (int x = 299; x <= 301; x++)
				for (int y = 64; y <= 65; y++)
					player.level().setBlock(new net.minecraft.core.BlockPos(x, y, 303), net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), 3);
		});
		takeOffArmour();
		// The player's half-width is 0.3, so stopping at the wall's face at z 303 leaves z at most
		// 302.7.
		assertTrue(z > 302 && z <= 303 - 0.3, "dashed up to the wall, not through it: z " + z);
	}

	@Test
	void blankCapsuleTakesEnergyFromTheCatastromNightmareAndShowsIt() {
		hold(new ItemStack(KamenRiderZzzModItems.BLANKBALL.get()));
		List<Component> before = new ArrayList<>();
		player.getMainHandItem().getItem().appendHoverText(player.getMainHandItem(), Item.TooltipContext.EMPTY, before, TooltipFlag.NORMAL);
		// A fresh blank capsule shows no Catastrom Energy line.
		assertFalse(before.stream().anyMatch(c -> c.getString().contains("Catastrom Energy")));
		host.run("spawn kamen_rider_zzz:catanightmare 301.5 64 300.5");
		assertTrue(host.run("attack").startsWith("attacked kamen_rider_zzz:catanightmare"));
		double cata = player.getMainHandItem().getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("cata");
		// One attack stores between 1 and 10 energy under "cata".
		assertTrue(cata >= 1 && cata <= 10, "cata " + cata);
		List<Component> after = new ArrayList<>();
		player.getMainHandItem().getItem().appendHoverText(player.getMainHandItem(), Item.TooltipContext.EMPTY, after, TooltipFlag.NORMAL);
		// The first tooltip line ends with that energy rounded; 3.6 would show as 4.
		assertTrue(after.get(0).getString().endsWith(String.valueOf(Math.round(cata))), after.get(0).getString());
		host.onServer(() -> player.level().getEntitiesOfClass(net.mcreator.kamenriderzzz.entity.CatanightmareEntity.class, player.getBoundingBox().inflate(16)).forEach(e -> e.discard()));
	}

	@Test
	void twinNightmaresCapsuleSwitchesSidesOnlyWhenSneaking() {
		hold(new ItemStack(KamenRiderZzzModItems.CATABALL.get()));
		// Without sneaking, use keeps the capsule as it is; while sneaking, each use switches it
		// to the other side.
		host.run("use");
		assertTrue(player.getMainHandItem().is(KamenRiderZzzModItems.CATABALL.get()));
		host.onServer(() -> player.setShiftKeyDown(true));
		host.run("use");
		assertTrue(player.getMainHandItem().is(KamenRiderZzzModItems.ORDERMBALL.get()));
		host.run("use");
		assertTrue(player.getMainHandItem().is(KamenRiderZzzModItems.CATABALL.get()));
	}

	/** An armourless clone 9 blocks ahead: what a bullet of the gun in hand takes from it. */
	private float shotAtACloneNineBlocksAhead() {
		// Spawned 9 blocks ahead of the player along +Z, on the same x.
		host.run("spawn kamen_rider_zzz:phantomfenshen 300.5 64 309.5");
		net.mcreator.kamenriderzzz.entity.PhantomfenshenEntity clone = host.onServer(() -> player.level()
				.getEntitiesOfClass(net.mcreator.kamenriderzzz.entity.PhantomfenshenEntity.class, player.getBoundingBox().inflate(16)).get(0));
		float before = clone.getHealth();
		host.run("use");
		// Two ticks let the bullet reach the clone before its health is read again.
		host.tick(2);
		float taken = before - clone.getHealth();
		host.onServer(() -> clone.discard());
		return taken;
	}

	@Test
	void noxSwordAddsItsDamageAndTheNoxGunFiresABullet() {
		hold(new ItemStack(KamenRiderZzzModItems.NOXSWORD.get()));
		host.tick(1);
		// 1 (player) + 6 (the sword) + 4 (the tier's bonus)
		assertEquals(11, player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
		hold(new ItemStack(KamenRiderZzzModItems.NOXGUN.get()));
		host.run("use");
		// Each shot takes one point of durability.
		assertEquals(1, player.getMainHandItem().getDamageValue());
		// The status reply lists the bullet entity the shot made.
		assertTrue(host.run("status").contains("kamen_rider_zzz:noxbullet"));
		// speed 5 x base damage 2
		assertEquals(10, shotAtACloneNineBlocksAhead(), 1e-4);
	}

	@Test
	void aForcedPhoneMissionIsOfferedAndOnlyAPhoneHolderCanAcceptIt() {
		// at night: an offer still pending in the daytime expires
		long dayTime = host.onServer(() -> host.overworld().getDayTime());
		// Keeps the current day and sets the time of day to 14000; a dayTime of 30000 becomes
		// 24000 + 14000 = 38000.
		host.onServer(() -> host.overworld().setDayTime(Math.floorDiv(dayTime, 24000L) * 24000L + 14000L));
		String result = host.run("command getmission");
		assertFalse(result.startsWith("error"), result);
		host.tick(1);
		PhoneMissionState state = PhoneMissionState.get(host.server());
		assertEquals(PhoneMissionState.Status.OFFERED, state.status());
		// the client's copy comes with the sync packet
		assertEquals(PhoneMissionState.Status.OFFERED, PhoneMissionClientState.get().status());
		host.onServer(() -> PhoneMissionManager.accept(player));
		// Without a phone in hand, accepting leaves the offer as it was.
		assertEquals(PhoneMissionState.Status.OFFERED, state.status());
		hold(new ItemStack(KamenRiderZzzModItems.ZZZPHONE.get()));
		host.onServer(() -> PhoneMissionManager.accept(player));
		assertEquals(PhoneMissionState.Status.ACCEPTED, state.status());
		host.onServer(() -> {
			// Clears the mission and restores the time, so the offer does not carry over into
			// later tests.
			state.clearMission(false);
			host.overworld().setDayTime(dayTime);
		});
	}

	@Test
	void zzzGunShootsAndTheSickleWearsOnePointAHitLikeASword() {
		hold(new ItemStack(KamenRiderZzzModItems.ZZZGUN.get()));
		host.run("use");
		// One shot takes one point of the gun's durability.
		assertEquals(1, player.getMainHandItem().getDamageValue());
		assertTrue(host.run("status").contains("kamen_rider_zzz:zzzgunbullet"));
		// speed 10 x base damage 1
		assertEquals(10, shotAtACloneNineBlocksAhead(), 1e-4);
		hold(new ItemStack(KamenRiderZzzModItems.ZZZSICKLE.get()));
		host.run("spawn kamen_rider_zzz:catanightmare 301.5 64 300.5");
		assertTrue(host.run("attack").startsWith("attacked"));
		// One hit on the nightmare takes one point of the sickle's durability.
		assertEquals(1, player.getMainHandItem().getDamageValue());
		host.onServer(() -> player.level().getEntitiesOfClass(net.mcreator.kamenriderzzz.entity.CatanightmareEntity.class, player.getBoundingBox().inflate(16)).forEach(e -> e.discard()));
	}

	@Test
	void thePhoneOpensThePhoneScreen() {
		hold(new ItemStack(KamenRiderZzzModItems.ZZZPHONE.get()));
		host.run("use");
		assertTrue(host.run("screen").startsWith("screen PhoneScreen"), host.run("screen"));
		// Closes the phone screen on the client so no later test starts with it open.
		host.onClient(() -> net.minecraft.client.Minecraft.getInstance().setScreen(null));
	}
}
