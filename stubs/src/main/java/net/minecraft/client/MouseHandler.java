// Stand-in for Minecraft's MouseHandler: not its code. The cursor position and whether the game holds the mouse.
package net.minecraft.client;

public class MouseHandler {
	private double xpos, ypos;
	private boolean grabbed = true;

	public double xpos() {
		return xpos;
	}

	public double ypos() {
		return ypos;
	}

	public void setPos(double x, double y) {
		xpos = x;
		ypos = y;
	}

	public boolean isMouseGrabbed() {
		return grabbed;
	}

	/** Grabbing or releasing the mouse puts the cursor in the middle of the window. */
	public void grabMouse() {
		if (!grabbed)
			centre();
		grabbed = true;
	}

	public void releaseMouse() {
		if (grabbed)
			centre();
		grabbed = false;
	}

	private void centre() {
		xpos = Minecraft.getInstance().getWindow().getScreenWidth() / 2.0;
		ypos = Minecraft.getInstance().getWindow().getScreenHeight() / 2.0;
	}
}
