// Stand-in for Minecraft's BlockState: not its code.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState {
	private final Block owner;

	private final Map<Property<?>, Comparable<?>> values;

	public BlockState(Block owner) {
		this(owner, Map.of());
	}

	public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
		this.owner = owner;
		this.values = values;
	}

	public boolean hasProperty(Property<?> property) {
		return values.containsKey(property);
	}

	@SuppressWarnings("unchecked")
	public <T extends Comparable<T>> T getValue(Property<T> property) {
		if (!values.containsKey(property))
			throw new IllegalArgumentException("Cannot get property " + property.getName() + " as it does not exist in " + this);
		return (T) values.get(property);
	}

	public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
		if (!values.containsKey(property))
			throw new IllegalArgumentException("Cannot set property " + property.getName() + " as it does not exist in " + this);
		// The value is not checked against the possible values, unlike Minecraft, which throws.
		// Each call also makes a new state rather than Minecraft's shared one, so states must be
		// compared with equals.
		Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
		changed.put(property, value);
		return new BlockState(owner, changed);
	}

	public BlockState rotate(Rotation rotation) {
		return owner.rotate(this, rotation);
	}

	public net.minecraft.world.ItemInteractionResult useItemOn(net.minecraft.world.item.ItemStack stack, Level level, net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand, net.minecraft.world.phys.BlockHitResult hit) {
		return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
	}

	public net.minecraft.world.InteractionResult useWithoutItem(Level level, net.minecraft.world.entity.player.Player player, net.minecraft.world.phys.BlockHitResult hit) {
		return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
	}

	public void entityInside(Level level, BlockPos pos, net.minecraft.world.entity.Entity entity) {
		owner.entityInside(this, level, pos, entity);
	}

	public void tick(net.minecraft.server.level.ServerLevel level, BlockPos pos, net.minecraft.util.RandomSource random) {
		owner.tick(this, level, pos, random);
	}

	public boolean hasBlockEntity() {
		return owner instanceof EntityBlock;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BlockState other && other.owner == owner && other.values.equals(values);
	}

	@Override
	public int hashCode() {
		return Objects.hash(owner, values);
	}

	public net.minecraft.world.phys.shapes.VoxelShape getCollisionShape(net.minecraft.world.level.BlockGetter level, BlockPos pos) {
		return owner.getCollisionShape(this, level, pos, net.minecraft.world.phys.shapes.CollisionContext.empty());
	}

	public boolean isCollisionShapeFullBlock(net.minecraft.world.level.BlockGetter level, BlockPos pos) {
		// Any non-empty shape counts as a full block here, while Minecraft checks that the shape
		// fills the cube.
		return !getCollisionShape(level, pos).isEmpty();
	}

	public int getLightEmission() {
		return owner.properties.lightEmission.applyAsInt(this);
	}

	public boolean isFaceSturdy(net.minecraft.world.level.BlockGetter level, BlockPos pos, net.minecraft.core.Direction face) {
		return isCollisionShapeFullBlock(level, pos);
	}

	public Block getBlock() {
		return owner;
	}

	/** Blocks carry no tags here. */
	public boolean is(net.minecraft.tags.TagKey<Block> tag) {
		return false;
	}

	public boolean is(Block block) {
		return owner == block;
	}

	public boolean isAir() {
		return owner == Blocks.AIR;
	}

	public float getDestroySpeed(net.minecraft.world.level.BlockGetter level, BlockPos pos) {
		return owner.properties.destroyTime;
	}

	public void onPlace(Level level, BlockPos pos, BlockState old, boolean moving) {
		owner.onPlace(this, level, pos, old, moving);
	}

	public void onRemove(Level level, BlockPos pos, BlockState newState, boolean moving) {
		owner.onRemove(this, level, pos, newState, moving);
	}

	@Override
	public String toString() {
		// Gives only the description id, without Minecraft's bracketed property values.
		return owner.getDescriptionId();
	}

	public net.minecraft.world.level.material.FluidState getFluidState() {
		// Always empty here, even for a block Minecraft gives a fluid.
		return net.minecraft.world.level.material.FluidState.EMPTY;
	}
}
