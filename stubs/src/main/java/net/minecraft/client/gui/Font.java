// Stand-in for Minecraft's Font: not its code. Every character is 6 pixels wide.
package net.minecraft.client.gui;

public class Font {
	public final int lineHeight = 9;

	public int width(String text) {
		return text.length() * 6;
	}

	public int width(net.minecraft.network.chat.Component text) {
		return width(text.getString());
	}

	public int width(net.minecraft.util.FormattedCharSequence text) {
		return width(text.text());
	}

	/** Breaks the text into lines no wider than maxWidth (at spaces where it can). */
	public java.util.List<net.minecraft.util.FormattedCharSequence> split(net.minecraft.network.chat.Component text, int maxWidth) {
		java.util.List<net.minecraft.util.FormattedCharSequence> lines = new java.util.ArrayList<>();
		int perLine = Math.max(1, maxWidth / 6);
		for (String paragraph : text.getString().split("\n", -1)) {
			String rest = paragraph;
			while (rest.length() > perLine) {
				int cut = rest.lastIndexOf(' ', perLine);
				cut = cut <= 0 ? perLine : cut;
				String line = rest.substring(0, cut);
				lines.add(() -> line);
				rest = rest.substring(cut).stripLeading();
			}
			String last = rest;
			lines.add(() -> last);
		}
		return lines;
	}

	public String plainSubstrByWidth(String text, int maxWidth) {
		return text.substring(0, Math.min(text.length(), Math.max(0, maxWidth / 6)));
	}
}
