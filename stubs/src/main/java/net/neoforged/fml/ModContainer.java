// Stand-in for FML's ModContainer: not its code.
package net.neoforged.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.Locale;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
	private final String modId;

	public ModContainer(String modId) {
		this.modId = modId;
	}

	public String getModId() {
		return modId;
	}

	/** Loads the spec from MODID-TYPE.toml in the game's config folder (`config` in the working directory, or the
	 * folder the fml.configDir property names), and lets its save() write there from then on. */
	public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
		try {
			spec.load(Path.of(System.getProperty("fml.configDir", "config"), modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
