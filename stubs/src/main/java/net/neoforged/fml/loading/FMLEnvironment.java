// Stand-in for FML's FMLEnvironment: not its code. The host plays the client, so the dist is CLIENT.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
	/**
	 * Fixed to CLIENT here; FML sets it at launch.
	 */
	public static final Dist dist = Dist.CLIENT;
	public static final boolean production = false;
}
