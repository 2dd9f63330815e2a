/*
 * Tests the Machinery form. The crafting skill opens a chain of menu pages (crafting, furnace,
 * smithing, enchanting, then back to crafting), each of which must do its usual work. The file
 * also covers the furnace's fuel rule, the enchanting costs, the skill key with and without
 * cooldown or form, the claw, and the finisher. Before each test, open menus are closed, the
 * inventory is emptied, the player gets 30 levels, and the armour comes off, which also zeroes
 * stars and cooldowns. The player is placed at the origin facing +z. Paging replaces the open
 * menu, so tests read it again after each page turn.
 */
package net.mcreator.kamenriderzzz.skills.machinery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.procedures.ZzzskillskeyProcedure;
import net.mcreator.kamenriderzzz.skills.machinery.machineryclaw.MachineryClawController;
import net.mcreator.kamenriderzzz.skills.machinery.machineryfinal.MachineryFinalController;
import net.mcreator.kamenriderzzz.skills.machinery.machinerycraft.MachineryCraftMenu;
import net.mcreator.kamenriderzzz.skills.machinery.machinerycraft.MachineryCrafting;
import net.mcreator.kamenriderzzz.skills.machinery.machinerycraft.MachineryEnchantmentMenu;
import net.mcreator.kamenriderzzz.skills.machinery.machinerycraft.MachineryFurnaceMenu;
import net.mcreator.kamenriderzzz.skills.machinery.machinerycraft.MachinerySmithingMenu;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.host.StandInHost;

class MachinerySkillsTest {
	private final StandInHost host = StandInHost.boot();
	private final ServerPlayer player = host.player();

	@BeforeEach
	void reset() {
		host.onServer(() -> {
			player.closeContainer();
			player.getInventory().clearContent();
			player.experienceLevel = 30;
			wear(player, false);
			player.messages.clear();
			player.moveTo(0.5, 64, 0.5, 0, 0);
		});
	}

	/**
	 * Reads the player's current container each call, because turning a page opens a new menu
	 * object.
	 */
	private AbstractContainerMenu menu() {
		return player.containerMenu;
	}

	private void next() {
		// Presses the next button on whichever page is open, on the server thread.
		host.onServer(() -> menu().clickMenuButton(player, MachineryCrafting.BUTTON_NEXT));
	}

	@Test
	void craftingSkillOpensThePagesAndCraftsInEach() {
		host.onServer(() -> MachineryCrafting.open(player));
		MachineryCraftMenu crafting = assertInstanceOf(MachineryCraftMenu.class, menu());
		host.onServer(() -> {
			crafting.getSlot(1).set(new ItemStack(Items.OAK_LOG));
			// One oak log in grid slot 1. Clicking result slot 0 picks up 4 planks and uses up the
			// log.
			crafting.clicked(0, 0, ClickType.PICKUP, player);
		});
		assertTrue(crafting.getCarried().is(Items.OAK_PLANKS));
		assertEquals(4, crafting.getCarried().getCount());
		assertTrue(crafting.getSlot(1).getItem().isEmpty());

		next();
		MachineryFurnaceMenu furnace = assertInstanceOf(MachineryFurnaceMenu.class, menu());
		host.tick(1);
		// The tick comes before the host is asked which screen it shows.
		assertTrue(host.run("screen").startsWith("screen MachineryFurnaceScreen"), "the furnace page shows its screen");
		// the planks carried on the crafting page went back to the player when it closed
		assertTrue(player.getInventory().contains(new ItemStack(Items.OAK_PLANKS)));
		host.onServer(() -> {
			furnace.getSlot(0).set(new ItemStack(Items.RAW_IRON));
			furnace.getSlot(1).set(new ItemStack(Items.COAL));
		});
		// A normal furnace smelt takes 200 ticks, so 201 ticks finishes the one raw iron.
		host.tick(201);
		assertTrue(furnace.getSlot(2).getItem().is(Items.IRON_INGOT));
		assertTrue(furnace.getSlot(0).getItem().isEmpty());

		next();
		MachinerySmithingMenu smithing = assertInstanceOf(MachinerySmithingMenu.class, menu());
		host.onServer(() -> {
			smithing.getSlot(0).set(new ItemStack(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE));
			smithing.getSlot(1).set(new ItemStack(Items.DIAMOND_SWORD));
			smithing.getSlot(2).set(new ItemStack(Items.NETHERITE_INGOT));
			// Slot 3 is the result. Picking it up uses the sword in slot 1.
			smithing.clicked(3, 0, ClickType.PICKUP, player);
		});
		assertTrue(smithing.getCarried().is(Items.NETHERITE_SWORD));
		assertTrue(smithing.getSlot(1).getItem().isEmpty());

		next();
		MachineryEnchantmentMenu enchanting = assertInstanceOf(MachineryEnchantmentMenu.class, menu());
		host.onServer(() -> {
			enchanting.getSlot(0).set(new ItemStack(Items.BOOK));
			enchanting.getSlot(1).set(new ItemStack(Items.LAPIS_LAZULI, 3));
		});
		// The costs are filled in once a book and lapis are in place, and the bottom row costs
		// more than the top.
		assertTrue(enchanting.costs[0] > 0 && enchanting.costs[2] > enchanting.costs[0]);
		// The top row uses one lapis (3 down to 2) and one level (30 down to 29).
		assertTrue(host.onServer(() -> enchanting.clickMenuButton(player, 0)));
		ItemStack book = enchanting.getSlot(0).getItem();
		assertTrue(book.is(Items.ENCHANTED_BOOK));
		assertEquals(1, book.get(DataComponents.ENCHANTMENTS).size());
		assertEquals(2, enchanting.getSlot(1).getItem().getCount());
		assertEquals(29, player.experienceLevel);

		// the pages wrap round: after the enchanting table comes the crafting table again
		next();
		// The page after enchanting is crafting again.
		assertInstanceOf(MachineryCraftMenu.class, menu());
	}

	@Test
	void furnaceKeepsItsFuelWhileNothingCanBeSmelted() {
		// Opens the furnace page directly, without going through the crafting page first.
		host.onServer(() -> MachineryCrafting.openPage(player, MachineryCrafting.PAGE_FURNACE));
		MachineryFurnaceMenu furnace = assertInstanceOf(MachineryFurnaceMenu.class, menu());
		host.onServer(() -> {
			furnace.getSlot(0).set(new ItemStack(Items.OAK_PLANKS));
			furnace.getSlot(1).set(new ItemStack(Items.COAL, 2));
		});
		host.tick(5);
		assertEquals(2, furnace.getSlot(1).getItem().getCount());
		// Planks cannot be smelted here, so neither coal burns and the furnace stays unlit.
		assertEquals(0.0F, furnace.getLitProgress());
	}

	@Test
	void enchantingRowNeedsItsLapisAndLevels() {
		// A page of -1 lands on enchanting, the page before crafting in the cycle.
		host.onServer(() -> MachineryCrafting.openPage(player, -1));
		MachineryEnchantmentMenu enchanting = assertInstanceOf(MachineryEnchantmentMenu.class, menu());
		host.onServer(() -> {
			enchanting.getSlot(0).set(new ItemStack(Items.BOOK));
			enchanting.getSlot(1).set(new ItemStack(Items.LAPIS_LAZULI, 2));
		});
		// row 3 costs three lapis
		assertEquals(false, host.onServer(() -> enchanting.clickMenuButton(player, 2)));
		player.experienceLevel = 0;
		// At zero levels, even the top row is refused.
		assertEquals(false, host.onServer(() -> enchanting.clickMenuButton(player, 0)));
		assertTrue(enchanting.getSlot(0).getItem().is(Items.BOOK));
		// Neither refusal uses up the book or the lapis.
		assertEquals(2, enchanting.getSlot(1).getItem().getCount());
	}

	/** The Machinery form as the transformation leaves it: the whole armour set on and henshin set. */
	static void wear(ServerPlayer player, boolean on) {
		// Unlike the Gravity and Impact copies, this one also zeroes stars and both cooldowns,
		// whether the armour goes on or comes off.
		player.setItemSlot(EquipmentSlot.HEAD, on ? new ItemStack(KamenRiderZzzModItems.MACHINERYARMOR_HELMET.get()) : ItemStack.EMPTY);
		player.setItemSlot(EquipmentSlot.CHEST, on ? new ItemStack(KamenRiderZzzModItems.MACHINERYARMOR_CHESTPLATE.get()) : ItemStack.EMPTY);
		player.setItemSlot(EquipmentSlot.FEET, on ? new ItemStack(KamenRiderZzzModItems.MACHINERYARMOR_BOOTS.get()) : ItemStack.EMPTY);
		KamenRiderZzzModVariables.PlayerVariables vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
		vars.henshin = on;
		vars.stars = 0;
		vars.cooling1 = vars.cooling2 = 0;
	}

	private Sheep sheep(double z) {
		// Spawns a sheep on the player's look line (x 0.5) at the given z.
		return host.onServer(() -> {
			Sheep s = new Sheep(EntityType.SHEEP, host.overworld());
			s.setPos(0.5, 64, z);
			host.overworld().addFreshEntity(s);
			return s;
		});
	}

	@Test
	void skillKeyOpensTheCraftingPagesAndStartsTheCooldown() {
		host.onServer(() -> {
			wear(player, true);
			// With skills at 2 the key goes to the crafting pages, and 16 ticks are allowed before
			// the menu is checked.
			player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).skills = 2;
			ZzzskillskeyProcedure.execute(player.level(), player);
		});
		host.tick(16);
		assertInstanceOf(MachineryCraftMenu.class, menu());
		assertTrue(player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).cooling2 > 0);
	}

	@Test
	void skillKeyOnCooldownOrOutOfFormOpensNothing() {
		host.onServer(() -> {
			wear(player, true);
			KamenRiderZzzModVariables.PlayerVariables vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
			vars.skills = 2;
			vars.cooling2 = 100;
			ZzzskillskeyProcedure.execute(player.level(), player);
		});
		host.tick(16);
		// The player's own inventory menu being open means no page opened.
		assertInstanceOf(InventoryMenu.class, menu());
		assertTrue(player.messages.stream().anyMatch(m -> m.getString().contains("On cooldown")), player.messages.toString());

		host.onServer(() -> {
			wear(player, false);
			player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).skills = 2;
			player.messages.clear();
			ZzzskillskeyProcedure.execute(player.level(), player);
		});
		host.tick(16);
		assertInstanceOf(InventoryMenu.class, menu());
		// Out of form the key does nothing at all. Unlike the cooldown case, it sends no message.
		assertTrue(player.messages.isEmpty(), player.messages.toString());
	}

	@Test
	void clawHooksTheTargetAheadAndDrawsItIn() {
		// 4.5 blocks ahead on the look line.
		Sheep target = sheep(5.0);
		float health = target.getHealth();
		host.onServer(() -> {
			wear(player, true);
			MachineryClawController.launch(player);
		});
		host.tick(4);
		// 10 percent of the current health at no stars
		assertEquals(health * 0.9F, target.getHealth(), 0.01F);
		host.tick(6);
		// The hooked sheep is pulled back toward the player, below its starting z.
		assertTrue(target.getZ() < 5.0, "target at " + target.position());
		host.onServer(() -> target.discard());
		// Extra ticks let the claw finish after the target is gone.
		host.tick(40);
	}

	@Test
	void finisherLocksNearbyEntitiesThenHitsThem() {
		Sheep target = sheep(4.0);
		host.onServer(() -> {
			wear(player, true);
			MachineryFinalController.trigger(player);
		});
		host.tick(5);
		assertTrue(target.isNoGravity());
		// The locked target is held at exactly its spawn z.
		assertEquals(4.0, target.getZ(), 1e-9);
		host.tick(30);
		assertTrue(target.getHealth() < target.getMaxHealth() || target.isDeadOrDying());
		// After the hit, gravity comes back unless the target is dying.
		assertTrue(!target.isNoGravity() || target.isDeadOrDying());
		host.onServer(() -> target.discard());
	}
}
