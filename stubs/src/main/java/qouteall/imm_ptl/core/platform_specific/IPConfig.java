// Stand-in for Immersive Portals' IPConfig: not its code. Options in fields; saving keeps a copy of the saved values.
package qouteall.imm_ptl.core.platform_specific;

public class IPConfig {
	private static final IPConfig CONFIG = new IPConfig();
	public boolean initialScreenShown;
	public boolean enableWarning = true;
	public boolean shaderpackWarning = true;
	public boolean checkModInfoFromInternet = true;
	public boolean enableUpdateNotification = true;
	public boolean saved;

	public static IPConfig getConfig() {
		return CONFIG;
	}

	public void onConfigChanged() {
	}

	/**
	 * Writes no file, unlike Immersive Portals.
	 */
	public void saveConfigFile() {
		saved = true;
	}
}
