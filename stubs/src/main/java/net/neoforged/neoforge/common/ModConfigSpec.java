// Stand-in for NeoForge's ModConfigSpec: not its code. Values live in memory, starting at their defaults; once the
// spec is registered they are read from its file and save() writes them back, one `# comment` and `path = value` each.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public class ModConfigSpec {
	private final Map<String, ConfigValue<?>> values;
	private Path file;

	ModConfigSpec(Map<String, ConfigValue<?>> values) {
		this.values = values;
	}

	/** Reads the file's values (a missing or unreadable one keeps its default), then writes the file in full. */
	public void load(Path file) throws IOException {
		this.file = file;
		if (Files.exists(file))
			for (String line : Files.readAllLines(file)) {
				int eq = line.indexOf('=');
				ConfigValue<?> value = line.startsWith("#") || eq < 0 ? null : values.get(line.substring(0, eq).trim());
				if (value != null)
					value.read(line.substring(eq + 1).trim());
			}
		save();
	}

	/** Writes every value to the file; a spec that was never registered has no file and keeps its values in memory. */
	public void save() {
		if (file == null)
			return;
		StringBuilder out = new StringBuilder();
		values.forEach((path, value) -> {
			for (String line : value.comment)
				out.append("# ").append(line).append('\n');
			out.append(path).append(" = ").append(value.write()).append('\n');
		});
		try {
			Files.createDirectories(file.toAbsolutePath().getParent());
			Files.writeString(file, out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static class Builder {
		private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
		private String[] comment = {};

		public Builder comment(String... comment) {
			this.comment = comment;
			return this;
		}

		private <V extends ConfigValue<?>> V add(String path, V value) {
			value.comment = comment;
			comment = new String[0];
			values.put(path, value);
			return value;
		}

		public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
			return add(path, new DoubleValue(defaultValue, min, max));
		}

		public BooleanValue define(String path, boolean defaultValue) {
			return add(path, new BooleanValue(defaultValue));
		}

		public <T> ConfigValue<T> define(String path, T defaultValue) {
			return add(path, new ConfigValue<>(defaultValue));
		}

		public ModConfigSpec build() {
			return new ModConfigSpec(values);
		}
	}

	public static class ConfigValue<T> {
		private T value;
		String[] comment;

		ConfigValue(T value) {
			this.value = value;
		}

		public T get() {
			return value;
		}

		public void set(T value) {
			this.value = value;
		}

		String write() {
			return value instanceof String ? "\"" + value + "\"" : String.valueOf(value);
		}

		/** A text value is read between its quotes. */
		@SuppressWarnings("unchecked")
		void read(String text) {
			// Only quoted text is read back, so a value of another type keeps what it had;
			// NeoForge's file reads every type.
			if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\""))
				value = (T) text.substring(1, text.length() - 1);
		}
	}

	public static class DoubleValue extends ConfigValue<Double> {
		private final double min, max;

		DoubleValue(double value, double min, double max) {
			super(value);
			this.min = min;
			this.max = max;
		}

		/** A number out of range is clamped into it. */
		@Override
		void read(String text) {
			try {
				double d = Double.parseDouble(text);
				if (!Double.isNaN(d))
					set(Math.max(min, Math.min(max, d)));
			} catch (NumberFormatException unreadable) {
				// keeps the value it had
			}
		}
	}

	public static class BooleanValue extends ConfigValue<Boolean> {
		BooleanValue(boolean value) {
			super(value);
		}

		@Override
		void read(String text) {
			if (text.equals("true") || text.equals("false"))
				set(Boolean.parseBoolean(text));
		}
	}
}
