// Stand-in for Minecraft's Options: not its code. The movement and action keys and the camera type.
package net.minecraft.client;

public class Options {
	public final KeyMapping[] keyHotbarSlots = java.util.stream.IntStream.rangeClosed(1, 9).mapToObj(i -> new KeyMapping("key.hotbar." + i, 48 + i, "key.categories.inventory")).toArray(KeyMapping[]::new);
	public final KeyMapping keyUp = new KeyMapping("key.forward", 87, "key.categories.movement");
	public final KeyMapping keyLeft = new KeyMapping("key.left", 65, "key.categories.movement");
	public final KeyMapping keyDown = new KeyMapping("key.back", 83, "key.categories.movement");
	public final KeyMapping keyRight = new KeyMapping("key.right", 68, "key.categories.movement");
	public final KeyMapping keyJump = new KeyMapping("key.jump", 32, "key.categories.movement");
	public final KeyMapping keyShift = new KeyMapping("key.sneak", 340, "key.categories.movement");
	public final KeyMapping keySprint = new KeyMapping("key.sprint", 341, "key.categories.movement");
	/**
	 * The game binds attack and use to mouse buttons; here the numbers are stored as keyboard
	 * codes, so a key event with code 0 or 1 sets them.
	 */
	public final KeyMapping keyAttack = new KeyMapping("key.attack", 0, "key.categories.gameplay");
	public final KeyMapping keyUse = new KeyMapping("key.use", 1, "key.categories.gameplay");
	private CameraType cameraType = CameraType.FIRST_PERSON;

	public KeyMapping[] keyMappings = { keyUp, keyLeft, keyDown, keyRight, keyJump, keyShift, keySprint, keyAttack, keyUse };

	public CameraType getCameraType() {
		return cameraType;
	}

	public void setCameraType(CameraType cameraType) {
		this.cameraType = cameraType;
	}

	private final OptionInstance<Integer> fov = new OptionInstance<>(70);

	public OptionInstance<Integer> fov() {
		return fov;
	}
}
