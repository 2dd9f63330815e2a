// Stand-in for NeoForge's ModConfigSpec: not its code. Values live in memory, starting at their defaults.
package net.neoforged.neoforge.common;

public class ModConfigSpec {
	public void save() {
	}

	public static class Builder {
		public Builder comment(String... comment) {
			return this;
		}

		public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
			return new DoubleValue(defaultValue);
		}

		public BooleanValue define(String path, boolean defaultValue) {
			return new BooleanValue(defaultValue);
		}

		public <T> ConfigValue<T> define(String path, T defaultValue) {
			return new ConfigValue<>(defaultValue);
		}

		public ModConfigSpec build() {
			return new ModConfigSpec();
		}
	}

	public static class ConfigValue<T> {
		private T value;

		ConfigValue(T value) {
			this.value = value;
		}

		public T get() {
			return value;
		}

		public void set(T value) {
			this.value = value;
		}
	}

	public static class DoubleValue extends ConfigValue<Double> {
		DoubleValue(double value) {
			super(value);
		}
	}

	public static class BooleanValue extends ConfigValue<Boolean> {
		BooleanValue(boolean value) {
			super(value);
		}
	}
}
