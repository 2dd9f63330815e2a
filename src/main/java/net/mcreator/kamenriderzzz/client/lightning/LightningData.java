/*
 * Holds four trails of nodes, each a position with an alpha, plus tick and fade bookkeeping; clear
 * returns all of it to the starting state.
 */
package net.mcreator.kamenriderzzz.client.lightning;

import java.util.ArrayList;
import java.util.List;

public class LightningData {

    public static class LightningNode {
        public float x, y, z;
        public float alpha;

        public LightningNode(float x, float y, float z, float alpha) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.alpha = alpha;
        }
    }

    public final List<LightningNode> rightTrail = new ArrayList<>();
    public final List<LightningNode> rightLower1Trail = new ArrayList<>();
    public final List<LightningNode> leftTrail = new ArrayList<>();
    public final List<LightningNode> leftLower1Trail = new ArrayList<>();

    /**
     * -1 means no tick has been recorded yet, and clear restores this value.
     */
    public int lastTick = -1;
    public boolean tickUpdatedThisFrame = false;

    /**
     * Also -1 until set, and reset to -1 by clear together with fading.
     */
    public int lightingOffTick = -1;
    public boolean fading = false;

    public void clear() {
        rightTrail.clear();
        rightLower1Trail.clear();
        leftTrail.clear();
        leftLower1Trail.clear();
        lastTick = -1;
        tickUpdatedThisFrame = false;
        lightingOffTick = -1;
        fading = false;
    }

    /**
     * True only when all four trails are empty; the tick and fading fields are not consulted.
     */
    public boolean isEmpty() {
        return rightTrail.isEmpty() && rightLower1Trail.isEmpty()
                && leftTrail.isEmpty() && leftLower1Trail.isEmpty();
    }
}
