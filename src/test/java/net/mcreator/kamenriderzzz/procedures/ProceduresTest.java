package net.mcreator.kamenriderzzz.procedures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.mcreator.kamenriderzzz.network.CamerakeyMessage;
import net.mcreator.kamenriderzzz.network.KamenRiderZzzModVariables;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.host.StandInHost;
import net.neoforged.neoforge.network.PacketDistributor;

class ProceduresTest {
	private final StandInHost host = StandInHost.boot();

	private KamenRiderZzzModVariables.PlayerVariables vars() {
		return host.player().getData(KamenRiderZzzModVariables.PLAYER_VARIABLES);
	}

	@BeforeEach
	void reset() {
		host.onServer(() -> {
			ServerPlayer player = host.player();
			player.setData(KamenRiderZzzModVariables.PLAYER_VARIABLES, new KamenRiderZzzModVariables.PlayerVariables());
			player.getInventory().clearContent();
			player.messages.clear();
		});
		host.tick(1);
	}

	@Test
	void cameraKeyTogglesTheCamera() {
		host.onClient(() -> PacketDistributor.sendToServer(new CamerakeyMessage(1, 0)));
		host.tick(1);
		assertTrue(vars().camera);
		assertEquals(1200, vars().cameratick);
		host.onClient(() -> PacketDistributor.sendToServer(new CamerakeyMessage(1, 0)));
		host.tick(1);
		assertFalse(vars().camera);
		assertEquals(0, vars().cameratick);
	}

	@Test
	void cameraKeyPressWithoutReleaseDoesNothing() {
		// Only the release (event type 1) acts; the press alone changes nothing.
		host.onClient(() -> PacketDistributor.sendToServer(new CamerakeyMessage(0, 0)));
		host.tick(1);
		assertFalse(vars().camera);
	}
}
