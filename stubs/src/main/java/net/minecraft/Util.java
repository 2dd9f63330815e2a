// Stand-in for Minecraft's Util: not its code.
package net.minecraft;

import java.util.function.Consumer;

public class Util {
	public static <T> T make(T object, Consumer<? super T> initializer) {
		initializer.accept(object);
		return object;
	}

	public static <T, R> java.util.function.Function<T, R> memoize(java.util.function.Function<T, R> function) {
		java.util.Map<T, R> cache = new java.util.concurrent.ConcurrentHashMap<>();
		return key -> cache.computeIfAbsent(key, function);
	}
}
