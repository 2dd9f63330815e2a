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

	public void grabMouse() {
		grabbed = true;
	}

	public void releaseMouse() {
		grabbed = false;
	}
}
