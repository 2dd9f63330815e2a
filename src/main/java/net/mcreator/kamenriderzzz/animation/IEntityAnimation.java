/*
 * Per-level slots that store, return and clear an animation name for an entity.
 */
package net.mcreator.kamenriderzzz.animation;

public interface IEntityAnimation {
	void zzz$setAnimation(int level, String animationName);

	String zzz$getAnimation(int level);

	void zzz$clearAnimation(int level);
}
