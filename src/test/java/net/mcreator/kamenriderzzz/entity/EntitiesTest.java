/*
 * Checks the mod's mobs and projectiles in the overworld near the origin. It covers targeting and
 * hits, spawn eggs, renderers, the damage path through the nightmares' own health pool, bullets,
 * and entities that remove themselves. toughPlayer runs before each test: it clears every
 * non-player entity near the origin and makes the player a vulnerable survival player with 1000
 * health at (0.5, 64, 0.5), facing +Z. clearEntities runs again after each test and puts the
 * player back to 20 health. nearest finds the entity a test has just spawned. Entity changes and
 * hurt calls run inside onServer.
 */
package net.mcreator.kamenriderzzz.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.mcreator.kamenriderzzz.entity.nightmares.catanightmare.CatanightmareBossController;
import net.mcreator.kamenriderzzz.client.renderer.PlasmaarrowRenderer;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModEntities;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.host.StandInHost;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

class EntitiesTest {
	private final StandInHost host = StandInHost.boot();

	@BeforeEach
	void toughPlayer() {
		// Leftovers from an earlier test are removed first, so that nearest() finds only the new
		// entity.
		clearEntities();
		// A survival player that survives the nightmares' hits, standing at the start facing +Z.
		host.onServer(() -> {
			ServerPlayer player = host.player();
			// A teleport is needed only when the player is in another dimension; moveTo then sets
			// the exact spot and facing.
			if (player.level() != host.overworld())
				player.teleportTo(host.overworld(), 0.5, 64, 0.5, 0, 0);
			player.setGameMode(GameType.SURVIVAL);
			player.getAbilities().invulnerable = false;
			player.getAbilities().instabuild = false;
			player.setInvulnerable(false);
			player.stopRiding();
			player.removeAllEffects();
			// The base value is raised first because setHealth never goes above the current
			// maximum health.
			player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
			player.setHealth(1000);
			player.moveTo(0.5, 64, 0.5, 0, 0);
			player.setDeltaMovement(0, 0, 0);
		});
	}

	@AfterEach
	void clearEntities() {
		host.onServer(() -> {
			ServerLevel level = host.overworld();
			// Clears a 128-block-wide box from y 0 to 128 around the origin; every player is kept.
			for (Entity e : level.getEntities(host.player(), new AABB(-64, 0, -64, 64, 128, 64), e -> !(e instanceof ServerPlayer)))
				e.discard();
			// Back to the vanilla 20 base health, for tests that do not run toughPlayer.
			host.player().getAttribute(Attributes.MAX_HEALTH).setBaseValue(20);
			host.player().setHealth(20);
		});
	}

	private <T extends Entity> T nearest(Class<T> type) {
		return host.onServer(() -> {
			// Searches 16 blocks around the player and returns the first match, or null when there
			// is none; the tests spawn one entity of each type they look for.
			List<T> found = host.overworld().getEntitiesOfClass(type, host.player().getBoundingBox().inflate(16), e -> true);
			return found.isEmpty() ? null : found.get(0);
		});
	}

	@Test
	void nightmareSpawnsTargetsThePlayerAndHitsWithItsController() {
		// The nightmare is spawned 3 blocks ahead of the player along +Z.
		String spawned = host.run("spawn kamen_rider_zzz:bombnightmare 0.5 64 3.5");
		assertTrue(spawned.startsWith("spawned kamen_rider_zzz:bombnightmare"), spawned);
		BombnightmareEntity bomb = nearest(BombnightmareEntity.class);
		assertNotNull(bomb);
		// 40 ticks give it time to pick its target and land hits.
		host.tick(40);
		assertSame(host.player(), bomb.getTarget(), () -> "player alive " + host.player().isAlive() + " removed " + host.player().isRemoved() + " at " + host.player().position() + " in " + host.player().level().dimension().location() + " abilities " + host.player().getAbilities().invulnerable + " bomb at " + bomb.position());
		// The settings give it 500 health on its first tick; each basic hit deals 30 + 1% of 1000.
		assertEquals(500, bomb.getMaxHealth(), 0.001);
		float lost = 1000 - host.player().getHealth();
		// Every hit takes the same 40, so any number of hits loses a multiple of it: two hits
		// leave 920 of the 1000, a loss of 80.
		assertTrue(lost > 0 && lost % 40 == 0, "lost " + lost);
	}

	@Test
	void spawnEggPutsTheNightmareOnTheClickedBlock() {
		host.onServer(() -> host.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(StandInHost.item("kamen_rider_zzz:bombnightmare_spawn_egg"))));
		// Clicking the block at y 63 puts the spawned nightmare on its top face at y 64, and
		// survival mode uses up the one egg.
		String used = host.run("useon 0 63 4");
		assertTrue(used.contains("CONSUME"), used);
		BombnightmareEntity bomb = nearest(BombnightmareEntity.class);
		assertNotNull(bomb);
		assertEquals(64, bomb.getY(), 0.001);
		assertTrue(host.player().getMainHandItem().isEmpty());
	}

	@Test
	void everyEntityTypeGetsItsRendererAndThePlasmaArrowItsOwn() {
		// Every registered type needs a renderer provider, and that provider must build a renderer
		// from an empty context.
		for (var holder : KamenRiderZzzModEntities.REGISTRY.getEntries()) {
			var provider = EntityRenderersEvent.PROVIDERS.get(holder.get());
			assertNotNull(provider, holder.getId().toString());
			assertNotNull(provider.create(new EntityRendererProvider.Context()), holder.getId().toString());
		}
		// The LOWEST-priority registration replaces the thrown-item renderer of the arrow.
		assertTrue(EntityRenderersEvent.PROVIDERS.get(KamenRiderZzzModEntities.PLASMAARROW.get()).create(new EntityRendererProvider.Context()) instanceof PlasmaarrowRenderer);
	}

	@Test
	void beatenNightmareDiesAndIsRemoved() {
		host.run("spawn kamen_rider_zzz:catnightmare 0.5 64 2");
		CatnightmareEntity cat = nearest(CatnightmareEntity.class);
		// Ten ticks give the player's attack its full strength back.
		host.tick(10);
		// its armour leaves a fifth of the bare hand's 1 damage
		host.onServer(() -> cat.setHealth(0.1F));
		// Its 0.1 health is below the 0.2 that gets through, so one bare-hand attack kills it.
		String attacked = host.run("attack");
		assertTrue(attacked.startsWith("attacked kamen_rider_zzz:catnightmare"), attacked);
		assertTrue(cat.isDeadOrDying(), attacked);
		// 21 ticks take the death animation past its 20 ticks, after which the body is removed.
		host.tick(21);
		assertTrue(cat.isRemoved());
	}

	@Test
	void virtualHealthPoolTakesTheReducedHitAndVanillaHealthStaysFull() {
		host.run("spawn kamen_rider_zzz:forgetnightmare 0.5 64 2");
		ForgetnightmareEntity forget = nearest(ForgetnightmareEntity.class);
		// One tick lets the nightmare apply its configured stats.
		host.tick(1);
		// Defense 200 lets a third through: 1000 damage takes 333.33 from the 80000 pool.
		assertTrue(host.onServer(() -> forget.hurt(forget.damageSources().generic(), 1000)));
		assertEquals(80000 - 1000.0 / 3.0, forget.getVirtualHealth(), 0.01);
		// Damage goes only to the pool; vanilla health stays at its maximum.
		assertEquals(forget.getMaxHealth(), forget.getHealth(), 0.001);
	}

	@Test
	void resistanceAndLimiterCapAHugeHitAndNothingGetsThroughANonPositiveOne() {
		host.run("spawn kamen_rider_zzz:forgetnightmare 0.5 64 2");
		ForgetnightmareEntity forget = nearest(ForgetnightmareEntity.class);
		host.tick(1);
		// 1e6 * 1/3 is softened above 1000 and then capped at 40% of the 80000 pool: 32000.
		host.onServer(() -> forget.hurt(forget.damageSources().generic(), 1_000_000));
		// 80000 less the 32000 cap leaves 48000.
		assertEquals(48000, forget.getVirtualHealth(), 0.01);
		// Resetting the vanilla hurt cooldown is needed, or the next hit would be ignored whatever
		// its amount.
		forget.invulnerableTime = 0;
		// A hit of 0 is refused outright: hurt returns false and the pool stays at 48000.
		assertFalse(host.onServer(() -> forget.hurt(forget.damageSources().generic(), 0)));
		assertEquals(48000, forget.getVirtualHealth(), 0.01);
	}

	@Test
	void catastromHalvesWhatHitsItWhileChargingSkillTwo() {
		host.run("spawn kamen_rider_zzz:catanightmare 0.5 64 8");
		CatanightmareEntity cata = nearest(CatanightmareEntity.class);
		host.tick(1);
		double before = cata.getVirtualHealth();
		host.onServer(() -> cata.hurt(cata.damageSources().generic(), 300));
		// Outside the charge, a 300 hit takes the full 300 from the pool.
		assertEquals(before - 300, cata.getVirtualHealth(), 0.01);
		// Skills rotate 1, 2, 3: the second controlled skill is the charge, which halves hits from its 10th tick.
		host.onServer(() -> CatanightmareBossController.tryStartControlledSkill(cata, null));
		// The 45 ticks are expected to cover the first skill, so the second call starts skill two;
		// 12 more ticks are past its 10th tick.
		host.tick(45);
		host.onServer(() -> CatanightmareBossController.tryStartControlledSkill(cata, null));
		host.tick(12);
		assertTrue(CatanightmareBossController.isSkill2Charging(cata));
		double charging = cata.getVirtualHealth();
		cata.invulnerableTime = 0;
		host.onServer(() -> cata.hurt(cata.damageSources().generic(), 300));
		// While charging, the same 300 hit takes only 150.
		assertEquals(charging - 150, cata.getVirtualHealth(), 0.01);
	}

	@Test
	void poolEmptiedKillsTheNightmare() {
		host.run("spawn kamen_rider_zzz:forgetnightmare 0.5 64 2");
		ForgetnightmareEntity forget = nearest(ForgetnightmareEntity.class);
		host.tick(1);
		// Gives it a pool of 10, the small pool the next hits are sized against.
		host.onServer(() -> forget.setConfiguredVirtualStats(10, 0));
		// One hit takes at most 90% of a small pool, so the first leaves 1 and the second empties it.
		host.onServer(() -> forget.hurt(forget.damageSources().generic(), 50));
		// 50 is capped at 90% of 10, which is 9, so 10 - 9 leaves 1.
		assertEquals(1, forget.getVirtualHealth(), 0.001);
		assertFalse(forget.isDeadOrDying());
		forget.invulnerableTime = 0;
		host.onServer(() -> forget.hurt(forget.damageSources().generic(), 50));
		// The second hit takes the last 1, and an empty pool sets the nightmare dying.
		assertEquals(0, forget.getVirtualHealth(), 0.001);
		assertTrue(forget.isDeadOrDying());
	}

	@Test
	void droneBulletFliesAndHurtsWhatItHits() {
		host.run("spawn kamen_rider_zzz:phantomfenshen 0.5 64 6");
		PhantomfenshenEntity clone = nearest(PhantomfenshenEntity.class);
		// Without AI the clone stays put, in the line of the shot.
		host.onServer(() -> clone.setNoAi(true));
		DronebulletEntity bullet = host.onServer(() -> DronebulletEntity.shoot(host.overworld(), host.player(), host.player().getRandom(), 1.4F));
		host.tick(1);
		// The player stands at z 0.5 facing +Z, so after one tick the bullet has to be beyond z
		// 1.5.
		assertTrue(bullet.getZ() > 1.5, "the bullet moves along the player's view");
		host.tick(5);
		// Speed 2.8 times base damage 2 gives ceil(5.6) = 6.
		assertEquals(40 - 6, clone.getHealth(), 0.001);
		// The bullet is removed once it has hit the clone.
		assertTrue(bullet.isRemoved());
	}

	@Test
	void finisherEffectAndCloneGoAwayWhenTheirTimeIsUp() {
		StreamzzzfinalspecialeffectsEntity.spawn(host.overworld(), 3, 64, 3, 90);
		StreamzzzfinalspecialeffectsEntity effect = nearest(StreamzzzfinalspecialeffectsEntity.class);
		assertNotNull(effect);
		// The effect entity refuses damage.
		assertFalse(host.onServer(() -> effect.hurt(effect.damageSources().generic(), 100)));
		PhantomfenshenEntity clone = host.onServer(() -> {
			PhantomfenshenEntity c = KamenRiderZzzModEntities.PHANTOMFENSHEN.get().create(host.overworld());
			c.moveTo(-4, 64, -4);
			c.setNoAi(true);
			c.setSummonedBy(host.player(), 20);
			host.overworld().addFreshEntity(c);
			return c;
		});
		// After 21 ticks the clone is gone but the effect is still there; after 40 more, the
		// effect is gone too.
		host.tick(21);
		assertTrue(clone.isRemoved());
		assertFalse(effect.isRemoved());
		host.tick(40);
		assertTrue(effect.isRemoved());
	}
}
