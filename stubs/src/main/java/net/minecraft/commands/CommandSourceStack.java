// Stand-in for Minecraft's CommandSourceStack: not its code. Who runs a command; failures are kept as messages.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
	private final Entity entity;
	private final int permissionLevel;
	public final List<Component> failures = new ArrayList<>();

	public CommandSourceStack(Entity entity, int permissionLevel) {
		this.entity = entity;
		this.permissionLevel = permissionLevel;
	}

	public Entity getEntity() {
		return entity;
	}

	public boolean hasPermission(int level) {
		// With an entity this asks the entity, ignoring the stored level; Minecraft's compares
		// only the stack's level.
		return entity != null ? entity.hasPermissions(level) : permissionLevel >= level;
	}

	public net.minecraft.server.MinecraftServer getServer() {
		return entity == null ? null : entity.getServer();
	}

	public final List<Component> successes = new ArrayList<>();

	public void sendSuccess(java.util.function.Supplier<Component> message, boolean broadcastToOps) {
		successes.add(message.get());
	}

	public void sendFailure(Component message) {
		failures.add(message);
	}
}
