// Stand-in for Minecraft's ResourceProvider: not its code.
package net.minecraft.server.packs.resources;

public interface ResourceProvider {
}
