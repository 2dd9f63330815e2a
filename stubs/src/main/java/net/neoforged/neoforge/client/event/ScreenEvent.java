// Stand-in for NeoForge's ScreenEvent: not its code.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class ScreenEvent extends Event {
	private final Screen screen;

	protected ScreenEvent(Screen screen) {
		this.screen = screen;
	}

	public Screen getScreen() {
		return screen;
	}

	public abstract static class MouseButtonPressed extends ScreenEvent {
		private final int button;

		protected MouseButtonPressed(Screen screen, int button) {
			super(screen);
			this.button = button;
		}

		public int getButton() {
			return button;
		}

		public static class Pre extends MouseButtonPressed implements ICancellableEvent {
			public Pre(Screen screen, int button) {
				super(screen, button);
			}
		}
	}

	public abstract static class KeyPressed extends ScreenEvent {
		private final int keyCode;

		protected KeyPressed(Screen screen, int keyCode) {
			super(screen);
			this.keyCode = keyCode;
		}

		public int getKeyCode() {
			return keyCode;
		}

		public static class Pre extends KeyPressed implements ICancellableEvent {
			public Pre(Screen screen, int keyCode) {
				super(screen, keyCode);
			}
		}
	}
}
