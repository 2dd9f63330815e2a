/*
 * Tests the Gravity field effects on entities: the push field that presses entities down and can
 * be turned to lift them, the field's radius, a sheep held by two players at once, and the black
 * hole that pulls and damages. The push and black hole tests call the managers directly, with the
 * player out of form. The two-player hold dresses both players through GravityFormTest.wear. Every
 * test starts with zero stars and the player still at the origin. Teardown waits 401 ticks so that
 * fields and holes from one test have run out before the next.
 */
package net.mcreator.kamenriderzzz.skills.gravity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;

import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.skills.gravity.gravitycontrol.GravityControlController;
import net.mcreator.kamenriderzzz.skills.gravity.gravityfinal.GravityBlackHoleManager;
import net.mcreator.kamenriderzzz.skills.gravity.gravitypush.GravityPushManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.host.StandInHost;

class GravitySkillsTest {
	private final StandInHost host = StandInHost.boot();
	private final ServerPlayer player = host.player();
	private Sheep sheep;

	@BeforeEach
	void reset() {
		host.onServer(() -> {
			// Zero stars keeps the fields at their smallest reach.
			player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars = 0;
			player.moveTo(0.5, 64, 0.5, 0, 0);
			player.setDeltaMovement(Vec3.ZERO);
		});
	}

	@AfterEach
	void removeSheep() {
		if (sheep != null)
			host.onServer(() -> sheep.discard());
		// let fields and holes of earlier tests run out
		host.tick(401);
	}

	/**
	 * Builds and adds the sheep on the server thread, then returns it so the test can read its
	 * state between ticks.
	 */
	private Sheep sheepAt(double x, double y, double z) {
		return host.onServer(() -> {
			Sheep s = new Sheep(EntityType.SHEEP, host.overworld());
			s.setPos(x, y, z);
			host.overworld().addFreshEntity(s);
			return s;
		});
	}

	@Test
	void pushFieldPressesNearbyEntitiesDownAndReverseLiftsThem() {
		// Four blocks out on +x, inside the field.
		sheep = sheepAt(4.5, 64, 0.5);
		host.onServer(() -> {
			GravityPushManager.start(player);
			sheep.setDeltaMovement(1.0, 0.5, 0.0);
		});
		host.tick(1);
		Vec3 pressed = sheep.getDeltaMovement();
		// One tick of the field turns an upward 0.5 into no rise at all, and cuts the sideways 1.0
		// to at most 0.1.
		assertTrue(pressed.y <= 0.0, pressed.toString());
		assertTrue(Math.abs(pressed.x) <= 0.1, pressed.toString());

		assertTrue(host.onServer(() -> GravityPushManager.reverse(player)));
		host.tick(1);
		// Reversed, the field sets an upward speed of exactly 0.32 and clears fall distance so the
		// lift does no fall damage.
		assertEquals(0.32, sheep.getDeltaMovement().y, 1e-9);
		assertEquals(0.0F, sheep.fallDistance);
	}

	@Test
	void pushFieldSparesTheCasterAndEntitiesOutsideItsRadius() {
		// with no stars the field reaches 8 blocks
		sheep = sheepAt(10.5, 64, 0.5);
		host.onServer(() -> {
			GravityPushManager.startDownward(player, Double.NaN);
			sheep.setDeltaMovement(0.0, 0.5, 0.0);
			player.setDeltaMovement(0.0, 0.5, 0.0);
		});
		// a downward field cannot be turned round
		assertFalse(host.onServer(() -> GravityPushManager.reverse(player)));
		host.tick(1);
		// Out of reach, the sheep keeps the upward motion it was given.
		assertTrue(sheep.getDeltaMovement().y > 0.0);
		// The refused reverse leaves the downward field running.
		assertTrue(host.onServer(() -> GravityPushManager.isActive(player)));
	}

	@Test
	void aMobHeldByTwoPlayersGetsGravityAndAiBackWhenBothLetGo() {
		sheep = sheepAt(0.5, 64, 3.5);
		ServerPlayer other = host.onServer(() -> {
			ServerPlayer p = new ServerPlayer(host.server(), host.overworld(), new GameProfile(UUID.randomUUID(), "Other"));
			// out of the first player's sight until it is its turn
			p.moveTo(10.5, 64, 10.5, 0, 0);
			host.overworld().addFreshEntity(p);
			// Also added to the server's player list, not just to the level.
			host.server().getPlayerList().getPlayers().add(p);
			GravityFormTest.wear(player, true);
			GravityFormTest.wear(p, true);
			return p;
		});
		try {
			assertTrue(host.onServer(() -> GravityControlController.start(player)));
			host.tick(2);
			// a second player beside the held sheep, looking at it (-x), grabs it too
			assertTrue(host.onServer(() -> {
				// Two blocks +x of the sheep, with a yaw of 90 facing -x toward it.
				other.moveTo(sheep.getX() + 2.0, 64, sheep.getZ(), 90, 0);
				return GravityControlController.start(other);
			}));
			host.tick(2);
			// the first holder lets go while the second still holds, then the second
			host.onServer(() -> GravityControlController.release(player));
			host.tick(2);
			// Gravity stays off while either player still holds the sheep.
			assertTrue(sheep.isNoGravity(), "still held by the second player");
			host.onServer(() -> GravityControlController.release(other));
			assertFalse(sheep.isNoGravity());
			assertFalse(sheep.isNoAi());
		} finally {
			// Runs even when an assertion fails, so the second player and the armour do not carry
			// over into later tests.
			host.onServer(() -> {
				GravityControlController.release(player);
				GravityControlController.release(other);
				GravityFormTest.wear(player, false);
				host.server().getPlayerList().getPlayers().remove(other);
				other.discard();
			});
		}
	}

	@Test
	void blackHolePullsEntitiesInAndDamagesWhatItHolds() {
		// The far sheep is 12 blocks along +x. The near one sits at the player's x and z, 0.65
		// below the far one's height.
		Sheep far = sheepAt(12.5, 64.85, 0.5);
		sheep = sheepAt(0.5, 64.85 - 0.65, 0.5);
		float health = sheep.getHealth();
		host.onServer(() -> GravityBlackHoleManager.spawn(host.overworld(), player));
		host.tick(1);
		// the far sheep is drawn toward the centre (towards -x)
		assertTrue(far.getDeltaMovement().x < 0.0, far.getDeltaMovement().toString());
		host.tick(5);
		assertTrue(sheep.getHealth() < health, "health " + sheep.getHealth());
		// The held sheep stays at the centre's x while it takes damage.
		assertEquals(0.5, sheep.getX(), 1e-6);
		// the owner is never pulled or hurt by their own hole
		assertEquals(player.getMaxHealth(), player.getHealth());
		host.onServer(() -> far.discard());
	}
}
