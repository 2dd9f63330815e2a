/*
 * Tests the Impact form's boosted kick and throw. Before each test the inventory is cleared, the
 * Impact armour goes on with no stars, and the player stands at the origin facing +z with a sheep
 * 1.5 blocks ahead. The kick is triggered with the host's "attack" command. The throw is driven by
 * posting an entity interact event to grab, ticking through the lift and then releasing. Other
 * tests cover an early release, two players grabbing one target, grabbing without the boost, and
 * the skill key with and without its cooldown. Cleanup stops both boosts and removes the sheep and
 * the armour.
 */
package net.mcreator.kamenriderzzz.skills.impact;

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
import net.mcreator.kamenriderzzz.procedures.ZzzskillskeyProcedure;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.host.StandInHost;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

class ImpactSkillsTest {
	private final StandInHost host = StandInHost.boot();
	private final ServerPlayer player = host.player();
	private Sheep sheep;

	@BeforeEach
	void formAndTarget() {
		host.onServer(() -> {
			// the Impact form as the transformation leaves it: the helmet on, no stars
			// the throw needs both hands free
			player.getInventory().clearContent();
			wear(player, true);
			player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).stars = 0;
			player.moveTo(0.5, 64, 0.5, 0, 0);
			sheep = new Sheep(EntityType.SHEEP, host.overworld());
			// 1.5 blocks ahead on +z, close enough for both the attack and the grab.
			sheep.setPos(0.5, 64, 2.0);
			host.overworld().addFreshEntity(sheep);
		});
	}

	@AfterEach
	void cleanUp() {
		host.onServer(() -> {
			ImpactKickController.stopBoost(player);
			ImpactThrowController.stopBoost(player);
			sheep.discard();
			wear(player, false);
		});
	}

	@Test
	void kickHitsAndKnocksTheTargetAway() {
		host.onServer(() -> ImpactKickController.startBoost(player, 200));
		host.tick(20);
		float health = sheep.getHealth();
		host.run("attack");
		assertTrue(sheep.getHealth() < health, "health " + sheep.getHealth());
		Vec3 motion = sheep.getDeltaMovement();
		// pushed along the look (+z) and lifted at least 0.18
		assertTrue(motion.z >= 0.85 * 0.99, motion.toString());
		assertTrue(motion.y >= 0.18, motion.toString());
	}

	@Test
	void throwLiftsTheHeldTargetAndReleaseThrowsIt() {
		host.onServer(() -> {
			ImpactThrowController.startBoost(player, 200);
			// Posted directly on the event bus, the way a right-click on the sheep reaches the
			// throw handler.
			NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, sheep));
		});
		host.tick(26);
		// lifted over the player's head
		assertEquals(64 + player.getBbHeight() + 0.35, sheep.getY(), 1e-4);
		assertTrue(sheep.isNoGravity());
		host.onServer(() -> ImpactThrowController.release(player));
		// The release throws it along the look line faster than 2 blocks per tick.
		assertTrue(sheep.getDeltaMovement().z > 2.0, sheep.getDeltaMovement().toString());
		float health = sheep.getHealth();
		host.tick(60);
		// Sixty ticks leaves time to land. A sheep removed by the hit also passes.
		assertTrue(sheep.getHealth() < health || sheep.isRemoved(), "health " + sheep.getHealth());
	}

	@Test
	void releaseBeforeTheLiftEndsPutsTheTargetBackUnthrown() {
		host.onServer(() -> {
			ImpactThrowController.startBoost(player, 200);
			NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, sheep));
		});
		// Twelve ticks is short of the 26 a full lift takes.
		host.tick(12);
		host.onServer(() -> ImpactThrowController.release(player));
		assertTrue(!sheep.isNoGravity());
		// A real throw moves faster than 2 horizontally. Below 0.5 means it was put down, not
		// thrown.
		assertTrue(sheep.getDeltaMovement().horizontalDistance() < 0.5);
	}

	@Test
	void aTargetGrabbedByTwoPlayersGetsItsGravityBackWhenBothLetGo() {
		ServerPlayer other = host.onServer(() -> {
			ServerPlayer p = new ServerPlayer(host.server(), host.overworld(), new GameProfile(UUID.randomUUID(), "Other"));
			p.moveTo(1.5, 64, 0.5, 0, 0);
			host.overworld().addFreshEntity(p);
			host.server().getPlayerList().getPlayers().add(p);
			wear(p, true);
			ImpactThrowController.startBoost(player, 200);
			// Both players are boosted, but only the first grabs before the lift.
			ImpactThrowController.startBoost(p, 200);
			NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, sheep));
			return p;
		});
		try {
			host.tick(26);
			assertTrue(sheep.isNoGravity());
			// a second player grabs the target the first one holds overhead
			assertTrue(host.onServer(() -> NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(other, InteractionHand.MAIN_HAND, sheep)).isCanceled()));
			host.tick(1);
			// the first holder lets go, then the second before its own lift
			host.onServer(() -> {
				ImpactThrowController.release(player);
				// The second player lets go before its own lift is done.
				ImpactThrowController.release(other);
			});
			assertFalse(sheep.isNoGravity());
			// Both gravity and normal collision must come back.
			assertFalse(sheep.noPhysics);
		} finally {
			host.onServer(() -> {
				ImpactThrowController.stopBoost(other);
				host.server().getPlayerList().getPlayers().remove(other);
				other.discard();
			});
		}
	}

	@Test
	void withoutTheBoostNothingIsHeld() {
		host.onServer(() -> NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, sheep)));
		host.tick(30);
		// A lift would have raised it to about 66. Without the boost it stays below 65.
		assertTrue(sheep.getY() < 65, "sheep at " + sheep.position());
	}

	@Test
	void kickSkillKeyStartsTheBoostButNotDuringItsCooldown() {
		host.onServer(() -> {
			KamenRiderZzzModVariables.PlayerVariables vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
			// With skills at 2, the key goes to the kick. A cooling2 of 100 should refuse it with
			// a message.
			vars.skills = 2;
			vars.cooling2 = 100;
			player.messages.clear();
			ZzzskillskeyProcedure.execute(player.level(), player);
		});
		host.tick(20);
		assertTrue(player.messages.stream().anyMatch(m -> m.getString().contains("On cooldown")), player.messages.toString());
		host.run("attack");
		// a plain hit: no kick lift
		assertTrue(sheep.getDeltaMovement().y < 0.18 || sheep.getDeltaMovement().z < 0.8, sheep.getDeltaMovement().toString());

		host.onServer(() -> {
			player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).cooling2 = 0;
			ZzzskillskeyProcedure.execute(player.level(), player);
		});
		host.tick(40);
		// A cooldown above zero after the key shows the boost actually started.
		assertTrue(player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).cooling2 > 0);
		// Clears leftover motion so the check sees only this hit.
		host.onServer(() -> sheep.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO));
		host.run("attack");
		assertTrue(sheep.getDeltaMovement().y >= 0.18, sheep.getDeltaMovement().toString());
	}

	/** The form as the transformation leaves it: the whole armour set on (a partial set is taken off) and henshin set. */
	static void wear(ServerPlayer player, boolean on) {
		// Uses the Impact armour, where GravityFormTest uses the Gravity set. This copy also
		// dresses the second player.
		player.setItemSlot(EquipmentSlot.HEAD, on ? new ItemStack(KamenRiderZzzModItems.IMPACTARMOR_HELMET.get()) : ItemStack.EMPTY);
		player.setItemSlot(EquipmentSlot.CHEST, on ? new ItemStack(KamenRiderZzzModItems.IMPACTARMOR_CHESTPLATE.get()) : ItemStack.EMPTY);
		player.setItemSlot(EquipmentSlot.FEET, on ? new ItemStack(KamenRiderZzzModItems.IMPACTARMOR_BOOTS.get()) : ItemStack.EMPTY);
		player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).henshin = on;
	}
}
