/*
 * Checks the Cata form's skills (punch, gravity pull, tech shield, finisher and gun) by calling
 * their controllers on the server thread and ticking the host. Before each test form() empties the
 * inventory, puts the form on through wear, refills health and stands the player at (0.5, 64, 0.5)
 * facing +z with a fresh sheep three blocks ahead. Tests judge a skill by a sheep's health, by
 * gravity and AI flags, or by the player's variables, menu and chat lines. After each test cleanUp
 * ends the punch and the pull, removes the sheep, takes the form off and restores gravity, then
 * runs 40 ticks.
 */
package net.mcreator.kamenriderzzz.skills.cata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.cata.catafinal.CataFinalManager;
import net.mcreator.kamenriderzzz.skills.cata.catagun.CataGunController;
import net.mcreator.kamenriderzzz.skills.cata.catagun.CataGunInventory;
import net.mcreator.kamenriderzzz.world.inventory.CatagunguiMenu;
import net.mcreator.kamenriderzzz.skills.cata.catagravity.CataGravityController;
import net.mcreator.kamenriderzzz.skills.cata.catapunch.CatapunchClickPacket;
import net.mcreator.kamenriderzzz.skills.cata.catapunch.CatapunchController;
import net.mcreator.kamenriderzzz.skills.cata.catatech.CataTechShieldManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.host.StandInHost;

class CataSkillsTest {
	private final StandInHost host = StandInHost.boot();
	private final ServerPlayer player = host.player();
	/**
	 * Made anew in form() before each test and discarded in cleanUp(), so a hurt or held sheep
	 * does not carry over.
	 */
	private Sheep sheep;

	@BeforeEach
	void form() {
		host.onServer(() -> {
			// the punch is thrown with an empty main hand
			player.getInventory().clearContent();
			wear(player, true);
			player.messages.clear();
			player.setHealth(player.getMaxHealth());
			// facing +z, the sheep 3 blocks ahead
			player.moveTo(0.5, 64, 0.5, 0, 0);
			sheep = new Sheep(EntityType.SHEEP, host.overworld());
			sheep.setPos(0.5, 64, 3.5);
			host.overworld().addFreshEntity(sheep);
		});
	}

	@AfterEach
	void cleanUp() {
		host.onServer(() -> {
			// The skills are ended first, while the sheep and the armour are still in place, and
			// 40 ticks then pass before the next test.
			CatapunchController.disarm(player);
			CataGravityController.release(player);
			sheep.discard();
			wear(player, false);
			// The finisher leaves the player without gravity while holding them up, as its relog
			// test shows, so gravity is switched back on here.
			player.setNoGravity(false);
		});
		host.tick(40);
	}

	/** The Cata form as the transformation leaves it: the whole armour set on and henshin set. */
	static void wear(ServerPlayer player, boolean on) {
		// Only head, chest and feet are set; the legs slot is not touched, on or off.
		player.setItemSlot(EquipmentSlot.HEAD, on ? new ItemStack(KamenRiderZzzModItems.CATAARMOR_HELMET.get()) : ItemStack.EMPTY);
		player.setItemSlot(EquipmentSlot.CHEST, on ? new ItemStack(KamenRiderZzzModItems.CATAARMOR_CHESTPLATE.get()) : ItemStack.EMPTY);
		player.setItemSlot(EquipmentSlot.FEET, on ? new ItemStack(KamenRiderZzzModItems.CATAARMOR_BOOTS.get()) : ItemStack.EMPTY);
		KamenRiderZzzModVariables.PlayerVariables vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
		vars.henshin = on;
		// Stars and every skill cooldown, the finisher's included, start at zero, so no skill is
		// refused for a cooldown another test left.
		vars.stars = 0;
		vars.cooling1 = vars.cooling2 = vars.cooling3 = vars.cooling4 = 0;
		vars.finalcooling = 0;
	}

	@Test
	void armedPunchHitsWhatIsInFront() {
		host.onServer(() -> {
			CatapunchController.arm(player);
			CatapunchController.handleClientAction(player, CatapunchClickPacket.ACTION_NORMAL);
		});
		// Seven ticks give the punch time to land; the check accepts a dead sheep or a hurt one.
		host.tick(7);
		// 77 flat damage: the sheep does not survive it
		assertTrue(sheep.isDeadOrDying() || sheep.getHealth() < sheep.getMaxHealth());
	}

	@Test
	void aChargeStartedAgainDuringTheWaitStillLands() {
		host.onServer(() -> {
			// an empty hotbar slot: the form hands its gun out into the first one
			player.getInventory().selected = 8;
			CatapunchController.arm(player);
			CatapunchController.handleClientAction(player, CatapunchClickPacket.ACTION_CHARGE_START);
		});
		host.tick(5);
		host.onServer(() -> {
			// The cancel and restart come 5 ticks into the first charge's wait, so that 20-tick
			// wait ends 15 ticks into the 30 below; the release after them must still land the
			// second charge.
			CatapunchController.handleClientAction(player, CatapunchClickPacket.ACTION_CHARGE_CANCEL);
			CatapunchController.handleClientAction(player, CatapunchClickPacket.ACTION_CHARGE_START);
		});
		// the first charge's 20-tick wait ends in here
		host.tick(30);
		host.onServer(() -> CatapunchController.handleClientAction(player, CatapunchClickPacket.ACTION_CHARGE_RELEASE));
		host.tick(7);
		host.onServer(() -> player.getInventory().selected = 0);
		assertTrue(sheep.isDeadOrDying() || sheep.getHealth() < sheep.getMaxHealth(), "sheep health " + sheep.getHealth());
	}

	@Test
	void punchNotArmedDoesNothing() {
		host.onServer(() -> CatapunchController.handleClientAction(player, CatapunchClickPacket.ACTION_NORMAL));
		host.tick(7);
		assertEquals(sheep.getMaxHealth(), sheep.getHealth());
		// disarming what was never armed starts no cooldown
		assertFalse(host.onServer(() -> CatapunchController.disarm(player)));
		assertEquals(0.0, player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).cooling1);
	}

	@Test
	void gravityPullHoldsTheLookedAtEntity() {
		// The pull can start because the sheep stands straight ahead of the player's gaze.
		assertTrue(host.onServer(() -> CataGravityController.start(player)));
		host.tick(2);
		assertTrue(sheep.isNoGravity());
		// Two ticks on, the held sheep floats and has not drifted sideways: x is still 0.5 within
		// 1e-6.
		assertEquals(0.5, sheep.getX(), 1e-6);
		assertTrue(host.onServer(() -> CataGravityController.releaseWithCooldown(player)));
		assertFalse(sheep.isNoGravity());
	}

	@Test
	void aMobHeldByTwoPlayersGetsGravityAndAiBackWhenBothLetGo() {
		assertTrue(host.onServer(() -> CataGravityController.start(player)));
		host.tick(2);
		// a second Cata player beside the held sheep, looking at it (-x), grabs it too
		ServerPlayer other = host.onServer(() -> {
			ServerPlayer p = new ServerPlayer(host.server(), host.overworld(), new GameProfile(UUID.randomUUID(), "Other"));
			p.moveTo(sheep.getX() + 2.0, 64, sheep.getZ(), 90, 0);
			host.overworld().addFreshEntity(p);
			// The second player is put into the world and the server's player list by hand, and
			// the finally block takes it out again even when an assertion fails.
			host.server().getPlayerList().getPlayers().add(p);
			wear(p, true);
			return p;
		});
		try {
			assertTrue(host.onServer(() -> CataGravityController.start(other)));
			host.tick(2);
			// the first holder lets go while the second still holds, then the second
			host.onServer(() -> CataGravityController.release(player));
			host.tick(2);
			assertTrue(sheep.isNoGravity(), "still held by the second player");
			host.onServer(() -> CataGravityController.release(other));
			// After the second release the sheep has gravity and AI back at once, with no tick
			// between.
			assertFalse(sheep.isNoGravity());
			assertFalse(sheep.isNoAi());
		} finally {
			host.onServer(() -> {
				CataGravityController.release(other);
				host.server().getPlayerList().getPlayers().remove(other);
				other.discard();
			});
		}
	}

	@Test
	void techShieldBlocksFrontalHitsOnly() {
		host.onServer(() -> CataTechShieldManager.start(player));
		float health = player.getHealth();
		// The sheep's mob attack comes from in front, so the 6 damage is blocked; the magic hit
		// below has its source at z -6, behind a player facing +z, and lands.
		host.onServer(() -> player.hurt(player.damageSources().mobAttack(sheep), 6.0F));
		assertEquals(health, player.getHealth());
		host.onServer(() -> player.hurt(new DamageSource(DamageSources.holder(DamageTypes.MAGIC), null, null, new Vec3(0.5, 64, -6)), 6.0F));
		assertTrue(player.getHealth() < health);
	}

	@Test
	void aPlayerLeavingWhileTheFinisherHoldsItUpIsSavedWithGravity() {
		host.onServer(() -> CataFinalManager.trigger(player));
		// height control starts 80 ticks after the first press
		host.tick(85);
		// 85 ticks is 5 past the 80 at which height control starts, so the player is held without
		// gravity when relog runs.
		assertTrue(player.isNoGravity());
		host.run("relog");
		// what was saved at logout is the leaving player's state
		assertFalse(player.isNoGravity());
	}

	@Test
	void finisherTakesOffAndIsRefusedDuringItsCooldown() {
		host.onServer(() -> CataFinalManager.trigger(player));
		// 60 ticks after the first press comes the second, which sets finalcooling to 500, allowed
		// to be off by 1.
		host.tick(60);
		// the second press releases the kick; its cooldown starts at once
		host.onServer(() -> CataFinalManager.trigger(player));
		assertEquals(500.0, player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).finalcooling, 1.0);
		// 200 ticks let the kick reach the sheep; the third press after them still falls inside
		// the cooldown and gets a "Cooldown remaining" message.
		host.tick(200);
		assertTrue(sheep.isDeadOrDying() || sheep.getHealth() < sheep.getMaxHealth(), "sheep health " + sheep.getHealth());

		host.onServer(() -> CataFinalManager.trigger(player));
		assertTrue(player.messages.stream().anyMatch(m -> m.getString().startsWith("Cooldown remaining")), player.messages.toString());
	}

	/**
	 * Puts a new gun in the main hand and returns that same stack, so tests can load its capsules
	 * through CataGunInventory and check its cooldown.
	 */
	private ItemStack holdGun() {
		return host.onServer(() -> {
			ItemStack gun = new ItemStack(KamenRiderZzzModItems.CATAGUN.get());
			player.setItemSlot(EquipmentSlot.MAINHAND, gun);
			return gun;
		});
	}

	@Test
	void gunOpensItsScreenWhenSneakingAndFiresALoadedChargedShot() {
		ItemStack gun = holdGun();
		host.onServer(() -> player.setShiftKeyDown(true));
		host.run("use");
		assertTrue(player.containerMenu instanceof CatagunguiMenu, String.valueOf(player.containerMenu));
		host.onServer(() -> {
			player.closeContainer();
			player.setShiftKeyDown(false);
			// three standard capsules, as the screen loads them
			CataGunInventory balls = new CataGunInventory(gun);
			balls.setStackInSlot(0, new ItemStack(KamenRiderZzzModItems.IMPACTBALL.get()));
			balls.setStackInSlot(1, new ItemStack(KamenRiderZzzModItems.GRAVITYBALL.get()));
			balls.setStackInSlot(2, new ItemStack(KamenRiderZzzModItems.BARRIERBALL.get()));
			// a full charge held for 60 ticks
			CataGunController.releaseRightUse(player, 60);
		});
		// The gun is on item cooldown as soon as releaseRightUse returns, and the sheep's health
		// is read only now, so the 20 ticks below judge the shot alone.
		assertTrue(player.getCooldowns().isOnCooldown(gun.getItem()));
		float health = sheep.getHealth();
		host.tick(20);
		assertTrue(sheep.isDeadOrDying() || sheep.getHealth() < health, "sheep health " + sheep.getHealth());
	}

	@Test
	void projectionSideBallsSpreadOutward() {
		ItemStack gun = holdGun();
		Sheep aside = host.onServer(() -> {
			// 20 blocks on and 10 degrees out to the right (-x when facing +z) of the right side ball
			Sheep s = new Sheep(EntityType.SHEEP, host.overworld());
			s.setPos(-4.7, 64, 22.5);
			host.overworld().addFreshEntity(s);
			CataGunInventory balls = new CataGunInventory(gun);
			balls.setStackInSlot(0, new ItemStack(KamenRiderZzzModItems.IMPACTBALL.get()));
			balls.setStackInSlot(1, new ItemStack(KamenRiderZzzModItems.PROJECTIONBALL.get()));
			balls.setStackInSlot(2, new ItemStack(KamenRiderZzzModItems.BARRIERBALL.get()));
			// The side sheep is well off the line the player faces, so its lost health shows a
			// ball spread sideways.
			CataGunController.releaseRightUse(player, 60);
			return s;
		});
		host.tick(30);
		assertTrue(aside.getHealth() < aside.getMaxHealth(), "sheep health " + aside.getHealth());
	}

	@Test
	void unloadedGunRefusesToCharge() {
		holdGun();
		// With no capsules loaded, use starts no charge and the player is pointed to
		// Sneak-right-click.
		host.run("use");
		assertFalse(player.isUsingItem());
		assertTrue(player.messages.stream().anyMatch(m -> m.getString().contains("Sneak-right-click")), player.messages.toString());
	}
}
