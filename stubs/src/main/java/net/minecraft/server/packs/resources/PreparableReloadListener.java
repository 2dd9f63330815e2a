// Stand-in for Minecraft's PreparableReloadListener: not its code.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
}
