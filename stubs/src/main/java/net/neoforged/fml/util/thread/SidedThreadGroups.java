// Stand-in for FML's SidedThreadGroups: not its code. The host runs the server and the client in threads of these groups.
package net.neoforged.fml.util.thread;

public final class SidedThreadGroups {
	public static final ThreadGroup CLIENT = new ThreadGroup("CLIENT");
	public static final ThreadGroup SERVER = new ThreadGroup("SERVER");

	private SidedThreadGroups() {
	}
}
