/*
 * Declares the mod's blocks as deferred entries in one block register under the kamen_rider_zzz
 * namespace, each bound to a fixed registry id. The register's suppliers run only once it is
 * attached to the mod event bus and the block registry event fires, so a holder's get() works only
 * after that point.
 */
package net.mcreator.kamenriderzzz.init;

import net.mcreator.kamenriderzzz.block.BallboxBlock;
import net.mcreator.kamenriderzzz.block.BallprizeBlock;
import net.mcreator.kamenriderzzz.block.BlankblockBlock;
import net.mcreator.kamenriderzzz.block.CatastoneBlock;
import net.mcreator.kamenriderzzz.block.ForgetstoneBlock;
import net.mcreator.kamenriderzzz.block.FractureBlock;
import net.mcreator.kamenriderzzz.block.PhantomstoneBlock;
import net.mcreator.kamenriderzzz.block.TeleblockBlock;
import net.mcreator.kamenriderzzz.block.TeleboardBlock;
import net.mcreator.kamenriderzzz.skills.orderm.ordermblock.OrdermBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public class KamenRiderZzzModBlocks {
	/**
	 * Every holder below takes its namespace from this register, and the ids given to register are
	 * what worlds save, so renaming an id breaks blocks already placed under it.
	 */
	public static final DeferredRegister.Blocks REGISTRY = DeferredRegister.createBlocks(
			"kamen_rider_zzz");
	/**
	 * These eight blocks pass their own constructor as the supplier, so each class sets its
	 * properties itself.
	 */
	public static final DeferredBlock<Block> BLANKBLOCK = REGISTRY.register("blankblock", BlankblockBlock::new);
	public static final DeferredBlock<Block> BALLBOX = REGISTRY.register("ballbox", BallboxBlock::new);
	public static final DeferredBlock<Block> BALLPRIZE = REGISTRY.register("ballprize", BallprizeBlock::new);
	public static final DeferredBlock<Block> TELEBOARD = REGISTRY.register("teleboard", TeleboardBlock::new);
	public static final DeferredBlock<Block> TELEBLOCK = REGISTRY.register("teleblock", TeleblockBlock::new);
	public static final DeferredBlock<Block> CATASTONE = REGISTRY.register("catastone", CatastoneBlock::new);
	public static final DeferredBlock<Block> PHANTOMSTONE = REGISTRY.register("phantomstone", PhantomstoneBlock::new);
	public static final DeferredBlock<Block> FORGETSTONE = REGISTRY.register("forgetstone", ForgetstoneBlock::new);
	/**
	 * Destroy time -1 makes the block unbreakable by mining, noOcclusion stops it hiding
	 * neighbouring faces, and replaceable lets a placed block overwrite it.
	 */
	public static final DeferredBlock<Block> FRACTURE_BLOCK = REGISTRY.register("fracture_block",() -> new FractureBlock(BlockBehaviour.Properties.of().strength(-1.0F).noOcclusion().replaceable()));
	/**
	 * Same unbreakable, non-occluding setup but without replaceable; the id ordermblock has no
	 * underscore, unlike the field name.
	 */
	public static final DeferredBlock<Block> ORDERM_BLOCK = REGISTRY.register("ordermblock",() -> new OrdermBlock(BlockBehaviour.Properties.of().strength(-1.0F).noOcclusion()));
}
