// Stand-in for Minecraft's ResourceLocation: not its code.
package net.minecraft.resources;

import java.util.Objects;

public final class ResourceLocation implements Comparable<ResourceLocation> {
	public static final com.mojang.serialization.Codec<ResourceLocation> CODEC = new com.mojang.serialization.Codec<>() {
	};
	private final String namespace;
	private final String path;

	private ResourceLocation(String namespace, String path) {
		this.namespace = namespace;
		this.path = path;
	}

	/**
	 * Unvalidated here; Minecraft throws on invalid characters.
	 */
	public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
		return new ResourceLocation(namespace, path);
	}

	public static ResourceLocation withDefaultNamespace(String path) {
		return new ResourceLocation("minecraft", path);
	}

	public static ResourceLocation parse(String id) {
		int i = id.indexOf(':');
		// A leading colon gives an empty namespace; Minecraft uses minecraft then.
		return i < 0 ? withDefaultNamespace(id) : new ResourceLocation(id.substring(0, i), id.substring(i + 1));
	}

	/** Null unless the namespace holds only [a-z0-9_.-] and the path only [a-z0-9_.-/]. */
	public static ResourceLocation tryParse(String id) {
		if (id == null || id.isEmpty())
			return null;
		ResourceLocation parsed = parse(id);
		return parsed.namespace.matches("[a-z0-9_.-]*") && parsed.path.matches("[a-z0-9_./-]*") ? parsed : null;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getPath() {
		return path;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
	}

	@Override
	public int hashCode() {
		return Objects.hash(namespace, path);
	}

	@Override
	public String toString() {
		return namespace + ":" + path;
	}

	@Override
	public int compareTo(ResourceLocation o) {
		// Minecraft compares paths first, then namespaces.
		return toString().compareTo(o.toString());
	}
}
