package net.mcreator.kamenriderzzz;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.junit.platform.launcher.LauncherInterceptor;

import net.neoforged.fml.host.MixinLaunch;

/** Runs the tests inside the host's launch loader, as the example runs the mod, so that the mixins apply. */
public class MixinLaunchInterceptor implements LauncherInterceptor {
	private final ClassLoader loader;

	public MixinLaunchInterceptor() {
		try {
			loader = MixinLaunch.loader();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public <T> T intercept(Invocation<T> invocation) {
		Thread thread = Thread.currentThread();
		ClassLoader old = thread.getContextClassLoader();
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
