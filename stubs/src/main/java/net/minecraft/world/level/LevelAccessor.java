// Stand-in for Minecraft's LevelAccessor: not its code.
package net.minecraft.world.level;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public interface LevelAccessor extends LevelReader {
	boolean isClientSide();

	MinecraftServer getServer();

	RandomSource getRandom();

	BlockState getBlockState(BlockPos pos);

	BlockEntity getBlockEntity(BlockPos pos);

	boolean setBlock(BlockPos pos, BlockState state, int flags);

	boolean destroyBlock(BlockPos pos, boolean drop);

	boolean addFreshEntity(Entity entity);

	<T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter);

	List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter);

	List<? extends Player> players();

	void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz);

	void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);

	long getGameTime();

	default <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
		return getEntitiesOfClass(type, box, e -> true);
	}

	default List<Entity> getEntities(Entity except, AABB box) {
		return getEntities(except, box, e -> true);
	}

	default boolean isEmptyBlock(BlockPos pos) {
		return getBlockState(pos).isAir();
	}

	/**
	 * Always true here, while the game answers true only for loaded chunks.
	 */
	default boolean hasChunkAt(BlockPos pos) {
		return true;
	}

	/**
	 * Ignores moving and fluids; the game leaves a fluid's block and adds bit 64 to the flags when
	 * moving.
	 */
	default boolean removeBlock(BlockPos pos, boolean moving) {
		return setBlock(pos, net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), 3);
	}

	/** Every accessor here is a Level, which looks the holder up. */
	default <T> net.minecraft.core.Holder<T> holderOrThrow(net.minecraft.resources.ResourceKey<T> key) {
		return ((Level) this).holderOrThrow(key);
	}

	default LevelAccessor getLevel() {
		return this;
	}
}
