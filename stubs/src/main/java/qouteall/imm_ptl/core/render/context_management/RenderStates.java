// Stand-in for Immersive Portals' RenderStates: not its code.
package qouteall.imm_ptl.core.render.context_management;

public class RenderStates {
	private static float partialTick;

	public static float getPartialTick() {
		return partialTick;
	}

	public static void updatePreRenderInfo(float partialTick) {
		RenderStates.partialTick = partialTick;
	}
}
