package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.neoforged.fml.host.MixinLaunch;
import net.neoforged.fml.host.StandInHost;

/** The start: boots the mod in the stand-in host, then plays one action a line from standard input. */
public class Main {
	/**
	 * The first call runs outside the launch loader. It hands off to a second copy of main there,
	 * so boot and the input loop only ever run with mixins in place.
	 */
	public static void main(String[] args) throws Exception {
		if (!MixinLaunch.isLaunched(Main.class)) {
			// run again inside the launch loader, so that the mod's mixins are applied
			Class.forName(Main.class.getName(), true, MixinLaunch.loader()).getMethod("main", String[].class).invoke(null, (Object) args);
			// Returning keeps the outer run from booting a second host once the inner run ends.
			return;
		}
		StandInHost host = StandInHost.boot();
		System.out.println("kamen_rider_zzz loaded; type actions (status, give ITEM, tick N, ..., quit)");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		// A null line means end of input and ends the loop just as quit does.
		for (String line; (line = in.readLine()) != null;) {
			if (line.isBlank())
				continue;
			if (line.trim().equals("quit"))
				break;
			System.out.println("> " + line.trim());
			System.out.println(host.run(line));
		}
	}
}
