// Stand-in for Minecraft's MemoryModuleType: not its code.
package net.minecraft.world.entity.ai.memory;

public class MemoryModuleType<U> {
	/**
	 * Each is typed Object and unregistered, unlike Minecraft, which registers each with its value
	 * type.
	 */
	public static final MemoryModuleType<Object> ATTACK_TARGET = new MemoryModuleType<>();
	public static final MemoryModuleType<Object> ATTACK_COOLING_DOWN = new MemoryModuleType<>();
	public static final MemoryModuleType<Object> ANGRY_AT = new MemoryModuleType<>();
	public static final MemoryModuleType<Object> UNIVERSAL_ANGER = new MemoryModuleType<>();
	public static final MemoryModuleType<Object> HURT_BY = new MemoryModuleType<>();
	public static final MemoryModuleType<Object> HURT_BY_ENTITY = new MemoryModuleType<>();
	public static final MemoryModuleType<Object> AVOID_TARGET = new MemoryModuleType<>();
	public static final MemoryModuleType<Object> WALK_TARGET = new MemoryModuleType<>();
	public static final MemoryModuleType<Object> LOOK_TARGET = new MemoryModuleType<>();
}
