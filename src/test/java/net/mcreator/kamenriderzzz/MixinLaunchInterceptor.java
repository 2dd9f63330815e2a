package net.mcreator.kamenriderzzz;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.platform.launcher.LauncherInterceptor;

import net.neoforged.fml.host.MixinLaunch;

/** Runs the tests inside the host's launch loader, as the example runs the mod, so that the mixins apply. */
public class MixinLaunchInterceptor implements LauncherInterceptor {
	private final ClassLoader loader;

	public MixinLaunchInterceptor() {
		try {
			// each test JVM keeps the mod's config file in a fresh folder of its own, outside the repo (deleted
			// on exit, the file before its folder)
			Path config = Files.createTempDirectory("zzz-config");
			// Set before the launch loader is created, so the mod's config is written to this
			// folder.
			System.setProperty("fml.configDir", config.toString());
			config.toFile().deleteOnExit();
			// deleteOnExit runs in reverse order of registration, and a folder is deleted only
			// when empty. That is why the file is registered last.
			config.resolve("kamen_rider_zzz-common.toml").toFile().deleteOnExit();
			loader = MixinLaunch.loader();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public <T> T intercept(Invocation<T> invocation) {
		Thread thread = Thread.currentThread();
		ClassLoader old = thread.getContextClassLoader();
		// Classes looked up through the context loader then come from the launch loader. The
		// finally block restores the old loader even when a test throws.
		thread.setContextClassLoader(loader);
		try {
			return invocation.proceed();
		} finally {
			thread.setContextClassLoader(old);
		}
	}

	@Override
	public void close() {
	}
}
