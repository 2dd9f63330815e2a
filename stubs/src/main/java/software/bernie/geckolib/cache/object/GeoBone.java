// Stand-in for GeckoLib's GeoBone: not its code. A named bone with its pivot, position, rotation, scale, cubes and children.
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;

public class GeoBone {
	private final GeoBone parent;
	private final String name;
	private final List<GeoBone> children = new ArrayList<>();
	private final List<GeoCube> cubes = new ArrayList<>();
	private float pivotX, pivotY, pivotZ;
	private float posX, posY, posZ;
	private float rotX, rotY, rotZ;
	private float scaleX = 1, scaleY = 1, scaleZ = 1;
	private boolean hidden;
	private boolean childrenHidden;

	public GeoBone(GeoBone parent, String name) {
		this.parent = parent;
		this.name = name;
	}

	/**
	 * This stub ignores mirror, inflate, dontRender and reset, while GeckoLib's GeoBone keeps them
	 * for its getters.
	 */
	public GeoBone(GeoBone parent, String name, Boolean mirror, Double inflate, Boolean dontRender, Boolean reset) {
		this(parent, name);
	}

	public GeoBone getParent() {
		return parent;
	}

	public String getName() {
		return name;
	}

	public List<GeoBone> getChildBones() {
		return children;
	}

	public List<GeoCube> getCubes() {
		return cubes;
	}

	public float getPivotX() {
		return pivotX;
	}

	public float getPivotY() {
		return pivotY;
	}

	public float getPivotZ() {
		return pivotZ;
	}

	public float getPosX() {
		return posX;
	}

	public float getPosY() {
		return posY;
	}

	public float getPosZ() {
		return posZ;
	}

	public float getRotX() {
		return rotX;
	}

	public float getRotY() {
		return rotY;
	}

	public float getRotZ() {
		return rotZ;
	}

	public void updatePosition(float x, float y, float z) {
		posX = x;
		posY = y;
		posZ = z;
	}

	public void updateRotation(float x, float y, float z) {
		rotX = x;
		rotY = y;
		rotZ = z;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public float getScaleZ() {
		return scaleZ;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/**
	 * Always false here, since this stub has no setter for it, while GeckoLib sets it through
	 * setChildrenHidden and setHidden.
	 */
	public boolean isHidingChildren() {
		return childrenHidden;
	}
}
