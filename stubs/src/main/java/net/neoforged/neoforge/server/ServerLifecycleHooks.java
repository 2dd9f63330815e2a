// Stand-in for NeoForge's ServerLifecycleHooks: not its code.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.host.StandInHost;

public class ServerLifecycleHooks {
	public static MinecraftServer getCurrentServer() {
		StandInHost host = StandInHost.get();
		return host == null ? null : host.server();
	}
}
