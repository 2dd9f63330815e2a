// Stand-in for GeckoLib's BakedGeoModel: not its code.
package software.bernie.geckolib.cache.object;

import java.util.List;

public record BakedGeoModel(List<GeoBone> topLevelBones) {
	public java.util.Optional<GeoBone> getBone(String name) {
		java.util.ArrayDeque<GeoBone> todo = new java.util.ArrayDeque<>(topLevelBones);
		while (!todo.isEmpty()) {
			GeoBone bone = todo.poll();
			if (bone.getName().equals(name))
				return java.util.Optional.of(bone);
			todo.addAll(bone.getChildBones());
		}
		return java.util.Optional.empty();
	}
}
