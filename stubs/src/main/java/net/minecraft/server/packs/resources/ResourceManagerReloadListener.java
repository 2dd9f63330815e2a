// Stand-in for Minecraft's ResourceManagerReloadListener: not its code.
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener extends PreparableReloadListener {
	void onResourceManagerReload(ResourceManager resourceManager);
}
