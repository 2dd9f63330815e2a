// Stand-in for Minecraft's FormattedCharSequence: not its code. A line of text as laid out for drawing.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
	String text();
}
