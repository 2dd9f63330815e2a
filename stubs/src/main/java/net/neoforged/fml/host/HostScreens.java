// Part of the stand-in host (not NeoForge's code): the `screen`, `click` and `command` actions (with the game's own
// commands), and the client side of a menu the server opens.
package net.neoforged.fml.host;

import java.util.Arrays;
import java.util.Locale;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.level.GameType;

final class HostScreens {
	static final CommandDispatcher<CommandSourceStack> COMMANDS = gameCommands();

	/** The game's own commands the jobs use (the mod adds its own through RegisterCommandsEvent): `gamemode MODE`. */
	private static CommandDispatcher<CommandSourceStack> gameCommands() {
		CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
		LiteralArgumentBuilder<CommandSourceStack> gamemode = Commands.literal("gamemode").requires(s -> s.hasPermission(2));
		for (GameType type : GameType.values())
			gamemode.then(Commands.literal(type.name().toLowerCase(Locale.ROOT)).executes(c -> ((ServerPlayer) c.getSource().getEntity()).setGameMode(type) ? 1 : 0));
		commands.register(gamemode);
		return commands;
	}

	private HostScreens() {
	}

	static String rest(String[] words) {
		return String.join(" ", Arrays.copyOfRange(words, 1, words.length));
	}

	/** The client's copy of a menu the server opened, built from the extra data, with the screen registered for it. */
	static void openClientMenu(StandInHost host, MenuType<?> type, int id, Component title, RegistryFriendlyByteBuf data) {
		host.enqueue(false, () -> {
			AbstractContainerMenu menu = type.create(id, host.localPlayer().getInventory(), data);
			host.localPlayer().containerMenu = menu;
			Screen screen = MenuScreens.create(menu, host.localPlayer().getInventory(), title);
			if (screen != null)
				Minecraft.getInstance().setScreen(screen);
		});
	}

	/** The open screen and its widgets, then the server menu's slots (what the client shows once synced). */
	static String screen(StandInHost host) {
		StringBuilder out = new StringBuilder();
		host.onClient(() -> {
			Screen screen = Minecraft.getInstance().screen;
			if (screen == null) {
				out.append("no screen open\n");
				return;
			}
			out.append("screen ").append(screen.getClass().getSimpleName()).append(" \"").append(screen.getTitle().getString()).append("\"\n");
			int boxes = 0;
			for (AbstractWidget w : screen.children())
				out.append("  ").append(w instanceof EditBox box ? "box " + ++boxes + " \"" + w.getMessage().getString() + "\" = " + box.getValue() : "button \"" + w.getMessage().getString() + "\"").append('\n');
		});
		host.onServer(() -> {
			ServerPlayer player = host.player();
			if (player.containerMenu == null || player.containerMenu == player.inventoryMenu)
				return;
			for (Slot s : player.containerMenu.slots)
				if (!(s.container instanceof Inventory) || s.hasItem())
					out.append("  slot ").append(s.index).append(s.container instanceof Inventory ? " (inventory)" : "").append(": ").append(s.getItem()).append('\n');
		});
		return out.toString().stripTrailing();
	}

	/** `click slot N` shift-clicks slot N of the open menu; `click X Y` left-clicks the open screen at its position X Y
	 * (427x240); otherwise the widget with that text is pressed (`click LABEL=VALUE` or `click box N=VALUE` types VALUE
	 * into that text box). Then one tick passes, so the server gets the click. */
	static String click(StandInHost host, String text) {
		String[] xy = text.split(" ");
		if (xy.length == 2 && xy[0].matches("-?[0-9.]+")) {
			double x = StandInHost.number(xy[0]), y = StandInHost.number(xy[1]);
			boolean[] taken = new boolean[1];
			host.onClient(() -> {
				if (Minecraft.getInstance().screen == null)
					throw new IllegalArgumentException("no screen open");
				taken[0] = Minecraft.getInstance().screen.mouseClicked(x, y, 0);
			});
			host.tick(1);
			return "clicked at " + text + (taken[0] ? "" : ": nothing there");
		}
		if (text.startsWith("slot ")) {
			int index = Integer.parseInt(text.substring(5).trim());
			String result = host.onServer(() -> {
				ServerPlayer player = host.player();
				if (player.containerMenu == null || player.containerMenu == player.inventoryMenu || index < 0 || index >= player.containerMenu.slots.size())
					return "error: no menu slot " + index;
				player.containerMenu.clicked(index, 0, ClickType.QUICK_MOVE, player);
				return "clicked slot " + index;
			});
			host.tick(1);
			return result;
		}
		String[] found = new String[1];
		host.onClient(() -> {
			Screen screen = Minecraft.getInstance().screen;
			if (screen == null)
				return;
			int eq = text.indexOf('=');
			String name = eq > 0 ? text.substring(0, eq).trim() : text;
			int boxes = 0;
			for (AbstractWidget w : screen.children().toArray(new AbstractWidget[0])) {
				String label = w.getMessage().getString();
				if (w instanceof EditBox box && eq > 0 && (label.equalsIgnoreCase(name) || name.equalsIgnoreCase("box " + ++boxes))) {
					box.setValue(text.substring(eq + 1).trim());
					found[0] = "typed into \"" + label + "\"";
					return;
				}
				if (!(w instanceof EditBox) && label.equalsIgnoreCase(text)) {
					w.onClick(w.getX(), w.getY());
					found[0] = "clicked \"" + label + "\"";
					return;
				}
			}
		});
		if (found[0] == null)
			throw new IllegalArgumentException("no widget '" + text + "' on the open screen");
		host.tick(1);
		return found[0];
	}

	/** Runs a command as the player; a refused command prints Brigadier's error. */
	static String command(StandInHost host, String text) {
		return host.onServer(() -> {
			// Permission level 4 whatever the player's op status. The game runs a player's
			// commands at that player's own level.
			CommandSourceStack source = new CommandSourceStack(host.player(), 4);
			try {
				int result = COMMANDS.execute(text.startsWith("/") ? text.substring(1) : text, source);
				return source.failures.isEmpty() ? "command returned " + result : "error: " + source.failures.get(0).getString();
			} catch (CommandSyntaxException e) {
				return "error: " + e.getMessage();
			}
		});
	}
}
