/*
 * Checks the first stage of the Realize finisher, triggered by a click packet sent from the
 * client. Before each test, reset clears equipment, health, position, velocity, stars and
 * realizefinal, and discards every other entity within 64 blocks. remaining reads the server
 * player's realizefinal stage count, and click sends RealizeFinalPacket.click() from the client
 * thread, then ticks once so the server handles it.
 */
package net.mcreator.kamenriderzzz.skills.realize;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.mcreator.kamenriderzzz.entity.Realizezzzfinalspecialeffects1Entity;
import net.mcreator.kamenriderzzz.init.KamenRiderZzzModItems;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.host.StandInHost;
import net.neoforged.neoforge.network.PacketDistributor;

/** The Realize form's finisher. */
class RealizeSkillsTest {
	private final StandInHost host = StandInHost.boot();
	private ServerPlayer player;

	@BeforeEach
	void reset() {
		player = host.player();
		host.onServer(() -> {
			for (EquipmentSlot slot : EquipmentSlot.values())
				player.setItemSlot(slot, ItemStack.EMPTY);
			player.setHealth(player.getMaxHealth());
			player.moveTo(0.5, 64, 0.5, 0, 0);
			player.setDeltaMovement(0, 0, 0);
			KamenRiderZzzModVariables.PlayerVariables vars = player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
			vars.stars = 0;
			vars.realizefinal = 0;
			// Entity rather than LivingEntity, so effect entities from earlier runs also go and
			// the final count of one is not thrown off.
			for (Entity entity : player.serverLevel().getEntitiesOfClass(Entity.class, player.getBoundingBox().inflate(64), e -> e != player))
				entity.discard();
		});
		host.tick(1);
	}

	private double remaining() {
		return player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).realizefinal;
	}

	private void click() {
		host.onClient(() -> PacketDistributor.sendToServer(RealizeFinalPacket.click()));
		host.tick(1);
	}

	@Test
	void firstStageDashesThroughTheTargetAndLeavesItsEffect() {
		// without the charge a click does nothing
		click();
		// With realizefinal at 0 the click has no charge to spend and the count stays 0.
		assertEquals(0, remaining());
		host.onServer(() -> {
			player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(KamenRiderZzzModItems.REALIZEARMOR_HELMET.get()));
			player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(KamenRiderZzzModItems.REALIZEARMOR_CHESTPLATE.get()));
			player.setItemSlot(EquipmentSlot.FEET, new ItemStack(KamenRiderZzzModItems.REALIZEARMOR_BOOTS.get()));
			// Three stages charged; the click below should leave 2.
			player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).realizefinal = 3;
			// the Realize armour reverts when its dream energy runs out
			player.getData(KamenRiderZzzModVariables.PLAYER_VARIABLES).agentdream = 100;
		});
		Sheep sheep = host.onServer(() -> {
			Sheep s = EntityType.SHEEP.create(player.serverLevel());
			// Yaw 0 faces +z, so a sheep at z 4.5 stands 4 blocks in front of the player at z 0.5.
			s.moveTo(0.5, 64, 4.5, 0, 0);
			player.serverLevel().addFreshEntity(s);
			return s;
		});
		host.tick(2);
		click();
		// the stage is used up at once
		assertEquals(2, remaining());
		host.tick(16);
		// ten blocks forward along the look (south)
		assertEquals(10.5, player.getZ(), 1.0E-6);
		assertTrue(sheep.getHealth() < sheep.getMaxHealth());
		// Exactly one effect entity is expected within 12 blocks of where the dash ended.
		assertEquals(1, host.onServer(() -> player.serverLevel().getEntitiesOfClass(Realizezzzfinalspecialeffects1Entity.class, player.getBoundingBox().inflate(12), e -> true)).size());
	}
}
