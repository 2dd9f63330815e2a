/*
 * Tests the Barrier form's skills: the half-ball dome, the shield stance with its bash and energy
 * pool, the finisher that imprisons, shrinks and bursts nearby entities, and the skill key
 * refusing while on cooldown. Before each test the player stands at (0.5, 64, 0.5) looking down.
 * Two sheep are placed along z 0.5: "inside" at x 2.5, 2 blocks from the dome centre, and
 * "outside" at x 9.5, 9 blocks away. After each test both sheep are discarded, the armour comes
 * off and health is restored. Then 101 ticks run, outlasting the 100-tick domes the tests create,
 * so no dome carries over. The static wear helper dresses or undresses the player the way the
 * transformation does.
 */
package net.mcreator.kamenriderzzz.skills.barrier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.mcreator.kamenriderzzz.procedures.ZzzskillskeyProcedure;
import net.mcreator.kamenriderzzz.skills.barrier.barrierfinal.BarrierFinalManager;
import net.mcreator.kamenriderzzz.skills.barrier.barrierhalfball.BarrierHalfBallManager;
import net.mcreator.kamenriderzzz.skills.barrier.barriersheld.BarrierShieldClientEvents;
import net.mcreator.kamenriderzzz.skills.barrier.barriersheld.BarrierShieldController;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.host.StandInHost;

class BarrierSkillsTest {
	private final StandInHost host = StandInHost.boot();
	/**
	 * The player is read once per test instance, when the fields are initialised.
	 */
	private final ServerPlayer player = host.player();
	private Sheep inside, outside;

	@BeforeEach
	void reset() {
		host.onServer(() -> {
			// looking straight down, the dome is centred on the block under the player: (0.5, 64, 0.5)
			player.moveTo(0.5, 64, 0.5, 0, 90);
			// The inside sheep stands within the 5-block dome radius used below. The outside sheep
			// stands beyond the radius and beyond the finisher's 8-block range.
			inside = sheep(2.5);
			outside = sheep(9.5);
		});
		host.tick(1);
	}

	@AfterEach
	void cleanUp() {
		host.onServer(() -> {
			inside.discard();
			outside.discard();
			wear(player, false);
			player.setHealth(player.getMaxHealth());
			player.moveTo(0.5, 64, 0.5, 0, 0);
		});
		// lets the domain of the test expire
		host.tick(101);
	}

	private Sheep sheep(double x) {
		Sheep s = new Sheep(EntityType.SHEEP, host.overworld());
		// setPos rather than moveTo leaves the sheep's rotation at its default, since only the
		// position matters here.
		s.setPos(x, 64, 0.5);
		host.overworld().addFreshEntity(s);
		return s;
	}

	private static double distance(Sheep s) {
		// This is the full 3D distance, but every sheep sits at y 64 like the centre, so it equals
		// the horizontal distance.
		return s.position().distanceTo(new Vec3(0.5, 64, 0.5));
	}

	@Test
	void halfBallKeepsOutsidersOutAndLetsTheCaughtLeaveOnce() {
		// 2 stars: radius 5
		host.onServer(() -> BarrierHalfBallManager.create(player, 100, 2.0));
		// The outsider is moved 1 block from the centre, inside the radius. After one tick the
		// dome must have put it back beyond 5.
		host.onServer(() -> outside.setPos(1.5, 64, 0.5));
		host.tick(1);
		assertTrue(distance(outside) > 5.0, "outsider at " + outside.position());

		// the sheep caught inside may walk out, but not back in
		host.onServer(() -> inside.setPos(7.5, 64, 0.5));
		host.tick(1);
		// A sheep caught inside when the dome formed may stand at 7.5, outside the radius, without
		// being moved.
		assertEquals(7.5, inside.getX(), 1e-9);
		host.onServer(() -> inside.setPos(2.5, 64, 0.5));
		host.tick(1);
		// Once it has left, stepping back in to 2.5 is refused, the same as for an outsider.
		assertTrue(distance(inside) > 5.0, "re-entered at " + inside.position());
	}

	@Test
	void halfBallStopsHitsFromOutsideButNotMeleeWithin() {
		// A dome made with no stars and 100 ticks of life.
		host.onServer(() -> BarrierHalfBallManager.create(player, 100, 0.0));
		float health = inside.getHealth();
		// Magic damage with its source position at x 20, outside the dome, is cancelled, so health
		// is unchanged at once without a tick.
		host.onServer(() -> inside.hurt(new DamageSource(DamageSources.holder(DamageTypes.MAGIC), null, null, new Vec3(20, 64, 0.5)), 4.0F));
		assertEquals(health, inside.getHealth());
		// A melee hit from the player standing inside the dome lands in full: 4 damage.
		host.onServer(() -> inside.hurt(player.damageSources().playerAttack(player), 4.0F));
		assertEquals(health - 4.0F, inside.getHealth(), 1e-6);
	}

	@Test
	void halfBallWithNoDurationIsNotMade() {
		// A duration of 0 makes no dome, so the outsider moved to 1.5 stays where it was put.
		host.onServer(() -> BarrierHalfBallManager.create(player, 0, 2.0));
		host.onServer(() -> outside.setPos(1.5, 64, 0.5));
		host.tick(1);
		assertEquals(1.5, outside.getX(), 1e-9);
	}

	/** The Barrier form as the transformation leaves it: the whole armour set on and henshin set. */
	static void wear(ServerPlayer player, boolean on) {
		player.setItemSlot(EquipmentSlot.HEAD, on ? new ItemStack(KamenRiderZzzModItems.BARRIERARMOR_HELMET.get()) : ItemStack.EMPTY);
		player.setItemSlot(EquipmentSlot.CHEST, on ? new ItemStack(KamenRiderZzzModItems.BARRIERARMOR_CHESTPLATE.get()) : ItemStack.EMPTY);
		player.setItemSlot(EquipmentSlot.FEET, on ? new ItemStack(KamenRiderZzzModItems.BARRIERARMOR_BOOTS.get()) : ItemStack.EMPTY);
		KamenRiderZzzModVariables.PlayerVariables vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
		vars.henshin = on;
		// Stars and the skill-1 and skill-2 cooldowns are zeroed, so every test starts its skills
		// ready and with no stars.
		vars.stars = 0;
		vars.cooling1 = vars.cooling2 = 0;
	}

	@Test
	void shieldAbsorbsFrontalHitsUntilItBreaksAndItsBashHitsAhead() {
		host.onServer(() -> {
			wear(player, true);
			// facing +x, towards the sheep at x 2.5
			player.moveTo(0.5, 64, 0.5, -90, 0);
			// beginActivation's result is handed straight to activate, which must report that the
			// shield went up.
			assertTrue(BarrierShieldController.activate(player, BarrierShieldController.beginActivation(player)));
		});
		// A 150-point hit from the sheep in front is absorbed whole: health stays at the maximum.
		host.onServer(() -> player.hurt(player.damageSources().mobAttack(inside), 150.0F));
		assertEquals(player.getMaxHealth(), player.getHealth());
		// from behind the shield does not help
		host.onServer(() -> player.hurt(new DamageSource(DamageSources.holder(DamageTypes.MAGIC), null, null, new Vec3(-5, 64, 0.5)), 2.0F));
		// A hit whose source lies at x -5, behind a player facing +x, gets past the shield.
		float behind = player.getHealth();
		assertTrue(behind < player.getMaxHealth());

		// the bash replaces a melee hit and lands three ticks later
		host.onServer(() -> player.attack(inside));
		// 4 ticks cover the bash's 3-tick delay after the melee swing.
		host.tick(4);
		assertTrue(inside.getHealth() < inside.getMaxHealth() || inside.isDeadOrDying());

		// the client's gauge shows the pool going down
		host.tick(1);
		// After one more tick the client-side state reports the stance active and a pool below
		// full.
		assertTrue(BarrierShieldClientEvents.isActive());
		assertTrue(BarrierShieldClientEvents.energyRatio() < 1.0, "ratio " + BarrierShieldClientEvents.energyRatio());

		// hits from the front drain the pool until it breaks, which ends the stance and starts the cooldown
		for (int i = 0; i < 60 && player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).cooling1 == 0; i++) {
			// Each pass deals 55 from the sheep ahead, then ticks once. The loop ends on the first
			// tick that sets cooldown 1, or after 60 passes.
			host.onServer(() -> player.hurt(player.damageSources().mobAttack(outside), 55.0F));
			host.tick(1);
		}
		// The break sets a 200-tick cooldown. The 1.0 margin allows for a tick of countdown after
		// it was set.
		assertEquals(200.0, player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).cooling1, 1.0);
		assertTrue(!BarrierShieldClientEvents.isActive());
	}

	@Test
	void finisherImprisonsNearbyEntitiesShrinksThemAndBurstsThem() {
		host.onServer(() -> {
			wear(player, true);
			// Capture takes every entity within 8 blocks of the player.
			BarrierFinalManager.capture(player);
		});
		host.tick(2);
		// After 2 ticks the caught sheep floats without AI and has not moved from x 2.5.
		assertTrue(inside.isNoGravity() && inside.isNoAi());
		assertEquals(2.5, inside.getX(), 1e-9);
		// out of the 8-block range
		assertTrue(!outside.isNoGravity());
		// Shrinking starts the timed sequence that ends in the burst.
		host.onServer(() -> BarrierFinalManager.shrink(player));
		// 5 ticks of shrinking, then 300 ticks held at no stars, then the burst
		host.tick(310);
		// 310 ticks cover the 5 of shrinking plus the 300 held at 0 stars. The sheep must then be
		// dying or hurt.
		assertTrue(inside.isDeadOrDying() || inside.getHealth() < inside.getMaxHealth());
	}

	@Test
	void aPrisonerWhoseChunkUnloadsIsLoadedAgainWithItsAi() {
		host.onServer(() -> {
			wear(player, true);
			BarrierFinalManager.capture(player);
		});
		host.tick(2);
		// the chunk unloads: the sheep is saved as it is, then leaves the level
		net.minecraft.nbt.CompoundTag saved = host.onServer(() -> {
			net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
			// The tag is saved while the sheep is still imprisoned, so it carries the prison's
			// no-AI state.
			inside.save(tag);
			// UNLOADED_TO_CHUNK is the removal reason a chunk unload gives.
			inside.remove(net.minecraft.world.entity.Entity.RemovalReason.UNLOADED_TO_CHUNK);
			return tag;
		});
		host.tick(2);
		// the chunk loads again
		Sheep loaded = host.onServer(() -> {
			Sheep s = new Sheep(EntityType.SHEEP, host.overworld());
			// A fresh sheep rebuilt from the saved tag stands for the entity loaded back with the
			// chunk.
			s.load(saved);
			host.overworld().addFreshEntity(s);
			return s;
		});
		host.tick(2);
		// Two ticks after it rejoins, the reloaded sheep must have its AI again.
		assertTrue(!loaded.isNoAi());
		// The after-each step only discards the two field sheep, so this one is removed here.
		host.onServer(loaded::discard);
	}

	@Test
	void shieldSkillOnCooldownSaysSoAndStartsNothing() {
		host.onServer(() -> {
			wear(player, true);
			KamenRiderZzzModVariables.PlayerVariables vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
			// Skill slot 1 with 50 ticks left on cooldown 1.
			vars.skills = 1;
			vars.cooling1 = 50;
			// Clearing messages first means the check below sees only what this key press sends.
			player.messages.clear();
			ZzzskillskeyProcedure.execute(player.level(), player);
		});
		// 16 ticks let any delayed message arrive.
		host.tick(16);
		assertTrue(player.messages.stream().anyMatch(m -> m.getString().contains("On cooldown")), player.messages.toString());
		// A 3-point hit from the sheep in front lands, so no shield went up.
		host.onServer(() -> player.hurt(player.damageSources().mobAttack(inside), 3.0F));
		assertTrue(player.getHealth() < player.getMaxHealth());
	}
}
