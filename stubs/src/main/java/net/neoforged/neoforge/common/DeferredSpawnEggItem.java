// Stand-in for NeoForge's DeferredSpawnEggItem: not its code.
package net.neoforged.neoforge.common;

import java.util.function.Supplier;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;

public class DeferredSpawnEggItem extends Item {
	private final Supplier<? extends EntityType<? extends Mob>> type;

	/**
	 * Both colours are ignored, and unlike NeoForge's class this extends Item rather than
	 * SpawnEggItem.
	 */
	public DeferredSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor, Item.Properties properties) {
		super(properties);
		this.type = type;
	}

	public EntityType<?> getType() {
		return type.get();
	}

	/** Spawns the mob on the clicked face's side of the block and uses up one egg. */
	@Override
	public net.minecraft.world.InteractionResult useOn(net.minecraft.world.item.context.UseOnContext context) {
		if (!(context.getLevel() instanceof net.minecraft.server.level.ServerLevel level))
			return net.minecraft.world.InteractionResult.SUCCESS;
		net.minecraft.core.BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
		if (type.get().spawn(level, pos, net.minecraft.world.entity.MobSpawnType.SPAWN_EGG) == null)
			return net.minecraft.world.InteractionResult.PASS;
		if (context.getPlayer() == null || !context.getPlayer().getAbilities().instabuild)
			context.getItemInHand().shrink(1);
		return net.minecraft.world.InteractionResult.CONSUME;
	}
}
