/*
 * Declares five client key mappings, each an anonymous KeyMapping whose setDown override turns a
 * press edge and the following release edge into one timed action. On a press it stamps the
 * matching static LASTPRESS field, and on the release it measures the held milliseconds from that
 * stamp. registerKeyMappings adds them on the mod bus. A separate listener on the game bus drains
 * their click counters each tick while no screen is open, so the belt actions come only from
 * setDown.
 */
package net.mcreator.kamenriderzzz.init;

import org.lwjgl.glfw.GLFW;

import net.mcreator.kamenriderzzz.network.ZzzhenshinMessage;
import net.mcreator.kamenriderzzz.network.ZzzouthenshinMessage;
import net.mcreator.kamenriderzzz.network.ZzzskillsMessage;
import net.mcreator.kamenriderzzz.network.ZzzfinalMessage;
import net.mcreator.kamenriderzzz.network.CamerakeyMessage;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The belt keys. Each sends its message when the key is released, with the time it was held, and
 * runs the same action on the client at once; the messages act on event type 1 only.
 */
@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD, value = {Dist.CLIENT})
public class KamenRiderZzzModKeyMappings {
	public static final KeyMapping ZZZHENSHIN = new KeyMapping("key.kamen_rider_zzz.zzzhenshin", GLFW.GLFW_KEY_Z, "key.categories.kamenriderzzz") {
		// Last state this mapping saw, starting false, so a release only fires after a press seen
		// here, and repeated calls with an unchanged state are ignored.
		private boolean isDownOld = false;

		@Override
		public void setDown(boolean isDown) {
			// Runs first so the mapping's own pressed state stays current for anything else that
			// reads it.
			super.setDown(isDown);
			// Press edge: only the time is recorded here, and nothing is sent yet.
			if (isDownOld != isDown && isDown) {
				ZZZHENSHIN_LASTPRESS = System.currentTimeMillis();
			} else if (isDownOld != isDown && !isDown) {
				// Held time in ms, for example a press stamped at 1000 and a release at 1350 gives
				// dt 350.
				int dt = (int) (System.currentTimeMillis() - ZZZHENSHIN_LASTPRESS);
				// The server gets the same type and duration that the local pressAction call below
				// receives.
				PacketDistributor.sendToServer(new ZzzhenshinMessage(1, dt));
				ZzzhenshinMessage.pressAction(Minecraft.getInstance().player, 1, dt);
			}
			isDownOld = isDown;
		}
	};
	// Same edge logic on C, with its own isDownOld and ZZZOUTHENSHIN_LASTPRESS.
	public static final KeyMapping ZZZOUTHENSHIN = new KeyMapping("key.kamen_rider_zzz.zzzouthenshin", GLFW.GLFW_KEY_C, "key.categories.kamenriderzzz") {
		private boolean isDownOld = false;

		@Override
		public void setDown(boolean isDown) {
			super.setDown(isDown);
			if (isDownOld != isDown && isDown) {
				ZZZOUTHENSHIN_LASTPRESS = System.currentTimeMillis();
			} else if (isDownOld != isDown && !isDown) {
				int dt = (int) (System.currentTimeMillis() - ZZZOUTHENSHIN_LASTPRESS);
				PacketDistributor.sendToServer(new ZzzouthenshinMessage(1, dt));
				ZzzouthenshinMessage.pressAction(Minecraft.getInstance().player, 1, dt);
			}
			isDownOld = isDown;
		}
	};
	// Same edge logic on G, with its own isDownOld and ZZZSKILLS_LASTPRESS.
	public static final KeyMapping ZZZSKILLS = new KeyMapping("key.kamen_rider_zzz.zzzskills", GLFW.GLFW_KEY_G, "key.categories.kamenriderzzz") {
		private boolean isDownOld = false;

		@Override
		public void setDown(boolean isDown) {
			super.setDown(isDown);
			if (isDownOld != isDown && isDown) {
				ZZZSKILLS_LASTPRESS = System.currentTimeMillis();
			} else if (isDownOld != isDown && !isDown) {
				int dt = (int) (System.currentTimeMillis() - ZZZSKILLS_LASTPRESS);
				PacketDistributor.sendToServer(new ZzzskillsMessage(1, dt));
				ZzzskillsMessage.pressAction(Minecraft.getInstance().player, 1, dt);
			}
			isDownOld = isDown;
		}
	};
	// Same edge logic on X, with its own isDownOld and ZZZFINAL_LASTPRESS.
	public static final KeyMapping ZZZFINAL = new KeyMapping("key.kamen_rider_zzz.zzzfinal", GLFW.GLFW_KEY_X, "key.categories.kamenriderzzz") {
		private boolean isDownOld = false;

		@Override
		public void setDown(boolean isDown) {
			super.setDown(isDown);
			if (isDownOld != isDown && isDown) {
				ZZZFINAL_LASTPRESS = System.currentTimeMillis();
			} else if (isDownOld != isDown && !isDown) {
				int dt = (int) (System.currentTimeMillis() - ZZZFINAL_LASTPRESS);
				PacketDistributor.sendToServer(new ZzzfinalMessage(1, dt));
				ZzzfinalMessage.pressAction(Minecraft.getInstance().player, 1, dt);
			}
			isDownOld = isDown;
		}
	};
	// Same edge logic on V, with its own isDownOld and CAMERAKEY_LASTPRESS.
	public static final KeyMapping CAMERAKEY = new KeyMapping("key.kamen_rider_zzz.camerakey", GLFW.GLFW_KEY_V, "key.categories.kamenriderzzz") {
		private boolean isDownOld = false;

		@Override
		public void setDown(boolean isDown) {
			super.setDown(isDown);
			if (isDownOld != isDown && isDown) {
				CAMERAKEY_LASTPRESS = System.currentTimeMillis();
			} else if (isDownOld != isDown && !isDown) {
				int dt = (int) (System.currentTimeMillis() - CAMERAKEY_LASTPRESS);
				PacketDistributor.sendToServer(new CamerakeyMessage(1, dt));
				CamerakeyMessage.pressAction(Minecraft.getInstance().player, 1, dt);
			}
			isDownOld = isDown;
		}
	};
	// One press timestamp per key in System.currentTimeMillis units, written on the press edge and
	// read on the release; 0 until the first press.
	private static long ZZZHENSHIN_LASTPRESS = 0;
	private static long ZZZOUTHENSHIN_LASTPRESS = 0;
	private static long ZZZSKILLS_LASTPRESS = 0;
	private static long ZZZFINAL_LASTPRESS = 0;
	private static long CAMERAKEY_LASTPRESS = 0;

	// Registering all five puts them in the controls menu with the default keys given above.
	@SubscribeEvent
	public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
		event.register(ZZZHENSHIN);
		event.register(ZZZOUTHENSHIN);
		event.register(ZZZSKILLS);
		event.register(ZZZFINAL);
		event.register(CAMERAKEY);
	}

	@EventBusSubscriber({Dist.CLIENT})
	public static class KeyEventListener {
		@SubscribeEvent
		public static void onClientTick(ClientTickEvent.Post event) {
			// Counters are cleared only during play; while a screen is open they are left as they
			// are.
			if (Minecraft.getInstance().screen == null) {
				ZZZHENSHIN.consumeClick();
				ZZZOUTHENSHIN.consumeClick();
				ZZZSKILLS.consumeClick();
				ZZZFINAL.consumeClick();
				CAMERAKEY.consumeClick();
			}
		}
	}
}
