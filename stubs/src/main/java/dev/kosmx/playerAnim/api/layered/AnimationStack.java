// Stand-in for playerAnimator's AnimationStack: not its code. The layers of a player by priority.
package dev.kosmx.playerAnim.api.layered;

import java.util.TreeMap;

public class AnimationStack {
	public final TreeMap<Integer, IAnimation> layers = new TreeMap<>();

	public void addAnimLayer(int priority, IAnimation layer) {
		// A second layer at the same priority replaces the first here; playerAnimator keeps both.
		layers.put(priority, layer);
	}
}
