// Stand-in for Minecraft's ResourceManager: not its code. The loaded resource packs; none here.
package net.minecraft.server.packs.resources;

public interface ResourceManager extends ResourceProvider {
	ResourceManager EMPTY = new ResourceManager() {
	};
}
