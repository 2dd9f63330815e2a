/*
 * Checks two Orderm behaviours that cross from server to client: grid render requests, started and
 * stopped per source on an entity, and the client-side tame that cancels movement input. Grid
 * tests run the control calls through host.onServer, let one tick pass, then read
 * OrdermGridRenderState on the client, keyed by entity id. Movement tests post a
 * MovementInputUpdateEvent on the NeoForge bus and read forwardImpulse back from the same Input
 * object, which a listener edits in place.
 */
package net.mcreator.kamenriderzzz.skills.orderm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.client.player.Input;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Sheep;
import net.neoforged.fml.host.StandInHost;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Skills of the Orderm form. */
class OrdermSkillsTest {
	private final StandInHost host = StandInHost.boot();

	/**
	 * Spawns a sheep at (3, 64, 3) on the server thread, giving the grid calls an entity that is
	 * not the player.
	 */
	private Sheep spawnSheep() {
		return host.onServer(() -> {
			Sheep sheep = EntityType.SHEEP.create(host.overworld());
			sheep.moveTo(3, 64, 3, 0, 0);
			host.overworld().addFreshEntity(sheep);
			return sheep;
		});
	}

	@Test
	void gridReachesTheClientPerSource() {
		Sheep sheep = spawnSheep();
		host.onServer(() -> {
			// Two sources on one entity, each with its own mode; after a tick both modes are
			// expected on the client at once.
			OrdermGridRenderControl.start(sheep, OrdermGridRenderState.SOURCE_TAMED, OrdermGridRenderState.MODE_FULL);
			OrdermGridRenderControl.start(sheep, OrdermGridRenderState.SOURCE_ARMED_RIGHT_ARM, OrdermGridRenderState.MODE_RIGHT_ARM);
		});
		// One tick lets the sent state reach the client copy before the checks read it.
		host.tick(1);
		assertTrue(OrdermGridRenderState.hasFullGrid(sheep.getId()));
		assertTrue(OrdermGridRenderState.hasRightArmGrid(sheep.getId()));
		// stopping one source leaves the other's mode
		host.onServer(() -> OrdermGridRenderControl.stop(sheep, OrdermGridRenderState.SOURCE_TAMED));
		host.tick(1);
		assertFalse(OrdermGridRenderState.hasFullGrid(sheep.getId()));
		assertTrue(OrdermGridRenderState.hasRightArmGrid(sheep.getId()));
		host.onServer(() -> OrdermGridRenderControl.stop(sheep, OrdermGridRenderState.SOURCE_ARMED_RIGHT_ARM));
		host.tick(1);
		assertFalse(OrdermGridRenderState.hasRightArmGrid(sheep.getId()));
	}

	@Test
	void gridFromTheClientSideOrForNoEntitySendsNothing() {
		Sheep sheep = spawnSheep();
		// A null entity must neither fail nor send anything.
		host.onServer(() -> OrdermGridRenderControl.start(null, OrdermGridRenderState.SOURCE_EDITING, OrdermGridRenderState.MODE_FULL));
		// the local player lives in the client level: nothing is sent for it
		host.onClient(() -> OrdermGridRenderControl.start(host.localPlayer(), OrdermGridRenderState.SOURCE_EDITING, OrdermGridRenderState.MODE_FULL));
		// stopping a source that never started changes nothing
		host.onServer(() -> OrdermGridRenderControl.stop(sheep, OrdermGridRenderState.SOURCE_FULL_CONTROL));
		host.tick(1);
		// The client player's id shows no full grid after the client-side start, and the sheep
		// shows none after the stop of a source that was never started.
		assertFalse(OrdermGridRenderState.hasFullGrid(host.localPlayer().getId()));
		assertFalse(OrdermGridRenderState.hasFullGrid(sheep.getId()));
	}

	/**
	 * Posts input with forward 1 and jumping set; a result of 0 means a listener zeroed the walk,
	 * and 1 means the input passed through unchanged.
	 */
	private float forwardAfterInput() {
		Input input = new Input();
		input.forwardImpulse = 1.0F;
		input.jumping = true;
		host.onClient(() -> NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(host.localPlayer(), input)));
		return input.forwardImpulse;
	}

	@Test
	void tamedPlayerLosesMovementUntilTheTameRunsOut() {
		// Three ticks of tame: movement is blocked now and is expected back once three ticks have
		// passed.
		host.onClient(() -> OrdermTamedPlayerClient.setActive(true, 3));
		assertEquals(0.0F, forwardAfterInput());
		host.tick(3);
		assertEquals(1.0F, forwardAfterInput());
		// an active tame with no time left still blocks one tick; an inactive one ends at once
		host.onClient(() -> OrdermTamedPlayerClient.setActive(true, 0));
		assertEquals(0.0F, forwardAfterInput());
		host.onClient(() -> OrdermTamedPlayerClient.setActive(false, 200));
		assertEquals(1.0F, forwardAfterInput());
	}
}
