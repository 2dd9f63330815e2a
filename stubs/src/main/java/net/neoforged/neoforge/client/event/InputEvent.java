// Stand-in for NeoForge's InputEvent: not its code.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class InputEvent extends Event {
	public abstract static class MouseButton extends InputEvent {
		private final int button;

		protected MouseButton(int button) {
			this.button = button;
		}

		public int getButton() {
			return button;
		}

		/**
		 * Carries only the button; NeoForge's also gives the action and modifiers.
		 */
		public static class Pre extends MouseButton implements ICancellableEvent {
			public Pre(int button) {
				super(button);
			}
		}
	}

	public static class MouseScrollingEvent extends InputEvent implements ICancellableEvent {
		private final double scrollDeltaY;

		public MouseScrollingEvent(double scrollDeltaY) {
			this.scrollDeltaY = scrollDeltaY;
		}

		public double getScrollDeltaY() {
			return scrollDeltaY;
		}
	}

	public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
		private final int button;
		private final InteractionHand hand;
		private boolean swingHand = true;

		/** button: 0 attack, 1 use, 2 pick block. */
		public InteractionKeyMappingTriggered(int button, InteractionHand hand) {
			this.button = button;
			this.hand = hand;
		}

		public boolean isAttack() {
			return button == 0;
		}

		public boolean isUseItem() {
			return button == 1;
		}

		public boolean isPickBlock() {
			return button == 2;
		}

		public InteractionHand getHand() {
			return hand;
		}

		public void setSwingHand(boolean swingHand) {
			this.swingHand = swingHand;
		}

		public boolean shouldSwingHand() {
			return swingHand;
		}
	}

	/**
	 * Only key and action are kept; NeoForge's also gives scan code and modifiers.
	 */
	public static class Key extends InputEvent {
		private final int key, action;

		public Key(int key, int action) {
			this.key = key;
			this.action = action;
		}

		public int getKey() {
			return key;
		}

		public int getAction() {
			return action;
		}
	}
}
