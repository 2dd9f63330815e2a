// Stand-in for Minecraft's EditBox: not its code. A text field with its value, length limit and filter.
package net.minecraft.client.gui.components;

import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
	private String value = "";
	private int maxLength = 32;
	private Predicate<String> filter = s -> true;

	public EditBox(Font font, int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		if (value.length() > maxLength)
			value = value.substring(0, maxLength);
	}

	public void setFilter(Predicate<String> filter) {
		this.filter = filter;
	}

	/** Text longer than the limit is cut; text the filter refuses leaves the value as it was. */
	public void setValue(String text) {
		if (filter.test(text))
			value = text.length() > maxLength ? text.substring(0, maxLength) : text;
	}

	public String getValue() {
		return value;
	}
}
