// Stand-in for Minecraft's KeyboardHandler: not its code. A key event sets the key mappings bound to that key.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class KeyboardHandler {
	private final List<KeyMapping> mappings = new ArrayList<>();

	public void register(KeyMapping mapping) {
		mappings.add(mapping);
	}

	/** action: 1 pressed, 0 released (GLFW's values). */
	public void keyPress(long window, int key, int scanCode, int action, int modifiers) {
		for (KeyMapping m : mappings)
			if (m.matches(key, scanCode))
				m.setDown(action != 0);
	}
}
