package net.mcreator.kamenriderzzz.skills.barrier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.mcreator.kamenriderzzz.skills.barrier.barrierhalfball.BarrierHalfBallManager;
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
	private final ServerPlayer player = host.player();
	private Sheep inside, outside;

	@BeforeEach
	void reset() {
		host.onServer(() -> {
			// looking straight down, the dome is centred on the block under the player: (0.5, 64, 0.5)
			player.moveTo(0.5, 64, 0.5, 0, 90);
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
			player.moveTo(0.5, 64, 0.5, 0, 0);
		});
		// lets the domain of the test expire
		host.tick(101);
	}

	private Sheep sheep(double x) {
		Sheep s = new Sheep(EntityType.SHEEP, host.overworld());
		s.setPos(x, 64, 0.5);
		host.overworld().addFreshEntity(s);
		return s;
	}

	private static double distance(Sheep s) {
		return s.position().distanceTo(new Vec3(0.5, 64, 0.5));
	}

	@Test
	void halfBallKeepsOutsidersOutAndLetsTheCaughtLeaveOnce() {
		// 2 stars: radius 5
		host.onServer(() -> BarrierHalfBallManager.create(player, 100, 2.0));
		host.onServer(() -> outside.setPos(1.5, 64, 0.5));
		host.tick(1);
		assertTrue(distance(outside) > 5.0, "outsider at " + outside.position());

		// the sheep caught inside may walk out, but not back in
		host.onServer(() -> inside.setPos(7.5, 64, 0.5));
		host.tick(1);
		assertEquals(7.5, inside.getX(), 1e-9);
		host.onServer(() -> inside.setPos(2.5, 64, 0.5));
		host.tick(1);
		assertTrue(distance(inside) > 5.0, "re-entered at " + inside.position());
	}

	@Test
	void halfBallStopsHitsFromOutsideButNotMeleeWithin() {
		host.onServer(() -> BarrierHalfBallManager.create(player, 100, 0.0));
		float health = inside.getHealth();
		host.onServer(() -> inside.hurt(new DamageSource(DamageSources.holder(DamageTypes.MAGIC), null, null, new Vec3(20, 64, 0.5)), 4.0F));
		assertEquals(health, inside.getHealth());
		host.onServer(() -> inside.hurt(player.damageSources().playerAttack(player), 4.0F));
		assertEquals(health - 4.0F, inside.getHealth(), 1e-6);
	}

	@Test
	void halfBallWithNoDurationIsNotMade() {
		host.onServer(() -> BarrierHalfBallManager.create(player, 0, 2.0));
		host.onServer(() -> outside.setPos(1.5, 64, 0.5));
		host.tick(1);
		assertEquals(1.5, outside.getX(), 1e-9);
	}
}
