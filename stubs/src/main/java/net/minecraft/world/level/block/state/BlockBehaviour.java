// Stand-in for Minecraft's BlockBehaviour: not its code.
package net.minecraft.world.level.block.state;

public abstract class BlockBehaviour {
	protected final Properties properties;

	protected BlockBehaviour(Properties properties) {
		this.properties = properties;
	}

	public static class Properties {
		public float destroyTime;
		public float explosionResistance;
		public boolean noCollission;
		public boolean noOcclusion;
		public boolean requiresCorrectToolForDrops;
		public int lightLevel;

		public static Properties of() {
			return new Properties();
		}

		public Properties strength(float destroy, float resistance) {
			destroyTime = destroy;
			explosionResistance = resistance;
			return this;
		}

		public Properties strength(float v) {
			return strength(v, v);
		}

		public Properties noCollission() {
			noCollission = true;
			return this;
		}

		public Properties noOcclusion() {
			noOcclusion = true;
			return this;
		}

		public Properties requiresCorrectToolForDrops() {
			requiresCorrectToolForDrops = true;
			return this;
		}
	}
}
