/*
 * Registers each block entity type of the mod in a deferred register under the kamen_rider_zzz
 * namespace. Every holder pairs a constructor with a single valid block, and the type is built
 * only when the registry fires. Calling get on a holder before then fails, so callers must wait
 * until registration has run.
 */
package net.mcreator.kamenriderzzz.init;

import net.mcreator.kamenriderzzz.block.entity.BallboxTileEntity;
import net.mcreator.kamenriderzzz.block.entity.BallprizeTileEntity;
import net.mcreator.kamenriderzzz.block.entity.CatastoneTileEntity;
import net.mcreator.kamenriderzzz.block.entity.ForgetstoneTileEntity;
import net.mcreator.kamenriderzzz.block.entity.FractureBlockEntity;
import net.mcreator.kamenriderzzz.block.entity.PhantomstoneTileEntity;
import net.mcreator.kamenriderzzz.block.entity.TeleblockBlockEntity;
import net.mcreator.kamenriderzzz.block.entity.TeleboardTileEntity;
import net.mcreator.kamenriderzzz.skills.orderm.ordermblock.OrdermBlockEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Block entity types of the mod, each bound to the one block of KamenRiderZzzModBlocks that
 * creates it; the blocks are resolved inside the suppliers, after block registration.
 */
public class KamenRiderZzzModBlockEntities {
	/**
	 * Nothing here registers until this register is attached to an event bus. The namespace must
	 * match the mod id used by the blocks.
	 */
	public static final DeferredRegister<BlockEntityType<?>> REGISTRY = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "kamen_rider_zzz");
	/**
	 * build(null) gives the type no data-fixer schema, so old saved data for this block entity is
	 * not upgraded by data fixers.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BallboxTileEntity>> BALLBOX = REGISTRY.register("ballbox",
			() -> BlockEntityType.Builder.of(BallboxTileEntity::new, KamenRiderZzzModBlocks.BALLBOX.get()).build(null));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BallprizeTileEntity>> BALLPRIZE = REGISTRY.register("ballprize",
			() -> BlockEntityType.Builder.of(BallprizeTileEntity::new, KamenRiderZzzModBlocks.BALLPRIZE.get()).build(null));
	/**
	 * A block entity placed on any block other than TELEBOARD is not valid for this type, because
	 * the builder lists that block alone.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TeleboardTileEntity>> TELEBOARD = REGISTRY.register("teleboard",
			() -> BlockEntityType.Builder.of(TeleboardTileEntity::new, KamenRiderZzzModBlocks.TELEBOARD.get()).build(null));
	/**
	 * Unlike the TileEntity classes above, this one and the next two use the BlockEntity class
	 * naming, but registration is the same.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TeleblockBlockEntity>> TELEBLOCK = REGISTRY.register("teleblock",
			() -> BlockEntityType.Builder.of(TeleblockBlockEntity::new, KamenRiderZzzModBlocks.TELEBLOCK.get()).build(null));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CatastoneTileEntity>> CATASTONE = REGISTRY.register("catastone",
			() -> BlockEntityType.Builder.of(CatastoneTileEntity::new, KamenRiderZzzModBlocks.CATASTONE.get()).build(null));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PhantomstoneTileEntity>> PHANTOMSTONE = REGISTRY.register("phantomstone",
			() -> BlockEntityType.Builder.of(PhantomstoneTileEntity::new, KamenRiderZzzModBlocks.PHANTOMSTONE.get()).build(null));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ForgetstoneTileEntity>> FORGETSTONE = REGISTRY.register("forgetstone",
			() -> BlockEntityType.Builder.of(ForgetstoneTileEntity::new, KamenRiderZzzModBlocks.FORGETSTONE.get()).build(null));
	/**
	 * The saved id is fracture_block, not the field name. Block entities already in worlds are
	 * looked up by that string, so renaming it orphans their saved data.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FractureBlockEntity>> FRACTURE_BLOCK_ENTITY = REGISTRY.register("fracture_block",
			() -> BlockEntityType.Builder.of(FractureBlockEntity::new, KamenRiderZzzModBlocks.FRACTURE_BLOCK.get()).build(null));
	/**
	 * The type lives in the skills package but is registered here with the rest. Its id
	 * ordermblock is what saves store.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<OrdermBlockEntity>> ORDERM_BLOCK_ENTITY = REGISTRY.register("ordermblock",
			() -> BlockEntityType.Builder.of(OrdermBlockEntity::new, KamenRiderZzzModBlocks.ORDERM_BLOCK.get()).build(null));
}
