// Stand-in for Minecraft's Block: not its code.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour implements net.minecraft.world.level.ItemLike {
	private BlockState defaultState;

	public Block(BlockBehaviour.Properties properties) {
		super(properties);
		defaultState = new BlockState(this);
	}

	public BlockState defaultBlockState() {
		return defaultState;
	}

	protected void registerDefaultState(BlockState state) {
		defaultState = state;
	}

	/** The block entity a placed state of this block holds; none for plain blocks. */
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return null;
	}

	public void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
	}

	public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
	}

	public float getExplosionResistance() {
		return properties.explosionResistance;
	}

	public String getDescriptionId() {
		var id = BuiltInRegistries.BLOCK.getKey(this);
		return id == null ? "block" : "block." + id.getNamespace() + "." + id.getPath();
	}

	@Override
	public net.minecraft.world.item.Item asItem() {
		return net.minecraft.world.item.Item.byBlock(this);
	}
}
